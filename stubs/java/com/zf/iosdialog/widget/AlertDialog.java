// Stands in for the iOS-style AlertDialog: working replacement (a real Dialog with a title and two buttons, built in code).
package com.zf.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView title;
	private Button negative;
	private Button positive;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 20, 20, 20);
		title = new TextView(context);
		title.setId(android.R.id.title);
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, 10, 0, 20);
		layout.addView(title);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		negative = new Button(context);
		negative.setId(android.R.id.button2);
		negative.setVisibility(View.GONE);
		positive = new Button(context);
		positive.setId(android.R.id.button1);
		positive.setVisibility(View.GONE);
		buttons.addView(negative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		return this;
	}

	public AlertDialog setTitle(String text) {
		title.setText(text);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final OnClickListener listener) {
		setButton(positive, text, listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, final OnClickListener listener) {
		setButton(negative, text, listener);
		return this;
	}

	public void show() {
		dialog.show();
	}

	private void setButton(Button button, String text, final OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}
}
