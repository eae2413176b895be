package com.evronia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends Activity implements View.OnClickListener {
    private ImageView btn_back;
    private String orderID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        this.orderID = this.getIntent().getStringExtra("OrderID");
        this.btn_back = (ImageView) this.findViewById(R.id.btn_back);
        TextView tv_pay=(TextView)findViewById(R.id.tv_pay);
        TextView tv_price=(TextView)findViewById(R.id.tv_price);
        TextView tv_point=(TextView)findViewById(R.id.tv_point);
        TextView tv_price_at=(TextView)findViewById(R.id.tv_price_at);
        TextView tv_product_list=(TextView)findViewById(R.id.tv_product_list);
        TextView tv_num=(TextView)findViewById(R.id.tv_num);
        TextView tv_cancle=(TextView)findViewById(R.id.tv_cancle);

        this.btn_back.setOnClickListener(this);
        this.initData();
    }
    private void initData() {
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("Action", "OrderDetail");
        params.put("OrderID", this.orderID);
        params.put("UserID", "3");
        params.put("UserPwd", "YOUR_USER_PWD");
        finalHttp.get("http://www.shop.example/json", params, new AjaxCallBack<Object>() {
                    /*
                     * 请求成功后返回的响应结果
                     */
                    @Override
                    public void onSuccess(Object t) {
                        try {
                            new JSONObject(t.toString());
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
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }
}
