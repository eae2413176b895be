#!/usr/bin/env python3
"""Stub shop server. It stands in for the shop's own server, which can't be had.

It answers the contract in ../shared/api.md from an in-memory state loaded from seed.json (next to this
file); requests change that state (register, passwords, profile, posts, clicks, collection, cart,
bookings) and nothing is written back to disk.

Run:  python3 stubs/server/shop_server.py [port]     (default port 8765, binds 127.0.0.1)
The app reaches it through the JVM proxy properties (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8765),
so requests arrive with the absolute URL in the request line; plain paths work too. Routing is by path
and by the Action parameter, never by host. If the port is taken (another instance), it says so and
exits 0.
"""
import errno
import json
import os
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as f:
    S = json.load(f)
with open(os.path.join(HERE, "placeholder.png"), "rb") as f:
    PNG = f.read()
LOCK = threading.Lock()
PER_PAGE = 10

USER_FIELDS = ["UserID", "UserName", "UserPwd", "CNName", "NiName", "UserEmail", "Photo", "Mobile", "UserQQ",
               "UserSex", "Province", "City", "Area", "UserAdd", "UserMoney", "UserPoint", "UserLv", "State",
               "CarID", "CarName", "CarModelID", "CarModelName", "CarSizeID", "CarSizeName"]
UPDATABLE = ["Mobile", "NiName", "UserEmail", "UserAdd", "CarID", "CarName", "CarModelID", "CarModelName",
             "CarSizeID", "CarSizeName"]


# ---------- helpers ----------
def now():
    return time.strftime("%Y-%m-%d %H:%M:%S")


def to_int(s, default):
    try:
        return int(s)
    except (TypeError, ValueError):
        return default


def find(rows, key, value):
    return next((r for r in rows if str(r[key]) == str(value)), None)


def next_id(rows, key):
    return max([int(r[key]) for r in rows] or [0]) + 1


def php(code=1, msg="", **data):
    return dict(code=code, msg=msg, **data)


def php_page(rows, q):
    p = max(to_int(q.get("page"), 1), 1)
    return rows[(p - 1) * PER_PAGE:p * PER_PAGE]


def act(result="0", msg="", data=None):
    return {"Result": result, "Msg": msg, "Data": data if data is not None else []}


def wrap(rows, **extra):
    """Action-style list: Data[0] = {DataCount: rows in this answer, List: rows}."""
    return act(data=[dict(DataCount=len(rows), List=rows, **extra)])


def act_page(rows, q):
    i = max(to_int(q.get("PageIndex"), 0), 0)
    n = max(to_int(q.get("PageSize"), PER_PAGE), 1)
    return rows[i * n:(i + 1) * n]


def absurl(host, path):
    return "http://%s/%s" % (host, path)


def user_by_pair(q):
    """The user named by UserID (or UserName) whose UserPwd matches, else None."""
    if "UserID" in q:
        u = find(S["users"], "UserID", q["UserID"])
    else:
        u = next((u for u in S["users"] if q.get("UserName") in (u["UserName"], u["Mobile"])), None)
    return u if u and u["UserPwd"] == q.get("UserPwd") else None


BAD_PAIR = act("1", "用户名或密码错误，请重新登录")


def needs_user(fn):
    def route(q, host):
        u = user_by_pair(q)
        return fn(q, host, u) if u else BAD_PAIR
    return route


def company_row(c):
    return {k: c[k] for k in ("id", "img", "name", "weixin", "tel", "longitude", "latitude", "index_type")}


def banner_rows():
    rows = []
    for b in S["banners"]:
        row = dict(b)
        c = find(S["companies"], "id", b["url"]) if b["tztype"] == "3" else None
        if c:
            row.update(index_type=c["index_type"], name=c["name"])
        rows.append(row)
    return rows


def points_of(uid):
    rows = [p for p in S["points"] if p["UserID"] == uid]
    income = sum(p["Point"] for p in rows if p["PointType"] == 1)
    spent = sum(p["Point"] for p in rows if p["PointType"] == 2)
    return rows, income, spent


# ---------- php-style routes ----------
def index(q, host):
    sections = [{"title": s["title"], "data": [
        {k: c[k] for k in ("id", "img", "index_type", "name")}
        for c in (find(S["companies"], "id", cid) for cid in s["companies"]) if c]} for s in S["sections"]]
    cats = [{k: c[k] for k in ("id", "img", "name")} for c in S["categories"]]
    return php(data1=banner_rows(), data2=cats, data3=sections)


def vip(q, host):
    rows = [company_row(c) for c in S["companies"] if c["vip"]]
    return php(data1=banner_rows(), data5=php_page(rows, q))


def search(q, host):
    word = q.get("name", "").strip()
    rows = []
    for c in S["companies"]:
        if word in c["name"] or word in c["title"]:
            rows.append(dict(company_row(c), type="1", title=c["title"]))
    for p in S["products"]:
        if word in p["name"] or word in p["title"]:
            c = find(S["companies"], "id", p["companies"][0]) if p["companies"] else None
            blank = dict.fromkeys(("weixin", "tel", "longitude", "latitude", "index_type"), "")
            seller = company_row(c) if c else blank
            rows.append(dict(seller, id=p["id"], img=p["img"], name=p["name"], type="0", title=p["title"]))
    return php(data5=php_page(rows, q))


def company_detail(q, host):
    c = find(S["companies"], "id", q.get("id"))
    if not c:
        return php(0, "公司不存在")
    cid = c["id"]
    links = ["/company.html?id=" + cid, cid, "/resources.html?id=" + cid, "/equipment.html?id=" + cid,
             "/cases.html?id=" + cid, c["tel"]]
    return php(data1=[{"img": p} for p in c["pics"]], data6=[{"url": u} for u in links],
               url="http://%s/h5/company.html?id=%s" % (host, cid))


def products_detail(q, host):
    p = find(S["products"], "id", q.get("id"))
    if not p:
        return php(0, "商品不存在")
    ids = [i for i in p["companies"] if not q.get("companyid") or i == q["companyid"]]
    sellers = [company_row(c) for c in S["companies"] if c["id"] in ids]
    head = {"name": p["name"], "cpname": p["cpname"], "color_name": p["color_name"] or None, "is_special": p["flag"]}
    return php(data1=[{"img": i} for i in p["pics"]], data8=[head], data5=php_page(sellers, q))


def product_rows(keep, q):
    return php(data5=php_page([{k: p[k] for k in ("id", "img", "name")} for p in S["products"] if keep(p)], q))


def tejia(q, host):
    flag = q.get("flag")
    return product_rows(lambda p: p["flag"] == flag if flag else p["flag"] != "0", q)


def products(q, host):
    if q.get("companyid"):
        return product_rows(lambda p: q["companyid"] in p["companies"], q)
    return product_rows(lambda p: not q.get("id") or p["category"] == q["id"], q)


def supply_list(q, host):
    return php(data=php_page([dict(r) for r in S["supply"]], q))


def supply_click(q, host):
    r = find(S["supply"], "id", q.get("id"))
    if not r:
        return php(0, "信息不存在")
    r["click"] = str(to_int(r["click"], 0) + 1)
    return php(click=r["click"])


def supply_add(q, host):
    u = find(S["users"], "UserID", q.get("uid"))
    word = q.get("word", "").strip()
    if not u:
        return php(0, "请先登录")
    if not word:
        return php(0, "以上内容都需要填写！请检查...")
    S["supply"].insert(0, dict(id=str(next_id(S["supply"], "id")), user_id=u["Mobile"], title=word, click="0"))
    return php(1, "发布成功")


def news(q, host):
    return php(data=php_page(S["news"], q))


def wj_pass(q, host):
    mobile, pw = q.get("mobile", ""), q.get("pass", "")
    u = next((u for u in S["users"] if mobile and mobile in (u["Mobile"], u["UserName"])), None)
    if not u:
        return php(0, "该手机号未注册")
    if not pw:
        return php(0, "密码不能为空")
    u["UserPwd"] = pw
    return php(1, "密码已重置，请登录")


PHP = {"index.php": index, "vip.php": vip, "serch_products.php": search, "company_detail.php": company_detail,
       "products_detail.php": products_detail, "supply_list.php": supply_list, "supply_click.php": supply_click,
       "supply_add.php": supply_add, "news.php": news, "tejia.php": tejia, "products.php": products,
       "wj_pass.php": wj_pass}


# ---------- Action-style routes ----------
def user_login(q, host):
    u = next((u for u in S["users"] if q.get("UserName") in (u["UserName"], u["Mobile"])), None)
    if not u:
        return act("2", "用户不存在")
    if u["UserPwd"] != q.get("UserPwd"):
        return act("1", "密码错误")
    return act("0", "登录成功", [{"UserID": u["UserID"]}])


@needs_user
def user_info(q, host, u):
    info = {k: u[k] for k in USER_FIELDS if k not in ("Photo", "UserPoint")}
    _, income, spent = points_of(u["UserID"])
    info.update(Photo=absurl(host, u["Photo"]), UserPoint=str(income - spent))
    return act(data=[{k: info[k] for k in USER_FIELDS}])


def user_reg(q, host):
    name, pw, mobile = q.get("UserName", "").strip(), q.get("UserPwd", ""), q.get("Mobile", "").strip()
    if not name or not pw:
        return act("1", "用户名和密码不能为空")
    if any(name in (u["UserName"], u["Mobile"]) for u in S["users"]):
        return act("1", "该用户名已被注册")
    u = dict.fromkeys(USER_FIELDS, "")
    u.update(UserID=str(next_id(S["users"], "UserID")), UserName=name, UserPwd=pw, Mobile=mobile or name,
             NiName=name, Photo="upload/avatar.png", UserMoney="0", UserLv="0", State=q.get("State", "0"),
             Referrer="", AddTime=now())
    S["users"].append(u)
    return act("0", "注册成功", [{"UserID": u["UserID"]}])


@needs_user
def reset_pwd(q, host, u):
    if not q.get("NewUserPwd"):
        return act("1", "新密码不能为空")
    u["UserPwd"] = q["NewUserPwd"]
    return act("0", "密码已修改")


@needs_user
def user_info_update(q, host, u):
    u.update({k: q[k] for k in UPDATABLE if k in q})
    return act("0", "资料已保存")


def car_list(q, host):
    return wrap([{"ID": c["ID"], "Name": c["Name"]} for c in S["cars"]])


def car_model_list(q, host):
    car = find(S["cars"], "ID", q.get("CarId"))
    return wrap([{"ID": m["ID"], "Name": m["Name"]} for m in (car["models"] if car else [])])


def car_size_list(q, host):
    model = next((m for c in S["cars"] for m in c["models"] if m["ID"] == q.get("CarModelId")), None)
    return wrap([{"ID": s["ID"], "Name": s["Name"]} for s in (model["sizes"] if model else [])])


def product_type(q, host):
    return wrap([dict(t, Photo=absurl(host, t["Photo"])) for t in S["product_types"]])


def products_list(q, host):
    t = to_int(q.get("ProductType"), None)  # a type also lists the goods of its child types (Fid)
    fid = {pt["TypeID"]: pt["Fid"] for pt in S["product_types"]}
    rows = [g for g in S["goods"] if t is None or t in (g["TypeID"], fid.get(g["TypeID"]))]
    keys = ["ProTitle", "ProContent", "Price", "Stock", "SaleNum", "SalePrice", "VipPrice", "SVipPrice", "Point"]
    src = ["Title", "Content", "Price", "Stock", "SaleNum", "SalePrice", "VipPrice", "SVipPrice", "Point"]
    return wrap([dict({k: g[s] for k, s in zip(keys, src)}, OrderID=g["ID"], Photo=absurl(host, g["Photo"]),
                      TimeInfo=g["AddTime"]) for g in act_page(rows, q)])


def product_info(q, host):
    g = find(S["goods"], "ID", q.get("ProductId"))
    if not g:
        return act("1", "商品不存在")
    return {"ID": g["ID"], "Title": g["Title"], "Content": g["Content"], "ProPhoto": absurl(host, g["Photo"]),
            "AddTime": g["AddTime"], "ShopId": g["ShopId"], "Price": g["Price"], "Saleprice": g["SalePrice"],
            "Vipprice": g["VipPrice"], "SVipprice": g["SVipPrice"], "Salepoint": g["Point"],
            "SaleNum": g["SaleNum"], "Totalnum": g["Totalnum"]}


@needs_user
def collect_pro(q, host, u):
    g = find(S["goods"], "ID", q.get("ProductId"))
    if not g:
        return act("1", "商品不存在")
    if any(c["UserID"] == u["UserID"] and c["ProductId"] == g["ID"] for c in S["collections"]):
        return act("1", "您已收藏过该商品")
    S["collections"].insert(0, dict(ID=next_id(S["collections"], "ID"), UserID=u["UserID"], ProductId=g["ID"],
                                    AddTime=now()))
    return act("0", "收藏成功")


@needs_user
def add_pro_cart(q, host, u):
    g = find(S["goods"], "ID", q.get("ProductId"))
    num = to_int(q.get("Num"), 0)
    if not g or num < 1:
        return act("1", "商品不存在" if not g else "购买数量不能低于1件")
    row = next((c for c in S["carts"] if c["UserID"] == u["UserID"] and c["ProductId"] == g["ID"]), None)
    if row:
        row["Num"] += num
    else:
        S["carts"].append(dict(UserID=u["UserID"], ProductId=g["ID"], Num=num))
    return act("0", "已加入购物车")


def order_row(o, host):
    g = find(S["goods"], "ID", o["ProductID"]) or {"Title": "", "Photo": ""}
    return {"OrderID": o["OrderID"], "OrderNo": o["OrderNo"], "ProductID": o["ProductID"], "ProductName": g["Title"],
            "ProductPhoto": absurl(host, g["Photo"]), "Price": o["Price"], "Point": o["Point"], "Num": o["Num"],
            "State": o["State"]}


@needs_user
def order_list(q, host, u):
    state = to_int(q.get("State"), None)
    rows = [o for o in S["orders"] if o["UserID"] == u["UserID"] and (state is None or o["State"] == state)]
    return wrap([order_row(o, host) for o in act_page(rows, q)])


@needs_user
def order_detail(q, host, u):
    o = next((o for o in S["orders"] if str(o["OrderID"]) == q.get("OrderID") and o["UserID"] == u["UserID"]), None)
    return act(data=[order_row(o, host)]) if o else act("1", "订单不存在")


@needs_user
def point_list(q, host, u):
    rows, income, spent = points_of(u["UserID"])
    rows = [{k: p[k] for k in ("ID", "Remark", "TimeInfo", "Point", "PointType")} for p in act_page(rows, q)]
    return wrap(rows, TotalPoint=income - spent, Income=income, Expenditure=spent)


def shop_list(q, host):
    return wrap([dict(s, Photo=absurl(host, s["Photo"])) for s in act_page(S["shops"], q)])


def contact_us(q, host):
    return act(data=[dict(S["contact"])])


def about_us(q, host):
    return act(data=[dict(S["about"])])


@needs_user
def collect_list(q, host, u):
    rows = []
    for c in act_page([c for c in S["collections"] if c["UserID"] == u["UserID"]], q):
        g = find(S["goods"], "ID", c["ProductId"])
        rows.append({"ID": c["ID"], "ProductTitle": g["Title"], "ProductPhoto": absurl(host, g["Photo"]),
                     "SalePrice": str(g["SalePrice"]), "VipPrice": str(g["VipPrice"]),
                     "SVipPrice": str(g["SVipPrice"]),
                     "Price": str(g["Price"]), "Point": str(g["Point"]), "AddTime": c["AddTime"],
                     "ProductId": str(g["ID"])})
    return wrap(rows)


@needs_user
def add_subscribe(q, host, u):
    shop = find(S["shops"], "ID", q.get("ShopId"))
    if not shop:
        return act("1", "门店不存在")
    if not q.get("Name") or not q.get("Tel"):
        return act("1", "以上内容都需要填写！请检查...")
    S["subscribes"].append(dict(ShopId=shop["ID"], UserID=u["UserID"], Name=q["Name"], Tel=q["Tel"],
                                Remark=q.get("Remark", ""), AddTime=now()))
    return act("0", "预约成功")


@needs_user
def user_list(q, host, u):
    rows = [{k: m[k] for k in ("UserName", "Mobile", "AddTime")} for m in S["users"] if m["Referrer"] == u["UserID"]]
    return wrap(act_page(rows, q))


@needs_user
def active_list(q, host, u):
    rows = [{k: a[k] for k in ("Title", "TimeInfo")} for a in S["activities"] if a["UserID"] == u["UserID"]]
    return wrap(act_page(rows, q))


@needs_user
def exchange_list(q, host, u):
    rows = [{k: e[k] for k in ("ProductName", "Point", "TimeInfo")}
            for e in S["exchanges"] if e["UserID"] == u["UserID"]]
    return wrap(act_page(rows, q))


ACTIONS = {"UserLogin": user_login, "UserInfo": user_info, "UserReg": user_reg, "ReSetPwd": reset_pwd,
           "UserInfoUpdate": user_info_update, "CarList": car_list, "CarModelList": car_model_list,
           "CarSizeList": car_size_list, "ProductType": product_type, "ProductsList": products_list,
           "ProductInfomation": product_info, "CollectPro": collect_pro, "AddProCart": add_pro_cart,
           "OrderList": order_list, "OrderDetail": order_detail, "PointList": point_list, "ShopList": shop_list,
           "ContactUs": contact_us, "AboutUs": about_us, "CollectList": collect_list, "AddSubscribe": add_subscribe,
           "UserList": user_list, "ActiveList": active_list, "ExchangeList": exchange_list}


# ---------- HTTP ----------
class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, *args):
        pass

    def do_GET(self):
        self.serve()

    def do_POST(self):
        self.serve()

    do_HEAD = do_GET

    def body(self):
        if "chunked" in self.headers.get("Transfer-Encoding", "").lower():
            data = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if not size:
                    while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                        pass
                    return data
                data += self.rfile.read(size)
                self.rfile.readline()
        n = to_int(self.headers.get("Content-Length"), 0)
        return self.rfile.read(n) if n > 0 else b""

    def send(self, status, ctype, payload):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(payload)

    def send_json(self, obj, status=200):
        self.send(status, "application/json; charset=utf-8", json.dumps(obj, ensure_ascii=False).encode("utf-8"))

    def serve(self):
        url = urlsplit(self.path)
        body = self.body().decode("utf-8", "replace")
        q = {}
        for src in (url.query, body):
            q.update({k: v[-1] for k, v in parse_qs(src, keep_blank_values=True, encoding="utf-8").items()})
        host = self.headers.get("Host") or url.netloc or "%s:%d" % self.server.server_address
        path = url.path.rstrip("/") or "/"
        if path == "/json":
            fn = ACTIONS.get(q.get("Action", ""))
            with LOCK:
                self.send_json(fn(q, host) if fn else act("1", "未知的Action：" + q.get("Action", "")))
        elif path.startswith("/json/"):
            fn = PHP.get(path[len("/json/"):])
            if fn:
                with LOCK:
                    self.send_json(fn(q, host))
            else:
                self.send_json(php(0, "没有这个接口"), 404)
        elif self.command == "POST":
            self.send_json(php(0, "没有这个接口"), 404)
        elif path.startswith("/h5") or path.startswith("/download"):
            page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>全石通</title></head>" \
                   "<body><p>%s</p></body></html>" % path
            self.send(200, "text/html; charset=utf-8", page.encode("utf-8"))
        else:
            self.send(200, "image/png", PNG)


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    try:
        server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    except OSError as e:
        if e.errno == errno.EADDRINUSE:
            print("shop stub server: port %d is already in use (another instance running?), exiting" % port,
                  flush=True)
            return
        raise
    print("shop stub server listening on http://127.0.0.1:%d" % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
