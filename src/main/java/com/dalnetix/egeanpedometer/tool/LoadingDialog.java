/*
 * A dialog with the loading style and layout whose tip text is set once at construction; callers
 * show and dismiss it like any Dialog.
 */
package com.dalnetix.egeanpedometer.tool;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dalnetix.egeanpedometer.R;

/**
 * 加载等待窗口：转圈和提示文字
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String waitTip) {
		super(context, R.style.loadingDialogStyle);
		setContentView(R.layout.loading_layout);
		((TextView) findViewById(R.id.tipTextView)).setText(waitTip);
	}
}
