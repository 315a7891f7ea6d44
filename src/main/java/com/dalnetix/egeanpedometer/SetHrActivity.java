/*
 * Views and edits heart-rate alert settings, an upper and a lower limit in bpm plus a vibration
 * count, cached in SharedPre and synced with a web service. On create, findData fills the fields
 * from the cache or, if any cached value is "0", starts MyThread to fetch them from the server.
 * Saving runs validateData, then updateData, which starts MyThread2 to send str_high, str_low and
 * str_vibrate. Both threads only post a Message; handler, on the main thread, updates the fields
 * and cache, shows a toast and closes loadingDialog.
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

import com.dalnetix.egeanpedometer.domain.HrConfigInfo;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.CommonUtil;
import com.dalnetix.egeanpedometer.util.JsonParseUtil;

public class SetHrActivity extends Activity {
	String pn;
	String result;
	String str_high;
	String str_low;
	String str_vibrate;
	EditText et_sethrhigh;
	EditText et_sethrlow;
	EditText et_sethrvibrate;
	Button btn_save;
	ImageView iv_back;
	WebService webService;
	HrConfigInfo info;
	Dialog loadingDialog;
	
	/**
	 * Message codes for handler: 1001 for the fetch result, 1002 for the save result, 1003 and
	 * 1004 for server replies "2" and "99", and 1005 for no reply.
	 */
	private static final int HANDLE_FINDDATA = 1001;
	private static final int HANDLE_UPDATEDATA = 1002;
	private static final int HANDLE_2 = 1003;
	private static final int HANDLE_99 = 1004;
	private static final int HANDLE_NETWORKERROR= 1005;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sethr_layout);
		pn = SharedPre.get(this, SharedPre.user_pn);
		btn_save = (Button) findViewById(R.id.btn_sethrpage_save);
		iv_back = (ImageView) findViewById(R.id.iv_sethrpage_back);
		et_sethrhigh = (EditText) findViewById(R.id.et_sethrpage_highcontent);
		et_sethrlow = (EditText) findViewById(R.id.et_sethrpage_lowcontent);
		et_sethrvibrate = (EditText) findViewById(R.id.et_sethrpage_vibratecontent);
		findData();
	}
	
	public void btnClick(View v){
		switch ( v.getId()){
		case R.id.iv_sethrpage_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.btn_sethrpage_save:
			validateData();
			break;
		}
	}

	private void findData() {
		String hr_high = SharedPre.get(this, SharedPre.HR_UPPER_LIMIT);
		String hr_low = SharedPre.get(this, SharedPre.HR_LOWER_LIMIT);
		String hr_vibrate = SharedPre.get(this, SharedPre.VIBRATE);
		
		// The non-short-circuit | evaluates all three comparisons; a single "0" among them is
		// enough to refetch all three values from the server.
		if(hr_high.equals("0")|hr_low.equals("0")|hr_vibrate.equals("0")){
			webService = new WebService();
			// The thread starts before the dialog is created, but its reply is handled on the main
			// thread only after this call returns, so loadingDialog is already set when handler
			// closes it.
			new MyThread().start();
			showProgressDialog();
		}else{
			et_sethrhigh.setText(hr_high);
			et_sethrlow.setText(hr_low);
			et_sethrvibrate.setText(hr_vibrate);
		}
			
	}

	class MyThread extends Thread{

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			String value = webService.findCustConfigureByPn(pn);
			// null from the service means no reply; "2" and "99" are server error codes; anything
			// else is parsed as JSON into HrConfigInfo.
			if(value != null){
				if(value.equals("2")){
					msg.what = HANDLE_2;
				}else if(value.equals("99")){
					msg.what =HANDLE_99;
				}else{
					System.out.println("查询返回的配置信息=" + value);
					info = JsonParseUtil.getParseHrConfigInfo(value);
					msg.what = HANDLE_FINDDATA;
					msg.obj = info;
				}
			}else{
				msg.what = HANDLE_NETWORKERROR;
			}
			handler.sendMessage(msg);
		}
	}
	
	class MyThread2 extends Thread{

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			// Reads the str_ fields that validateData set just before this thread started; the
			// whole reply string goes to handler unchanged.
			String value = webService.modCustConfigByPn(pn, str_high, str_low, str_vibrate,
					"1");
			msg.what = HANDLE_UPDATEDATA;
			msg.obj = value;
			handler.sendMessage(msg);
		}
	}
	
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every branch closes loadingDialog, so each request started with showProgressDialog
			// ends the spinner whatever the outcome.
			switch (msg.what) {
			case HANDLE_FINDDATA:
				info = (HrConfigInfo) msg.obj;
				// A null parse result is reported as a network error; on success the server values
				// also replace the cache, so the next visit skips the fetch unless one of them is
				// "0".
				if(info != null){
					et_sethrhigh.setText(info.getHr_upper_limit());
					et_sethrlow.setText(info.getHr_lower_limit());
					et_sethrvibrate.setText(info.getWb_vibration_no());
					SharedPre.save(SetHrActivity.this, SharedPre.HR_UPPER_LIMIT, info.getHr_upper_limit());
					SharedPre.save(SetHrActivity.this, SharedPre.HR_LOWER_LIMIT, info.getHr_lower_limit());
					SharedPre.save(SetHrActivity.this, SharedPre.VIBRATE, info.getWb_vibration_no());
					CommonUtil.cancelShowProgressDialog(loadingDialog);
				}else{
					Toast.makeText(SetHrActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					CommonUtil.cancelShowProgressDialog(loadingDialog);
				}
				break;
			case HANDLE_UPDATEDATA:
				result = (String) msg.obj;
				if(result != null){
					// Only "0" counts as saved and writes the new values to the cache; a reply
					// other than "0", "2" or "99" shows no toast but still closes the dialog.
					if (result.equals("0")) {
						SharedPre.save(SetHrActivity.this, SharedPre.HR_UPPER_LIMIT, str_high);
						SharedPre.save(SetHrActivity.this, SharedPre.HR_LOWER_LIMIT, str_low);
						SharedPre.save(SetHrActivity.this, SharedPre.VIBRATE, str_vibrate);
						Toast.makeText(SetHrActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					} else if (result.equals("2")) {
						Toast.makeText(SetHrActivity.this, "请求账户不存在", Toast.LENGTH_SHORT).show();
					} else if (result.equals("99")) {
						Toast.makeText(SetHrActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
					}
					CommonUtil.cancelShowProgressDialog(loadingDialog);
				}else{
					Toast.makeText(SetHrActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					CommonUtil.cancelShowProgressDialog(loadingDialog);
				}
				break;
			case HANDLE_2:
				Toast.makeText(SetHrActivity.this, "请求账户不存在", Toast.LENGTH_SHORT).show();
				CommonUtil.cancelShowProgressDialog(loadingDialog);
				break;
			case HANDLE_99:
				Toast.makeText(SetHrActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
				CommonUtil.cancelShowProgressDialog(loadingDialog);
				break;
			case HANDLE_NETWORKERROR:
				Toast.makeText(SetHrActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				CommonUtil.cancelShowProgressDialog(loadingDialog);
				break;
			}
		}
	};
	
	private void updateData() {
		// 请求服务器，更新数据
		webService = new WebService();
		new MyThread2().start();
		showProgressDialog();
	}
	
	private void showProgressDialog() {
		loadingDialog = new Dialog(SetHrActivity.this, R.style.loading_dialog);
		CommonUtil.showProgressDialog(loadingDialog, SetHrActivity.this);
	}

	private void validateData() {
		// 验证数据有效性
		str_high = et_sethrhigh.getText().toString();
		str_low = et_sethrlow.getText().toString();
		str_vibrate = et_sethrvibrate.getText().toString();
		int int_high=parseValue(str_high, -1);
		int int_low=parseValue(str_low, -1);
		int int_vibrate=parseValue(str_vibrate, 0);
		// Checks run in the order high, low, vibration and stop at the first failure, so high
		// "150" with low "90" shows only the lower-limit message; bounds are inclusive, so 120 and
		// 240 both pass.
		if (int_high >=120&&int_high<=240) {
			if (int_low >=40&&int_low<=80) {
				if (int_vibrate == 0) {
					Toast.makeText(this, "请设置一个大于0的振动次数", Toast.LENGTH_LONG).show();
				} else {
					updateData();
				}
			} else {
				Toast.makeText(this, "请设置心率下限值在40~80bmp范围", Toast.LENGTH_LONG)
						.show();
			}

		} else {
			Toast.makeText(this, "请设置心率上限值在120~240bmp范围", Toast.LENGTH_LONG).show();
		}
	}

	// 输入不是有效数字时返回默认值，使其进入对应的提示分支
	private int parseValue(String str, int defValue) {
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return defValue;
		}
	}
}
