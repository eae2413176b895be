// Stands in for AbSlidingPlayView: working replacement (a carousel that shows its pages in turn and reports page taps).
package com.javis.ab.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class AbSlidingPlayView extends FrameLayout {
	private ArrayList<View> pages = new ArrayList<View>();
	private int current;
	private int sleepTime = 3000;
	private AbOnItemClickListener itemClickListener;
	private Handler handler = new Handler();

	private Runnable next = new Runnable() {
		public void run() {
			if (pages.size() > 0) {
				show((current + 1) % pages.size());
			}
			handler.postDelayed(this, sleepTime);
		}
	};

	public AbSlidingPlayView(Context context) {
		super(context);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// one play mode only: pages advance forward and wrap around
	public void setPlayType(int type) {
	}

	public void setSleepTime(int time) {
		sleepTime = time;
	}

	public void addViews(ArrayList<View> views) {
		for (final View view : views) {
			pages.add(view);
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onClick(pages.indexOf(view));
					}
				}
			});
		}
		show(current);
	}

	public void startPlay() {
		handler.removeCallbacks(next);
		handler.postDelayed(next, sleepTime);
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		itemClickListener = listener;
	}

	private void show(int position) {
		current = position;
		for (int i = 0; i < pages.size(); i++) {
			pages.get(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
		}
	}
}
