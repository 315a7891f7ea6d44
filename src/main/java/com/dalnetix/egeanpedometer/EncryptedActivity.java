/*
 * Lets the user view, add and edit two security questions with answers held by a web service.
 * onCreate reads two values from SharedPre and queries the server straight away. Each request sets
 * the static WHO_THREAD selector, shows a loading dialog and starts a MyThread, whose run calls
 * the matching WebService method off the UI thread and posts the reply string to handler. handler
 * runs on the main thread: it turns the reply code into a toast, fills or locks the four question
 * and answer fields, and dismisses the dialog. The isUpdate flag decides whether Save sends an add
 * or an update.
 */
package com.dalnetix.egeanpedometer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.CommonUtil;
import com.dalnetix.egeanpedometer.util.ShowToastUtil;

/**
 * 功能：密保问题页面
 * 
 */
public class EncryptedActivity extends Activity {
	// 账号、问题和答案编辑框
	EditText et_account, et_questone, et_answertone, et_questtwo,et_answertwo;
	// 保存按钮
	Button bt_save;
	// 编辑更新按钮
	ImageView iv_update;
	// 传值给webservice的字符串
	String str_account, str_questone, str_answertone, str_questtwo,
			str_answertwo;
	/**
	 * Message.what codes that tell handler which request a reply belongs to; each MyThread branch
	 * posts one of them.
	 */
	private static final int HANDLE_ADDENCRYPTED = 11;
	private static final int HANDLE_UPDATEENCRYPTED = 12;
	private static final int HANDLE_FINDENCRYPTED = 13;
	WebService service;
	Dialog loadingDialog;
	/**
	 * Only the edit icon sets this to true, and nothing here resets it, so once editing starts
	 * every later Save goes to updateEncrypted.
	 */
	boolean isUpdate = false;//标记是否更新密保
	/**
	 * Read from SharedPre.user_pn in onCreate; add and update send it to the service, while the
	 * lookup sends str_account instead.
	 */
	String pn;
	String result;
	/**
	 * Comma-split lookup reply: index 0 is the status and indices 2 to 5 fill the four fields.
	 */
	String[] str_result;
	/**
	 * Selector read by MyThread.run: 1 is add, 2 is update, 3 is lookup. It is static and is read
	 * only when the thread runs, so callers set it before start().
	 */
	private static int WHO_THREAD = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addencrypted_layout);
		pn = SharedPre.get(EncryptedActivity.this, SharedPre.user_pn);
		str_account = SharedPre.get(EncryptedActivity.this,
				SharedPre.user_account);
		initView();
		// The lookup runs on every creation, so whether the form starts empty or filled depends on
		// the server reply.
		findEncryptedByAccount();
	}

	// 初始化控件
	public void initView() {
		et_account = (EditText) findViewById(R.id.et_account);
		et_questone = (EditText) findViewById(R.id.et_addquestionone);
		et_answertone = (EditText) findViewById(R.id.et_addanswerone);
		et_questtwo = (EditText) findViewById(R.id.et_addquestiontwo);
		et_answertwo = (EditText) findViewById(R.id.et_addanswertwo);
		iv_update = (ImageView) findViewById(R.id.iv_addencryptedpage_edit);
		bt_save = (Button) findViewById(R.id.btn_addencryptedpage_save);
		// 设置问题和答案输入框不可输入
		et_questone.setEnabled(false);
		et_answertone.setEnabled(false);
		et_questtwo.setEnabled(false);
		et_answertwo.setEnabled(false);
		// The edit icon stays hidden until an add succeeds or the lookup returns saved answers;
		// handler shows it in those two cases.
		iv_update.setVisibility(View.GONE);
	}

	//输入验证
	public void validateInput() {
		// Only the first empty field gets a toast. The request is sent only when all four are
		// non-empty and hold no comma.
		et_questone.setEnabled(true);
		et_answertone.setEnabled(true);
		et_questtwo.setEnabled(true);
		et_answertwo.setEnabled(true);
		// The values are copied into fields because MyThread reads them later, on the worker
		// thread, for the add call.
		str_questone = et_questone.getText().toString();
		str_answertone = et_answertone.getText().toString();
		str_questtwo = et_questtwo.getText().toString();
		str_answertwo = et_answertwo.getText().toString();
		if (str_questone.length() == 0) {
			ShowToastUtil.showToast(this, R.string.question1_input_format);
		} else if (str_answertone.length() == 0) {
			ShowToastUtil.showToast(this, R.string.answer1_input_format);
		} else if (str_questtwo.length() == 0) {
			ShowToastUtil.showToast(this, R.string.question2_input_format);
		} else if (str_answertwo.length() == 0) {
			ShowToastUtil.showToast(this, R.string.answer2_input_format);
		} else if ((str_questone + str_answertone + str_questtwo + str_answertwo).contains(",")) {
			// 查询结果以逗号分隔，含逗号的问题或答案读回时会错位
			Toast.makeText(EncryptedActivity.this, "问题和答案不能包含英文逗号", Toast.LENGTH_SHORT).show();
		}
		else if (!"".equals(str_questone)&&!"".equals(str_answertone)&&!"".equals(str_questtwo)&&!"".equals(str_answertwo)) {
			// addEncrypted sends nothing when pn is null.
			addEncrypted();
		}else{
			Toast.makeText(EncryptedActivity.this,R.string.mibao_limitnotnull, Toast.LENGTH_SHORT).show();
		}
		
	
		

	}

	// 处理点击事件
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_addencryptedpage_back:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.iv_addencryptedpage_edit:
			Toast.makeText(EncryptedActivity.this, R.string.mibao_startedit, Toast.LENGTH_SHORT)
					.show();
			et_questone.setEnabled(true);
			et_answertone.setEnabled(true);
			et_questtwo.setEnabled(true);
			et_answertwo.setEnabled(true);
			isUpdate = true;
			bt_save.setVisibility(View.VISIBLE);
			break;
		
		case R.id.btn_addencryptedpage_save:
			// Save sends an update once the edit icon has been tapped, otherwise a first-time add.
			// Both paths check the input the same way, but only the add path unlocks the fields
			// first.
			if(isUpdate){
				updateEncrypted();
			}else{
			validateInput();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 添加密保问题和答案
	 * 
	 */
	public void addEncrypted() {
		// With a null pn nothing happens: no dialog, no request and no toast.
		if(pn!=null){
			showProgressDialog();
		// WHO_THREAD and service must both be set before start(), since run reads both.
		WHO_THREAD = 1;
		service = new WebService();
		MyThread myThread = new MyThread();
			myThread.start();}
	}

	/**
	 * 修改密保问题和答案
	 */
	public void updateEncrypted() {
		// These are the same checks as validateInput, in the same order, so only the first problem
		// is reported. Commas are refused because the lookup reply is split on commas.
		str_questone = et_questone.getText().toString();
		str_answertone = et_answertone.getText().toString();
		str_questtwo = et_questtwo.getText().toString();
		str_answertwo = et_answertwo.getText().toString();
		if (str_questone.length() == 0) {
			ShowToastUtil.showToast(this, R.string.question1_input_format);
		} else if (str_answertone.length() == 0) {
			ShowToastUtil.showToast(this, R.string.answer1_input_format);
		} else if (str_questtwo.length() == 0) {
			ShowToastUtil.showToast(this, R.string.question2_input_format);
		} else if (str_answertwo.length() == 0) {
			ShowToastUtil.showToast(this, R.string.answer2_input_format);
		} else if ((str_questone + str_answertone + str_questtwo + str_answertwo).contains(",")) {
			Toast.makeText(EncryptedActivity.this, "问题和答案不能包含英文逗号", Toast.LENGTH_SHORT).show();
		} else if (!str_questone.equals("")&&!str_answertone.equals("")&&!str_questtwo.equals("")&&!str_answertwo.equals("")) {
			showProgressDialog();
			service = new WebService();
			WHO_THREAD = 2;
			MyThread myThread = new MyThread();
			myThread.start();
		}else{
			Toast.makeText(EncryptedActivity.this,R.string.mibao_limitnotnull, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 查询密保问题和答案
	 */
	public void findEncryptedByAccount() {
		// Called from onCreate after initView, because the reply handler writes into those views.
		showProgressDialog();
		service = new WebService();
		WHO_THREAD = 3;
		MyThread myThread = new MyThread();
		myThread.start();

	}

	// 完成之后返回结果，通过Handler发给主线程，判断返回值
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// The Handler is created on the main thread during field initialisation, so the
		// no-argument constructor makes handleMessage run there, where the views may be touched.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == HANDLE_ADDENCRYPTED) {
				result = (String) msg.obj;
				// Add reply codes: "0" means saved, which locks the fields, hides Save and shows
				// the edit icon. "2" and "99" each get their own toast. Anything else, including
				// null, gets the network toast.
				if ("0".equals(result)) {
					Toast.makeText(EncryptedActivity.this,
							R.string.mibao_savesuccess, Toast.LENGTH_SHORT)
							.show();
					iv_update.setVisibility(View.VISIBLE);
					bt_save.setVisibility(View.GONE);
					et_questone.setEnabled(false);
					et_answertone.setEnabled(false);
					et_questtwo.setEnabled(false);
					et_answertwo.setEnabled(false);
				} else if ("2".equals(result)) {
					Toast.makeText(EncryptedActivity.this,
							R.string.mibao_notfindusercode, Toast.LENGTH_SHORT)
							.show();
				} else if("99".equals(result)){
					Toast.makeText(EncryptedActivity.this,
							R.string.mibao_dataexception, Toast.LENGTH_SHORT)
							.show();
				}else {
					Toast.makeText(EncryptedActivity.this,
							R.string.mibao_examnetwork, Toast.LENGTH_SHORT)
							.show();
				}
				// The dialog is dismissed for every add outcome.
				CommonUtil.cancelShowProgressDialog(loadingDialog);
			} else if (msg.what == HANDLE_UPDATEENCRYPTED) {
				result = (String) msg.obj;
				// Update codes differ from add: "3" rather than "2" gets the user-code toast. On
				// success the fields lock and Save hides, but isUpdate stays true, so the next
				// Save is another update.
				if ("0".equals(result)) {
					Toast.makeText(EncryptedActivity.this,
							R.string.mibao_updatesuccess, Toast.LENGTH_SHORT)
							.show();
					et_questone.setEnabled(false);
					et_answertone.setEnabled(false);
					et_questtwo.setEnabled(false);
					et_answertwo.setEnabled(false);
					bt_save.setVisibility(View.GONE);
				} else if ("3".equals(result)) {
					Toast.makeText(EncryptedActivity.this,
							R.string.mibao_notfindusercode, Toast.LENGTH_SHORT)
							.show();
				} else if("99".equals(result)){
					Toast.makeText(EncryptedActivity.this,
							R.string.mibao_dataexception, Toast.LENGTH_SHORT)
							.show();
				}else {
					Toast.makeText(EncryptedActivity.this,
							R.string.mibao_examnetwork, Toast.LENGTH_SHORT)
							.show();
				}
				CommonUtil.cancelShowProgressDialog(loadingDialog);
			} else if (msg.what == HANDLE_FINDENCRYPTED) {
				result = (String) msg.obj;
                // A null lookup reply gets the network toast. A non-null reply is split first,
                // then the whole string is compared to "3" and "99" before index 0 is tested.
                if(result!=null){
				// The -1 limit keeps trailing empty entries, so a blank last answer still gives
				// six entries. For example, "0,x,Q1,A1,Q2,A2" puts Q1, A1, Q2 and A2 into the four
				// fields, and entry 1 is not used.
				str_result = result.split(",", -1);
				// "3" means nothing is saved yet: the fields unlock and Save stays visible, so
				// Save goes through validateInput as an add.
				if ("3".equals(result)) {
					Toast.makeText(EncryptedActivity.this,
							R.string.mibao_gotofill, Toast.LENGTH_SHORT).show();
					et_questone.setEnabled(true);
					et_answertone.setEnabled(true);
					et_questtwo.setEnabled(true);
					et_answertwo.setEnabled(true);
				}else if("99".equals(result)){
					Toast.makeText(EncryptedActivity.this,
							R.string.mibao_dataexception, Toast.LENGTH_SHORT)
							.show();
				} else if ("0".equals(str_result[0])) {
					// Saved answers arrive with the fields still disabled from initView; the user
					// must tap the edit icon to change them.
					iv_update.setVisibility(View.VISIBLE);
					bt_save.setVisibility(View.GONE);
					et_questone.setText(str_result[2]);
					et_answertone.setText(str_result[3]);
					et_questtwo.setText(str_result[4]);
					et_answertwo.setText(str_result[5]);
				}
				CommonUtil.cancelShowProgressDialog(loadingDialog);
                }else{
                	Toast.makeText(EncryptedActivity.this,
							R.string.mibao_examnetwork, Toast.LENGTH_SHORT)
							.show();
                	CommonUtil.cancelShowProgressDialog(loadingDialog);
                }
			}
		}
	};

	/**
	 * Each instance makes one blocking WebService call chosen by WHO_THREAD and posts a new
	 * Message carrying the reply string to handler. A selector matching no case posts nothing.
	 */
	class MyThread extends Thread {
		public void run() {
			super.run();
			Message msg = new Message();
			switch (WHO_THREAD) {
			case 1:
				String addReply = service
								.addCustomerSecurityQU(pn, str_questone,str_answertone,str_questtwo,str_answertwo);
				msg.what = HANDLE_ADDENCRYPTED;
				msg.obj = addReply;
				handler.sendMessage(msg);
				
				break;
			case 2:
				String updateReply = service.modCustomerSecurityQU(pn,str_questone,str_answertone,str_questtwo,str_answertwo);
					msg.what = HANDLE_UPDATEENCRYPTED;
					msg.obj = updateReply;
					handler.sendMessage(msg);
				break;
			case 3:
				String findReply = service
						.findCustomerSecurityQU(str_account);
				msg.what = HANDLE_FINDENCRYPTED;
				msg.obj = findReply;
				handler.sendMessage(msg);
				break;

			}

		}
	}

	/**
	 * A new Dialog is built for each request and replaces loadingDialog, which is the one handler
	 * dismisses.
	 */
	private void showProgressDialog() {
		loadingDialog = new Dialog(EncryptedActivity.this,
				R.style.loading_dialog);
		CommonUtil.showProgressDialog(loadingDialog, EncryptedActivity.this);
	}
}
