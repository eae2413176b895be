/*
 * Shows one company's detail screen. The launching intent supplies the company id, the title name,
 * a share image address and an optional layout flag; onCreate wires the views and then calls
 * initData to fetch the company record over HTTP. A successful response fills imgs, which feeds
 * the auto-playing carousel and the header image, and urls, which all twelve menu buttons read.
 * The buttons only show a toast until urls holds exactly six entries. The share icon gets its
 * listener only after a successful response; a tap downloads the intent's image before opening the
 * share dialog with url.
 */
package com.evronia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.javis.ab.view.AbOnItemClickListener;
import com.javis.ab.view.AbSlidingPlayView;
import com.zf.iosdialog.widget.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompActivity extends Activity implements View.OnClickListener {
	private ImageView btn_back;
	private ImageView iv_share;

	private AbSlidingPlayView viewPager;
	private ArrayList<View> allListView;

	private ImageView img;
	private View rl_web;

	/**
	 * Sent as the id query parameter of the detail request.
	 */
	private String companyid;
	private String name;
	private FinalBitmap fb;
	/**
	 * Absolute image addresses, built by prefixing the site base to each data1 img value; an empty
	 * list leaves the carousel and header image untouched.
	 */
	private ArrayList<String> imgs = new ArrayList<String>();
	/**
	 * Positional: 0, 2, 3 and 4 are relative web page paths, 1 is an id for the product list, 5 is
	 * a phone number.
	 */
	private ArrayList<String> urls = new ArrayList<String>();
	/**
	 * Millisecond stamp used in the name of the last file written by takeScreenShot2.
	 */
	private String extral_imageurl = "";

	private TextView tv_title;
	/**
	 * Default share link, replaced by the response's url field when that field is present and
	 * non-empty.
	 */
	private String url = "http://www.stonehub.example/";
	private String system_time;
	/**
	 * Address of the image downloaded and attached on share, taken from the intent rather than
	 * from the carousel.
	 */
	private String img_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comp);
		rl_web = findViewById(R.id.rl_web);
		companyid = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		img_url = getIntent().getStringExtra("img");

		system_time = System.currentTimeMillis() + "";
		fb = FinalBitmap.create(this);

		btn_back = (ImageView) findViewById(R.id.btn_back);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(name);
		LinearLayout ll_old = (LinearLayout) findViewById(R.id.ll_old);
		LinearLayout ll_new = (LinearLayout) findViewById(R.id.ll_new);

		// A flag of "1", missing or any other value shows ll_new; only "0" shows ll_old.
		if (getIntent().getStringExtra("index_type") != null && "1".equals(getIntent().getStringExtra("index_type"))) {
			ll_new.setVisibility(View.VISIBLE);
			ll_old.setVisibility(View.GONE);
		} else if (getIntent().getStringExtra("index_type") != null
				&& "0".equals(getIntent().getStringExtra("index_type"))) {
			ll_old.setVisibility(View.VISIBLE);
			ll_new.setVisibility(View.GONE);
		} else {
			ll_new.setVisibility(View.VISIBLE);
			ll_old.setVisibility(View.GONE);
		}

		Button home_promote_button00 = (Button) findViewById(R.id.home_promote_button00);
		Button home_promote_button01 = (Button) findViewById(R.id.home_promote_button01);
		Button home_promote_button02 = (Button) findViewById(R.id.home_promote_button02);
		Button home_promote_button03 = (Button) findViewById(R.id.home_promote_button03);
		Button home_promote_button04 = (Button) findViewById(R.id.home_promote_button04);
		Button home_promote_button05 = (Button) findViewById(R.id.home_promote_button05);

		Button zhuyeico_02 = (Button) findViewById(R.id.zhuyeico_02);
		Button zhuyeico_04 = (Button) findViewById(R.id.zhuyeico_04);
		Button zhuyeico_06 = (Button) findViewById(R.id.zhuyeico_06);
		Button zhuyeico_10 = (Button) findViewById(R.id.zhuyeico_10);
		Button zhuyeico_11 = (Button) findViewById(R.id.zhuyeico_11);
		Button zhuyeico_12 = (Button) findViewById(R.id.zhuyeico_12);

		img = (ImageView) findViewById(R.id.img);
		viewPager = (AbSlidingPlayView) this.findViewById(R.id.viewPager_menu);
		viewPager.setPlayType(1);
		viewPager.setSleepTime(3000);
		// initData only starts the request and its callback runs later, so the listeners attached
		// below can fire while urls is still empty, which gives the network toast.
		initData();

		home_promote_button00.setOnClickListener(this);
		home_promote_button01.setOnClickListener(this);
		home_promote_button02.setOnClickListener(this);
		home_promote_button03.setOnClickListener(this);
		home_promote_button04.setOnClickListener(this);
		home_promote_button05.setOnClickListener(this);

		zhuyeico_02.setOnClickListener(this);
		zhuyeico_04.setOnClickListener(this);
		zhuyeico_06.setOnClickListener(this);
		zhuyeico_10.setOnClickListener(this);
		zhuyeico_11.setOnClickListener(this);
		zhuyeico_12.setOnClickListener(this);

		// iv_share is left unwired here on purpose; onSuccess attaches it once the company record
		// has loaded.
		btn_back.setOnClickListener(this);

	}

	private void initData() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("id", companyid);
		finalHttp.get("http://www.stonehub.example/json/company_detail.php", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				JSONObject jsonObject;
				try {
					// The body text must parse as JSON with code, msg, data1 and data6. A missing
					// key throws JSONException, which skips every later step, including enabling
					// share.
					jsonObject = new JSONObject(t.toString());
					int code = jsonObject.getInt("code");
					String msg = jsonObject.getString("msg");
					// Only code 1 counts as success; otherwise a non-empty msg from the server is
					// shown as a toast.
					if (code == 1) {
						JSONArray data1 = jsonObject.getJSONArray("data1");
						for (int i = 0; i < data1.length(); i++) {
							// A relative img such as "upload/a.jpg" becomes the site base followed
							// by "upload/a.jpg".
							String img = "http://www.stonehub.example/" + data1.getJSONObject(i).getString("img");
							imgs.add(img);
						}

						if (imgs.size() > 0) {
							initViewPager();
							// Here img is the ImageView field again, because the loop's String img
							// is out of scope; the header shows the first carousel image.
							fb.display(img, imgs.get(0));
						}

						JSONArray data6 = jsonObject.getJSONArray("data6");
						for (int i = 0; i < data6.length(); i++) {
							// This local url shadows the field only inside the loop; the
							// assignment below writes the field used for sharing.
							String url = data6.getJSONObject(i).getString("url");
							urls.add(url);

						}
						if (!jsonObject.isNull("url") && !"".equals(jsonObject.getString("url"))) {
							url = jsonObject.getString("url");
						}
						// Share becomes tappable only after the whole success path has run without
						// an exception.
						iv_share.setOnClickListener(CompActivity.this);
					} else {
						if (msg != null && !"".equals(msg))
							Toast.makeText(CompActivity.this, msg, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure urls stays empty, so every menu button keeps answering with the same
				// toast.
				Toast.makeText(CompActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	@Override
	public void onClick(View v) {
		Intent toWebDetailActivity;
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.iv_share:
			// A fresh millisecond stamp per tap gives each download its own file name. onSuccess
			// shares the path of its own download, which a second tap does not change.
			system_time = System.currentTimeMillis() + "";
			// Each tap writes a new file, e.g. a stamp of 123 gives a path ending in 123.jpg, so
			// one download never overwrites another.
			final String image_path = "/mnt/sdcard/evronia/" + system_time + ".jpg";
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.download(img_url, image_path, true, new AjaxCallBack() {

				@Override
				public void onLoading(long count, long current) {
				}

				@Override
				public void onSuccess(Object t) {
					// Runs only after the image file exists, because setImagePath below points at
					// that downloaded path.
					ShareSDK.initSDK(CompActivity.this);
					OnekeyShare oks = new OnekeyShare();
					oks.disableSSOWhenAuthorize();
					oks.setTitle(name + "#全石通");
					oks.setTitleUrl(url);
					// The share text is the name, the tag and then url joined by "#".
					oks.setText(name + "#全石通" + "#" + url);
					oks.setImagePath(image_path);
					oks.setUrl(url);
					oks.setComment("");
					oks.setSite(getString(R.string.app_name));
					oks.setSiteUrl(url);
					oks.show(CompActivity.this);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Toast.makeText(CompActivity.this, "网络连接出错，分享失败", Toast.LENGTH_SHORT).show();
					super.onFailure(t, errorNo, strMsg);
				}
			});
			break;
		case R.id.home_promote_button00:
			// Requires exactly six entries, not at least six; a response with five or seven data6
			// items disables every menu button.
			if (urls.size() == 6) {
				toWebDetailActivity = new Intent(this, WebDetailActivity.class);
				toWebDetailActivity.putExtra("title", "公司详情");
				// Page address is the h5 prefix plus the relative path from data6; index 0 is also
				// opened by zhuyeico_02.
				toWebDetailActivity.putExtra("url", "http://www.stonehub.example/h5" + urls.get(0));
				startActivity(toWebDetailActivity);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			} else {
				Toast.makeText(this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.home_promote_button01:
			if (urls.size() == 6) {
				toWebDetailActivity = new Intent(this, WebDetailActivity.class);
				toWebDetailActivity.putExtra("title", "资源储备");
				toWebDetailActivity.putExtra("url", "http://www.stonehub.example/h5" + urls.get(2));
				startActivity(toWebDetailActivity);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			} else {
				Toast.makeText(this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.home_promote_button02:
			if (urls.size() == 6) {
				toWebDetailActivity = new Intent(this, WebDetailActivity.class);
				toWebDetailActivity.putExtra("title", "工程案例");
				toWebDetailActivity.putExtra("url", "http://www.stonehub.example/h5" + urls.get(4));
				startActivity(toWebDetailActivity);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			} else {
				Toast.makeText(this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.home_promote_button03:
			if (urls.size() == 6) {
				Intent toShangpinListforComActivity = new Intent(this, ShangpinListforComActivity.class);
				// Index 1 is passed as an id, not a page address, to the product list screen.
				toShangpinListforComActivity.putExtra("id", urls.get(1));
				startActivity(toShangpinListforComActivity);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			} else {
				Toast.makeText(this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.home_promote_button04:
			if (urls.size() == 6) {
				toWebDetailActivity = new Intent(this, WebDetailActivity.class);
				toWebDetailActivity.putExtra("title", "生产设备");
				toWebDetailActivity.putExtra("url", "http://www.stonehub.example/h5" + urls.get(3));
				startActivity(toWebDetailActivity);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			} else {
				Toast.makeText(this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.home_promote_button05:
			if (urls.size() == 6) {
				// Index 5 serves both as the dialog title and as the number dialed; the negative
				// button only closes the dialog.
				new AlertDialog(this).builder().setTitle(urls.get(5)).setPositiveButton("呼叫", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// ACTION_CALL places the call without showing the dialer, which the
						// platform permits only when the app holds the call permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + urls.get(5)));
						startActivity(intent);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).show();
			} else {
				Toast.makeText(this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
			}

			break;
		// The zhuyeico buttons mirror the home_promote ones: 02 to index 0, 04 to index 1, 06 to
		// 2, 10 to 3, 11 to 4 and 12 to 5.
		case R.id.zhuyeico_02:
			if (urls.size() == 6) {
				toWebDetailActivity = new Intent(this, WebDetailActivity.class);
				toWebDetailActivity.putExtra("title", "公司详情");
				toWebDetailActivity.putExtra("url", "http://www.stonehub.example/h5" + urls.get(0));
				startActivity(toWebDetailActivity);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			} else {
				Toast.makeText(this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.zhuyeico_04:
			if (urls.size() == 6) {
				Intent toShangpinListforComActivity = new Intent(this, ShangpinListforComActivity.class);
				toShangpinListforComActivity.putExtra("id", urls.get(1));
				startActivity(toShangpinListforComActivity);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			} else {
				Toast.makeText(this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.zhuyeico_06:
			if (urls.size() == 6) {
				toWebDetailActivity = new Intent(this, WebDetailActivity.class);
				toWebDetailActivity.putExtra("title", "资源储备");
				toWebDetailActivity.putExtra("url", "http://www.stonehub.example/h5" + urls.get(2));
				startActivity(toWebDetailActivity);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			} else {
				Toast.makeText(this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.zhuyeico_10:
			if (urls.size() == 6) {
				toWebDetailActivity = new Intent(this, WebDetailActivity.class);
				toWebDetailActivity.putExtra("title", "生产设备");
				toWebDetailActivity.putExtra("url", "http://www.stonehub.example/h5" + urls.get(3));
				startActivity(toWebDetailActivity);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			} else {
				Toast.makeText(this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.zhuyeico_11:
			if (urls.size() == 6) {
				toWebDetailActivity = new Intent(this, WebDetailActivity.class);
				toWebDetailActivity.putExtra("title", "工程案例");
				toWebDetailActivity.putExtra("url", "http://www.stonehub.example/h5" + urls.get(4));
				startActivity(toWebDetailActivity);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			} else {
				Toast.makeText(this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.zhuyeico_12:
			if (urls.size() == 6) {
				new AlertDialog(this).builder().setTitle(urls.get(5)).setPositiveButton("呼叫", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + urls.get(5)));
						startActivity(intent);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).show();
			} else {
				Toast.makeText(this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	// 截屏该view
	public void takeScreenShot2(View view, String root) throws Exception {
		// Bitmap creation sits outside the try, so a view not yet laid out (zero width or height)
		// makes this throw to the caller instead of being logged.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		int iwidth = bitmap.getWidth();
		int iheight = bitmap.getHeight();
		Paint paint = new Paint();
		paint.setColor(Color.YELLOW);
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String datestr = simple.format(new Date());
		// Stamps the current time near the bottom left; a 720 by 1280 view puts the text at x 72,
		// baseline y 1264.
		canvas.drawText(datestr, iwidth / 10, iheight - 16, paint);
		try {
			File sddir = new File(root);
			// Creates the whole directory chain on first use so the file open below can succeed.
			if (!sddir.exists())
				sddir.mkdirs();
			// The stamp is kept in extral_imageurl, so callers can rebuild the saved name as stamp
			// plus "viewshot.png" under root.
			extral_imageurl = System.currentTimeMillis() + "";
			File file = new File(root + File.separator + extral_imageurl + "viewshot.png");
			FileOutputStream fos = new FileOutputStream(file);
			if (fos != null) {
				// PNG is lossless, so the quality value of 90 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.close();
			}
		} catch (Exception e) {
			// Write errors are logged and swallowed; the method returns normally even when no file
			// was saved.
			Log.e("TakeViewShot", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Builds one inflated page per entry in imgs, in order, and hands the set to the carousel
	 * before starting auto-play.
	 */
	private void initViewPager() {
		// Drops any previous page list so a rebuild does not keep views from an earlier call.
		if (allListView != null) {
			allListView.clear();
			allListView = null;
		}
		allListView = new ArrayList<View>();
		for (int i = 0; i < imgs.size(); i++) {
			View view = LayoutInflater.from(CompActivity.this).inflate(R.layout.pic_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
			fb.display(imageView, imgs.get(i));
			allListView.add(view);
		}
		viewPager.addViews(allListView);
		// 开始轮播
		viewPager.startPlay();
		// Page taps are accepted but do nothing.
		viewPager.setOnItemClickListener(new AbOnItemClickListener() {

			@Override
			public void onClick(int position) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Finishing first lets the slide transition apply to this activity's exit.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
}
