/*
 * Robolectric tests of the company tab FifthActivity and the screens its entries open. open() taps
 * an entry, takes the recorded Intent and starts that screen itself. Each test then checks the
 * texts shown, the paging and the Intents the rows send on. Paged lists are expected to show 10
 * rows first and 12 after one loadMore.
 */
package com.evronia;

import static com.evronia.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The company tab (FifthActivity): about us, shop convention, safety news, contact us. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTabTest {

	/** Taps the company tab's entry and starts the screen it opens. */
	private static Activity open(int entry) throws Exception {
		FifthActivity tab = startTab(FifthActivity.class);
		tab.findViewById(entry).performClick();
		Intent next = nextStarted(tab);
		// Class.forName on the recorded component lets one helper start whichever screen an entry
		// leads to; asSubclass throws ClassCastException if that class is not an Activity.
		return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	@Test
	public void aboutUsShowsTheServersText() throws Exception {
		Activity about = open(R.id.ll_about_us);
		assertTrue(about instanceof AboutUsActivity);
		waitFor(() -> textOf(about, R.id.tv_about_us).startsWith("全石通是面向石材行业的移动服务平台"));
	}

	@Test
	public void shopRowsOpenTheBookingForm() throws Exception {
		Activity shops = open(R.id.ll_shop);
		ListView list = (ListView) shops.findViewById(R.id.xlistView);
		// The first page must hold 10 shops, and loadMore adds the last 2.
		waitFor(() -> rows(list) == 10);
		assertEquals("全石通服务门店（泉州丰泽店）\n0595-28000001\n泉州石材街1号\n预约\n", text(row(list, 0)));
		loadMore(list);
		waitFor(() -> rows(list) == 12);
		// Rows 0 to 9 are the first page, so row 10 is the second page's first shop, with ShopId
		// "11".
		row(list, 10).performClick();
		Intent next = nextStarted(shops);
		assertEquals(SubscribeDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("11", next.getStringExtra("ShopId"));
	}

	@Test
	public void safetyNewsRowsAndDetail() throws Exception {
		Activity safe = open(R.id.ll_sa);
		ListView list = (ListView) safe.findViewById(R.id.xlistView);
		waitFor(() -> rows(list) == 10);
		assertEquals("石材加工安全操作规程\n第1期安全资讯：石材加工安全操作规程\n2024-04-01 10:00:00\n", text(row(list, 0)));
		loadMore(list);
		waitFor(() -> rows(list) == 12);
		// Row 11, the twelfth item, must open WebDetailActivity on news/12.html.
		row(list, 11).performClick();
		Intent next = nextStarted(safe);
		assertEquals(WebDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("详情", next.getStringExtra("title"));
		assertEquals("http://www.mall.example/h5/news/12.html", next.getStringExtra("url"));

		// SafeDetailActivity is started directly with the News extras, and it must show its title
		// and content from them.
		SafeDetailActivity detail = start(SafeDetailActivity.class, new Intent().putExtra("NewsID", "3")
				.putExtra("NewsTitle", "石材粉尘防护指南").putExtra("NewsContent", "佩戴防尘口罩")
				.putExtra("NewsPhoto", "http://www.mall.example/upload/news3.png"));
		assertEquals("石材粉尘防护指南", textOf(detail, R.id.tv_NewsTitle));
		assertEquals("佩戴防尘口罩", textOf(detail, R.id.tv_NewsContent));
	}

	@Test
	public void contactLinesAndCalls() throws Exception {
		Activity contact = open(R.id.ll_contact_us);
		// A tv_tel length over 3 is taken as the sign that the contact data from the server has
		// filled the view.
		waitFor(() -> textOf(contact, R.id.tv_tel).length() > 3);
		assertTrue(text(contact.findViewById(android.R.id.content)).contains("全石通石材网络科技有限公司\n"
				+ "地址：福建省泉州市南安市水头镇石材城88号\n手机：13900000000\n电话：0595-86888888\n传真：0595-86888889\n邮编：362342\n"));
		int[] views = { R.id.tv_call_phone, R.id.tv_tel };
		String[] numbers = { "13900000000", "0595-86888888" };
		// Each view must open a call dialog titled with its number, whose positive button starts
		// ACTION_CALL on tel:<number>.
		for (int i = 0; i < 2; i++) {
			contact.findViewById(views[i]).performClick();
			Dialog call = ShadowDialog.getLatestDialog();
			assertEquals(numbers[i], ((TextView) call.findViewById(android.R.id.title)).getText().toString());
			TextView button = call.findViewById(android.R.id.button1);
			assertEquals("呼叫", button.getText().toString());
			button.performClick();
			Intent dial = nextStarted(contact);
			assertEquals(Intent.ACTION_CALL, dial.getAction());
			assertEquals("tel:" + numbers[i], dial.getDataString());
		}
	}

	// pulling to refresh starts again from the first page, without the rows loaded before
	@Test
	public void refreshStartsAgainFromTheFirstPage() {
		ShopPublicActivity shops = start(ShopPublicActivity.class);
		ListView list = (ListView) shops.findViewById(R.id.xlistView);
		waitFor(() -> rows(list) == 10);
		// a pull that comes while the next page is still on its way: the first page shows alone
		loadMore(list);
		// The refresh arrives while the loadMore answer is still pending; after answered(), only
		// the first page's 10 rows may remain.
		shops.onRefresh();
		answered();
		assertEquals(10, rows(list));
		endLoading();
		loadMore(list);
		waitFor(() -> rows(list) == 12);
		endLoading();
		pullToRefresh(list);
		waitFor(() -> rows(list) == 10);
		endLoading();
		loadMore(list);
		waitFor(() -> rows(list) == 12);
		// After the pull, the second page must again end with the same shop it held before the
		// refresh.
		assertTrue(text(row(list, 11)).startsWith("全石通服务门店（青岛市南店）"));
	}
}
