/*
 * Lets the user enter a time goal in whole minutes and returns it to the caller. The confirm
 * button parses the trimmed input; one minute or more finishes with a bundle carrying the number
 * as text under "value" and type 0, while a smaller number shows a toast and keeps the screen
 * open.
 */
package com.dalnetix.egeanpedometer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalnetix.egeanpedometer.util.ShowToastUtil;

/**
 * 时间目标设置（分钟）
 * 
 */
public class GoalSettingTimeActivity extends BaseActivity implements View.OnClickListener {
	/** 输入的分钟数 */
	private EditText timeinput;
	/** 确认 */
	private Button startBtn;
	/** 返回 */
	private ImageView backbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The soft keyboard stays hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.mb_bctime_setting);

		timeinput = (EditText) findViewById(R.id.timeinput);
		startBtn = (Button) findViewById(R.id.startBtn);
		startBtn.setOnClickListener(this);
		backbtn = (ImageView) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbtn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.startBtn:
			// Input is trimmed first; blank input does nothing, with no toast and no result.
			String str_time = timeinput.getText().toString().trim();
			if (str_time.length() > 0) {
				int minutes = Integer.parseInt(str_time);
				if (minutes >= 1) {
					// 整分钟，HomeFragment 按分钟解析
					Bundle b = new Bundle();
					// The minutes go back as a string, e.g. input " 30 " is trimmed, parsed to 30
					// and sent as "30".
					b.putString("value", minutes + "");
					b.putInt("type", 0);
					Intent result = new Intent();
					result.putExtras(b);
					setResult(RESULT_OK, result);
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				} else {
					ShowToastUtil.showToast(this, R.string.goalsettingtime);
				}
			}
			break;

		default:
			break;
		}
	}
}
