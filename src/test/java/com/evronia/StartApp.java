package com.evronia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, not a test of the suite: `mvn test -Dtest=StartApp` launches the manifest's launcher
 * activity, attaches its current tab's screen as the device's TabHost would, lets it load from the stub
 * server, prints the screen's text and writes its picture to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.evronia");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		MainActivity main = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(main.getTabHost().getCurrentTabTag())).getContentAsIntent();
		Class<? extends Activity> screenClass = Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(screenClass, tab).setup().get();
		shadowOf(screen).setParent(main);
		View content = screen.findViewById(android.R.id.content);
		TestSupport.waitFor(() -> content.findViewById(R.id.ll_first) == null
				|| content.findViewById(R.id.ll_first).getVisibility() == View.VISIBLE);
		// a moment for the pictures
		long end = System.currentTimeMillis() + 1500;
		TestSupport.waitFor(() -> System.currentTimeMillis() > end);
		System.out.println("---- " + screenClass.getSimpleName() + " ----");
		System.out.print(TestSupport.text(content));
		View decor = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("---- picture: " + png.getAbsolutePath());
	}
}
