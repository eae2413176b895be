/*
 * Shows a product passed in through Intent extras (photo, title, point and price strings) and lets
 * the user pick a quantity and add it to the cart. onCreate fills the views from the extras, then
 * initData posts a ProductInfomation request for the OrderID extra and parses the response in its
 * callback. The quantity lives as text in pop_num and is stepped by the add and reduce buttons.
 * The cart button sends that quantity with the stored user id and password, or opens login when no
 * login flag is stored.
 */
package com.evronia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.application.MyApplication;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodDetailActivity extends Activity implements OnClickListener {
	private ImageView btn_back;
	private FinalBitmap fb;
	private TextView pop_reduce;
	private TextView pop_add;
	private TextView pop_num;
	private ImageView put_in;
	private final int ADDORREDUCE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_detail);
		fb = FinalBitmap.create(this);
		ImageView img = (ImageView) findViewById(R.id.img);
		TextView tv_ProTitle = (TextView) findViewById(R.id.tv_ProTitle);
		TextView tv_Price = (TextView) findViewById(R.id.tv_Price);
		TextView tv_OldPrice = (TextView) findViewById(R.id.tv_OldPrice);
		// FinalBitmap loads the ProPhoto extra as an image into img; the Point extra fills the
		// price view and the Price extra the old-price view.
		fb.display(img, getIntent().getStringExtra("ProPhoto"));
		tv_ProTitle.setText(getIntent().getStringExtra("ProTitle"));
		tv_Price.setText(getIntent().getStringExtra("Point"));
		tv_OldPrice.setText(getIntent().getStringExtra("Price"));
		btn_back = (ImageView) findViewById(R.id.btn_back);
		pop_add = (TextView) findViewById(R.id.pop_add);
		pop_reduce = (TextView) findViewById(R.id.pop_reduce);
		pop_num = (TextView) findViewById(R.id.pop_num);
		put_in = (ImageView) findViewById(R.id.put_in);
		btn_back.setOnClickListener(this);
		pop_add.setOnClickListener(this);
		pop_reduce.setOnClickListener(this);
		put_in.setOnClickListener(this);
		initData();

	}

	private void initData() {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("Action", "ProductInfomation");
		// The product id sent is the OrderID extra; the cart request uses the same extra.
		params.put("ProductId", getIntent().getStringExtra("OrderID"));
		fh.post("http://www.shop.example/json", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						JSONObject jo = null;
						try {
							// Each getInt or getString throws JSONException when its key is
							// missing or of the wrong type, which stops parsing there and only
							// prints the stack trace.
							jo = new JSONObject(t.toString());
							int ID = jo.getInt("ID");
							String Title = jo.getString("Title");
							String Content = jo.getString("Content");
							String ProPhoto = jo.getString("ProPhoto");
							String AddTime = jo.getString("AddTime");
							int ShopId = jo.getInt("ShopId");
							int Price = jo.getInt("Price");
							int Saleprice = jo.getInt("Saleprice");
							int Vipprice = jo.getInt("Vipprice");
							int SVipprice = jo.getInt("SVipprice");
							int Salepoint = jo.getInt("Salepoint");
							int SaleNum = jo.getInt("SaleNum");
							int Totalnum = jo.getInt("Totalnum");

						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Toast.makeText(GoodDetailActivity.this, "网络异常，请检查网络后重试",
								Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}

				});

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.pop_reduce:
			// Compares text, not numbers: any value other than "1" is parsed and decremented, so 3
			// becomes 2, while "1" only shows a toast.
			if (!pop_num.getText().toString().equals("1")) {
				String num_reduce = (Integer
						.valueOf(pop_num.getText().toString()) - 1) + "";
				pop_num.setText(num_reduce);
			} else {
				Toast.makeText(this, "购买数量不能低于1件", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.pop_add:
			// The upper bound is the text "750": 749 steps up to 750, and at 750 a toast is shown
			// instead.
			if (!pop_num.getText().toString().equals("750")) {
				String num_add = (Integer.valueOf(pop_num.getText().toString()) + 1)
						+ "";
				pop_num.setText(num_add);
			} else {
				Toast.makeText(this, "不能超过最大产品数量", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.put_in:
			if (!MyApplication.Userinfo.getBoolean("isLogin", false)) {
				Intent toLoginActivity = new Intent(this, LoginActivity.class);
				// Login opens with request code 4.
				startActivityForResult(toLoginActivity, 4);
				overridePendingTransition(R.anim.slide_bottom_in,
						R.anim.slide_bottom_out);
			} else {
				FinalHttp fh = new FinalHttp();
				AjaxParams params = new AjaxParams();
				params.put("Action", "AddProCart");
				// Credentials come from MyApplication.Userinfo, with empty strings when absent;
				// Num is the quantity text exactly as displayed.
				params.put("UserID",
						MyApplication.Userinfo.getString("UserID", ""));
				params.put("UserPwd",
						MyApplication.Userinfo.getString("UserPwd", ""));
				params.put("ProductId", getIntent().getStringExtra("OrderID"));
				params.put("Num", pop_num.getText().toString());
				fh.post("http://www.shop.example/json", params,
						new AjaxCallBack<Object>() {

							@Override
							public void onSuccess(Object t) {
								JSONObject jo;
								String Result = "";
								try {
									jo = new JSONObject(t.toString());
									// The server's Msg is shown as a toast whatever Result is; a
									// missing Result or Msg ends in JSONException with no toast.
									Result = jo.getString("Result");
									String Msg = jo.getString("Msg");
									Toast.makeText(GoodDetailActivity.this,
											Msg, Toast.LENGTH_SHORT).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								super.onSuccess(t);
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								Toast.makeText(GoodDetailActivity.this,
										"网络异常，请检查网络后重试",
										Toast.LENGTH_SHORT).show();
								super.onFailure(t, errorNo, strMsg);
							}
						});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * overridePendingTransition follows finish so the slide animation applies to this exit.
	 */
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	};
}
