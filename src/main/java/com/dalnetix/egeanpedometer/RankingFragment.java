/*
 * Shows the ranking of the friends of the user whose phone number SharedPre holds, by week, month
 * or total mileage. It offers pull-to-refresh, load-more paging, a badge counting contacts from
 * the local database, and a context menu that deletes a friend. Each list load goes through
 * showProgressDialog, which starts a MyThread. The thread calls the web service, parses the JSON
 * reply, writes each contact through DataBaseAdapter and posts the rows to the static handler. The
 * handler builds a new RankingAdapter for a first page or appends rows for later pages, then
 * refreshes the badge; the flags isShow and isloadfinish keep a second load from starting before
 * message 1 of the last one arrives.
 */
package com.dalnetix.egeanpedometer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.egeanpedometer.adapter.RankingAdapter;
import com.dalnetix.egeanpedometer.database.ContactBean;
import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.tool.ChangeAddress;
import com.dalnetix.egeanpedometer.tool.Common;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.CommonUtil;
import com.dalnetix.egeanpedometer.util.ImageUtil;
import com.dalnetix.egeanpedometer.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All fields are static, so the handler, MyThread and the static helpers reach the views, services
 * and flags without an instance; each onCreateView overwrites the view fields.
 */
@SuppressLint({ "ValidFragment", "ResourceAsColor" })
public class RankingFragment extends Fragment implements XListView.IXListViewListener {

	// Set to 11 by a delete; MyThread sends a delete request only when it is 11 and it was given a
	// contact, and only the delete path passes one.
	private static int WHO_THREAD = 10;

	/**
	 * 页码
	 */

	private static int refresh_page = 1;
	// Next page that load-more asks for; message 1 resets it to 2 after a first-page load and adds
	// 1 after a load-more that returned rows, so pages go 2, 3, 4 while rows keep coming.
	private static int loadmore_page = 2;
	// Rows asked for per page, passed with the page number to the web service.
	private static int pageSize = 12;
	/**
	 * 得到上下文对象
	 */
	private static Context mContext;
	/**
	 * 页面根视图
	 */
	private static View rankingView;
	// Cast from getActivity(), so a host other than MainActivity throws ClassCastException in
	// onCreateView.
	private static MainActivity rankingActivity;

	private static XListView mRankingList;

	private static RankingAdapter rankingAdapter;

	private static List<ContactBean> mData;// 第一页数据

	// Rows of the last load-more; MyThread replaces it at the start of every list load and the
	// handler reads it after message 1.
	private static List<ContactBean> addDatas;// 加载更多的数据

	private Button weekPH, monthPH, sunPH;
	/**
	 * webService
	 */
	static WebService webService = null;
	/**
	 * 手机号码
	 */
	private static String pn = null;
	/**
	 * 数据库
	 */
	static DataBaseAdapter dataBaseAdapter = null;
	/**
	 * 控件
	 */
	static Dialog loadingDialog = null;
	static TextView iv_personalpage_count = null;
	static RelativeLayout topLayout;

	static int test_index = 0;

	// Count of contacts from queryContactByStatus, shown on the badge; the top bar opens the
	// verification screen only when it is above zero, and a null query result leaves the previous
	// count.
	public static int length = 0;

	// A tab click that starts a load sets this false until message 1 sets it back, so tab loads do
	// not overlap.
	static boolean isShow = true;

	// Sort index of the last list load (0 total, 1 month, 2 week); each new RankingAdapter is
	// built with it.
	static int rankingType = 2;

	// Sort index of the current tab, reused by refresh and load-more so they page the same
	// ranking.
	static int who_data = 0;

	/**
	 * 是否需要使用进度条
	 */
	private static boolean isuseprogress = true;

	// 是否加载第一页
	private static boolean isloadfirstpage = true;

	// 是否加载完成
	private static boolean isloadfinish = false;

	/**
	 * 消息
	 */
	private static final int HANDLE_DELRELATION = 20;
	/**
	 * 菜单
	 */
	private static final int DELETE = Menu.FIRST;// 删除好友
	// Any item other than DELETE, such as this one, falls to the default case and only closes the
	// menu.
	private static final int CANCEL = Menu.FIRST + 1;// 取消

	/**
	 * 用于接收菜单选中的数据
	 */
	static ContactBean menuBean = null;

	// Resets every shared static field, so a new instance does not page, count or load from the
	// last one's state; views and services are rebuilt in onCreateView.
	public RankingFragment(Context context) {
		mContext = context;

		mRankingList = null;
		rankingAdapter = null;

		mData = null;

		refresh_page = 1;
		loadmore_page = 2;
		pageSize = 12;

		webService = null;
		pn = null;
		dataBaseAdapter = null;
		loadingDialog = null;
		iv_personalpage_count = null;
		length = 0;
		isloadfirstpage = true;
		isuseprogress = true;
		isloadfinish = false;
	}

	// Leaves the static state exactly as the last instance set it; onCreateView takes the new
	// activity as mContext.
	public RankingFragment() {
		// Default constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A fragment the system recreates (no-argument constructor) must not keep the destroyed
		// activity.
		mContext = getActivity();
		rankingView = inflater.inflate(R.layout.friend_list_layout, container,
				false);
		// Services and the phone number are rebuilt per view; with no stored number no list load
		// starts and the list stays empty.
		dataBaseAdapter = new DataBaseAdapter(mContext);
		webService = new WebService();
		pn = SharedPre.get(mContext, SharedPre.user_pn);
		weekPH = (Button) rankingView.findViewById(R.id.weekPH);
		monthPH = (Button) rankingView.findViewById(R.id.mothPH);
		sunPH = (Button) rankingView.findViewById(R.id.sunPH);
		// One listener class serves all three tabs and tells them apart by view identity.
		weekPH.setOnClickListener(new btnOnClick());
		monthPH.setOnClickListener(new btnOnClick());
		sunPH.setOnClickListener(new btnOnClick());
		rankingActivity = (MainActivity) getActivity();
		iv_personalpage_count = (TextView) rankingView
				.findViewById(R.id.iv_personalpage_count);
		iv_personalpage_count.setVisibility(View.GONE);
		mData = new ArrayList<ContactBean>();

		mRankingList = (XListView) rankingView.findViewById(R.id.rankingList);
		// The list's header and footer call onRefresh and onLoadMore; a long press opens the
		// context menu built below.
		mRankingList.setPullLoadEnable(true);
		mRankingList.setXListViewListener(this);
		registerForContextMenu(mRankingList);

		topLayout = (RelativeLayout) rankingView.findViewById(R.id.topLayout);
		topLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (length > 0) {
					Intent intent = new Intent(mContext,
							VerificationSettingActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(mContext, R.string.yzNameError,
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		setUpViews();
		// With a number stored, a fresh view loads page 1 of the weekly ranking (index 2); if a
		// tab load is still running it only sends an empty message 1, which binds a new adapter to
		// the empty mData until that load's own message 1 arrives.
		if (pn != null) {
			if (isShow) {
				showProgressDialog(2, null, refresh_page);
			} else {
				handler.sendEmptyMessage(1);
			}
		}

		return rankingView;
	}

	// Needs onCreateView to have set rankingActivity and mRankingList before it runs.
	private static void setUpViews() {
		rankingActivity.mTitelRightImg
				.setImageResource(R.drawable.friend_add);
		mRankingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mData.size() > 0) {
					Intent intent = new Intent(mContext,
							FriendInfoActivity.class);
					// Row positions include the list header at 0, so the third row, at position 3,
					// reads mData index 2.
					intent.putExtra("pn", mData.get(position - 1).pn);
					mContext.startActivity(intent);
				}
			}

		});
	}

	// 重写onCreateContextMenu方法,创建ContextMenu.
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// DELETE (1) and CANCEL (2) are the ids onContextItemSelected switches on.
		menu.add(Menu.FIRST, DELETE, 0, "删除好友");
		menu.add(Menu.FIRST, CANCEL, 0, "取消");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	// 重写onContextItemSelected方法,处理菜单响应事件.
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// 删除好友
		case DELETE:
			// getMenuInfo返回ContextMenuInfo
			AdapterView.AdapterContextMenuInfo moreInfo = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			// 获取当前长按选中的数据集合的索引
			int index = moreInfo.position - 1;// position counts the list header
			// 获取索引对应的数据项
			ContactBean contactBean = mData.get(index);
			// The user's own row is in the ranking too; it may not be deleted, and returning false
			// leaves the event unhandled.
			if (pn.equals(contactBean.getPn())) {
				Toast.makeText(getActivity(), R.string.rankingfragment_limitdeleteme, Toast.LENGTH_SHORT).show();
				return false;
			}

			// menuBean keeps the row so the handler can remove it from the database when the
			// server answers.
			menuBean = contactBean;
			// Set before the thread starts, because run checks it first.
			WHO_THREAD = 11;
			// 88 makes the thread only send the delete; the list is not reloaded.
			showProgressDialog(88, contactBean, refresh_page);
			// The row leaves the adapter at once; the handler deletes it again, with its database
			// row, once the server returns 0.
			rankingAdapter.delete(menuBean);
			break;

		default:
			break;
		}
		return true;
	}

	// Starts one MyThread for a sort index (0, 1, 2) or 88 for delete only, with a page number;
	// with no network it only toasts and starts nothing. A false isuseprogress skips the dialog
	// for this one call and is reset to true for the next.
	@SuppressLint("ShowToast")
	private static void showProgressDialog(int index, ContactBean contactBean, int showpage) {
		boolean flag = webService.isNetworkConnected(mContext);
		if (!flag) {
			Toast.makeText(mContext,R.string.networkError, Toast.LENGTH_SHORT).show();
		} else {
			if (isuseprogress) {
				showThisProgressDialog();
			}
			if (!isuseprogress)
				isuseprogress = true;
			MyThread thread = new MyThread(index, contactBean,showpage);
			thread.start();
		}
	}

	// Handles MyThread's results on the looper of the thread that first loaded this class; the
	// view updates below need that to be the UI thread.
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {// 通过判断消息来区分什么操作
			super.handleMessage(msg);
			// Every message closes the loading dialog first, whatever its kind.
			CommonUtil.cancelShowProgressDialog(loadingDialog);
			switch (msg.what) {
			case 1:
				// 是否加载第一页
				if (isloadfirstpage) {
					// A first-page load swaps in the list MyThread filled (none when it only asks for
					// a redraw or failed) and a new adapter built on it.
					if (msg.obj != null) {
						mData = (List<ContactBean>) msg.obj;
					}
					rankingAdapter = new RankingAdapter(mContext, mData,
							rankingType);
					mRankingList.setAdapter(rankingAdapter);
					onLoad();
					loadmore_page = 2;
					isloadfinish = true;
				} else {
					// A load-more appends each new row through the adapter; an empty page keeps
					// loadmore_page, so the same page is asked for next time.
					if (addDatas.size() > 0 && rankingAdapter != null) {
						for (ContactBean bean : addDatas) {
							rankingAdapter.update(bean);
						}

						onLoad();
						loadmore_page = loadmore_page + 1;

					} else {
						onLoad();
						Toast.makeText(mContext, "没有更多数据!",
								Toast.LENGTH_SHORT).show();
					}
					// Both branches re-open paging and return to first-page mode, so a later tab
					// or refresh load fills mData again.
					isloadfinish = true;
					isloadfirstpage = true;
				}

				// The badge is recounted after every list load because the thread may have
				// inserted or changed contacts; getleng runs the same steps.
				ContactBean[] contactBeans = dataBaseAdapter
						.queryContactByStatus();
				Common.systemPrint("contactBeans=" + contactBeans);
				if (contactBeans != null) {
					length = contactBeans.length;
				}
				if (length > 0) {
					topLayout.setVisibility(View.VISIBLE);
					iv_personalpage_count.setVisibility(View.VISIBLE);
					iv_personalpage_count.setText(length + "");
				} else {
					topLayout.setVisibility(View.GONE);
					iv_personalpage_count.setVisibility(View.GONE);
					iv_personalpage_count.setText("");
				}
				// Re-opens the tabs that a click closed.
				isShow = true;
				break;
			case 4:
				rankingAdapter.notifyDataSetChanged();
				break;
			case 5:
				Toast.makeText(mContext, R.string.noData, Toast.LENGTH_SHORT).show();
				break;
			// Server codes: 0 deleted, 6 no such friend, 99 data error; any other code only closes
			// the dialog.
			case HANDLE_DELRELATION:// 删除关系
				String result = (String) msg.obj;
				if ("0".equals(result)) {
					if (menuBean != null) {
						// Removes the local row by the id set at insert or update, then the
						// adapter row.
						dataBaseAdapter.deleteContactById(menuBean.id);
						rankingAdapter.delete(menuBean);
						rankingAdapter.notifyDataSetChanged();
					}
					Toast.makeText(mContext, R.string.rankingfragment_deletesuccess, Toast.LENGTH_SHORT)
							.show();
				} else if ("6".equals(result)) {
					Toast.makeText(mContext, R.string.rankingfragment_notexistfriend, Toast.LENGTH_SHORT).show();
				} else if ("99".equals(result)) {
					Toast.makeText(mContext, R.string.dataError, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	static int count = 0;

	// Runs one server call off the UI thread and reaches the views only through handler messages.
	// Index 88 only sends the delete; 0, 1 and 2 load a ranking page sorted by total, month or
	// week mileage.
	static class MyThread extends Thread {
		int index = 0;
		int page = 1;
		String sortField = "TOTAL_MILEAGE";
		ContactBean thread_contactBean;

		public MyThread(int index, ContactBean contactBean, int showpage) {
			this.index = index;
			this.page = showpage;
			// 当选择删除好友时，传递过来的数据
			this.thread_contactBean = contactBean;
		}

		@Override
		public void run() {
			super.run();
			if (WHO_THREAD == 11 && pn != null
					&& thread_contactBean != null) {
				// Both phone numbers must parse as int; parseInt throws on any other text, and
				// this call sits outside the try below.
				String value = webService.delRelation(
						Integer.parseInt(pn),
						Integer.parseInt(thread_contactBean.getPn()));
				Message msg = new Message();
				msg.what = HANDLE_DELRELATION;
				msg.obj = value;
				handler.sendMessage(msg);
			}
			if (index != 88) {
				if (index == 0) {
					sortField = "TOTAL_MILEAGE";
					who_data = 0;
				} else if (index == 1) {
					sortField = "MONTH_MILEAGE";
					who_data = 1;
				} else if (index == 2) {
					sortField = "WEEK_MILEAGE";
					who_data = 2;
				}
				// rankingType and who_data are written here on the worker thread and read later by
				// the handler and the refresh timers.
				rankingType = index;
				// A first-page load fills its own list, which message 1 makes mData on the UI
				// thread where the list's clicks read it; load-more fills addDatas instead.
				List<ContactBean> firstPage = new ArrayList<ContactBean>();
				// A reply without rows must not hand the last page's rows on again.
				addDatas = new ArrayList<ContactBean>();
				try {
					// Filters relations by the user's phone number and sorts the chosen mileage
					// column descending.
					String strWhere = "pn=" + pn;
					String dataValue = webService
							.SelectCUSTOMER_RELATIONByWhere(strWhere,
									sortField + " desc", pageSize, page);
					// A reply of 10 characters or fewer is taken as a status, not data; of those,
					// only one starting with -1 posts message 1 with the empty list, which closes
					// the dialog and re-opens tabs and paging.
					if (dataValue.length() > 10) {
						// The reply is an array whose first object holds two JSON arrays as
						// strings: accumulation, the ranked rows with totals, and relation, follow
						// rows whose totals are zeroed.
						JSONArray jsonArrayss = new JSONArray(dataValue);
						JSONObject joObjects = jsonArrayss.getJSONObject(0);

						JSONArray jsonArray = new JSONArray(
								joObjects.getString("accumulation"));
						addDatas = new ArrayList<ContactBean>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject joObject = jsonArray.getJSONObject(i);
							// Ranked rows get an empty SN and status 1.
							String SN = "";
							String FOLLOW_PN = joObject.getString("PN");
							int FOLLOW_STATUS = 1;

							ContactBean contactBean = new ContactBean();
							contactBean.setSn(SN);
							contactBean.setPn(FOLLOW_PN);

							String customer_name = joObject
									.optString("CUSTOMER_NAME");
							String nick_name = joObject.optString("NICK_NAME");
							String user_birth = joObject.optString("BIRTHDAY");
							user_birth = user_birth.replace("/", "-");
							String height = joObject.optString("HEIGHT");
							String weight = joObject.optString("WEIGHT");
							String sex = joObject.optString("SEX");
							String country_region = joObject
									.optString("COUNTRY_REGION");
							String signature_name = joObject
									.optString("SIGNATURE");
							contactBean.setAccount("");
							contactBean.setName(customer_name);
							contactBean.setNiceName(nick_name);
							contactBean.setBirth(user_birth);
							contactBean.setGendere(sex);
							contactBean.setPhotoPath("face.jpg");
							contactBean.setHeight(height);

							contactBean.setSIGNATURE(signature_name);

							contactBean.setWaist("");
							contactBean.setWeight(weight);
							contactBean.setAddress(country_region);
							String total_number = joObject
									.optString("TOTAL_NUMBER");
							String total_mileage = joObject
									.optString("TOTAL_MILEAGE");
							String total_exercise_time = joObject
									.optString("TOTAL_EXERCISE_TIME");
							String total_calorie = joObject
									.optString("TOTAL_CALORIE");
							String week_mileage = joObject
									.optString("WEEK_MILEAGE");
							String month_mileage = joObject
									.optString("MONTH_MILEAGE");

							// Empty or "0" fields stay 0 without parsing; any other text must be a
							// number, or the parse exception ends the page in the catch below,
							// which sends an empty message 1.
							int totalNumber = 0;
							if (total_number != null
									&& !total_number.equals("")
									&& !total_number.equals("0")) {
								Common.systemPrint("total_number="
										+ total_number);
								totalNumber = Integer
										.parseInt(total_number);
							}

							double totalMileage = 0;
							if (total_mileage != null
									&& !total_mileage.equals("")
									&& !total_mileage.equals("0")) {
								Common.systemPrint("total_mileage="
										+ total_mileage);
								totalMileage = Double
										.parseDouble(total_mileage);
							}

							int TotalExerciseTime = 0;
							if (total_exercise_time != null
									&& !total_exercise_time.equals("")
									&& !total_exercise_time.equals("0")) {
								TotalExerciseTime = Integer
										.parseInt(total_exercise_time);
							}

							double TotalCalorie = 0;
							if (total_calorie != null
									&& !total_calorie.equals("")
									&& !total_calorie.equals("0")) {
								TotalCalorie = Double
										.parseDouble(total_calorie);
							}

							double weekMileage = 0;
							if (week_mileage != null
									&& !week_mileage.equals("")
									&& !week_mileage.equals("0")) {
								weekMileage = Double
										.parseDouble(week_mileage);
							}

							double monthMileage = 0;
							if (month_mileage != null
									&& !month_mileage.equals("")
									&& !month_mileage.equals("0")) {
								monthMileage = Double
										.parseDouble(month_mileage);
							}

							contactBean.setTOTAL_NUMBER(totalNumber);
							// Mileages above 0 keep two decimals, so 3.456 becomes "3.46", and 0
							// becomes "0"; calories keep a double's text, so "120" becomes
							// "120.0".
							if (totalMileage > 0) {
								contactBean.setTOTAL_MILEAGE(String
										.format("%.2f", totalMileage));
							} else {
								contactBean.setTOTAL_MILEAGE("0");
							}
							contactBean
									.setTOTAL_EXERCISE_TIME(TotalExerciseTime);
							contactBean.setTOTAL_CALORIE(TotalCalorie + "");
							if (weekMileage > 0) {
								contactBean.setWEEK_MILEAGE(String.format(
										"%.2f", weekMileage));
							} else {
								contactBean.setWEEK_MILEAGE("0");
							}

							if (monthMileage > 0) {
								contactBean.setMONTH_MILEAGE(String.format(
										"%.2f", monthMileage));
							} else {
								contactBean.setMONTH_MILEAGE("0");
							}

							contactBean.setSTATUS(FOLLOW_STATUS);

							// Matches a local contact by phone number: an existing row keeps its
							// id and takes the new values, otherwise the row is inserted.
							ContactBean cBean = dataBaseAdapter
									.queryContactByPn(FOLLOW_PN);
							Common.systemPrint("cBean=" + cBean);

							if (cBean != null) {
								contactBean.setId(cBean.id);
								dataBaseAdapter.updateByContact(contactBean);
							} else {
								// The new row's id lets a delete remove it again.
								contactBean.setId((int) dataBaseAdapter.insertContactBean(contactBean));
							}

							// The avatar path is the collection head folder plus the contact's
							// number and face.jpg, the same file name set as the photo path above.
							String localAvatarPath = ChangeAddress
									.getcollectionheadAddress(mContext)
									+ FOLLOW_PN
									+ "/"
									+ "face.jpg";
							ImageUtil.getImagePhotos(localAvatarPath,
									FOLLOW_PN);
							// isloadfirstpage was set before the thread started and decides which
							// list the row joins.
							if (isloadfirstpage) {
								firstPage.add(contactBean);
							} else {
								addDatas.add(contactBean);
							}
						}

						// Relation rows only go to the database, never to the list; a new contact
						// is stored with the server's FOLLOW_STATUS, while an existing one has its
						// status set to 3.
						JSONArray jsonArrays = new JSONArray(
								joObjects.getString("relation"));
						if (jsonArrays.length() > 0) {
							for (int i = 0; i < jsonArrays.length(); i++) {
								JSONObject joObject = jsonArrays
										.getJSONObject(i);
								String SN = joObject.getString("SN");
								String FOLLOW_PN = joObject
										.getString("FOLLOW_PN");
								int FOLLOW_STATUS = joObject
										.getInt("FOLLOW_STATUS");

								ContactBean contactBean = new ContactBean();
								contactBean.setSn(SN);
								contactBean.setPn(FOLLOW_PN);

								// CUSTOMER_NAME is required here through getString; a row without
								// it throws and ends the page in the catch.
								String customer_name = joObject
										.getString("CUSTOMER_NAME");
								String nick_name = joObject
										.optString("NICK_NAME");
								String user_birth = joObject
										.optString("BIRTHDAY");
								user_birth = user_birth.replace("/", "-");
								String height = joObject.optString("HEIGHT");
								String weight = joObject.optString("WEIGHT");
								String sex = joObject.optString("SEX");
								String country_region = joObject
										.optString("COUNTRY_REGION");
								String signature_name = joObject
										.optString("SIGNATURE");
								contactBean.setAccount("");
								contactBean.setName(customer_name);
								contactBean.setNiceName(nick_name);
								contactBean.setBirth(user_birth);
								contactBean.setGendere(sex);
								contactBean.setPhotoPath("face.jpg");
								contactBean.setHeight(height);

								contactBean.setSIGNATURE(signature_name);

								contactBean.setWaist("");
								contactBean.setWeight(weight);
								contactBean.setAddress(country_region);
								contactBean.setTOTAL_NUMBER(0);
								contactBean.setTOTAL_MILEAGE("0");
								contactBean.setTOTAL_EXERCISE_TIME(0);
								contactBean.setTOTAL_CALORIE("0");
								contactBean.setWEEK_MILEAGE("0");
								contactBean.setMONTH_MILEAGE("0");
								contactBean.setSTATUS(FOLLOW_STATUS);

								ContactBean cBean = dataBaseAdapter
										.queryContactByPn(FOLLOW_PN);
								Common.systemPrint("cBean=" + cBean);

								if (cBean != null) {
									dataBaseAdapter.updateByContactByStatus(
											cBean.id, 3);
								} else {
									dataBaseAdapter
											.insertContactBean(contactBean);
								}

								String localAvatarPath = ChangeAddress
										.getcollectionheadAddress(mContext)
										+ FOLLOW_PN + "/" + "face.jpg";
								ImageUtil.getImagePhotos(localAvatarPath,
										FOLLOW_PN);

							}
						}
						// Sent even when no rows came, so the dialog closes and the flags reset; a
						// load-more reads addDatas from the field, not from the message.
						handler.obtainMessage(1, firstPage).sendToTarget();

					} else {
						if (dataValue.startsWith("-1")) {
							handler.obtainMessage(1, firstPage).sendToTarget();
						}

					}

				} catch (Exception e) {
					// 数据获取或解析失败：列表不变，但进度框要关，刷新、加载更多和标签要放开
					handler.sendEmptyMessage(1);
				}

			}
		}
	}

	// Recomputes the badge from the local database; it can be called from outside, but only after
	// onCreateView has set dataBaseAdapter, topLayout and the count view.
	public static void getleng() {
		ContactBean[] contactBeans = dataBaseAdapter.queryContactByStatus();
		Common.systemPrint("contactBeans=" + contactBeans);
		if (contactBeans != null) {
			length = contactBeans.length;
		}
		if (length > 0) {
			topLayout.setVisibility(View.VISIBLE);
			iv_personalpage_count.setVisibility(View.VISIBLE);
			iv_personalpage_count.setText(length + "");
		} else {
			topLayout.setVisibility(View.GONE);
			iv_personalpage_count.setVisibility(View.GONE);
			iv_personalpage_count.setText("");
		}
	}

	// Clears all three tabs to plain gray, then underlines the clicked one in blue and loads page
	// 1 of its ranking: week 2, month 1, total 0. While isShow is false, a month click toasts
	// instead of loading.
	class btnOnClick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			weekPH.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			monthPH.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			sunPH.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			weekPH.setTextColor(getResources().getColor(R.color.color_575757));
			monthPH.setTextColor(getResources().getColor(R.color.color_575757));
			sunPH.setTextColor(getResources().getColor(R.color.color_575757));
			count += 1;
			if (v == weekPH && isShow) {
				if (pn != null) {
					showProgressDialog(2, null, refresh_page);
					isShow = false;
				} else {
					Toast.makeText(mContext, R.string.rankingfragment_limitoperatfast, Toast.LENGTH_SHORT)
							.show();
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}
				weekPH.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.f_lhx);
				weekPH.setTextColor(getResources().getColor(R.color.color_38bbd9));
			} else if (v == monthPH) {
				if (pn != null && isShow) {
					showProgressDialog(1, null, refresh_page);
					isShow = false;
				} else {
					Toast.makeText(mContext, R.string.rankingfragment_limitoperatfast, Toast.LENGTH_SHORT)
							.show();
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}
				monthPH.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.f_lhx);
				monthPH.setTextColor(getResources().getColor(R.color.color_38bbd9));
			} else if (v == sunPH && isShow) {
				if (pn != null) {
					showProgressDialog(0, null, refresh_page);
					isShow = false;
				} else {
					Toast.makeText(mContext, R.string.rankingfragment_limitoperatfast, Toast.LENGTH_SHORT)
							.show();
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}
				sunPH.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.f_lhx);
				sunPH.setTextColor(getResources().getColor(R.color.color_38bbd9));
			}

		}
	}

	/**
	 * 进度条
	 */
	private static void showThisProgressDialog() {
		// A new dialog is made for each load and stored, so the handler closes the most recent
		// one.
		loadingDialog = new Dialog(mContext, R.style.loading_dialog);
		CommonUtil.showProgressDialog(loadingDialog, mContext);
	}

	/*
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Waits 2000 ms on the handler's looper, then reloads page 1 of the current tab without
		// the dialog; setting isloadfinish false makes further pulls do nothing until message 1
		// arrives.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isloadfinish) {
					isloadfinish = false;
					isuseprogress = false;
					isloadfirstpage = true;
					showProgressDialog(who_data, null, refresh_page);
				}
			}
		}, 2000);
	}

	/*
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Like onRefresh, but asks for loadmore_page and sets isloadfirstpage false, so the thread
		// fills addDatas and the handler appends.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isloadfinish) {
					isloadfinish = false;
					isuseprogress = false;
					isloadfirstpage = false;
					showProgressDialog(who_data, null, loadmore_page);
				}

			}
		}, 2000);
	}

	// Stops both list animations and shows the time of this load, with one leading zero cut from
	// each part: "05" becomes "5" and "00" becomes "0".
	@SuppressLint("SimpleDateFormat")
	private static void onLoad() {
		Date nowdate = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String str_nowdate = dateFormat.format(nowdate);
		String data[] = str_nowdate.split(" ");
		String before_data = data[0];
		String after_data = data[1];
		String before_time[] = before_data.split("-");
		String after_time[] = after_data.split(":");
		String year = before_time[0];
		String month = before_time[1];
		String day = before_time[2];
		String hour = after_time[0];
		String minutes = after_time[1];
		String seconds = after_time[2];
		// 月
		if ("0".endsWith(month.substring(0, 1))) {
			month = month.substring(1);
		}

		// 日
		if ("0".endsWith(day.substring(0, 1))) {
			day = day.substring(1);
		}

		// 小时
		if ("0".endsWith(hour.substring(0, 1))) {
			hour = hour.substring(1);
		}

		// 分钟
		if ("0".endsWith(minutes.substring(0, 1))) {
			minutes = minutes.substring(1);
		}

		// 秒
		if ("0".endsWith(seconds.substring(0, 1))) {
			seconds = seconds.substring(1);
		}

		// Year, month and day with their unit signs, then a line break, then hour, minute and
		// second.
		String refreshTime = year + "年" + month + "月" + day + "日" + "\n" + hour
				+ "时" + minutes + "分" + seconds + "秒";
		mRankingList.stopRefresh();
		mRankingList.stopLoadMore();
		mRankingList.setRefreshTime(refreshTime);
	}

}
