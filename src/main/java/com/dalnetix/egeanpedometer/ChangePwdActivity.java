/*
 * Shows a password screen that works in one of two modes. If the launching intent has extras, it
 * sets a new password for the "account" it carries and hides the old-password field. Otherwise it
 * changes the stored user's password and checks the old one against the saved copy. On save,
 * validateInput checks the fields and then starts MyThread, which calls WebService and reads the
 * mstr_ fields that validateInput has just set. MyThread turns the server's reply into a message
 * code, and mHandler shows the matching toast and closes the screen.
 */
package com.dalnetix.egeanpedometer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.CommonUtil;
import com.dalnetix.egeanpedometer.util.ShowToastUtil;
import com.dalnetix.egeanpedometer.util.Util;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
	String pn;
	String account;
	WebService webService;
	private EditText mOldPwdEdTxt, mNewPwdEdtxt, mRenPwdTxt;
	private String mstr_old, mstr_new, mstr_renew, mstr_reold;
	/**
	 * Holds "visiable" when the old password is typed and checked, or "invisiable" in account
	 * mode; it decides which web call runs and whether the new password is saved locally.
	 */
	private String status = "visiable";
	TextView pwdTitel;
	private Animation shake;
	Dialog loadingDialog;
	/**
	 * Built while the activity is constructed, so it runs on the main thread; MyThread posts its
	 * result here because only this thread may touch views. Each message dismisses the loading
	 * dialog and ends at the finish() below the switch, so the screen closes whatever the result.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			CommonUtil.cancelShowProgressDialog(loadingDialog);
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(ChangePwdActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
				ShowToastUtil.showToastLong(ChangePwdActivity.this,
						R.string.change_pwd_success);
				break;
			case 2:
				ShowToastUtil.showToastLong(ChangePwdActivity.this,
						R.string.change_pwd_false);
				break;
			case 3:
				ShowToastUtil.showToastLong(ChangePwdActivity.this,
						R.string.dataError);
				break;
			case 4:
				ShowToastUtil.showToastLong(ChangePwdActivity.this,
						R.string.networkError);
				break;
			case 5:
				ShowToastUtil.showToastLong(ChangePwdActivity.this,
						R.string.netpnError);
				break;
			// Has no break, so it runs on into default and then to finish().
			case 8:
				ShowToastUtil.showToastLong(ChangePwdActivity.this,
						R.string.change_pwd_oldpwdfalse);
			default:
				break;
			}
			finish();

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chagepwd_layout);
		webService = new WebService();
		ImageView title_bar_left = (ImageView) findViewById(R.id.iv_bindedpage_back);
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_left.setOnClickListener(this);
		Button user_save = (Button) findViewById(R.id.sava_btn);
		user_save.setOnClickListener(this);
		pwdTitel = (TextView) findViewById(R.id.pwdTitel);
		mOldPwdEdTxt = (EditText) findViewById(R.id.oldpwdTxt);
		mNewPwdEdtxt = (EditText) findViewById(R.id.newpwdTxt1);
		mRenPwdTxt = (EditText) findViewById(R.id.newpwdTxt2);
		// Any extras at all switch to account mode; pn is then left null.
		if (getIntent().getExtras() != null) {
			account = getIntent().getExtras().getString("account");
			mOldPwdEdTxt.setVisibility(View.GONE);
			pwdTitel.setText(R.string.change_pwd_titles);
			status = "invisiable";
		} else {
			pwdTitel.setText(R.string.change_pwd_title);
			pn = SharedPre.get(this, SharedPre.user_pn);
			account = SharedPre.get(this, SharedPre.user_account);
			status = "visiable";
		}

		// Saved password that a typed old password must equal, unless account mode overwrites it.
		mstr_reold = SharedPre.get(this, SharedPre.user_pwd);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake); // 加載動畫資源文件
	}

	private void validateInput() {
		mstr_new = mNewPwdEdtxt.getText().toString();
		mstr_renew = mRenPwdTxt.getText().toString();
		int count = 0;

		// In account mode, old and the saved copy are both set to the new text, so the empty-old
		// and old-mismatch checks below pass; count 1 selects UpdateCustomerAccount.
		if (status.equals("invisiable")) {
			count = 1;
			mstr_reold = mstr_new;
			mstr_old = mstr_new;
		} else {
			mstr_old = mOldPwdEdTxt.getText().toString();
		}

		// The checks run in this order, and the first one that fails shakes its field, shows a
		// toast and stops. For example, with a correct old password, new "abcdefg" and repeat
		// "abcdefh": the length 7 is within 6..16, the texts differ, and both new-password fields
		// shake.
		if ((mstr_new.length() > 0) && !Util.Matcher_Pass(mstr_new)) {
			ShowToastUtil.showToast(this, R.string.pass_input_format);
		} else if (mstr_old.length() == 0) {
			findViewById(R.id.oldpwdTxt).startAnimation(shake);
			ShowToastUtil.showToast(this, R.string.changepwd_inputoldpwd);
		} else if (mstr_new.length() == 0) {
			findViewById(R.id.newpwdTxt1).startAnimation(shake);
			ShowToastUtil.showToast(this, R.string.changepwd_inputpwd);
		} else if (mstr_renew.length() == 0) {
			findViewById(R.id.newpwdTxt2).startAnimation(shake);
			ShowToastUtil.showToast(this, R.string.changepwd_inputpwd);
		} else if ("1".equals(mstr_old) && "1".equals(mstr_new)
				&& "0".equals(mstr_renew)) {
			// this input combination is ignored
		} else if ((mstr_new.length() < 6) || (mstr_new.length() > 16)) {
			findViewById(R.id.newpwdTxt1).startAnimation(shake);
			ShowToastUtil.showToast(this, R.string.changepwd_limitlength);
		} else if (!mstr_renew.equals(mstr_new)) {
			findViewById(R.id.newpwdTxt2).startAnimation(shake);
			findViewById(R.id.newpwdTxt1).startAnimation(shake);
			ShowToastUtil.showToast(this, R.string.changepwd_limitpwdsame);
		} else if (!mstr_old.equals(mstr_reold)) {
			findViewById(R.id.oldpwdTxt).startAnimation(shake);
			ShowToastUtil.showToast(this, R.string.changepwd_limitoldpwderror);
		} else {
			// Reached only after every check passes; count picks the web call.
			showProgressDialog(count);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bindedpage_back:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.sava_btn:
			validateInput();
			break;
		default:
			break;
		}
	}

	private void showProgressDialog(int count) {
		showProgressDialog();
		MyThread thread = new MyThread(count);
		thread.start();
	}

	/**
	 * Back without key repeat does the same as the back icon; other keys return false and go on to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			handled = true;
		}
		return handled;
	}

	private void showProgressDialog() {
		loadingDialog = new Dialog(this, R.style.loading_dialog);
		CommonUtil.showProgressDialog(loadingDialog, this);
	}

	/**
	 * Holds the mode chosen by validateInput: 0 for the old-password change, 1 for account mode.
	 */
	class MyThread extends Thread { // 继承Thread类
		int index = 0;

		public MyThread(int count) {
			super();
			index = count;
		}

		/**
		 * Runs the blocking web call off the main thread. Reply "0" gives code 1, and in
		 * old-password mode also saves the new password; "8" gives 8, "2" gives 2, "99" gives 3,
		 * and null or an exception gives 4. Any other reply leaves what at 0, so the handler
		 * closes the screen without a toast.
		 */
		public void run() {
			super.run();
			if (index == 0) {
				Message msg = new Message();
				String str = webService.UpdateByPn(pn, mstr_old, mstr_new);
				try {
					if (str != null) {
						if (str.equals("0")) {
							if (status.equals("visiable"))
								SharedPre.save(ChangePwdActivity.this,
										SharedPre.user_pwd, mstr_new);
							msg.what = 1;
						} else if (str.equals("8")) {
							msg.what = 8;
						} else if (str.equals("2")) {
							msg.what = 2;
						} else if (str.equals("99")) {
							msg.what = 3;
						}
					} else {
						msg.what = 4;
					}
				} catch (Exception e) {
					msg.what = 4;
					e.printStackTrace();
				}
				mHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				String str = webService.UpdateCustomerAccount(account, mstr_new);
				try {
					if (str != null) {
						if (str.equals("0")) {
							msg.what = 1;
						} else if (str.equals("9")) {
							msg.what = 5;
						} else if (str.equals("99")) {
							msg.what = 3;
						}
					} else {
						msg.what = 4;
					}
				} catch (Exception e) {
					msg.what = 4;
					e.printStackTrace();
				}
				mHandler.sendMessage(msg);
			}

		}
	}
}
