// Stands in for XListView: working replacement (pull-down refresh and a load-more footer, both built in code).
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {
	// a pull longer than this (pixels) starts a refresh
	private static final int PULL_DISTANCE = 60;

	private IXListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private float downY = -1;

	private LinearLayout headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private TextView footerText;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// header: hint and refresh time, hidden (height 0) until the list is pulled
		LinearLayout header = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		headerContent.setPadding(0, 10, 0, 10);
		headerHint = new TextView(context);
		headerHint.setText("下拉刷新");
		headerTime = new TextView(context);
		headerTime.setText("刚刚");
		headerContent.addView(headerHint);
		headerContent.addView(headerTime);
		headerContent.setVisibility(View.GONE);
		header.addView(headerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addHeaderView(header, null, false);

		// footer: "load more", shown while pull-load is enabled, a click calls onLoadMore
		LinearLayout footer = new LinearLayout(context);
		footerText = new TextView(context);
		footerText.setText("查看更多");
		footerText.setGravity(Gravity.CENTER);
		footerText.setPadding(0, 20, 0, 20);
		footerText.setVisibility(View.GONE);
		footer.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// Load more starts only from a click on this footer; the public XListView also starts it
		// when the list is pulled up past its last row with pull-load enabled.
		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (pullLoadEnable && listener != null) {
					footerText.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		headerHint.setText("下拉刷新");
		headerContent.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		footerText.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && !refreshing && pullRefreshEnable && getFirstVisiblePosition() == 0
					&& ev.getY() > downY) {
				headerContent.setVisibility(View.VISIBLE);
				headerHint.setText(ev.getY() - downY > PULL_DISTANCE ? "松开刷新数据" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && !refreshing && pullRefreshEnable && getFirstVisiblePosition() == 0) {
				if (ev.getY() - downY > PULL_DISTANCE) {
					refreshing = true;
					headerContent.setVisibility(View.VISIBLE);
					headerHint.setText("正在刷新...");
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					headerContent.setVisibility(View.GONE);
				}
			}
			downY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (!refreshing) {
				headerContent.setVisibility(View.GONE);
			}
			downY = -1;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
