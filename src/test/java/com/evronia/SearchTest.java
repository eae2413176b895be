/*
 * Covers searching from the home tab into the search list: the typed word travels as the name
 * extra, results mix company rows and product rows, and a search can be repeated in place with
 * paging and refresh. searchAgain types into the search list's own box and fires the keyboard's
 * search action, the same way the home box is driven.
 */
package com.evronia;

import static com.evronia.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * The title view holds a company's main business; with tv_name it carries the searched word.
	 */
	private static String title(ListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.title)).getText().toString();
	}

	/** Types new words and presses the keyboard's search key once. */
	private static void searchAgain(CompListForSearchActivity search, String words) {
		TextView box = (TextView) search.findViewById(R.id.et_search);
		box.setText(words);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void searchFindsCompaniesAndProducts() {
		FirstActivity first = startTab(FirstActivity.class);
		TextView box = (TextView) first.findViewById(R.id.et_search);
		box.setText("雅士白");
		// Both the keyboard's search key and the search icon start the search list with the typed
		// text.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent typed = nextStarted(first);
		assertEquals(CompListForSearchActivity.class.getName(), typed.getComponent().getClassName());
		assertEquals("雅士白", typed.getStringExtra("name"));
		first.findViewById(R.id.iv_search).performClick();
		assertEquals("雅士白", nextStarted(first).getStringExtra("name"));

		CompListForSearchActivity search = start(CompListForSearchActivity.class, typed);
		ListView list = (ListView) search.findViewById(R.id.xlistView);
		waitFor(() -> rows(list) == 2);
		// For 雅士白 one company and one product match; the company row opens CompActivity with
		// index_type 1 and a full image URL, the product row opens the product detail by id.
		assertEquals("雅士白石材有限公司", textOf(row(list, 0), R.id.tv_name));
		assertEquals("主营：雅士白大理石荒料、板材", title(list, 0));
		assertEquals("雅士白大理石", textOf(row(list, 1), R.id.tv_name));
		row(list, 0).performClick();
		Intent company = nextStarted(search);
		assertEquals(CompActivity.class.getName(), company.getComponent().getClassName());
		assertEquals("1", company.getStringExtra("id"));
		assertEquals("1", company.getStringExtra("index_type"));
		assertEquals("雅士白石材有限公司", company.getStringExtra("name"));
		assertEquals("http://www.shop-portal.example/upload/company1.png", company.getStringExtra("img"));
		row(list, 1).performClick();
		Intent product = nextStarted(search);
		assertEquals(ShangpinDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1", product.getStringExtra("id"));

		endLoading();
		searchAgain(search, "石材");
		// The broader word 石材 fills a page of ten, and load-more adds one more.
		waitFor(() -> rows(list) == 10);
		endLoading();
		loadMore(list);
		waitFor(() -> rows(list) == 11);
		for (int i = 0; i < 11; i++) {
			// Each of the 11 rows must hold 石材 in its name or title; the message shows the failing
			// text.
			assertTrue(textOf(row(list, i), R.id.tv_name) + title(list, i), (textOf(row(list, i), R.id.tv_name) + title(list, i)).contains("石材"));
		}
		endLoading();
		pullToRefresh(list);
		// A refresh after paging drops back to the first page's ten.
		waitFor(() -> rows(list) == 10);
	}

	@Test
	public void searchWithoutMatchLeavesTheListEmpty() {
		CompListForSearchActivity search = start(CompListForSearchActivity.class, new Intent().putExtra("name", "钛合金"));
		ListView list = (ListView) search.findViewById(R.id.xlistView);
		// The wait is on the adapter, not a row count, since zero rows is also the state before
		// any answer.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(0, rows(list));
	}
}
