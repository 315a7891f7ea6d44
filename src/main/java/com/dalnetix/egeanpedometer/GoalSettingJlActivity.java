/*
 * Lets the user type a whole-number goal and returns it to the caller as a "value" string with
 * "type" 1 and RESULT_OK. The confirm button parses the text and shows a toast for values below 1.
 * The back button closes without setting a result. A TextWatcher clears the field whenever it
 * holds only "0", so entries cannot start with zero.
 */
package com.dalnetix.egeanpedometer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalnetix.egeanpedometer.util.ShowToastUtil;

/**
 * 距离目标设置
 * 
 */
public class GoalSettingJlActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
	/** 输入的距离 */
	private EditText timeinput;
	/** 确认 */
	private Button startBtn;
	/** 返回 */
	private ImageView backbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.mb_bcjl_setting);

		timeinput = (EditText) findViewById(R.id.timeinput);
		startBtn = (Button) findViewById(R.id.startBtn);
		startBtn.setOnClickListener(this);
		backbtn = (ImageView) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(this);
		timeinput.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbtn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.startBtn:
			String str_time = timeinput.getText().toString();
			// Empty input is ignored, with no toast and no result.
			if (str_time.length() > 0) {
				int int_time = Integer.parseInt(str_time);
				if (int_time >= 1) {
					// The value is parsed again as a double, so an input of "12" is returned as
					// the string "12.0".
					double number = 0;
					if (!timeinput.getText().toString().trim().equals("0")) {
						number = Double.parseDouble(timeinput.getText().toString().trim());
					}

					Bundle b = new Bundle();
					b.putString("value", number + "");
					// Type 1 makes GoalSettingItemActivity store the value in its type-1 list
					// before passing it on.
					b.putInt("type", 1);
					Intent result = new Intent();
					result.putExtras(b);
					setResult(RESULT_OK, result);
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				} else {
					ShowToastUtil.showToast(this, R.string.goalsettingji);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		// Only a field holding exactly "0" is cleared, so a 0 typed into an empty field disappears
		// at once.
		if (s.toString().length() == 1) {
			if (text.equals("0")) {
				s.clear();
			}
		}
	}
}
