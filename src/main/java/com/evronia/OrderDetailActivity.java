/*
 * Shows one order's details, using the OrderID string passed in by the order list. onCreate binds
 * the views and then calls initData, which posts an OrderDetail request with that ID and the
 * stored credentials. The success callback fills the product name, price, point and item count
 * from the first Data element. A failed request only shows a toast, and both the back button and
 * the back key finish with a slide animation.
 */
package com.evronia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.application.MyApplication;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends Activity implements View.OnClickListener {
    private ImageView btn_back;
    private String orderID;
    /**
     * Filled by the OrderDetail callback, so initData must run after these are bound, as onCreate
     * does.
     */
    private TextView tv_price, tv_point, tv_product_list, tv_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // getStringExtra returns null when the extra is absent; MyOrderListActivity supplies the
        // order ID as decimal text.
        this.orderID = this.getIntent().getStringExtra("OrderID");
        this.btn_back = (ImageView) this.findViewById(R.id.btn_back);
        TextView tv_pay=(TextView)findViewById(R.id.tv_pay);
        tv_price=(TextView)findViewById(R.id.tv_price);
        tv_point=(TextView)findViewById(R.id.tv_point);
        TextView tv_price_at=(TextView)findViewById(R.id.tv_price_at);
        tv_product_list=(TextView)findViewById(R.id.tv_product_list);
        tv_num=(TextView)findViewById(R.id.tv_num);
        TextView tv_cancle=(TextView)findViewById(R.id.tv_cancle);

        this.btn_back.setOnClickListener(this);
        // The request is sent only after the text views are bound, since the callback writes to
        // them.
        this.initData();
    }
    private void initData() {
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("Action", "OrderDetail");
        params.put("OrderID", this.orderID);
        // Credentials come from the same MyApplication.Userinfo store the order list uses, with
        // empty strings for missing values.
        params.put("UserID", MyApplication.Userinfo.getString("UserID", ""));
        params.put("UserPwd", MyApplication.Userinfo.getString("UserPwd", ""));
        finalHttp.post("http://www.shop.example/json", params, new AjaxCallBack<Object>() {
                    /*
                     * 请求成功后返回的响应结果
                     */
                    @Override
                    public void onSuccess(Object t) {
                        try {
                            // Fields are set one after another, so a missing key throws at that
                            // field and leaves the later views unchanged.
                            JSONObject jo = new JSONObject(t.toString()).getJSONArray("Data").getJSONObject(0);
                            tv_product_list.setText(jo.getString("ProductName"));
                            // Price and Point are read as strings here, while the list reads them
                            // as ints; getString turns a numeric JSON value into its text.
                            tv_price.setText(jo.getString("Price"));
                            tv_point.setText(jo.getString("Point"));
                            tv_num.setText("共" + jo.getString("Num") + "件");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        super.onSuccess(t);
                    }

                    /*
                     * 请求失败
                     */
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // Failure only shows a toast; the text views keep the values from the
                        // layout.
                        Toast.makeText(OrderDetailActivity.this, "网络异常，请检查网络后重试",
                                Toast.LENGTH_SHORT).show();
                        super.onFailure(t, errorNo, strMsg);
                    }

                });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition follows finish to set the slide-out exit, and
        // super.onBackPressed then finishes as well.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }
}
