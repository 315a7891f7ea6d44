/*
 * Shows a list of goal choices for one of three goal kinds, picked by the int "type" extra (0, 1
 * or 2), and returns the chosen value to the caller as "value" and "type" extras with RESULT_OK.
 * onCreate selects the string array, title and recommended text for the type. onResume then calls
 * inView to build the list: a header row, any custom rows added on earlier visits, then one row
 * per array entry. The built list is kept in a static list per type, so custom rows survive later
 * launches. Tapping row 0 opens an entry screen, and its result is stored and passed straight
 * back.
 */
package com.dalnetix.egeanpedometer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.egeanpedometer.adapter.GoalSettingItemAdapter;
import com.dalnetix.egeanpedometer.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 目标设置内容
 * 
 */
public class GoalSettingItemActivity extends BaseActivity implements View.OnClickListener {
	/** 返回 */
	private ImageView backbtn;
	/** 标题 */
	private TextView titelTxt;
	// 时间
	public static List<Map<String, Object>> mTData = new ArrayList<Map<String, Object>>();
	// 距离
	public static List<Map<String, Object>> mJData = new ArrayList<Map<String, Object>>();
	// 卡路里
	public static List<Map<String, Object>> mKData = new ArrayList<Map<String, Object>>();
	/**
	 * 类型
	 */
	private int type = 0;

	/**
	 * 列表
	 */
	private ListViewForScrollView goalList;
	/**
	 * Entries of the type's string array; each becomes one selectable row, and the array's length
	 * tells how many trailing rows of a stored list are array rows.
	 */
	private String[] msgData;
	/**
	 * mData backs the adapter; mData1 holds the leading rows (header and custom entries) and
	 * mData2 the rows built from msgData, and onActivityResult joins the two into a new stored
	 * list.
	 */
	private List<Map<String, Object>> mData, mData1, mData2;

	/**
	 * Text put under the "recommended" key of every array row, chosen per type.
	 */
	private String recommended;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mb_time_layout);
		// A missing extra means type 0; a value other than 0, 1 or 2 matches none of the branches
		// below, so nothing is selected.
		type = getIntent().getIntExtra("type", 0);

		backbtn = (ImageView) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(this);
		titelTxt = (TextView) findViewById(R.id.titelTxt);
		// Reuses the stored list for this type, which is the same object getData saved, so rows
		// added on earlier visits show again.
		if (type == 0) {
			if (mTData != null) {
				mData = mTData;
			}
			msgData = getResources().getStringArray(R.array.timearray);
			recommended = getResources().getString(R.string.recommended);
			titelTxt.setText(R.string.timetitel);
		} else if (type == 1) {
			if (mJData != null) {
				mData = mJData;
			}
			msgData = getResources().getStringArray(R.array.distancearray);
			recommended = getResources().getString(R.string.redistance);
			titelTxt.setText(R.string.distancetitel);

		} else if (type == 2) {
			if (mKData != null) {
				mData = mKData;
			}
			msgData = getResources().getStringArray(R.array.caloriearray);
			recommended = getResources().getString(R.string.recalorie);
			titelTxt.setText(R.string.calorietitel);
		}
	}

	/**
	 * Replaced by a new adapter on every onResume.
	 */
	GoalSettingItemAdapter aGoalSettingItemAdapter;

	/**
	 * 初始化界面
	 */
	private void inView() {
		// An empty stored list means first use: getData builds the header and array rows and
		// stores them.
		if (mData == null || mData.size() == 0) {
			mData = new ArrayList<Map<String, Object>>();
			getData();
		} else {
			// A stored list already holds the header and custom rows ahead of the array rows; with
			// a 5-entry array and 7 stored rows, the first 2 rows are copied into mData1 so that a
			// new custom entry can be appended after them.
			mData1 = new ArrayList<Map<String, Object>>();
			mData2 = new ArrayList<Map<String, Object>>();
			int legth = msgData.length;
			if (mData.size() > legth) {
				int newlength = mData.size() - legth;
				for (int i = 0; i < newlength; i++) {
					mData1.add(mData.get(i));
				}
			}

			// mData2 is rebuilt the same way getData builds it but is not added to mData, which is
			// already complete; it is kept for onActivityResult.
			int msglength = msgData.length;
			for (int i = 0; i < msglength; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", i);
				map.put("data", msgData[i]);
				map.put("start", "start" + i);
				map.put("recommended", recommended);
				mData2.add(map);
			}
		}
		aGoalSettingItemAdapter = new GoalSettingItemAdapter(this, mData, type);
		goalList = (ListViewForScrollView) findViewById(R.id.goalList);
		goalList.setAdapter(aGoalSettingItemAdapter);
		goalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is the header; it opens the entry screen for the type with request code 1,
				// which onActivityResult handles.
				if (position == 0) {
					Intent intent = null;
					if (type == 0) {
						intent = new Intent(GoalSettingItemActivity.this, GoalSettingTimeActivity.class);
					} else if (type == 1) {
						intent = new Intent(GoalSettingItemActivity.this, GoalSettingJlActivity.class);
					} else if (type == 2) {
						intent = new Intent(GoalSettingItemActivity.this, GoalSettingCalorieActivity.class);
					}
					startActivityForResult(intent, 1);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					// Any other row yields a numeric string taken from the row's "data" text.
					String value = (String) mData.get(position).get("data");
					if (type == 0) {
						// For type 0 the 分钟 text is removed; the last two rows also drop 小时 and
						// spaces, and 1 or 2 become 60 or 120, so a last-row text of "2 小时"
						// returns "120".
						value = value.replace("分钟", "");
						if (position == mData.size() - 2 || position == mData.size() - 1) {
							value = value.replace("小时", "").replace(" ", "");
							if ("1".equals(value)) {
								value = "60";
								System.out.println("value = 3600");
							} else if ("2".equals(value)) {
								value = "120";
								System.out.println("value = 7200");
							}
						}
						value = value.trim();
					} else if (type == 1) {
						// Types 1 and 2 keep only the text before the first space, so a row text
						// of "10 abc" returns "10".
						String[] msg = value.split(" ");
						if (msg != null && msg.length > 0) {
							value = msg[0].trim();
						}
					} else if (type == 2) {
						String[] msg = value.split(" ");
						if (msg != null && msg.length > 0) {
							value = msg[0].trim();
						}
					}
					Bundle b = new Bundle();
					System.out.println("///value============" + value);
					b.putString("value", value);
					b.putInt("type", type);
					Intent result = new Intent();
					result.putExtras(b);
					setResult(RESULT_OK, result);
					finish();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// inView runs on every resume, before super.onResume, so the list and adapter are rebuilt
		// each time the screen returns to the front, and mData1 and mData2 are set before any row
		// click can start the entry screen.
		inView();
		super.onResume();
	}

	/**
	 * 构建默认列表数据
	 */
	private void getData() {
		// The header row uses the "data" and "data1" keys and has no "id" or "recommended" entry,
		// unlike the array rows.
		mData1 = new ArrayList<Map<String, Object>>();
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("data", getResources().getString(R.string.timegoal));
		maps.put("data1", getResources().getString(R.string.timesaving));
		maps.put("start", "start");
		mData1.add(maps);

		mData2 = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < msgData.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", i);
			map.put("data", msgData[i]);
			map.put("start", "start" + i);
			map.put("recommended", recommended);
			mData2.add(map);

		}
		// Header first, then array rows; the result is stored as the static list for the type, so
		// mData and the stored list are the same object.
		mData.addAll(mData1);
		mData.addAll(mData2);
		if (type == 0) {
			mTData = mData;
		} else if (type == 1) {
			mJData = mData;
		} else if (type == 2) {
			mKData = mData;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbtn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// The type comes from the entry screen's result, not from this activity's
					// field; a missing extra reads as 0.
					int mType = data.getIntExtra("type", 0);
					String value = data.getStringExtra("value");
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", 0);
					map.put("data", value);
					map.put("start", "start2");
					map.put("recommended", "");
					// The custom value goes after the header and any earlier custom rows, and the
					// stored list for the type is replaced by mData1 followed by mData2, so the
					// next launch shows it above the array rows.
					mData1.add(map);
					if (mType == 0) {
						mTData = new ArrayList<Map<String, Object>>();
						mTData.addAll(mData1);
						mTData.addAll(mData2);
					} else if (mType == 1) {
						mJData = new ArrayList<Map<String, Object>>();
						mJData.addAll(mData1);
						mJData.addAll(mData2);
					} else if (mType == 2) {
						mKData = new ArrayList<Map<String, Object>>();
						mKData.addAll(mData1);
						mKData.addAll(mData2);
					}
					// The entered value is passed on unchanged to this activity's caller, so
					// entering a custom value also closes the list.
					Bundle b = new Bundle();
					b.putString("value", value);
					b.putInt("type", mType);
					Intent result = new Intent();
					result.putExtras(b);
					setResult(RESULT_OK, result);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

}
