/*
 * Exercises the three product list screens and the paging and refresh rules of the lists built on
 * xlistView. listOf waits for an exact row count and open taps a row and checks that the product
 * detail was started, so each test reads as start, wait, page, tap. Only the per-company list puts
 * companyid on the detail intent. Between a finished load and the next load-more or refresh the
 * tests call endLoading.
 */
package com.evronia;

import static com.evronia.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The product lists and the paging and refresh rules of the lists. */
@RunWith(RobolectricTestRunner.class)
public class ProductListsTest {

	private static ListView listOf(Activity screen, int rows) {
		ListView list = screen.findViewById(R.id.xlistView);
		waitFor(() -> rows(list) == rows);
		return list;
	}

	/** Taps row i and returns the ShangpinDetailActivity intent it starts. */
	private static Intent open(Activity screen, ListView list, int i) {
		row(list, i).performClick();
		Intent detail = nextStarted(screen);
		assertEquals(ShangpinDetailActivity.class.getName(), detail.getComponent().getClassName());
		return detail;
	}

	@Test
	public void productListsShowTheMatchingProductsPagedAndOpenTheirDetail() {
		TejiaShangpinListActivity special = start(TejiaShangpinListActivity.class, new Intent().putExtra("flag", "1"));
		// Special offers with flag 1: ten on page one and one more after load-more, 11 in all; row
		// 10 is product 17.
		ListView list = listOf(special, 10);
		loadMore(list);
		waitFor(() -> rows(list) == 11);
		assertEquals("蓝玉石", textOf(row(list, 10), R.id.tv_name));
		Intent detail = open(special, list, 10);
		assertEquals("17", detail.getStringExtra("id"));
		// Lists not tied to a company leave companyid off the detail intent.
		assertNull(detail.getStringExtra("companyid"));

		ShangpinListActivity category = start(ShangpinListActivity.class, new Intent().putExtra("id", "2"));
		ListView stones = listOf(category, 4);
		assertEquals("芝麻白花岗岩", textOf(row(stones, 0), R.id.tv_name));
		assertEquals("13", open(category, stones, 0).getStringExtra("id"));

		ShangpinListforComActivity company = start(ShangpinListforComActivity.class, new Intent().putExtra("id", "4"));
		ListView own = listOf(company, 4);
		assertEquals("白玉石", textOf(row(own, 2), R.id.tv_name));
		detail = open(company, own, 2);
		assertEquals("18", detail.getStringExtra("id"));
		// Company 4's list passes both the product id and the company id.
		assertEquals("4", detail.getStringExtra("companyid"));
	}

	@Test
	public void refreshClearsTheListAndReloadsPageOneThenPagingStartsOver() {
		ShangpinListActivity category = start(ShangpinListActivity.class, new Intent().putExtra("id", "1"));
		ListView list = listOf(category, 10);
		loadMore(list);
		waitFor(() -> rows(list) == 12);
		endLoading();
		pullToRefresh(list);
		// Two pages give 12 rows; a refresh empties the list at once, page one refills it with 10,
		// and the next load-more reaches 12 again, so paging restarted at page two rather than
		// going on to page three.
		assertEquals(0, rows(list));
		waitFor(() -> rows(list) == 10);
		assertEquals("雅士白大理石", textOf(row(list, 0), R.id.tv_name));
		endLoading();
		loadMore(list);
		waitFor(() -> rows(list) == 12);
	}

	@Test
	public void productDetailForOneCompanyLoadsItOnceAndNeverPages() {
		ShangpinDetailActivity detail = start(ShangpinDetailActivity.class,
				new Intent().putExtra("id", "1").putExtra("companyid", "2"));
		ListView list = listOf(detail, 1);
		assertEquals("华盛大理石有限公司", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
		// The last adapter position is the load-more footer; its first child is hidden because one
		// company's single row needs no paging.
		View more = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		assertEquals(View.GONE, more.getVisibility());
		// a refresh's end turns load-more back on; a tap on it only switches it off again
		pullToRefresh(list);
		endLoading();
		loadMore(list);
		// The footer stays GONE right after the tap and after the load ends, and no second row
		// arrives.
		assertEquals(View.GONE, more.getVisibility());
		endLoading();
		assertEquals(View.GONE, more.getVisibility());
		assertEquals(1, rows(list));
	}
}
