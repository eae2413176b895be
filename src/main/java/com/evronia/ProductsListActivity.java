/*
 * Shows a paged product list from the shop's JSON endpoint in an XListView, with pull-to-refresh
 * and pull-to-load-more. initData posts one page request. Its callback parses the reply, appends
 * ProductsList items to the shared productsLists, advances page, and creates the adapter on the
 * first non-empty reply. onRefresh clears the list and restarts from page 0, onLoadMore asks for
 * the next page, and both hand the list's spinners to onLoad. Tapping a row opens
 * GoodDetailActivity; tapping its collect label either opens login or posts a collect request.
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

import com.evronia.application.MyApplication;
import com.evronia.bean.ProductsList;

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

public class ProductsListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	private ImageView btn_back;
	private FinalBitmap fb;
	private XListView xListView;
	private Myadapter myadpter;
	/**
	 * page is the next PageIndex to send, starting at 0; it advances only after a reply parses, so
	 * with PageSize 10 the first two loads ask for indexes 0 and 1.
	 */
	private int page = 0, PageSize = 10;
	/**
	 * The reply callback appends to this list, onRefresh clears it, and the adapter reads every
	 * row from it by position.
	 */
	private ArrayList<ProductsList> productsLists = new ArrayList<ProductsList>();
	boolean getdata;// 是否获取数据
	/**
	 * Incremented once per initData call and never reset, so request numbers stay distinct across
	 * refreshes.
	 */
	int requests;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myactivelist);
		fb = FinalBitmap.create(this);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		xListView = (XListView) findViewById(R.id.xlistView);
		xListView.setDivider(null);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		// The first page is requested as soon as the list is wired; the adapter is only attached
		// once that reply arrives.
		initData();
	}

	private void initData() {
		// getdata is false while the request is built and becomes true when post returns;
		// onRefresh only reloads while it is true.
		getdata = false;
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("Action", "ProductsList");
		params.put("PageIndex", page + "");
		params.put("PageSize", PageSize + "");
		// The ProductType filter is sent only when the launching intent carries a non-empty value;
		// otherwise the request has no filter field.
		if (getIntent().getStringExtra("ProductType")!=null&&!"".equals(getIntent().getStringExtra("ProductType"))) {
			params.put("ProductType", getIntent().getStringExtra("ProductType"));
		}
		// only the answer to the latest request shows; one sent before a reset is dropped
		final int request = ++requests;
		finalHttp.post("http://www.mall.example/json", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				if (request != requests) return;
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String Result = jsonObject.getString("Result");
					String Msg = jsonObject.getString("Msg");
					JSONArray ja_Data = jsonObject.getJSONArray("Data");
					// Only the first element of Data is read, and its DataCount decides whether
					// List is parsed at all.
					JSONObject jo_data = ja_Data.getJSONObject(0);
					int DataCount = jo_data.getInt("DataCount");
					if (DataCount > 0) {
						JSONArray ja_List = jo_data.getJSONArray("List");
						for (int i = 0; i < ja_List.length(); i++) {
							// A missing key makes its getter throw JSONException, which jumps to
							// the catch and leaves page unchanged; items already appended from
							// this reply stay in the list.
							JSONObject jo = ja_List.getJSONObject(i);
							int OrderID = jo.getInt("OrderID");
							String ProTitle = jo.getString("ProTitle");
							String ProContent = jo.getString("ProContent");
							String Photo = jo.getString("Photo");
							int Price = jo.getInt("Price");
							int Stock = jo.getInt("Stock");
							int SaleNum = jo.getInt("SaleNum");
							int SalePrice = jo.getInt("SalePrice");
							int VipPrice = jo.getInt("VipPrice");
							int SVipPrice = jo.getInt("SVipPrice");
							int Point = jo.getInt("Point");
							String TimeInfo = jo.getString("TimeInfo");
							ProductsList productsList = new ProductsList(OrderID, ProTitle, ProContent, Photo,
									Price, Stock, SaleNum, SalePrice, VipPrice, SVipPrice, Point, TimeInfo);
							productsLists.add(productsList);
							// An existing adapter is told after each append, so rows appear as
							// they are parsed.
							if (myadpter != null) {
								myadpter.notifyDataSetChanged();
							}
						}
						// The first non-empty reply creates and attaches the adapter; after a
						// refresh the existing adapter is reused.
						if (myadpter == null) {
							myadpter = new Myadapter();
							xListView.setAdapter(myadpter);
						}
					} else {
						// A DataCount of zero or less shows the count in a toast and appends
						// nothing.
						Toast.makeText(ProductsListActivity.this, "DataCount数据为" + DataCount, Toast.LENGTH_SHORT)
								.show();
					}
					// page advances whenever the reply parses, including a DataCount of zero, so
					// the next load-more asks for the following index.
					page++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On a network failure page is not advanced, so the next load asks for the same
				// index again.
				Toast.makeText(ProductsListActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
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
		// The slide animation is set after finish, so it applies to this close.
		finish();
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	public void onRefresh() {
		// Load-more stays off while a refresh runs; onLoad turns it back on after its delay.
		xListView.setPullLoadEnable(false);
		page = 0;
		// Resetting page to 0 and emptying the list before notifying clears the rows at once, and
		// the next reply refills them from the top.
		productsLists.clear();
		if (myadpter == null) {
			myadpter = new Myadapter();
			xListView.setAdapter(myadpter);
		} else {
			myadpter.notifyDataSetChanged();
		}
		// getdata is true after any completed initData call, and onCreate makes one before a pull
		// can happen.
		if (getdata) {
			initData();
		}
		// onLoad is scheduled right away, not when the reply comes, so the header closes after a
		// fixed delay either way.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Refresh stays off during a load-more until onLoad re-enables it.
		xListView.setPullRefreshEnable(false);
		initData();
		onLoad();
	}

	private void onLoad() {
		// 3000 ms after a pull, stops both indicators, stamps the refresh time and re-enables both
		// pulls, whether or not the reply has arrived.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 停止刷新，加载更多，设置上次刷新时间
				xListView.stopRefresh();
				xListView.stopLoadMore();
				xListView.setRefreshTime(new Date().toLocaleString());
				// 上啦加载，下拉刷新启用
				xListView.setPullLoadEnable(true);
				xListView.setPullRefreshEnable(true);
			}
		}, 3000);
	}

	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return productsLists.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a ProductsList; row data is read from
			// productsLists instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View inflate = getLayoutInflater().inflate(R.layout.list_item_product_list, null);
			ImageView img = (ImageView) inflate.findViewById(R.id.img);
			TextView tv_ProTitle = (TextView) inflate.findViewById(R.id.tv_ProTitle);
			TextView tv_Price = (TextView) inflate.findViewById(R.id.tv_Price);
			TextView tv_OldPrice = (TextView) inflate.findViewById(R.id.tv_OldPrice);
			TextView tv_collect = (TextView) inflate.findViewById(R.id.tv_collect);
			tv_ProTitle.setText(productsLists.get(position).getProTitle());
			// SalePrice is shown as the current price and Price as the old price.
			tv_Price.setText(productsLists.get(position).getSalePrice() + "");
			tv_OldPrice.setText(productsLists.get(position).getPrice() + "");
			fb.display(img, productsLists.get(position).getPhoto());
			// A row tap passes title, photo, price, point and OrderID as strings to
			// GoodDetailActivity.
			inflate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent toGoodDetailActivity = new Intent(ProductsListActivity.this, GoodDetailActivity.class);
					toGoodDetailActivity.putExtra("ProTitle", productsLists.get(position).getProTitle());
					toGoodDetailActivity.putExtra("ProPhoto", productsLists.get(position).getPhoto());
					toGoodDetailActivity.putExtra("Price", productsLists.get(position).getPrice() + "");
					toGoodDetailActivity.putExtra("Point", productsLists.get(position).getPoint() + "");
					toGoodDetailActivity.putExtra("OrderID", productsLists.get(position).getOrderID() + "");
					ProductsListActivity.this.startActivity(toGoodDetailActivity);
					ProductsListActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});
			tv_collect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// isLogin is read with a default of false, so an absent flag sends the user to
					// login.
					if (!MyApplication.Userinfo.getBoolean("isLogin", false)) {
						Intent toLoginActivity = new Intent(ProductsListActivity.this, LoginActivity.class);
						// Login is started with request code 4.
						ProductsListActivity.this.startActivityForResult(toLoginActivity, 4);
						ProductsListActivity.this.overridePendingTransition(R.anim.slide_bottom_in,
								R.anim.slide_bottom_out);
					} else {
						// 收藏
						FinalHttp finalHttp = new FinalHttp();
						AjaxParams params = new AjaxParams();
						params.put("Action", "CollectPro");
						params.put("UserID", MyApplication.Userinfo.getString("UserID", ""));
						params.put("UserPwd", MyApplication.Userinfo.getString("UserPwd", ""));
						// The product id sent is the item's OrderID.
						params.put("ProductId", productsLists.get(position).getOrderID() + "");
						finalHttp.post("http://www.mall.example/json", params, new AjaxCallBack<Object>() {
							@Override
							public void onSuccess(Object t) {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(t.toString());
									String Result = jsonObject.getString("Result");
									String Msg = jsonObject.getString("Msg");
									// The server's Msg is shown whatever the Result is.
									Toast.makeText(ProductsListActivity.this, Msg, Toast.LENGTH_SHORT).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								super.onSuccess(t);
							}

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								Toast.makeText(ProductsListActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
								super.onFailure(t, errorNo, strMsg);
							}
						});
					}
				}
			});
			return inflate;
		}

	}
}
