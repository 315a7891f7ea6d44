/*
 * Searches server accounts by a substring of the typed name and lets the user follow one of the
 * results. Searches and follow requests run on MyThread, chosen by index 0 or 1, and each reports
 * back to mHandler with a message code. mHandler hides the loading dialog, then either fills the
 * list or shows a toast. A code 10 message carrying a pn and a list position starts the follow
 * request, and listdata, position and followpn carry state between these steps.
 */
package com.dalnetix.egeanpedometer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalnetix.egeanpedometer.adapter.AddFriendAdapter;
import com.dalnetix.egeanpedometer.database.ContactBean;
import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.tool.ChangeAddress;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.CommonUtil;
import com.dalnetix.egeanpedometer.util.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backbtn;
	private Button mSelectBtn;
	private ListView personList;
	private EditText mInputEdText;
	private String mUser;
	private String pn;
	private String followpn;
	private int position = 0;
	private AddFriendAdapter adapter;
	List<Map<String, Object>> listdata;
	ContactBean[] friendsBeans;
	WebService webService;
	DataBaseAdapter dataBaseAdapter;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden when the screen opens, even though it holds a text field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.addfriend_layout);
		// The signed-in user's pn; it removes the user from search results and is the follower in
		// addRelation.
		pn = SharedPre.get(this, SharedPre.user_pn);

		webService = new WebService();
		dataBaseAdapter = new DataBaseAdapter(this);
		backbtn = (ImageView) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(this);
		mInputEdText = (EditText) findViewById(R.id.seletext);
		mSelectBtn = (Button) findViewById(R.id.selectbtn);

		personList = (ListView) findViewById(R.id.listView);

		mSelectBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getData();
			}
		});
	}

	private void getData() {
		// An empty search string only shows a toast, and no request is made.
		mUser = mInputEdText.getText().toString();
		if (mUser.length() == 0) {
			Toast.makeText(this, getResources().getString(R.string.select_account_error), Toast.LENGTH_SHORT).show();
		} else {
			// A fresh list per search, so earlier results are dropped before the worker fills it.
			listdata = new ArrayList<Map<String, Object>>();
			boolean flag = webService.isNetworkConnected(this);
			if (flag) {
				showProgressDialog();

				MyThread thread = new MyThread(0);
				thread.start();
			} else {
				Message message1 = new Message();
				message1.what = 11;
				mHandler.sendMessage(message1);
			}
		}
	}

	Dialog loadingDialog;

	class MyThread extends Thread {
		/**
		 * 0 runs the account search; 1 runs the follow request for followpn.
		 */
		int index = 0;

		public MyThread(int index) {
			this.index = index;
		}

		public void run() {
			super.run();
			// For example, search text ab'c is sent as CUSTOMER_ACCOUNT like '%ab''c%'.
			Message message = new Message();
			if (index == 0) {
				// 单引号转义,防止查询条件被篡改
				String value = webService
						.SelectCUSTOMER_ACCOUNTByWhere("CUSTOMER_ACCOUNT like '%"
								+ mUser.replace("'", "''") + "%'", "order by pn desc", 1000, 1);
				// A null reply counts as failure code 3, as does any reply starting with "error".
				if (value != null) {
					if (value.equals("0")) {
						message.what = 1;
					} else if (value.startsWith("error")) {
						message.what = 3;
					} else {
						try {
							JSONArray jsonArray = new JSONArray(value);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								Map<String, Object> cv = new HashMap<String, Object>();
								cv.put("pn", jsonObject.getString("PN"));
								cv.put("account",
										jsonObject.getString("CUSTOMER_ACCOUNT"));
								// 下载头像并储存
								String localAvatarPath = ChangeAddress
										.getcollectionheadAddress(AddFriendActivity.this)
										+ jsonObject.getString("PN")
										+ "/"
										+ "face.jpg";
								// The avatar path is per pn, so pn 1024 gives the collection head
								// directory plus 1024/face.jpg.
								ImageUtil.getImagePhoto(localAvatarPath,
										jsonObject.getString("PN"));
								cv.put("photo", localAvatarPath);
								cv.put("photopath", "face.jpg");
								cv.put("type", "Search");
								ContactBean contactBean = dataBaseAdapter
										.queryContactByPn(jsonObject
												.getString("PN"));
								if (contactBean != null) {
									// Follow status comes from the local contact table; a pn not
									// stored locally gets 0.
									cv.put("staus", contactBean.STATUS);
								} else {
									cv.put("staus", 0);
								}
								// The signed-in user's own account is left out of the results.
								if (!pn.equals(jsonObject.getString("PN"))) {
									listdata.add(cv);
								}
							}
							message.what = 0;
						} catch (Exception e) {
							e.printStackTrace();
							// A parse failure turns the whole reply into code 3, though rows added
							// before the failure stay in listdata.
							message.what = 3;
						}
					}
				} else {
					message.what = 3;
				}
				mHandler.sendMessage(message);
			} else if (index == 1) {
				// Both pns must be numeric strings; otherwise parseInt throws on this thread and
				// no message is sent.
				String value = webService.addRelation(Integer.parseInt(pn),
						Integer.parseInt(followpn));
				// Server codes map to handler codes: "0" to 1, "2" to 2, "3" to 4, "4" to 5, "5"
				// to 6 and "99" to 9. A null reply becomes 2, and any other reply leaves what at
				// 0, which redraws the current list.
				if (value != null) {
					if (value.equals("0")) {// 关注成功
						message.what = 1;
					} else if (value.equals("2")) {// 登陆失败
						message.what = 2;
					} else if (value.equals("3")) {// 用户不存在
						message.what = 4;
					} else if (value.equals("4")) {// 用户已经关注
						message.what = 5;
					} else if (value.equals("5")) {// 关注参数有误或验证错误
						message.what = 6;
					} else if (value.equals("99")) {// 其它错误
						message.what = 9;
					}
				} else {
					message.what = 2;
				}

				mHandler.sendMessage(message);
			}
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs first for every code, including 10 and 11.
			CommonUtil.cancelShowProgressDialog(loadingDialog);
			switch (msg.what) {
			case 0:
				if (listdata.size() > 0) {
					personList.setVisibility(View.VISIBLE);
					setAdapter(listdata);
				} else {
					personList.setVisibility(View.GONE);

				}
				break;
			case 1: {
				// Fills a contact with empty profile fields and status 2 for followpn. The row at
				// position is then marked with staus 2 and the adapter refreshed.
				ContactBean contactBean = new ContactBean();
				contactBean.setSn("");
				contactBean.setPn(followpn);
				contactBean.setAccount((String) listdata.get(position).get(
						"account"));
				contactBean.setName((String) listdata.get(position).get("name"));
				contactBean.setNiceName("");
				contactBean.setBirth("");
				contactBean.setGendere("");
				contactBean.setPhotoPath("face.jpg");
				contactBean.setHeight("");
				contactBean.setWaist("");
				contactBean.setWeight("");
				contactBean.setAddress("");
				contactBean.setTOTAL_MILEAGE("0");
				contactBean.setTOTAL_EXERCISE_TIME(0);
				contactBean.setTOTAL_CALORIE("0");
				contactBean.setWEEK_MILEAGE("0");
				contactBean.setMONTH_MILEAGE("0");
				contactBean.setSTATUS(2);
				listdata.get(position).put("staus", 2);
				adapter.notifyDataSetChanged();
				Toast.makeText(AddFriendActivity.this, R.string.tjOk,
						Toast.LENGTH_SHORT).show();
			}
				break;

			case 2:
				Toast.makeText(AddFriendActivity.this, R.string.notNumber,
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(AddFriendActivity.this, R.string.nodataError,
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(AddFriendActivity.this, R.string.noFriendError,
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(AddFriendActivity.this, R.string.noyzError,
						Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(AddFriendActivity.this, R.string.noaddError,
						Toast.LENGTH_SHORT).show();
				break;
			case 9:
				Toast.makeText(AddFriendActivity.this, R.string.dataError,
						Toast.LENGTH_SHORT).show();
				break;
			case 10: {
				// Reads the target pn and its row from the message's Bundle; case 1 later uses
				// position to update that row.
				followpn = msg.getData().getString("pn");
				position = msg.getData().getInt("position");
				boolean flag = webService.isNetworkConnected(AddFriendActivity.this);
				if (flag) {
					showProgressDialog();

					MyThread thread = new MyThread(1);
					thread.start();
				} else {
					Message message1 = new Message();
					message1.what = 11;
					mHandler.sendMessage(message1);
				}
			}
				break;
			case 11:
				Toast.makeText(AddFriendActivity.this, R.string.networkError,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		};
	};

	private void setAdapter(List<Map<String, Object>> list) {

		// The adapter is handed mHandler, the same handler that takes code 10 follow requests.
		adapter = new AddFriendAdapter(this, list, mHandler);
		personList.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.backbtn:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first event of a back press is consumed, using the same slide-out animation as
		// the back button; other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		}
		return false;
	}

	private void showProgressDialog() {
		// Creates a new dialog on each call, replacing the reference that mHandler cancels.
		loadingDialog = new Dialog(AddFriendActivity.this, R.style.loading_dialog);
		CommonUtil.showProgressDialog(loadingDialog, AddFriendActivity.this);
	}
}
