// Stands in for afinal's FinalHttp: working replacement (HttpURLConnection off the main thread, callbacks on the main looper).
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {
	private Handler handler = new Handler(Looper.getMainLooper());

	public void get(String url, AjaxParams params, AjaxCallBack<? super String> callBack) {
		String query = params.toString();
		if (query.length() > 0) {
			url = url + "?" + query;
		}
		request(url, null, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? super String> callBack) {
		request(url, params.toString(), null, callBack);
	}

	// the boolean (resume) is accepted and not used: the whole body is fetched each time
	public void download(String url, String target, boolean isResume, AjaxCallBack<? super File> callBack) {
		request(url, null, new File(target), callBack);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void request(final String url, final String form, final File target, final AjaxCallBack callBack) {
		handler.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (form != null) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream os = conn.getOutputStream();
						os.write(form.getBytes("UTF-8"));
						os.close();
					}
					final int code = conn.getResponseCode();
					if (code < 200 || code >= 300) {
						final String message = conn.getResponseMessage();
						conn.disconnect();
						failure(callBack, new IOException("HTTP " + code + " " + message), code, message);
						return;
					}
					final long total = conn.getContentLength();
					OutputStream out;
					if (target != null) {
						File parent = target.getParentFile();
						if (parent != null) {
							parent.mkdirs();
						}
						out = new FileOutputStream(target);
					} else {
						out = new ByteArrayOutputStream();
					}
					InputStream in = conn.getInputStream();
					byte[] buffer = new byte[8192];
					long read = 0;
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						read += n;
					}
					in.close();
					out.close();
					conn.disconnect();
					final long current = read;
					final Object result;
					if (target != null) {
						result = target;
					} else {
						result = new String(((ByteArrayOutputStream) out).toByteArray(), "UTF-8");
					}
					handler.post(new Runnable() {
						public void run() {
							// In this stub, onLoading fires once, only after the whole body has
							// been read. It gets the content length, or the bytes read when the
							// length is unknown. afinal instead reports progress while the
							// transfer runs.
							callBack.onLoading(total < 0 ? current : total, current);
							callBack.onSuccess(result);
						}
					});
				} catch (Exception e) {
					failure(callBack, e, 0, e.getMessage());
				}
			}
		}.start();
	}

	@SuppressWarnings("rawtypes")
	private void failure(final AjaxCallBack callBack, final Throwable t, final int code, final String message) {
		handler.post(new Runnable() {
			public void run() {
				callBack.onFailure(t, code, message);
			}
		});
	}
}
