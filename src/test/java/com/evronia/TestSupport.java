package com.evronia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evronia.application.MyApplication;

import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Shared steps of the tests: start screens as the app does, wait for the server's answers, read what shows. */
public class TestSupport {

	static {
		// the build starts the stub shop server just before the tests: wait until it listens
		waitFor(() -> {
			try (Socket s = new Socket("127.0.0.1", Integer.getInteger("stub.port", 8765))) {
				return true;
			} catch (Exception e) {
				return false;
			}
		});
	}

	/** Runs the main looper until the condition holds (answers arrive from other threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** A tab screen runs as the child of MainActivity, as the device's TabHost makes it. */
	public static <T extends Activity> T startTab(Class<T> screen) {
		MainActivity main = start(MainActivity.class);
		T tab = start(screen);
		shadowOf(tab).setParent(main);
		return tab;
	}

	/** Logs in through LoginActivity and the server, as a user does. */
	public static void login(String phone, String password) {
		LoginActivity login = start(LoginActivity.class);
		((TextView) login.findViewById(R.id.et_phone)).setText(phone);
		((TextView) login.findViewById(R.id.et_passward)).setText(password);
		login.findViewById(R.id.login).performClick();
		waitFor(() -> MyApplication.Userinfo.getBoolean("isLogin", false));
	}

	public static void login() {
		login("13800000000", "123456");
	}

	/** The text of every shown TextView under the view, one per line. */
	public static String text(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/** The first view under root whose text is exactly the given one. */
	public static View withText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for the next activity the screen starts. */
	public static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** How many data rows the list shows (its own header and footer views aside). */
	public static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of data row i, as the list builds it. */
	public static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** Taps the list's load-more footer. */
	public static void loadMore(ListView list) {
		ListAdapter adapter = list.getAdapter();
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
	}

	/** Pulls the list down from its top. */
	public static void pullToRefresh(ListView list) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 200, 0));
	}

	/** Waits until every request has been answered and its answer handled. */
	public static void answered() {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith("net.tsz.afinal.FinalHttp")));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the screens' delayed end of loading (onLoad, 3 s) run. */
	public static void endLoading() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** The intent opens CompActivity with these extras, as every company link does. */
	public static void assertOpensCompany(Intent intent, String id, String indexType, String name, String img) {
		assertEquals(CompActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra("id"));
		assertEquals(indexType, intent.getStringExtra("index_type"));
		assertEquals(name, intent.getStringExtra("name"));
		assertEquals(img, intent.getStringExtra("img"));
	}

	public static String textOf(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String textOf(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
