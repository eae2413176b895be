/*
 * Mirrors the request-address table and in-memory cart fields of Data, but builds every endpoint
 * from a different base address. It has no MAIN_URL, download, logo or supply_list_my members, so
 * code pointed at this class instead of Data cannot use those names. Its cart fields are separate
 * statics, so cart entries added through one class are not seen through the other.
 */
package com.evronia.application;

import java.util.ArrayList;
import java.util.HashMap;

public class DataBackUp {
	public static final String HOST_IMG = "http://203.0.113.7:1002/";
	public static final String HOST_URL = "http://203.0.113.7:1002/h5";
	/**
	 * Each endpoint below is this API base plus a script path, fixed once when the class loads.
	 */
	public static final String API = "http://203.0.113.7:1002/json";
	
	//请求地址
	public static final String index = API + "/index.php";
	public static final String login = API + "/login.php";//登陆
	public static final String register = API + "/register.php";//注册
	public static final String update_pass = API + "/update_pass.php";//修改密码
	public static final String wj_pass = API + "/wj_pass.php";//忘记密码
	public static final String supply_add = API + "/supply_add.php";
	public static final String supply_del = API + "/supply_del.php";//删除供应
	public static final String supply_click = API + "/supply_click.php";
	public static final String supply_list = API + "/supply_list.php";//供应列表
	public static final String news = API + "/news.php";
	public static final String type_color = API + "/type_color.php";
	public static final String products = API + "/products.php";
	public static final String serch_products = API + "/serch_products.php";
	public static final String products_detail = API + "/products_detail.php";//产品单个详情
	public static final String serch_items = API + "/serch_items.php";
	public static final String company_list = API + "/company_list.php";
	public static final String company_detail = API + "/company_detail.php";
	public static final String tejia = API + "/tejia.php";//特价列表
	public static final String vip = API + "/vip.php";
	//购物车数据，保存在内存中
	public static ArrayList<HashMap<String, Object>> arrayList_cart = new ArrayList<HashMap<String, Object>>();
	/**
	 * Separate from Data.arrayList_cart_id; starts at zero and nothing here changes it.
	 */
	public static int arrayList_cart_id = 0;
	/**
	 * 价格
	 */
	public static float Allprice_cart = 0 ;
	
}
