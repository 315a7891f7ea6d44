/*
 * Takes a calorie goal from a text field and returns it to the calling activity. The result has
 * type 2 and the value as a whole-number string. Input below 1 shows a toast and keeps the screen
 * open. Empty input is ignored. A text watcher clears the field whenever its whole content becomes
 * a lone "0".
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
 * 
 * 按卡路里目标设置界面
 * 
 */
public class GoalSettingCalorieActivity extends BaseActivity implements View.OnClickListener,TextWatcher {

	private ImageView backbtn;// 返回按钮
	private EditText timeinput;
	private Button startBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens, until the user taps the field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.mb_bckcal_setting);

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
			String str_time= timeinput.getText().toString();
			// Empty input makes the button do nothing; there is no toast for it.
			if(str_time.length()>0){
				// The value is parsed as a float for the range check and then truncated to an int.
				// For example, "0.5" is rejected with a toast, while "12.9" is returned as "12".
				if(Float.parseFloat(str_time)>=1){
					int number=0;
					if(!timeinput.getText().toString().trim().equals("0")){
						number=(int) Double.parseDouble(timeinput.getText().toString().trim());
					}
					Bundle b = new Bundle();
					// The goal is returned as a string under "value" with type 2, the same keys
					// GoalSettingActivity reads and passes on.
					b.putString("value", number+"");
					b.putInt("type", 2);
					Intent result = new Intent();
					result.putExtras(b);
					setResult(RESULT_OK, result);
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}else{
					ShowToastUtil.showToast(this, R.string.goalsettingCalorie);
				}
				
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 不允许以单个0开头
		String text=s.toString();
		// Only a single-character "0" is cleared. This also covers deleting the "1" from "10",
		// which leaves just "0".
		if(s.toString().length()==1&&text.equals("0")){
			s.clear();
		}
	}
	
}
