/*
 * Shows the contacts waiting for verification and lets the user reject or confirm each one.
 * onCreate loads them from the local database into a list whose adapter gets mHandler. Messages
 * with what 4 (reject) or 5 (confirm) carry pn, id and position, which the handler stores in cPn
 * and id. If the network is up, it shows a loading dialog and starts a MyThread, which calls the
 * web service and posts a result code back to the same handler. On success, updateData changes the
 * local row and closes the screen, and every other code shows a toast.
 */
package com.dalnetix.egeanpedometer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalnetix.egeanpedometer.adapter.VerificationAdapter;
import com.dalnetix.egeanpedometer.database.ContactBean;
import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.tool.Common;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class VerificationSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backbtn;

	private ListView setList;
	private List<ContactBean> fbListData;
	private VerificationAdapter adapter;

	/**
	 * Built in onCreate. getData and updateData both read and write contacts through it.
	 */
	DataBaseAdapter dataBaseAdapter;
	private ContactBean[] fBeans;
	WebService webService;
	/**
	 * Parsed with Integer.parseInt in MyThread, so it must hold a number.
	 */
	private String pn;// 用户pn号
	/**
	 * Set by the handler before a MyThread starts and read by that thread, so it names the contact
	 * of the request in flight.
	 */
	private String cPn;// 好友pn号
	/**
	 * Database key of the row being handled, set with cPn and later used by updateData.
	 */
	private int id; // 主键id
	/**
	 * Replaced with a new Dialog by each showProgressDialog call and closed at the top of every
	 * handled message.
	 */
	Dialog loadingDialog;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		dataBaseAdapter = new DataBaseAdapter(this);
		webService = new WebService();
		pn = SharedPre.get(this, SharedPre.user_pn);
		backbtn = (ImageView) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(this);
		setList = (ListView) findViewById(R.id.setlistview);
		getData();
		// With no pending contacts no adapter is attached, so the list stays empty and no row can
		// post to mHandler.
		if (fbListData.size() != 0) {
			adapter = new VerificationAdapter(this, fbListData, mHandler);
			setList.setAdapter(adapter);
		}
	}

	
	// 获取数据
	private void getData() {
		// A null result is treated like an empty one, so fbListData is always non-null afterwards.
		fBeans = dataBaseAdapter.queryContactByStatus();
		fbListData = new ArrayList<ContactBean>();
		if (fBeans != null) {
			for (int i = 0; i < fBeans.length; i++) {
				Common.systemPrint("。。。。name。。。。" + fBeans[i].name
						+ "account" + fBeans[i].account + "gendere"
						+ fBeans[i].gendere + "birth" + fBeans[i].birth + "pn"
						+ fBeans[i].pn + "address" + fBeans[i].address);
				fbListData.add(fBeans[i]);

			}
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.backbtn:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;

		default:
			break;
		}
	}

	@SuppressLint("ShowToast")
	private void updateData(int type) {
		// Type 0 (reject) deletes the contact row, and any other type (confirm) sets its status to
		// 1, both using the id saved by the handler.
		if (type == 0) {
			dataBaseAdapter.deleteContactById(id);
		} else {
			dataBaseAdapter.updateByContactByStatus(id, 1);
		}
		// Both outcomes lower the shared RankingFragment.length by one and call getleng before the
		// toast and finish.
		RankingFragment.length--;
		RankingFragment.getleng();
		Toast.makeText(VerificationSettingActivity.this, R.string.Ok, Toast.LENGTH_SHORT).show();
		finish();

	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// This runs for every message, before the switch, so the dialog closes on success, on
			// error and for codes the switch ignores. For example, what 10 from a confirm only
			// closes the dialog.
			CommonUtil.cancelShowProgressDialog(loadingDialog);
			switch (msg.what) {

			/* 接部验证 */
			case 0:
				updateData(0);
				break;


			case 1:
			/* 同意 */
				updateData(1);

				break;
			case 2:
				Toast.makeText(VerificationSettingActivity.this,
						R.string.networkError, Toast.LENGTH_SHORT).show();

				break;
			case 3:
				Toast.makeText(VerificationSettingActivity.this,
						R.string.noaddError, Toast.LENGTH_SHORT).show();

				break;
			case 4:
			/* 接部提示 */
				cPn = msg.getData().getString("pn");
				String sn = msg.getData().getString("sn");
				id = msg.getData().getInt("id");
				int position = msg.getData().getInt("position");
				boolean b = webService.isNetworkConnected(VerificationSettingActivity.this);
				if (b) {

					showProgressDialog();
					MyThread t = new MyThread(0);
					t.start();
				} else {
					// When offline, what 2 is posted back to this handler, so the network-error
					// toast comes from case 2.
					Message message = new Message();
					message.what = 2;
					mHandler.sendMessage(message);

				}
				break;
			case 5:
				cPn = msg.getData().getString("pn");
				System.out.print("cPn=" + cPn);
				sn = msg.getData().getString("sn");
				id = msg.getData().getInt("id");
				position = msg.getData().getInt("position");
				b = webService.isNetworkConnected(VerificationSettingActivity.this);
				if (b) {

					showProgressDialog();
					MyThread t = new MyThread(1);
					t.start();
				} else {
					Message message = new Message();
					message.what = 2;
					mHandler.sendMessage(message);

				}
				break;
			case 6:
				Toast.makeText(VerificationSettingActivity.this,
						R.string.noFriendError, Toast.LENGTH_SHORT).show();

				break;
			case 9:
				Toast.makeText(VerificationSettingActivity.this,
						R.string.noaddError, Toast.LENGTH_SHORT).show();

				break;
			default:
				break;
			}
		}

	};
	

	/**
	 * Runs one web call off the UI thread and turns its string reply into a message code for
	 * mHandler. The codes are "0" for success (0 for reject, 1 for confirm), "6" for 6, "99" for
	 * 9, and "19" for 10 on confirm only. Null or any other reply gives 3.
	 */
	class MyThread extends Thread {
		int index = 0;

		public MyThread(int index) {
			this.index = index;
		}

		public void run() {

			super.run();
			Message msg = new Message();
			if (index == 0) {
				// Both pn and cPn go through Integer.parseInt, so a non-numeric value throws
				// NumberFormatException on this thread and no message is sent.
				String str = webService.delRelation(Integer.parseInt(pn),
						Integer.parseInt(cPn));

				if (str != null) {
					if (str.equals("6")) {
						/* 用户不存在 */
						msg.what = 6;

					} else if (str.equals("99")) {
						/* 关系不存在 */
						msg.what = 9;
					} else if (str.equals("0")) {
						msg.what = 0;
					} else {
						msg.what = 3;
					}

				} else {
					msg.what = 3;
				}
				// Sending goes through the handler, so updateData and the toasts run on the UI
				// thread and not on this worker.
				mHandler.sendMessage(msg);
			} else if (index == 1) {
				String str = webService.confirmRelation(Integer.parseInt(pn),
						Integer.parseInt(cPn));
				if (str != null) {
					if (str.equals("19")) {
						msg.what = 10;

					}

					else if (str.equals("6")) {
						/* 用户不存在 */
						msg.what = 6;

					} else if (str.equals("99")) {
						msg.what = 9;
					} else if (str.equals("0")) {
						msg.what = 1;

					} else {
						msg.what = 3;
					}

				} else {
					msg.what = 3;
				}
				mHandler.sendMessage(msg);
			}

		}

	}

	/*
	 * 监听回退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back-key event (repeat count 0) is consumed. It closes with the same
		// slide animation as the back button, and any other key returns false.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		}
		return false;
	}

	private void showProgressDialog() {
		loadingDialog = new Dialog(VerificationSettingActivity.this,
				R.style.loading_dialog);

		CommonUtil.showProgressDialog(loadingDialog, VerificationSettingActivity.this);
	}

}
