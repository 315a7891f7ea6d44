/*
 * Acts as a menu of three goal types: time, distance and calories. It opens
 * GoalSettingItemActivity with a type code of 0, 1 or 2, and waits for that screen to return a
 * goal. When a goal comes back OK with data, it copies the "type" and "value" extras into a fresh
 * result and finishes, so its own caller receives the chosen goal directly.
 */
package com.dalnetix.egeanpedometer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 
 * 目标设置界面
 * 
 */
public class GoalSettingActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backbtn;// 返回按钮
	private RelativeLayout mTimeLayout, mJlLayout, mCalorieLayout;// 按时间，按距离，按卡路里控件布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mb_setting_layout);

		inView();
	}

	/**
	 * 获取控件引用设置监听
	 */
	private void inView() {
		backbtn = (ImageView) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(this);

		mTimeLayout = (RelativeLayout) findViewById(R.id.timeLayout);
		mJlLayout = (RelativeLayout) findViewById(R.id.jlLayout);
		mCalorieLayout = (RelativeLayout) findViewById(R.id.kcalLayout);

		mTimeLayout.setOnClickListener(this);
		mJlLayout.setOnClickListener(this);
		mCalorieLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.backbtn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.timeLayout:
			// 按时间
			i = new Intent(this, GoalSettingItemActivity.class);
			i.putExtra("type", 0);
			// Request code 1 is the only one onActivityResult acts on; the chosen goal kind
			// travels in the "type" extra.
			startActivityForResult(i, 1);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.jlLayout:
			i = new Intent(this, GoalSettingItemActivity.class);
			i.putExtra("type", 1);
			startActivityForResult(i, 1);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.kcalLayout:
			i = new Intent(this, GoalSettingItemActivity.class);
			i.putExtra("type", 2);
			startActivityForResult(i, 1);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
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
			// A cancelled or data-less return leaves this screen open, so the user can pick
			// another goal type.
			if (resultCode == RESULT_OK && data!=null) {
				// If the child omits "type", it defaults to 0, the time goal.
				int mType = data.getIntExtra("type", 0);
				String value = data.getStringExtra("value");
				// The values are repackaged into a new Intent, so only "type" and "value" reach
				// the caller; any other extras the child set are dropped.
				Bundle b = new Bundle();
				b.putString("value", value);
				b.putInt("type", mType);
				Intent result = new Intent();
				result.putExtras(b);
				setResult(RESULT_OK, result);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
