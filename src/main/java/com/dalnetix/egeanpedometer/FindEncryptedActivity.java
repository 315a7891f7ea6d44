/*
 * Lets a user who has forgotten their password recover access by answering two security questions.
 * The first submit reads the account, shows a loading dialog and starts MyThread, which calls the
 * web service off the main thread and posts the reply string to handler. handler splits the
 * comma-separated reply, then either shows an error toast or fills in the two questions, reveals
 * the answer rows and sets issubmitaccount. From then on the same submit button runs fillAnswer
 * instead. fillAnswer checks the typed answers against the stored reply and, on a match, opens the
 * password change screen for that account.
 */
package com.dalnetix.egeanpedometer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.CommonUtil;

/**
 * 找回密保
 */
public class FindEncryptedActivity extends Activity {

	EditText et_account;
	LinearLayout ll_questone, ll_answerone, ll_questtwo;
	LinearLayout ll_answertwo;
	EditText et_questone, et_answerone, et_questtwo, et_answertwo;
	String str_account;
	/**
	 * Tags the message that MyThread posts, so handleMessage can tell the lookup reply apart from
	 * any other message.
	 */
	private static final int HANDLE_FINDENCRYPTED = 0x0d;
	WebService service;
	/**
	 * Reply fields split from the server string. They are written by handler on the main thread
	 * and read by fillAnswer, which does nothing while this is still null.
	 */
	String[] str_result;
	String str_answerone, str_answertwo;
	String result;
	/**
	 * Switches the submit button from account lookup to answer checking. It is set only after a
	 * successful lookup, and nothing in this class sets it back to false.
	 */
	private boolean issubmitaccount = false;
	Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findencrypted_layout);
		et_account = (EditText) findViewById(R.id.et_account);
		ll_questone = (LinearLayout) findViewById(R.id.ll_questone);
		ll_answerone = (LinearLayout) findViewById(R.id.ll_answerone);
		ll_questtwo = (LinearLayout) findViewById(R.id.ll_questtwo);
		ll_answertwo = (LinearLayout) findViewById(R.id.ll_answertwo);
		et_questone = (EditText) findViewById(R.id.et_findaddquestionone);
		et_answerone = (EditText) findViewById(R.id.et_findaddanswerone);
		et_questtwo = (EditText) findViewById(R.id.et_findaddquestiontwo);
		et_answertwo = (EditText) findViewById(R.id.et_findaddanswertwo);
		ll_questone.setVisibility(View.GONE);
		ll_answerone.setVisibility(View.GONE);
		ll_questtwo.setVisibility(View.GONE);
		ll_answertwo.setVisibility(View.GONE);
	}

	/**
	 * 对应id的点击事件处理
	 * 
	 * @param v
	 */
	public void btnClick(View v) {
		switch (v.getId()) {

		case R.id.iv_findencryptedpage_back:
			finish();
			break;

		case R.id.btn_findencryptedpage_submit:
			// The same button serves both steps, so the flag alone decides whether this click
			// looks up the account or checks the answers.
			if (issubmitaccount) {
				fillAnswer();
			} else {
				findEncrypted();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 点击下一步，输入两个答案
	 */
	public void fillAnswer() {
		str_answerone = et_answerone.getText().toString();
		str_answertwo = et_answertwo.getText().toString();
		// Both answers must be non-empty before they are compared; otherwise only a toast is shown
		// and no screen change happens.
		if ((str_answerone == null || "".equals(str_answerone))
				|| (str_answertwo == null || "".equals(str_answertwo))) {
			Toast.makeText(FindEncryptedActivity.this, R.string.mibao_answernotnull,
					Toast.LENGTH_SHORT).show();
		} else if (str_result != null) {
			// The answers are compared exactly, case included, against fields 3 and 5 of the
			// reply, which follow the question fields 2 and 4. The account typed at lookup time is
			// passed on so ChangePwdActivity knows whose password to change.
			if (str_result[3].equals(str_answerone)
					&& str_result[5].equals(str_answertwo)) {
				Intent intent = new Intent(FindEncryptedActivity.this,
						ChangePwdActivity.class);
				intent.putExtra("account", str_account);
				startActivity(intent);
			} else {
				Toast.makeText(FindEncryptedActivity.this, R.string.mibao_answererror,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 获取问题
	 */
	public void findEncrypted() {
		// The dialog is shown before the account is checked, so the empty-account branch below has
		// to dismiss it again.
		showProgressDialog();
		str_account = et_account.getText().toString();
		if (str_account == null || "".equals(str_account)) {
			CommonUtil.cancelShowProgressDialog(loadingDialog);
			Toast.makeText(FindEncryptedActivity.this,
					R.string.mibao_accountnotnull, Toast.LENGTH_SHORT).show();
		} else {
			// A new service and thread are created on every lookup, so pressing submit twice
			// before a reply arrives runs two requests.
			service=new WebService();
			MyThread myThread=new MyThread();
			myThread.start();
		}

	}
	
	class MyThread extends Thread{

		@Override
		public void run() {
			super.run();
			// Runs off the main thread because the service call blocks. The result, which may be
			// null, is handed to handler so that views are only touched on the main thread.
			Message msg = new Message();
			String result = service.findCustomerSecurityQU(str_account);
			msg.what = HANDLE_FINDENCRYPTED;
			msg.obj = result;
			handler.sendMessage(msg);
		}
		
		
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			if (msg.what == HANDLE_FINDENCRYPTED) {
				result = (String) msg.obj;
				if(result!=null){
					// A limit of -1 keeps trailing empty fields, so a reply like "0,x,Q1,A1,Q2,"
					// yields six entries and index 5 is an empty string rather than missing.
					str_result = result.split(",", -1);
					// The whole-reply codes are checked before field 0, because a bare "3" or "99"
					// splits into a single entry. Any other reply whose first field is not "0" is
					// treated as an unknown account.
					if ("3".equals(result)) {
						// 没有保存密保问题
						Toast.makeText(FindEncryptedActivity.this,
								R.string.mibao_notfill, Toast.LENGTH_SHORT).show();
					} else if ("99".equals(result)) {
						// 数据异常
						Toast.makeText(FindEncryptedActivity.this,
								R.string.mibao_dataexception, Toast.LENGTH_SHORT).show();
					} else if ("0".equals(str_result[0])) {
						ll_questone.setVisibility(View.VISIBLE);
						ll_answerone.setVisibility(View.VISIBLE);
						ll_questtwo.setVisibility(View.VISIBLE);
						ll_answertwo.setVisibility(View.VISIBLE);
						et_questone.setText(str_result[2]);
						et_questtwo.setText(str_result[4]);
						issubmitaccount = true;
					} else {
						// 账号不存在
						Toast.makeText(FindEncryptedActivity.this,
								R.string.mibao_accountnotexist, Toast.LENGTH_SHORT).show();
					}
					// The dialog is dismissed in every non-null branch, success and toast cases
					// alike.
					CommonUtil.cancelShowProgressDialog(loadingDialog);
				}else{
					//网络异常
					CommonUtil.cancelShowProgressDialog(loadingDialog);
					Toast.makeText(FindEncryptedActivity.this,
							R.string.mibao_examnetwork, Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	private void showProgressDialog() {
		loadingDialog = new Dialog(this, R.style.loading_dialog);
		CommonUtil.showProgressDialog(loadingDialog, FindEncryptedActivity.this);
	}
	
}
