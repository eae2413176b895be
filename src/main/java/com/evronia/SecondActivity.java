/*
 * Shows the product categories in a grid under a search box. onCreate sets up the search hint and
 * calls initData, which fetches the category list with a GET request; the callback parses the
 * reply into productTypes and only then attaches a Myadpter, which reads that list for its count
 * and for each cell. Tapping a cell opens ProductsListActivity with that category's TypeID. The
 * search action only echoes the typed text in a toast.
 */
package com.evronia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.bean.ProductType;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondActivity extends Activity {
	
	//EditText 控件
	private EditText et_search;
	private FinalBitmap fb;
	//产品系列GridView
	private GridView gd_fenlei;
	/**
	 * Filled only in the initData callback and read directly by Myadpter; nothing in this class
	 * clears it.
	 */
	private ArrayList<ProductType> productTypes=new ArrayList<ProductType>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second);
		//创建FinalBitmap对象
		fb=FinalBitmap.create(this);
		//获取控件
		et_search=(EditText) findViewById(R.id.et_search);
		// The hint embeds the search icon's resource id as the img source; imageGetter parses that
		// id back into a number to load the icon, so the source string has to stay a plain
		// integer.
		et_search.setHint(Html.fromHtml("<img src=\"" + R.drawable.search_icon + "\" /> 寻找你喜欢的宝贝", imageGetter, null));
		et_search.setGravity(Gravity.CENTER);//居中显示
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				if(actionId== EditorInfo.IME_ACTION_SEARCH){
					Toast.makeText(SecondActivity.this, et_search.getText().toString(), Toast.LENGTH_SHORT).show();
					
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs after the toast.
				return false;
			}
		});
		gd_fenlei=(GridView) findViewById(R.id.gd_fenlei);
		initData();
	}
	
	private void initData() {
		FinalHttp finalHttp = new FinalHttp();
		//加入请求参数
		AjaxParams params=new AjaxParams();
		params.put("Action", "ProductType");
		finalHttp.get("http://api.mall.example/json", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject jsObject=new JSONObject(t.toString());
					// Expected reply: an object with Result, Msg and a Data array whose first
					// element holds DataCount and List. Any missing key throws JSONException,
					// which is only printed, leaving the grid without an adapter.
					String Result=jsObject.getString("Result");
					String Msg=jsObject.getString("Msg");
					JSONArray ja_Data=jsObject.getJSONArray("Data");
					JSONObject js_Result=ja_Data.getJSONObject(0);
					//数据条数
					int DataCount=js_Result.getInt("DataCount");
					// When DataCount is 0 or less, a toast reports the count and no adapter is
					// set; otherwise the loop follows List's own length, not DataCount.
					if (DataCount>0) {
						JSONArray ja_List=js_Result.getJSONArray("List");
						for (int i = 0; i < ja_List.length(); i++) {
							JSONObject jo=ja_List.getJSONObject(i);
							int TypeID=jo.getInt("TypeID");
							int Fid=jo.getInt("Fid");
							String TypeName=jo.getString("TypeName");
							String Photo=jo.getString("Photo");
							String Memo=jo.getString("Memo");
							ProductType productType=new ProductType(TypeID, Fid, TypeName, Photo, Memo);
							productTypes.add(productType);
						}
						//更新UI
						Myadpter myadpter=new Myadpter();
						// The adapter is attached only after the list is filled, so its first
						// getCount already sees every parsed category.
						gd_fenlei.setAdapter(myadpter);
					}else {
						Toast.makeText(SecondActivity.this, "DataCount数据为"+DataCount, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {            
				Toast.makeText(SecondActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
			
			
		});
	}
	
	class Myadpter extends BaseAdapter{

		@Override
		public int getCount() {
			return productTypes.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself as an Integer, not the ProductType at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh cell and a fresh click listener are made on every call; convertView is not
			// reused.
			View view=getLayoutInflater().inflate(R.layout.grid_item_second,null);
			ImageView img=(ImageView) view.findViewById(R.id.img);
			TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
			tv_name.setText(productTypes.get(position).getTypeName());
			fb.display(img, productTypes.get(position).getPhoto());
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 跳转到具体产品主类页面
					Intent intent=new Intent(SecondActivity.this,ProductsListActivity.class);
					//根据点击的产品主类跳到由该主类包含的产品种类列表
					intent.putExtra("ProductType",productTypes.get(position).getTypeID()+"");
					// The ProductType extra carries TypeID as a String made by appending an empty
					// string, so TypeID 3 is sent as "3".
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					
				}
			});
			return view;
		}
	}
	
	// 利用Html显示inputtext中的文字带小图标
	final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		Drawable drawable;

		@Override
		public Drawable getDrawable(String source) {

			// source is the id written into the hint's img tag in onCreate; a non-numeric source
			// would throw NumberFormatException here.
			int rId = Integer.parseInt(source);

			drawable = SecondActivity.this.getResources().getDrawable(rId);
			drawable.setBounds(0, 0, 25, 25);// 前两位设置图标在文本中的位置,后两位设置图标的大小

			return drawable;
		}
	};

}
