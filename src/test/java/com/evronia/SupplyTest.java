/*
 * Drives the supply-and-demand screen GongQiuActivity and the publish form FabuXinxiActivity under
 * Robolectric against the stub server, reading list rows through TestSupport's helpers. Checks go
 * through waitFor rather than asserting at once, because the server's answers arrive on other
 * threads and are handled on the main looper. One test counts a click by opening a fresh supply
 * list and finding the row by its title. It then pulls the shown list to see the same count,
 * follows the poster's number into a phone call, and sends the logged-out publish button to login.
 * Another logs in, publishes, and hands the form's result back to the list by hand.
 */
package com.evronia;

import static com.evronia.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Supply and demand, publishing a post and the login gate on publishing. */
@RunWith(RobolectricTestRunner.class)
public class SupplyTest {

	private static ListView supplyList(GongQiuActivity screen) {
		ListView list = screen.findViewById(R.id.xlistView);
		// The first page is taken to hold exactly 10 rows, so waiting for that count also waits
		// out the server's answer.
		waitFor(() -> rows(list) == 10);
		return list;
	}

	/** The click count a freshly opened supply list shows for the row with that title. */
	private static String clicksOf(String title) {
		// Each call builds a new GongQiuActivity, so the count comes fresh from the server and not
		// from the list already on screen.
		ListView list = supplyList(start(GongQiuActivity.class));
		for (int i = 0; i < rows(list); i++) {
			if (title.equals(textOf(row(list, i), R.id.tv_title))) {
				return textOf(row(list, i), R.id.tv_click);
			}
		}
		// Null when no row of the first page has that title, which keeps the caller's waitFor
		// looping until the count shows.
		return null;
	}

	@Test
	public void supplyListShowsPostsCountsClicksCallsPostersAndAsksToLogInToPublish() {
		GongQiuActivity supply = start(GongQiuActivity.class);
		ListView list = supplyList(supply);
		loadMore(list);
		// More than 10 rows shows the load-more footer fetched a second page.
		waitFor(() -> rows(list) > 10);

		View first = row(list, 0);
		String title = textOf(first, R.id.tv_title);
		String clicks = textOf(first, R.id.tv_click);
		String poster = textOf(first, R.id.tv_user);
		assertFalse(title.isEmpty());
		// The click text is the label 点击率： and digits; the poster must be 11 digits starting with
		// 1, a mobile number.
		assertTrue(clicks, clicks.matches("点击率：\\d+"));
		assertTrue(poster, poster.matches("1\\d{10}"));

		first.performClick();
		// substring(4) drops the four-character label: 点击率：7 gives 7, so counted is 点击率：8.
		String counted = "点击率：" + (Integer.parseInt(clicks.substring(4)) + 1);
		waitFor(() -> counted.equals(clicksOf(title)));
		// one pull shows the new count
		endLoading();
		// The pull goes from y 10 to y 200, 190 px, past XListView's 60 px refresh distance, so it
		// calls onRefresh.
		pullToRefresh(list);
		waitFor(() -> rows(list) > 0 && counted.equals(textOf(row(list, 0), R.id.tv_click)));

		// first is the row view built before the click, so its tv_user still holds poster.
		first.findViewById(R.id.tv_user).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals(poster, ((TextView) call.findViewById(android.R.id.title)).getText().toString());
		// button1 is the dialog's positive button, which should start ACTION_CALL on tel: plus the
		// number.
		call.findViewById(android.R.id.button1).performClick();
		Intent dial = nextStarted(supply);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:" + poster, dial.getDataString());

		// Logged out, publishing opens LoginActivity instead of the form.
		supply.findViewById(R.id.tv_public).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(supply).getComponent().getClassName());
	}

	@Test
	public void publishedPostGoesUnderTheUserAndShowsFirstInTheSupplyList() {
		login();
		GongQiuActivity supply = start(GongQiuActivity.class);
		ListView list = supplyList(supply);
		supply.findViewById(R.id.tv_public).performClick();
		Intent publish = nextStarted(supply);
		assertEquals(FabuXinxiActivity.class.getName(), publish.getComponent().getClassName());

		FabuXinxiActivity form = start(FabuXinxiActivity.class, publish);
		form.findViewById(R.id.fabu).performClick();
		// An empty form gives this toast and leaves the form open.
		assertEquals("以上内容都需要填写！请检查...", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		// nanoTime makes the title unique, so row 0 can match only this post.
		String word = "求购：测试荒料" + System.nanoTime();
		((TextView) form.findViewById(R.id.et_content)).setText(word);
		form.findViewById(R.id.fabu).performClick();
		waitFor(form::isFinishing);
		assertEquals(1, shadowOf(form).getResultCode());

		// receiveResult hands the form's result code 1 to the list with the same intent, since
		// Robolectric does not pass results between activities built apart.
		shadowOf(supply).receiveResult(publish, 1, null);
		waitFor(() -> rows(list) > 0 && word.equals(textOf(row(list, 0), R.id.tv_title)));
		// The post shows under the number that login() used.
		assertEquals("13800000000", textOf(row(list, 0), R.id.tv_user));
	}

	@Test
	public void publishingLoggedOutIsRefusedAndTheFormStaysOpen() {
		FabuXinxiActivity form = start(FabuXinxiActivity.class);
		((TextView) form.findViewById(R.id.et_content)).setText("供应：未登录的帖子");
		form.findViewById(R.id.fabu).performClick();
		// The refusal comes after the server answers, so the test waits for the toast instead of
		// reading it at once.
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
	}
}
