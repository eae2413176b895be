// Stands in for ZProgressHUD: working replacement (a plain progress Dialog, one per context).
package com.thuongnh.zprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

public class ZProgressHUD extends Dialog {
	private static ZProgressHUD instance;
	private static Context instanceContext;

	private ZProgressHUD(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
	}

	public static ZProgressHUD getInstance(Context context) {
		if (instance == null || instanceContext != context) {
			instance = new ZProgressHUD(context);
			instanceContext = context;
		}
		return instance;
	}
}
