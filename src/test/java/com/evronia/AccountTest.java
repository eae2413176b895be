/*
 * Robolectric tests of the account screens. Each test drives activities by setting field text and
 * performing clicks. It then checks toasts, started Intents, result codes and the
 * SharedPreferences in MyApplication.Userinfo, where the app keeps the logged-in user. Tests that
 * need their own account make one through RegisterActivity with a fresh phone() number and
 * password PWD, then call login. Server answers come asynchronously, so every check that depends
 * on one waits with waitFor first. Toasts checked with a plain assertEquals right after a tap must
 * be shown synchronously by that tap.
 */
package com.evronia;

import static com.evronia.TestSupport.*;
import static com.evronia.application.MyApplication.Userinfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab and the account: log in, register, passwords, profile, log out, collection, the login gates. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The password newUser and register give every new account; later logins in the same test
	 * reuse it.
	 */
	private static final String PWD = "pw1234";

	@Test
	public void collectedProductAppearsInMyCollection() {
		login(newUser(), PWD);
		// ProductType "4" is the list this test expects to hold exactly one product.
		ProductsListActivity products = start(ProductsListActivity.class, new Intent().putExtra("ProductType", "4"));
		ListView list = products.findViewById(R.id.xlistView);
		waitFor(() -> rows(list) == 1);
		// Collecting needs the login at the top of the test; logged out, this same tap must open
		// LoginActivity instead (see loggedOutCollectCartAndSettingsRowsOpenLogin).
		row(list, 0).findViewById(R.id.tv_collect).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		ListView mine = start(MyCollectListActivity.class).findViewById(R.id.xlistView);
		waitFor(() -> rows(mine) == 1);
		// The collected product must be the only row, showing its name and number lines as text()
		// joins them.
		assertEquals("云石胶\n170\n", text(row(mine, 0)));
	}

	@Test
	public void mePageShowsTheUserAndOpensEachEntry() {
		FouthActivity me = startTab(FouthActivity.class);
		// Logged out, the page must show an empty name, the lv00 picture with its title and zero
		// money.
		assertMe(me, "", "银牌安全天使", R.drawable.lv00, "金币：0元");
		login();
		// The tab is started before login, so the test calls onResume itself; the page is expected
		// to reread Userinfo then.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(me);
		assertMe(me, "13800000000", "金牌安全天使", R.drawable.lv01, "金币：88元");
		String[] levels = {"钻石安全天使", "皇冠安全天使"};
		int[] pictures = {R.drawable.lv02, R.drawable.lv03};
		for (int i = 0; i < 2; i++) {
			// UserLv "2" and "3" must give lv02 and lv03 with their titles; commit writes
			// synchronously, so the value is stored before the resume reads it.
			Userinfo.edit().putString("UserLv", "" + (i + 2)).commit();
			ShadowInstrumentation.getInstrumentation().callActivityOnResume(me);
			assertMe(me, "13800000000", levels[i], pictures[i], "金币：88元");
		}

		// entries[i] must open screens[i], so the two arrays have to stay in the same order when
		// either is changed.
		int[] entries = {R.id.tv_setting, R.id.iv_person_center_10, R.id.iv_person_center_12,
				R.id.iv_person_center_14, R.id.ll_my_order, R.id.ll_person_list, R.id.ll_my_act, R.id.ll_my_collect};
		Class<?>[] screens = {SettingActivity.class, SubscribeActivity.class, JiFenActivity.class,
				ExchangeActivity.class, MyOrderListActivity.class, UserListActivity.class, MyActiveListActivity.class,
				MyCollectListActivity.class};
		for (int i = 0; i < entries.length; i++) {
			me.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted(me).getComponent().getClassName());
		}
	}

	@Test
	public void rightPairSavesTheUserAndClosesWithResult1() {
		LoginActivity login = start(LoginActivity.class);
		// The test expects the server to know this phone and password pair, with user id 1, level
		// 1 and money 88.
		type(login, R.id.et_phone, "13800000000");
		type(login, R.id.et_passward, "123456");
		login.findViewById(R.id.login).performClick();
		waitFor(login::isFinishing);
		// LoginActivity must finish with result code 1 once the server accepts the pair.
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Userinfo.getBoolean("isLogin", false));
		assertEquals("1", Userinfo.getString("UserID", ""));
		assertEquals("13800000000", Userinfo.getString("UserName", ""));
		assertEquals("123456", Userinfo.getString("UserPwd", ""));
		assertEquals("1", Userinfo.getString("UserLv", ""));
		assertEquals("88", Userinfo.getString("UserMoney", ""));
	}

	@Test
	public void registerCarriesThePhoneOverAndTheNewUserLogsIn() {
		LoginActivity login = start(LoginActivity.class);
		// The register flow runs LoginActivity, then GetCodeActivity, then RegisterActivity, and
		// the phone travels on as the "phone" extra.
		login.findViewById(R.id.reg).performClick();
		Intent toGetCode = nextStarted(login);
		assertEquals(GetCodeActivity.class.getName(), toGetCode.getComponent().getClassName());
		// Robolectric only records started Intents, so the test launches each next screen itself
		// from the recorded Intent.
		GetCodeActivity getCode = start(GetCodeActivity.class, toGetCode);
		String phone = phone();
		type(getCode, R.id.et_phone, phone);
		getCode.findViewById(R.id.next).performClick();
		Intent toRegister = nextStarted(getCode);
		assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());
		assertEquals(phone, toRegister.getStringExtra("phone"));

		// Finishing registration with PWD must let the same phone log in, and a new account must
		// come back with level "0".
		register(toRegister);
		login(phone, PWD);
		assertEquals(phone, Userinfo.getString("UserName", ""));
		assertEquals("0", Userinfo.getString("UserLv", ""));
	}

	@Test
	public void forgottenPasswordIsSetOnTheServer() {
		// newUser registers through RegisterActivity directly, so this account exists before the
		// reset flow starts.
		String phone = newUser();
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.find_passward).performClick();
		Intent toFind = nextStarted(login);
		assertEquals(GetCodeFindPasswordActivity.class.getName(), toFind.getComponent().getClassName());
		GetCodeFindPasswordActivity find = start(GetCodeFindPasswordActivity.class, toFind);
		// The reset screen takes the phone and the new password twice; both entries must match, or
		// the mismatch toast of passwordsMustMatchToRegisterSetOrResetOne appears instead.
		type(find, R.id.et_phone, phone);
		type(find, R.id.et_passward, "new2121");
		type(find, R.id.et_make_sure_passward, "new2121");
		find.findViewById(R.id.next).performClick();
		waitFor(find::isFinishing);
		assertEquals("密码已重置，请登录", ShadowToast.getTextOfLatestToast());
		// Logging in with new2121 passes only if the server stored the reset password.
		login(phone, "new2121");
		assertEquals(phone, Userinfo.getString("UserName", ""));
	}

	@Test
	public void changedPasswordIsSetOnTheServerAndKept() {
		String phone = newUser();
		login(phone, PWD);
		// fromSettings only reaches SetPasswordActivity because of the login above; logged out,
		// the row opens LoginActivity.
		SetPasswordActivity set = start(SetPasswordActivity.class, fromSettings(R.id.ll_set_password));
		set.findViewById(R.id.save).performClick();
		// This is checked without waitFor, so the empty-form toast must come synchronously from
		// the tap.
		assertEquals("以上内容都需要填写！请检查...", ShadowToast.getTextOfLatestToast());
		type(set, R.id.et_old_passward, "wrong99");
		type(set, R.id.et_passward, "new2222");
		type(set, R.id.et_make_sure_passward, "new2222");
		set.findViewById(R.id.save).performClick();
		// A wrong old password must keep the screen open and leave UserPwd at PWD.
		waitFor(() -> "用户名或密码错误，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(set.isFinishing());
		assertEquals(PWD, Userinfo.getString("UserPwd", ""));
		type(set, R.id.et_old_passward, PWD);
		set.findViewById(R.id.save).performClick();
		waitFor(set::isFinishing);
		// A success shows two toasts: showedToast finds the earlier one, and getTextOfLatestToast
		// returns the last.
		assertTrue(ShadowToast.showedToast("密码已修改"));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("new2222", Userinfo.getString("UserPwd", ""));

		// With Userinfo cleared, the final login can pass only if the server holds new2222.
		Userinfo.edit().clear().commit();
		login(phone, "new2222");
	}

	@Test
	public void profileShowsUserinfoPicksCarsFromTheServerAndSaves() {
		String phone = newUser();
		login(phone, PWD);
		Intent toProfile = fromSettings(R.id.ll_set_profile);
		assertEquals(SetProfileActivity.class.getName(), toProfile.getComponent().getClassName());
		SetProfileActivity profile = start(SetProfileActivity.class, toProfile);
		// A new user has no nickname yet, so both fields are expected to start from the logged-in
		// phone number.
		assertEquals(phone, textOf(profile, R.id.et_name));
		assertEquals(phone, textOf(profile, R.id.et_phone));
		// The brand list comes from the server, so the tap is repeated until the picker dialog
		// exists.
		waitFor(() -> {
			profile.findViewById(R.id.ll_CarList).performClick();
			return ShadowDialog.getLatestDialog() != null;
		});
		// Each picker lists the choices for the level above it: brands first, then the models of
		// 东风, then the sizes of 小康C37.
		assertEquals("五菱\n东风\n福田\n", choose("东风"));
		profile.findViewById(R.id.ll_CarModelList).performClick();
		assertEquals("小康C37\n小康K07\n", choose("小康C37"));
		profile.findViewById(R.id.ll_CarSizeList).performClick();
		assertEquals("4.2米\n5.2米\n", choose("5.2米"));
		type(profile, R.id.et_name, "石匠");
		type(profile, R.id.et_email, "a@b.example");
		type(profile, R.id.et_address, "泉州");
		profile.findViewById(R.id.save).performClick();
		waitFor(profile::isFinishing);
		assertEquals("资料已保存", ShadowToast.getTextOfLatestToast());
		// The order is nickname, email and address, then car()'s id and name pairs; 2, 21 and 212
		// are the ids the server gives 东风, 小康C37 and 5.2米.
		assertEquals("石匠 a@b.example 泉州 2 东风 21 小康C37 212 5.2米", String.join(" ", Userinfo.getString("NiName", ""),
				Userinfo.getString("UserEmail", ""), Userinfo.getString("UserAdd", ""), car()));

		// Reopening with the same Intent must fill the fields from what Userinfo now holds.
		SetProfileActivity again = start(SetProfileActivity.class, toProfile);
		assertEquals("石匠", textOf(again, R.id.et_name));
		assertEquals("a@b.example", textOf(again, R.id.et_email));
		assertEquals("泉州", textOf(again, R.id.et_address));
		// another brand drops the model and size picked for the one before
		waitFor(() -> {
			again.findViewById(R.id.ll_CarList).performClick();
			// isShowing is checked rather than non-null, because the first half's dismissed dialog
			// is still the latest one until a new picker opens.
			return ShadowDialog.getLatestDialog().isShowing();
		});
		choose("东风");
		again.findViewById(R.id.ll_CarModelList).performClick();
		choose("小康C37");
		again.findViewById(R.id.ll_CarSizeList).performClick();
		choose("4.2米");
		again.findViewById(R.id.ll_CarList).performClick();
		choose("五菱");
		again.findViewById(R.id.save).performClick();
		waitFor(again::isFinishing);
		// After the switch to 五菱, Userinfo must still hold the first save's car: neither the 4.2米
		// pick nor the new brand is stored.
		assertEquals("2 东风 21 小康C37 212 5.2米", car());
	}

	/** The car that Userinfo holds: ids and names of brand, model and size. */
	private static String car() {
		// Missing keys read as "", so with no car stored the result is five spaces between six
		// empty strings.
		return String.join(" ", Userinfo.getString("CarID", ""),
				Userinfo.getString("CarName", ""), Userinfo.getString("CarModelID", ""),
				Userinfo.getString("CarModelName", ""), Userinfo.getString("CarSizeID", ""),
				Userinfo.getString("CarSizeName", ""));
	}

	@Test
	public void exitClearsTheUser() {
		login();
		start(SettingActivity.class).findViewById(R.id.exit).performClick();
		// Exit must leave exactly one entry, isLogin=false; any other key still in Userinfo breaks
		// the map equality.
		assertEquals(Collections.singletonMap("isLogin", false), Userinfo.getAll());
	}

	@Test
	public void loginAnswersWrongPasswordUnknownUserAndEmptyField() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.login).performClick();
		// This is asserted without waitFor, so empty fields must be rejected synchronously, before
		// any server answer.
		assertEquals("以上内容都需要填写！请检查...", ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_phone, "13800000000");
		type(login, R.id.et_passward, "654321");
		login.findViewById(R.id.login).performClick();
		// After a wrong password, only the password field is cleared and the phone stays. The next
		// tap therefore hits the empty-field check again.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13800000000", textOf(login, R.id.et_phone));
		assertEquals("", textOf(login, R.id.et_passward));
		login.findViewById(R.id.login).performClick();
		assertEquals("以上内容都需要填写！请检查...", ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_phone, "nobody");
		type(login, R.id.et_passward, "123456");
		login.findViewById(R.id.login).performClick();
		// For an unknown user, both fields must be cleared, the screen must stay open and isLogin
		// must stay false.
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", textOf(login, R.id.et_phone));
		assertEquals("", textOf(login, R.id.et_passward));
		assertFalse(login.isFinishing());
		assertFalse(Userinfo.getBoolean("isLogin", false));
	}

	@Test
	public void passwordsMustMatchToRegisterSetOrResetOne() {
		// The three screens share the et_passward and et_make_sure_passward check, and
		// RegisterActivity needs its "phone" extra to start.
		Activity[] screens = {start(RegisterActivity.class, new Intent().putExtra("phone", phone())),
				start(SetPasswordActivity.class), start(GetCodeFindPasswordActivity.class)};
		int[] buttons = {R.id.next, R.id.save, R.id.next};
		// The other required fields are filled first, so the empty-field check passes and the
		// mismatch toast is the one shown.
		type(screens[1], R.id.et_old_passward, "123456");
		type(screens[2], R.id.et_phone, phone());
		for (int i = 0; i < screens.length; i++) {
			type(screens[i], R.id.et_passward, "aaa111");
			type(screens[i], R.id.et_make_sure_passward, "bbb222");
			screens[i].findViewById(buttons[i]).performClick();
			assertEquals("两次输入密码不一致！请重新确认", ShadowToast.getTextOfLatestToast());
			// A mismatch must clear only the confirmation field and keep the first entry.
			assertEquals("", textOf(screens[i], R.id.et_make_sure_passward));
			assertEquals("aaa111", textOf(screens[i], R.id.et_passward));
			assertFalse(screens[i].isFinishing());
		}
	}

	@Test
	public void loggedOutCollectCartAndSettingsRowsOpenLogin() {
		// No login happens in this test, so every gate below must send the user to LoginActivity.
		ProductsListActivity products = start(ProductsListActivity.class, new Intent().putExtra("ProductType", "4"));
		ListView list = products.findViewById(R.id.xlistView);
		waitFor(() -> rows(list) == 1);
		assertOpensLogin(products, row(list, 0).findViewById(R.id.tv_collect));
		GoodDetailActivity detail = start(GoodDetailActivity.class, new Intent().putExtra("OrderID", "15"));
		assertOpensLogin(detail, detail.findViewById(R.id.put_in));
		SettingActivity settings = start(SettingActivity.class);
		assertOpensLogin(settings, settings.findViewById(R.id.ll_set_profile));
		assertOpensLogin(settings, settings.findViewById(R.id.ll_set_password));
	}

	private static void assertOpensLogin(Activity screen, View button) {
		button.performClick();
		// The gates use startActivityForResult, so the request code can be read from the recorded
		// IntentForResult.
		IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
		// Every login gate here is expected to use request code 4.
		assertEquals(4, next.requestCode);
	}

	private static void assertMe(FouthActivity me, String name, String level, int picture, String money) {
		assertEquals(name, textOf(me, R.id.tv_NiName));
		assertEquals(level, textOf(me, R.id.tv_UserLv));
		// getCreatedFromResId gives the resource the level picture was built from, such as
		// R.drawable.lv01.
		assertEquals(picture, shadowOf(((ImageView) me.findViewById(R.id.iv_lv)).getDrawable()).getCreatedFromResId());
		assertEquals(money, textOf(me, R.id.tv_UserMoney));
	}

	/** Taps a settings row (logged in) and returns the screen it opens. */
	private static Intent fromSettings(int rowId) {
		// A fresh SettingActivity is started on each call, so the login state at call time decides
		// which screen the row opens.
		SettingActivity settings = start(SettingActivity.class);
		settings.findViewById(rowId).performClick();
		return nextStarted(settings);
	}

	/** Picks the item in the picker dialog that opens; returns all its items. */
	private static String choose(String item) {
		// The picker may open only after a server answer, so the wait lasts until a dialog is
		// showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.listView);
		StringBuilder items = new StringBuilder();
		// Every row's text is appended whether it matches or not, so the result lists all choices
		// in order; for example, "4.2米\n5.2米\n".
		for (int i = 0; i < rows(list); i++) {
			View row = row(list, i);
			items.append(text(row));
			// Only a row containing the wanted text is tapped; the other rows are just read.
			if (withText(row, item) != null) {
				row.performClick();
			}
		}
		// Picking an item must close the picker.
		assertFalse(dialog.isShowing());
		return items.toString();
	}

	/** A fresh user, registered through RegisterActivity with PWD. */
	private static String newUser() {
		String phone = phone();
		// The GetCodeActivity step is skipped by handing RegisterActivity the "phone" extra
		// directly.
		register(new Intent().putExtra("phone", phone));
		return phone;
	}

	private static void register(Intent fromGetCode) {
		RegisterActivity register = start(RegisterActivity.class, fromGetCode);
		type(register, R.id.et_passward, PWD);
		type(register, R.id.et_make_sure_passward, PWD);
		register.findViewById(R.id.next).performClick();
		// The screen finishes only after the server accepts the registration, which this waits
		// for.
		waitFor(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
	}

	private static String phone() {
		// "15" plus the last nine digits of nanoTime, zero-padded, makes 11 digits; for example,
		// nanoTime 123456789012 gives "15456789012".
		return String.format("15%09d", System.nanoTime() % 1000000000L);
	}

	/**
	 * Setting the text stands in for typing; no key events are sent.
	 */
	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}
}
