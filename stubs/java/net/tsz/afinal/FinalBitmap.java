// Stands in for afinal's FinalBitmap: working replacement (loads and decodes off the main thread, sets the picture on it).
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalBitmap {
	private Handler handler = new Handler(Looper.getMainLooper());
	private int loadingImage;
	private int failImage;

	private FinalBitmap() {
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public void configLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configLoadfailImage(int resId) {
		failImage = resId;
	}

	public void display(final ImageView imageView, final String url) {
		if (loadingImage != 0) {
			imageView.setImageResource(loadingImage);
		}
		// This stub downloads the picture again on each call and keeps no memory or disk cache,
		// unlike afinal's FinalBitmap, which caches the bitmaps it loads.
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (conn.getResponseCode() / 100 == 2) {
						InputStream in = conn.getInputStream();
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					}
					conn.disconnect();
				} catch (Exception e) {
					bitmap = null;
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					public void run() {
						if (result != null) {
							imageView.setImageBitmap(result);
						} else if (failImage != 0) {
							imageView.setImageResource(failImage);
						}
					}
				});
			}
		}.start();
	}
}
