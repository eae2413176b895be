/*
 * Lists one company's products through TejiaShangpinListActivity. The launching intent's id extra
 * is sent as companyid, and a tapped product opens its detail with both ids.
 */
package com.evronia;

import android.content.Intent;

import com.evronia.application.Data;
import com.evronia.bean.A_first_product;

import net.tsz.afinal.http.AjaxParams;

/**
 * 公司的产品列表：products.php 按 companyid 分页，点击打开商品详情并带上公司 id。
 * 列表、分页和点击都在 TejiaShangpinListActivity。
 */
public class ShangpinListforComActivity extends TejiaShangpinListActivity {

	@Override
	protected int getLayout() {
		return R.layout.activity_shangpinlist_for_com;
	}

	/**
	 * Uses its own row layout, which must still contain views img and tv_name for the shared
	 * adapter.
	 */
	@Override
	protected int getItemLayout() {
		return R.layout.list_item_a_products_for_comp;
	}

	@Override
	protected String getUrl() {
		return Data.products;
	}

	@Override
	protected void putParams(AjaxParams params) {
		params.put("companyid", getIntent().getStringExtra("id"));
	}

	@Override
	protected void putExtras(Intent intent, A_first_product product) {
		intent.putExtra("id", product.getId());
		intent.putExtra("companyid", getIntent().getStringExtra("id"));
	}
}
