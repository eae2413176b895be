/*
 * Lists the products of one category by giving TejiaShangpinListActivity its own layout, the
 * Data.products address, and an id parameter taken from the launching intent.
 */
package com.evronia;

import com.evronia.application.Data;

import net.tsz.afinal.http.AjaxParams;

/**
 * 分类商品列表：products.php 按分类 id 分页，点击打开商品详情。列表、分页和点击都在 TejiaShangpinListActivity。
 */
public class ShangpinListActivity extends TejiaShangpinListActivity {

	@Override
	protected int getLayout() {
		return R.layout.activity_shangpinlist;
	}

	@Override
	protected String getUrl() {
		return Data.products;
	}

	@Override
	protected void putParams(AjaxParams params) {
		params.put("id", getIntent().getStringExtra("id"));
	}
}
