package com.evronia;

import static com.evronia.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.evronia.application.MyApplication;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The helpers the screens share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void md5AndItsXor() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", SetProfileActivity.MD5("123456"));
		String hidden = SetProfileActivity.encryptmd5("e10adc3949");
		assertEquals("\t]\\\r\b\u000f_UXU", hidden);
		assertEquals("e10adc3949", SetProfileActivity.encryptmd5(hidden));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void dpAndPxRoundToNearest() {
		android.content.Context c = RuntimeEnvironment.getApplication();
		assertEquals(5, MyApplication.dp2px(c, 3));
		assertEquals(15, MyApplication.dp2px(c, 10));
		assertEquals(3, MyApplication.px2dp(c, 4));
		assertEquals(3, MyApplication.px2dp(c, 5));
	}

	@Test
	public void screenShotIsAStampedPng() throws Exception {
		CompActivity comp = start(CompActivity.class, new Intent().putExtra("id", "3").putExtra("index_type", "1")
				.putExtra("name", "鑫源花岗岩厂").putExtra("img", "upload/c3.png"));
		View view = comp.getWindow().getDecorView();
		File folder = new File(tmp.getRoot(), "shots/evronia");
		comp.takeScreenShot2(view, folder.getPath());
		File[] files = folder.listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName(), files[0].getName().matches("\\d{13}viewshot\\.png"));
		byte[] bytes = Files.readAllBytes(files[0].toPath());
		Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		assertEquals(view.getWidth(), png.getWidth());
		assertEquals(view.getHeight(), png.getHeight());
		int yellow = 0;
		for (int x = 0; x < png.getWidth(); x++) {
			for (int y = png.getHeight() - 30; y < png.getHeight() - 14; y++) {
				yellow += png.getPixel(x, y) == Color.YELLOW ? 1 : 0;
			}
		}
		assertTrue("no date stamp", yellow > 0);
	}
}
