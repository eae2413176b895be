/*
 * Base for the paged product lists. onCreate sets the layout from getLayout and sends the first
 * request. initData then GETs getUrl with page plus whatever putParams adds, and each reply's
 * data5 entries become A_first_product rows with the image host prefixed. Subclasses override only
 * the hooks, which are called each time they are needed. Pull-down resets to page 1, pull-up
 * fetches the next page, and a tapped row opens ShangpinDetailActivity.
 */
package com.evronia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.application.Data;
import com.evronia.bean.A_first_product;

import java.util.ArrayList;
import java.util.Date;

import me.maxwin.view.XListView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特价/新货商品列表（flag 1 特价，2 新货），分页；点击打开商品详情。
 * ShangpinListActivity 和 ShangpinListforComActivity 继承本类，只换布局、请求和点击时带的参数。
 */
public class TejiaShangpinListActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {
	private ImageView btn_back;
	private XListView xListView;
	private Myadapter myadpter;
	private FinalBitmap fb;
	/**
	 * One-based number of the next page to fetch. onRefresh resets it to 1.
	 */
	private int page = 1;
	private ArrayList<A_first_product> products = new ArrayList<A_first_product>();
	boolean getdata;
	int requests;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getLayout is a hook, so a subclass's layout is in place before the lookups below. Every
		// such layout needs btn_back and xlistView.
		setContentView(getLayout());
		fb = FinalBitmap.create(this);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		xListView = (XListView) findViewById(R.id.xlistView);
		xListView.setDivider(null);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		initData();
	}

	/** 页面布局 */
	protected int getLayout() {
		return R.layout.activity_tejia;
	}

	/** 列表行布局 */
	protected int getItemLayout() {
		return R.layout.list_item_a_products;
	}

	/** 请求地址 */
	protected String getUrl() {
		return Data.tejia;
	}

	/** 请求参数（page 之外） */
	protected void putParams(AjaxParams params) {
		params.put("flag", getIntent().getStringExtra("flag"));
	}

	/** 点击商品时带给 ShangpinDetailActivity 的参数 */
	protected void putExtras(Intent intent, A_first_product product) {
		intent.putExtra("id", product.getId());
	}

	private void initData() {
		getdata = false;
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("page", page + "");
		// putParams runs after page is set, so a subclass adds its filters next to page in the
		// same request.
		putParams(params);
		// only the answer to the latest request shows; one sent before a reset is dropped
		final int request = ++requests;
		finalHttp.get(getUrl(), params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				if (request != requests) return;
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					int code = jsonObject.getInt("code");
					String msg = jsonObject.getString("msg");
					// On any code other than 1 nothing is added, and the server's msg is toasted
					// if it is not empty.
					if (code == 1) {
						JSONArray data5 = jsonObject.getJSONArray("data5");
						for (int i = 0; i < data5.length(); i++) {
							JSONObject jo = data5.getJSONObject(i);
							String id = jo.getString("id");
							// The reply gives an image path, which is joined to Data.HOST_IMG to
							// form the address FinalBitmap loads.
							String img = Data.HOST_IMG + jo.getString("img");
							String name = jo.getString("name");
							A_first_product product = new A_first_product(id, img, "", name);
							products.add(product);
							if (myadpter != null) {
								myadpter.notifyDataSetChanged();
							}
						}
						if (myadpter == null) {
							myadpter = new Myadapter();
							xListView.setAdapter(myadpter);
						}
					} else if (msg != null && !"".equals(msg)) {
						Toast.makeText(TejiaShangpinListActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
					// Advances even when code is not 1, but a reply that fails to parse leaves
					// page unchanged. For example, onCreate fetches page 1, its reply sets page to
					// 2, and the next pull-up fetches page 2.
					page++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(TejiaShangpinListActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
		});
		getdata = true;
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

	@Override
	public void onRefresh() {
		xListView.setPullLoadEnable(false);
		// Clears the rows and resets to page 1 before sending. The new request's higher number
		// means any reply still due from before the reset is dropped.
		page = 1;
		products.clear();
		if (myadpter == null) {
			myadpter = new Myadapter();
			xListView.setAdapter(myadpter);
		} else {
			myadpter.notifyDataSetChanged();
		}
		if (getdata) {
			initData();
		}
		onLoad();
	}

	@Override
	public void onLoadMore() {
		xListView.setPullRefreshEnable(false);
		initData();
		// onLoad runs at once, so the spinners stop three seconds later whether or not the reply
		// has come.
		onLoad();
	}

	private void onLoad() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				xListView.stopRefresh();
				xListView.stopLoadMore();
				xListView.setRefreshTime(new Date().toLocaleString());
				xListView.setPullLoadEnable(true);
				xListView.setPullRefreshEnable(true);
			}
		}, 3000);
	}

	class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// getItemLayout is a hook, and a subclass's row layout must contain views img and
			// tv_name.
			View inflate = getLayoutInflater().inflate(getItemLayout(), null);
			ImageView img = (ImageView) inflate.findViewById(R.id.img);
			TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
			tv_name.setText(products.get(position).getName());
			fb.display(img, products.get(position).getImg());
			inflate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent toShangpinDetailActivity = new Intent(TejiaShangpinListActivity.this,
							ShangpinDetailActivity.class);
					// putExtras decides what ShangpinDetailActivity receives; the base class
					// passes only the product id.
					putExtras(toShangpinDetailActivity, products.get(position));
					startActivity(toShangpinDetailActivity);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});
			return inflate;
		}
	}
}
