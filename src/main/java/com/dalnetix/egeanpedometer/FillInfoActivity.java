/*
 * Collects sex, birthday, address, height and weight, checks the height and weight ranges, stores
 * every value through SharedPre and then opens LoginActivity. The date and location dialogs write
 * their choices into the birthday and address button labels. saveData later reads those labels
 * back as the data, so the buttons hold the form's state. Height and weight are typed into
 * EditTexts that share one TextWatcher, which clears a field holding only "0".
 */
package com.dalnetix.egeanpedometer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.FormatFloatUtil;
import com.dalnetix.egeanpedometer.util.ShowToastUtil;
import com.summerxia.dateselector.widget.DateTimeSelectorDialogBuilder;
import com.summerxia.dateselector.widget.LocationSelectorDialogBuilder;

public class FillInfoActivity extends BaseActivity implements TextWatcher,
		DateTimeSelectorDialogBuilder.OnSaveListener,
		LocationSelectorDialogBuilder.OnSaveLocationLister {
	ViewGroup contentView;
	PopupWindow popupWindow;
	Button btn_showbirth, btn_showaddress, btn_sureaddress, btn_sex;
	private DateTimeSelectorDialogBuilder dialogBuilder;
	private LocationSelectorDialogBuilder locationBuilder;
	// 标识是否已经选择性别
	private boolean isCheck = false;
	int index = 1;
	ImageView iv_sexicon;

	Intent intent;

	EditText et_height, et_weight;
	String getText;
	float ftHeight,ftWeight;
	float formatHeight,formatWeight;
	int int_height, int_weight;
	private static int HANDLE_GETCOUNTRY = 1001;
	String result;
	WebService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fillinfo_layout);
		initView();
	}

	public void btnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_fillinfopage_selectsex:
			// isCheck tracks the label shown: false shows 男 with the boy icon, and true shows 女
			// with the girl icon. Each tap flips it, and saveData stores whichever label is on the
			// button.
			if (isCheck) {
				isCheck = false;
				btn_sex.setText("男");
				iv_sexicon.setImageResource(R.drawable.fillinfo_boy);
			} else {
				isCheck = true;
				btn_sex.setText("女");
				iv_sexicon.setImageResource(R.drawable.fillinfo_girl);
			}

			break;
		case R.id.btn_fillinfopage_selectbirth:
			CalenderAlertDialog();
			break;
		case R.id.btn_fillinfopage_selectaddress:
			selectArea();
			break;
		case R.id.btn_fillinfopage_save:
			fillinfoValidate();
			break;
		default:
			break;
		}
	}

	private void initView() {
		btn_showbirth = (Button) findViewById(R.id.btn_fillinfopage_selectbirth);
		et_height = (EditText) findViewById(R.id.btn_fillinfopage_selectheight);
		et_weight = (EditText) findViewById(R.id.btn_fillinfopage_selectweight);
		btn_showaddress = (Button) findViewById(R.id.btn_fillinfopage_selectaddress);
		btn_sex = (Button) findViewById(R.id.btn_fillinfopage_selectsex);
		iv_sexicon = (ImageView) findViewById(R.id.iv_fillinfopage_sexicon);
		// 设置监听器，实时判断输入个数
		et_height.addTextChangedListener(this);
		// Both fields share this activity as their watcher, so afterTextChanged applies to each.
		et_weight.addTextChangedListener(this);
	}
	/*
	 * 验证用户填写的信息，身高的范围是100-270，体重的范围是30-250,验证通过进行跳转，否则保持界面状态不变
	 */
	private void fillinfoValidate(){
		String  str_height =et_height.getText().toString();
		String str_weight=et_weight.getText().toString();
		// An empty height is reported before an empty weight, so one tap shows only one toast.
		if(str_height.length()==0){
			//判断是否填写身高
			ShowToastUtil.showToast(FillInfoActivity.this,
					R.string.fillinfo_height_null);
		}else if(str_weight.length()==0){
			//判断是否填写体重
			ShowToastUtil.showToast(FillInfoActivity.this,
					R.string.fillinfo_weight_null);
		}else{
		 // 不是数字的输入（如单独的小数点）按超出范围处理
		 try { ftHeight=Float.parseFloat(str_height); } catch (NumberFormatException e) { ftHeight=0; }
		 // Text that does not parse becomes 0, which then fails the range check, so a lone "."
		 // gives the range toast rather than throwing.
		 try { ftWeight=Float.parseFloat(str_weight); } catch (NumberFormatException e) { ftWeight=0; }
		 // The bounds are inclusive: a height of 100 or 270 passes and 99.9 fails; a weight passes
		 // from 30 to 250.
		 if(ftHeight<100||ftHeight>270){
			ShowToastUtil.showToast(FillInfoActivity.this,
					R.string.fillinfo_height_check);
		}else if(ftWeight<30||ftWeight>250){
				ShowToastUtil.showToast(FillInfoActivity.this,
						R.string.fillinfo_weight_check);
		}else{
			//先保存填写的信息然后跳登陆界面
			saveData();
			// saveData must run before finish because it reads the views. The activity then
			// closes, so Back does not return to it.
			intent=new Intent(FillInfoActivity.this,LoginActivity.class);
			startActivity(intent);
			finish();
		}
	       
		}
		
	}
	/*
	 * 保存采集的信息
	 */
	private void saveData(){
		String sex=btn_sex.getText().toString();
		String height=et_height.getText().toString();
		String weight=et_weight.getText().toString();
		// A birthday or address never picked is saved as whatever label the button already shows.
		String birth=btn_showbirth.getText().toString();
		String address=btn_showaddress.getText().toString();
		//保存性别
		SharedPre.save(FillInfoActivity.this, SharedPre.SEX, sex);
		//将用户填写的身高和体重保存一位小数
		if(height!=null){
			 // This parse succeeds because saveData is called only after fillinfoValidate has
			 // parsed both values within range.
			 ftHeight=Float.parseFloat(height);
			formatHeight=FormatFloatUtil.ForOneFloat(ftHeight);
			}
			if(weight!=null){
			ftWeight=Float.parseFloat(weight);
			 formatWeight=FormatFloatUtil.ForOneFloat(ftWeight);
			}
		// The values from FormatFloatUtil.ForOneFloat are stored as the float's string form.
		SharedPre.save(this, SharedPre.HEIGHT, formatHeight + "");
		SharedPre.save(this, SharedPre.WEIGHT, formatWeight + "");
		//保存生日
		SharedPre.save(FillInfoActivity.this, SharedPre.BIRTHDAY, birth);
		//保存地址
		SharedPre.save(FillInfoActivity.this, SharedPre.ADDRESS, address);
		//保存信息填写
		SharedPre.save(FillInfoActivity.this, SharedPre.userfillinfo_state, "noFillFirst");
	}

	private void CalenderAlertDialog() {
		// Each dialog builder is created on the first tap, given this activity as its listener,
		// and reused on later taps.
		if (dialogBuilder == null) {
			dialogBuilder = DateTimeSelectorDialogBuilder
					.getInstance_2(FillInfoActivity.this);
			dialogBuilder.setOnSaveListener(FillInfoActivity.this);
		}
		dialogBuilder.show();
	}

	private void selectArea() {
		if (locationBuilder == null) {
			locationBuilder = LocationSelectorDialogBuilder
					.getInstance_2(FillInfoActivity.this);
			locationBuilder.setOnSaveLocationLister(FillInfoActivity.this);
		}
		locationBuilder.show();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	// 输入框首位不允许单独为0
	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		// Only a field whose whole content is "0" is cleared. Typing 0 first is undone, "10" is
		// kept, and deleting the 1 from "10" leaves "0", which is cleared.
		if (s.toString().length() == 1 && (text.equals("0"))) {
			s.clear();
		}
	}

	// 设置好地址之后显示用户所选择的地区
	@Override
	public void onSaveLocation(String location, String provinceId, String cityId) {
		// provinceId and cityId are ignored; only the display text is kept, and saveData later
		// saves it as the address.
		btn_showaddress.setText(location);

	}

	// 设置好日期之后显示用户选择的日期
	@Override
	public void onSaveSelectedDate(String selectedDate) {
		btn_showbirth.setText(selectedDate);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == HANDLE_GETCOUNTRY) {
				result = (String) msg.obj;
			}
		}
	};

	class MyThread extends Thread {
		public void run() {
			super.run();
			String getInfo = service.SelectCountryRegionByWhere("1=1", "",
					"1000", "1");
			Message msg = new Message();
			msg.what = HANDLE_GETCOUNTRY;
			msg.obj = getInfo;
			handler.sendMessage(msg);
		}
	}

}
