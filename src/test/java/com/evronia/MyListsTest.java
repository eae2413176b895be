/*
 * Checks the screens of the me tab against seeded server data: the avatar picker sheet, shop
 * booking and its form, points totals and history, exchange records, orders by state with their
 * detail, and members and activities. Most tests call login() first because these lists answer
 * only for the logged-in user; listsNeedTheUsersPair runs them logged out and expects nothing.
 * Lists are read after waiting for a known row count, and taps are checked through the next
 * started intent, the latest toast or the latest dialog.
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
import org.robolectric.shadows.ShadowToast;

/** The "me" tab's own screens: avatar sheet, bookings, points, exchange records, orders, members, activities, collection. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

	/**
	 * All list screens checked here share the xlistView id.
	 */
	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.xlistView);
	}

	@Test
	public void avatarOpensTheSheet() {
		FouthActivity me = startTab(FouthActivity.class);
		// Tapping the avatar opens a dialog offering camera or gallery.
		me.findViewById(R.id.person_logo).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		assertNotNull(withText(sheet.getWindow().getDecorView(), "拍照"));
		assertNotNull(withText(sheet.getWindow().getDecorView(), "从相册选择"));
	}

	@Test
	public void bookingAShop() {
		login();
		SubscribeActivity shops = start(SubscribeActivity.class);
		ListView list = list(shops);
		// Ten shops on the first page, and load-more brings the last two, 12 in all.
		waitFor(() -> rows(list) == 10);
		loadMore(list);
		waitFor(() -> rows(list) == 12);
		// Tapping a row opens a dialog naming that shop.
		row(list, 0).performClick();
		assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "全石通服务门店（泉州丰泽店）"));
		// The booking button of the last row, index 11, hands that shop's id 12 to the form.
		row(list, 11).findViewById(R.id.to_suc).performClick();
		Intent next = nextStarted(shops);
		assertEquals(SubscribeDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("12", next.getStringExtra("ShopId"));

		SubscribeDetailActivity form = start(SubscribeDetailActivity.class, next);
		((TextView) form.findViewById(R.id.et_name)).setText("石先生");
		((TextView) form.findViewById(R.id.et_phone)).setText("13800000000");
		// Name and phone alone are refused; the remark is required too.
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("以上内容都需要填写！请检查...", ShadowToast.getTextOfLatestToast());
		((TextView) form.findViewById(R.id.et_remark)).setText("周六上午");
		// A complete form from a logged-in user is taken: the form closes and the success toast
		// shows.
		form.findViewById(R.id.btn_submit).performClick();
		waitFor(form::isFinishing);
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pointsShowTotalsAndRows() {
		login();
		JiFenActivity points = start(JiFenActivity.class);
		ListView list = list(points);
		waitFor(() -> rows(list) == 6);
		// The balance is income minus spending: 190 - 80 = 110.
		assertEquals("110", textOf(points, R.id.tv_scoresum));
		assertEquals("190", textOf(points, R.id.tv_revenue));
		assertEquals("80", textOf(points, R.id.tv_expenditure));
		// A row reads title, time, points and direction, 支出 for spending and 收入 for income.
		assertEquals("兑换金刚石切割片\n2024-05-06 10:00:00\n20\n支出\n", text(row(list, 0)));
		assertEquals("推荐会员奖励\n2024-05-05 10:00:00\n30\n收入\n", text(row(list, 1)));
		points.findViewById(R.id.tv_exchange).performClick();
		assertEquals(ExchangeActivity.class.getName(), nextStarted(points).getComponent().getClassName());
	}

	@Test
	public void exchangeRecordsOfTheUser() {
		login();
		ListView list = list(start(ExchangeActivity.class));
		waitFor(() -> rows(list) == 2);
		// Records come newest first: item, points spent, time.
		assertEquals("金刚石切割片\n20\n2024-05-06 10:00:00\n", text(row(list, 0)));
		assertEquals("石材晶面剂\n60\n2024-05-04 10:00:00\n", text(row(list, 1)));
	}

	@Test
	public void ordersPerStateAndDetail() {
		login();
		MyOrderListActivity orders = start(MyOrderListActivity.class);
		ListView list = list(orders);
		waitFor(() -> rows(list) == 2);
		// The default tab lists both of this user's orders; tv_02 then narrows to the one awaiting
		// receipt, order 1004, three items for 270.
		assertEquals("待处理", ((TextView) row(list, 1).findViewById(R.id.tv_state)).getText().toString());
		orders.findViewById(R.id.tv_02).performClick();
		waitFor(() -> rows(list) == 1);
		assertEquals("油性防护剂\n270\n共3件\n待收获\n", text(row(list, 0)));
		// Tapping the state opens the detail by OrderID.
		row(list, 0).findViewById(R.id.tv_state).performClick();
		Intent next = nextStarted(orders);
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1004", next.getStringExtra("OrderID"));

		OrderDetailActivity detail = start(OrderDetailActivity.class, next);
		// The detail fills after its request is answered; empty product text means not yet.
		waitFor(() -> textOf(detail, R.id.tv_product_list).length() > 0);
		assertEquals("油性防护剂", textOf(detail, R.id.tv_product_list));
		assertEquals("共3件", textOf(detail, R.id.tv_num));
		assertEquals("270", textOf(detail, R.id.tv_price));
		assertEquals("45", textOf(detail, R.id.tv_point));
	}

	// the collection's rows are checked in AccountTest.collectedProductAppearsInMyCollection
	@Test
	public void membersAndActivities() {
		login();
		ListView members = list(start(UserListActivity.class));
		ListView active = list(start(MyActiveListActivity.class));
		// Both lists are started before the one wait that covers them.
		waitFor(() -> rows(members) == 2 && rows(active) == 3);
		// A member row starts with the phone twice, then the join date.
		assertTrue(text(row(members, 0)).startsWith("13800000001\n13800000001\n2024-02-11"));
		assertTrue(text(row(members, 1)).startsWith("13800000002\n"));
		assertEquals("石材博览会观展团报名\n2024-05-10 10:00:00\n", text(row(active, 0)));
		assertTrue(text(row(active, 2)).startsWith("新店开业抽奖\n"));
	}

	// these lists answer only the user's own pair; logged out (or another user's order) shows nothing
	@Test
	public void listsNeedTheUsersPair() {
		ListView members = list(start(UserListActivity.class));
		ListView collect = list(start(MyCollectListActivity.class));
		ListView orders = list(start(MyOrderListActivity.class));
		JiFenActivity points = start(JiFenActivity.class);
		OrderDetailActivity mine = start(OrderDetailActivity.class, new Intent().putExtra("OrderID", "1004"));
		// Every screen is started logged out and checked once the requests are answered: all lists
		// stay empty, the balance reads 0 and even the user's own order 1004 shows no products.
		answered();
		assertEquals(0, rows(members) + rows(collect) + rows(orders) + rows(list(points)));
		assertEquals("0", textOf(points, R.id.tv_scoresum));
		assertEquals("", textOf(mine, R.id.tv_product_list));

		login();
		OrderDetailActivity other = start(OrderDetailActivity.class, new Intent().putExtra("OrderID", "1007"));
		answered();
		assertEquals("", textOf(other, R.id.tv_product_list));
	}

	// switching the state tab clears the rows and loads that state from the first page
	@Test
	public void stateTabReloads() {
		login();
		MyOrderListActivity orders = start(MyOrderListActivity.class);
		ListView list = list(orders);
		waitFor(() -> rows(list) == 2);
		orders.findViewById(R.id.tv_03).performClick();
		// tv_03 holds two completed orders and tv_01 one awaiting shipment.
		waitFor(() -> rows(list) == 2 && text(row(list, 0)).endsWith("已完成\n"));
		assertTrue(text(row(list, 1)).endsWith("已完成\n"));
		orders.findViewById(R.id.tv_01).performClick();
		waitFor(() -> rows(list) == 1);
		assertEquals("金刚石切割片\n140\n共1件\n待发货\n", text(row(list, 0)));
		// a tab tapped before the last tab's rows arrive shows its own rows alone
		orders.findViewById(R.id.tv_03).performClick();
		orders.findViewById(R.id.tv_02).performClick();
		answered();
		assertEquals(1, rows(list));
		assertTrue(text(row(list, 0)).endsWith("待收获\n"));
	}

	// the booking needs all three fields, and the server takes it only from a logged-in user
	@Test
	public void bookingFormRules() {
		SubscribeDetailActivity form = start(SubscribeDetailActivity.class, new Intent().putExtra("ShopId", "3"));
		TextView name = form.findViewById(R.id.et_name), phone = form.findViewById(R.id.et_phone);
		((TextView) form.findViewById(R.id.et_remark)).setText("看样品");
		phone.setText("13800000000");
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("以上内容都需要填写！请检查...", ShadowToast.getTextOfLatestToast());
		name.setText("石先生");
		phone.setText("");
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("以上内容都需要填写！请检查...", ShadowToast.getTextOfLatestToast());

		phone.setText("13800000000");
		// All fields filled but nobody logged in: the refusal comes back as the login-error toast
		// and the form stays open.
		form.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "用户名或密码错误，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
	}
}
