/*
 * Lets the user run a manual update check. The button clears any stored refusal, shows a loading
 * dialog, and builds AutoUpdate on a worker thread, whose final message to mHandler dismisses the
 * dialog.
 */
package com.dalnetix.egeanpedometer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.android.autoUpdate.AutoUpdate;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.util.CommonUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		Button check = (Button) findViewById(R.id.checkBtn);
		check.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkBtn:
			// Overwriting the status with "next" clears a stored "refusal" value, so a manual
			// check prompts even for a version the user declined before.
			SharedPre.save(AboutActivity.this, SharedPre.user_update_status,
					"next");
			showProgressDialog();
			break;

		default:
			break;
		}
	}
	
	public void btnClick(View view) {
		switch (view.getId()) {
		case R.id.iv_suggestpage_back:

			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);

			break;
		}
	}

	Dialog loadingDialog;

	private void showProgressDialog() {
		loadingDialog = new Dialog(AboutActivity.this, R.style.loading_dialog);
		CommonUtil.showProgressDialog(loadingDialog, AboutActivity.this);

		MyThread myThread = new MyThread();
		myThread.start();
	}
	class MyThread extends Thread {

		public MyThread() {
		}

		@Override
		public void run() {
			super.run();
			// AutoUpdate fetches in its constructor, so constructing it here keeps that work off
			// the UI thread.
			new AutoUpdate(AboutActivity.this, mHandler);
		}
	}

	@SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommonUtil.cancelShowProgressDialog(loadingDialog);
        }
    };
}
