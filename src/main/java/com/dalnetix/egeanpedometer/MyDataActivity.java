/*
 * Shows the logged-in user's profile (head image, name, sex, height, weight, birth date, address,
 * signature) from SharedPre and lets the user switch between a read-only display mode and an edit
 * mode. On save, input is validated, stored in SharedPre and pushed to other screens, then sent to
 * the server on worker threads. showContent and editContent toggle the TextViews against the
 * EditTexts and the clickability of the pickers and head image. A new head image comes from the
 * camera or gallery, goes through the system crop activity into face.jpg under image_path and is
 * held in result_bitmap until a save writes and uploads it. Both worker threads report through
 * handler on the main thread, keyed by msg.what, while scrolling the DampingScrollView flips the
 * head through head_bitmaps.
 */
package com.dalnetix.egeanpedometer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.egeanpedometer.domain.MyDataInfo;
import com.dalnetix.egeanpedometer.domain.ParseUserInfo;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.CommonUtil;
import com.dalnetix.egeanpedometer.util.DateUtil;
import com.dalnetix.egeanpedometer.util.FormatFloatUtil;
import com.dalnetix.egeanpedometer.util.ImageUtil;
import com.dalnetix.egeanpedometer.util.ShowToastUtil;
import com.dalnetix.egeanpedometer.util.Util;
import com.dalnetix.egeanpedometer.view.DampingScrollView;
import com.dalnetix.egeanpedometer.view.RotateAnimation;
import com.summerxia.dateselector.widget.DateTimeSelectorDialogBuilder;
import com.summerxia.dateselector.widget.LocationSelectorDialogBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * 个人资料设置
 */
public class MyDataActivity extends Activity implements TextWatcher,
		DateTimeSelectorDialogBuilder.OnSaveListener,
		LocationSelectorDialogBuilder.OnSaveLocationLister,
		DampingScrollView.onTurnListener,
		RotateAnimation.InterpolatedTimeListener {
	ViewGroup contentView;
	PopupWindow popupWindow;
	TextView tv_name;// 用户名
	RelativeLayout rl_chooseimage;
	ImageView iv_back;// 返回
	Button btn_save;// 保存
	/**
	 * Absolute path of the cropped face.jpg written by setPicToView, or null when the crop
	 * returned no bitmap; onActivityResult decodes it into result_bitmap.
	 */
	String photos = null;
	ImageView iv_head;
	/**
	 * Camera photo decoded from imageUri; onActivityResult recycles it and sets it back to null
	 * once it has been rewritten as face.jpg.
	 */
	Bitmap bitmap = null;
	/**
	 * Cropped head image waiting for a save; non-null is the condition both for saveData writing
	 * it through ImageUtil.save and for uploadImageHead starting the upload.
	 */
	Bitmap result_bitmap = null;
	// 性别选择 true:男 false:女
	boolean isCheck = false;
	// 是否已保存过，编辑时用保存后的值回填
	boolean isSave = false;
	Button btn_sex;// 性别 女=false 男=true
	Button btn_birth;// 出生年月
	Button btn_address;// 地址
	Uri uri;
	/**
	 * Request codes for startActivityForResult and message codes for handler; GETIMAGE_WITH_DATA
	 * and HANDLE_UPDATEUSERINFO share 2001 but are matched in different places, the first only in
	 * onActivityResult and the second only against msg.what.
	 */
	private static int PHOTO_PICK_WITH_DATA = 1001;
	private static int CAMERA_WITH_DATA = 1002;
	private static int GETIMAGE_WITH_DATA = 2001;
	private static int HANDLE_UPDATEUSERINFO = 2001;
	private static int WEB_UPLOAD_IMAGEHEAD = 1004;
	/**
	 * Set to the image folder by the camera and crop handlers and to the result of ImageUtil.save
	 * by saveData, which stores its path under IMAGE_NAME when it is non-null.
	 */
	File file = null;
	/**
	 * Values loaded from SharedPre by getUserInfo; editContent refills the edit fields from these
	 * while no save has happened yet.
	 */
	String name, sex, height, weight, birth, address, sign, times, pn, job;
	/**
	 * Cache folder from ImageUtil.theCache(); file names such as temp.jpg and face.jpg are
	 * appended to it directly, with no separator added.
	 */
	String image_path;
	/**
	 * Needed by the save click for the connectivity check, so initView must have run first; it is
	 * replaced with a fresh instance before each upload thread starts.
	 */
	WebService service;
	/**
	 * Assigned by MyThread on its worker thread and again by handler on the main thread.
	 */
	String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydata_layout);
		// 返回现在的时间
		times = DateUtil.getCurrentTimes();
		System.out.println("mydata返回的时间=" + DateUtil.getExpiredMins(times, 60));
		// initView looks up views by id, so setContentView must come before it.
		initView();
	}

	private void initView() {
		iv_head = (ImageView) findViewById(R.id.iv_mydatapage_head);
		tv_name = (TextView) findViewById(R.id.tv_mydatapage_headname);
		btn_sex = (Button) findViewById(R.id.btn_mydatapage_sex_content);
		tv_height = (TextView) findViewById(R.id.tv_mydatapage_height_content);
		tv_weight = (TextView) findViewById(R.id.tv_mydatapage_weight_content);
		btn_birth = (Button) findViewById(R.id.btn_mydatapage_birth_content);
		btn_address = (Button) findViewById(R.id.btn_mydatapage_addresscontent);
		iv_sexicon = (ImageView) findViewById(R.id.iv_mydatapage_sex_icon);
		tv_sign = (TextView) findViewById(R.id.tv_mydatapage_sign_content);
		iv_back = (ImageView) findViewById(R.id.iv_mydatapage_back);
		// The stored phone number decides whether getUserInfo runs at all.
		pn = SharedPre.get(this, SharedPre.user_pn);
		btn_save = (Button) findViewById(R.id.btn_mydatapage_save);
		et_height = (EditText) findViewById(R.id.et_mydatapage_heightcontent);
		et_weight = (EditText) findViewById(R.id.et_mydatapage_weightcontent);
		et_sign = (EditText) findViewById(R.id.et_mydatapage_signcontent);
		et_name = (EditText) findViewById(R.id.et_mydatapage_headname);
		// 更改健身形象
		rl_chooseimage = (RelativeLayout) findViewById(R.id.rl_mydatapage_chooseimage);
		iv_dampingimage = (ImageView) findViewById(R.id.dampingimage);
		v_line = findViewById(R.id.line);

		// The scroll view is given the listener to call on a turn, plus the cover image and line
		// view it works with.
		sv_mydata = (DampingScrollView) findViewById(R.id.sv_mydatapage);
		sv_mydata.setTurnListener(this);
		sv_mydata.setImageView(iv_dampingimage);
		sv_mydata.setLine(v_line);

		// The chosen cover index is kept as a string and indexes drawabledamping_id, which has
		// nine entries (0 to 8); with nothing stored, index 8, the default_cover entry, is shown.
		String str_damping_id = SharedPre.get(this, SharedPre.CHOOSE_DAMPID);
		if (str_damping_id != null) {
			damping_id = Integer.parseInt(str_damping_id);
			Bitmap damping_bitmap = BitmapFactory.decodeResource(getResources(),
					drawabledamping_id[damping_id]);
			iv_dampingimage.setImageBitmap(damping_bitmap);
		} else {
			// 没有SP
			Bitmap damping_bitmap = BitmapFactory.decodeResource(getResources(),
					drawabledamping_id[8]);
			iv_dampingimage.setImageBitmap(damping_bitmap);
		}
		// Display mode is set before getUserInfo fills the views, so the page always opens
		// read-only.
		showContent();
		// getUserInfo runs only when a phone number is stored; image_path and service are assigned
		// after this, as the last steps of initView.
		if (pn != null) {
			// 界面上显示登录用户的信息
			getUserInfo();
		}
		//本地图片路径
		image_path = ImageUtil.theCache();
		//WEB服务初始化
		service = new WebService();
	}

	/**
	 * Routes clicks by view id for the back, save, head, edit, sex, birth and address views.
	 */
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mydatapage_back:
			// 返回
			finish();
			break;
		// With no connection only a toast is shown; nothing is validated, saved or uploaded.
		case R.id.btn_mydatapage_save:
			// 保存资料
			if (!service.isNetworkConnected(MyDataActivity.this)) {
				// 网络断开
				ShowToastUtil.showToast(MyDataActivity.this,
						R.string.mydatapage_dataerror);
			} else {
				// Runs before uploadImageHead, so a save that passes validation has already
				// written face.jpg through ImageUtil.save, with the same pn, folder and file name
				// the upload reads. isSave is set only by that save (editContent clears it).
				saveValidate();
				// 上传头像到服务器
				if (isSave) {
					uploadImageHead();
				}
			}
			break;
		// A tap on the head opens the photo chooser only while current_id is 3 (the user's own
		// image or the menu_photo placeholder); on indices 0 to 2 it just makes the head image
		// unclickable.
		case R.id.iv_mydatapage_head:
			// 手机底层选择图片或者照相
			if (current_id == 3) {
				getPhotoGraph();
			} else if (current_id == 0) {
				iv_head.setClickable(false);
			} else if (current_id == 1) {
				iv_head.setClickable(false);
			} else if (current_id == 2) {
				iv_head.setClickable(false);
			}

			break;
		// editContent also attaches the height and weight watchers and refills the edit fields.
		case R.id.iv_mydatapage_edit:
			// 编辑模式
			editContent();
			ShowToastUtil.showToast(MyDataActivity.this,
					R.string.mydata_startedit);
			break;
		// The button toggles isCheck and shows 男 for true and 女 for false with the matching icon;
		// saveData later reads the button text, not isCheck.
		case R.id.btn_mydatapage_sex_content:
			// 选择性别
			if (isCheck) {
				isCheck = false;
				btn_sex.setText("女");
				iv_sexicon.setImageResource(R.drawable.fillinfo_girl);
				break;
			} else {
				isCheck = true;
				btn_sex.setText("男");
				iv_sexicon.setImageResource(R.drawable.fillinfo_boy);
				break;
			}

		// The chosen date only reaches the button text, through onSaveSelectedDate.
		case R.id.btn_mydatapage_birth_content:
			// 设置出生年月日
			this.CalenderAlertDialog();
			break;
		case R.id.btn_mydatapage_addresscontent:
			// 设置地址
			selectArea();
			break;
		}
	}

	/**
	 * Starts the head upload only when a cropped image exists and show_pn, set by getUserInfo, is
	 * non-null; the outcome comes back to handler as WEB_UPLOAD_IMAGEHEAD.
	 */
	private void uploadImageHead() {
		if(result_bitmap!=null&&show_pn!=null){
			service = new WebService();
			MyThread2 myThread2 = new MyThread2();
			myThread2.start();
		}
	}

	/**
	 * 选择出生年月日
	 */
	private DateTimeSelectorDialogBuilder dialogBuilder;

	/**
	 * The date dialog builder is created once and reused, so later calls just show the same dialog
	 * again.
	 */
	private void CalenderAlertDialog() {
		if (null == dialogBuilder) {
			dialogBuilder = DateTimeSelectorDialogBuilder.getInstance_2(this);
			dialogBuilder.setOnSaveListener(this);
		}
		dialogBuilder.show();
	}

	String getText;

	/**
	 * Only the button text changes here; saveData reads that text as the birth value.
	 */
	@Override
	public void onSaveSelectedDate(String selectedDate) {
		btn_birth.setText(selectedDate);
	}

	/**
	 * Fills the display views from SharedPre and builds head_bitmaps, the four images onTurn
	 * cycles through; for a login state other than localLogin or theThridLogin, head_bitmaps is
	 * left unassigned.
	 */
	private void getUserInfo() {
		// 设置头像，昵称，性别，身高，体重，生日，地址，签名
		if ("localLogin".equals(SharedPre.get(this,
				SharedPre.usewhologin_state))) {
			// 读取本地存取图片
			Bitmap bitmap = ImageUtil.readMyImage(pn, "image_head", "face.jpg");
			// 第一种，有图片
			if (bitmap != null) {
				// 设置第四种头像
				iv_head.setImageBitmap(ImageUtil.scaleImageFixed(bitmap));
				// Index 3 holds the user's own stored face.jpg, so turning back to it shows their
				// picture; the other branch puts menu_photo there instead.
				head_bitmaps = new Bitmap[] {
						BitmapFactory.decodeResource(getResources(),
								R.drawable.default_user_hole),
						BitmapFactory.decodeResource(getResources(),
								R.drawable.default_artist_hole),
						BitmapFactory.decodeResource(getResources(),
								R.drawable.default_user_hole_information),
						bitmap };
			} else {
				// 默认头像
				head_bitmaps = new Bitmap[] {
						BitmapFactory.decodeResource(getResources(),
								R.drawable.default_user_hole ),
						BitmapFactory.decodeResource(getResources(),
								R.drawable.default_artist_hole ),
						BitmapFactory.decodeResource(getResources(),
								R.drawable.default_user_hole_information),
						BitmapFactory.decodeResource(getResources(),
								R.drawable.menu_photo) };
			}
		} else if ("theThridLogin".equals(SharedPre.get(this,
				SharedPre.usewhologin_state))) {
			// 网络连接，读取图片
			String imageUrl = SharedPre.get(this, SharedPre.IMAGE_NAME);

			ImageUtil.setUrlImage(MyDataActivity.this, imageUrl, iv_head, true);
			head_bitmaps = new Bitmap[] {
					BitmapFactory.decodeResource(getResources(),
							R.drawable.default_user_hole),
					BitmapFactory.decodeResource(getResources(),
							R.drawable.default_artist_hole),
					BitmapFactory.decodeResource(getResources(),
							R.drawable.default_user_hole_information),
					BitmapFactory.decodeResource(getResources(),
							R.drawable.menu_photo) };
		}
		name = SharedPre.get(this, SharedPre.CustName);
		tv_name.setText(name);
		sex = SharedPre.get(this, SharedPre.SEX);
		// Only the exact text 男 selects male; any other stored value shows 女.
		if (sex.equals("男")) {
			isCheck = true;
			btn_sex.setText("男");
			iv_sexicon.setImageResource(R.drawable.fillinfo_boy);
		} else {
			isCheck = false;
			btn_sex.setText("女");
			iv_sexicon.setImageResource(R.drawable.fillinfo_girl);
		}
		height = SharedPre.get(this, SharedPre.HEIGHT);
		tv_height.setText(height);
		weight = SharedPre.get(this, SharedPre.WEIGHT);
		tv_weight.setText(weight);
		birth = SharedPre.get(this, SharedPre.BIRTHDAY);
		btn_birth.setText(birth);
		address = SharedPre.get(this, SharedPre.ADDRESS);
		btn_address.setText(address);
		sign = SharedPre.get(this, SharedPre.SIGN);
		tv_sign.setText(sign);
		// show_pn, the phone number both uploads send, is assigned only here.
		show_pn = SharedPre.get(this, SharedPre.user_pn);
	}

	/**
	 * 区域选择对话框
	 */
	private LocationSelectorDialogBuilder locationBuilder;

	/**
	 * Like the date picker, the location builder is created on first use and reused afterwards.
	 */
	private void selectArea() {
		if (null == locationBuilder) {
			locationBuilder = LocationSelectorDialogBuilder.getInstance_2(this);
			locationBuilder.setOnSaveLocationLister(this);
		}
		locationBuilder.show();
	}

	/**
	 * Only the display text is kept; provinceId and cityId are not stored.
	 */
	@Override
	public void onSaveLocation(String location, String provinceId, String cityId) {
		btn_address.setText(location);
	}

	// 展示
	TextView tv_height, tv_weight, tv_sign, tv_address, tv_job;
	EditText et_height, et_weight, et_sign, et_name, et_job;
	ImageView iv_sexicon;

	/**
	 * Display mode: pickers and head image become unclickable, the TextViews are shown, and the
	 * EditTexts and save button are hidden; editContent applies the opposite settings to the same
	 * views.
	 */
	private void showContent() {
		btn_sex.setClickable(false);
		btn_birth.setClickable(false);
		btn_address.setClickable(false);
		iv_head.setClickable(false);

		tv_height.setVisibility(View.VISIBLE);
		tv_weight.setVisibility(View.VISIBLE);
		tv_sign.setVisibility(View.VISIBLE);
		tv_name.setVisibility(View.VISIBLE);

		et_height.setVisibility(View.GONE);
		et_weight.setVisibility(View.GONE);
		et_sign.setVisibility(View.GONE);
		btn_save.setVisibility(View.GONE);
		et_name.setVisibility(View.GONE);

	}

	// 编辑
	private void editContent() {
		// Edit mode; for theThridLogin the head image is made unclickable again further down, so
		// those users cannot change it.
		btn_sex.setClickable(true);
		btn_birth.setClickable(true);
		btn_address.setClickable(true);
		iv_head.setClickable(true);

		tv_height.setVisibility(View.GONE);
		tv_weight.setVisibility(View.GONE);
		tv_sign.setVisibility(View.GONE);
		tv_name.setVisibility(View.GONE);

		et_height.setVisibility(View.VISIBLE);
		et_weight.setVisibility(View.VISIBLE);
		et_sign.setVisibility(View.VISIBLE);
		btn_save.setVisibility(View.VISIBLE);
		et_name.setVisibility(View.VISIBLE);

		if ("theThridLogin".equals(SharedPre.get(this,
				SharedPre.usewhologin_state))) {
			// 禁止编辑头像
			iv_head.setClickable(false);
		}
		// 当修改身高的时候开启，限制输入的第一个字符不能为0
		et_height.addTextChangedListener(this);
		// Each entry into edit mode registers the watcher again on both fields.
		et_weight.addTextChangedListener(this);
		// After a save the fields refill from the saved show_ values and isSave is cleared; before
		// any save they refill from the values getUserInfo loaded.
		if (isSave) {

			if (show_height != null) {
				et_height.setText(show_height);
				et_weight.setText(show_weight);
				et_sign.setText(show_sign);
				et_name.setText(show_name);
				isSave = false;
			}
		} else {
			if (et_height != null && height != null) {
				et_height.setText(height);
				et_weight.setText(weight);
				et_sign.setText(sign);
				et_name.setText(name);
			}
		}
	}

	/**
	 * 保存验证数据
	 */
	float ft_height;// 浮点型
	/**
	 * Parsed copies of the input set by saveValidate just before the range checks.
	 */
	float ft_weight;// 浮点型
	/**
	 * Checked against 100 to 270 for height and 30 to 250 for weight, bounds included.
	 */
	int int_height, int_weight;// 整形

	/**
	 * The rules, in order: height must be non-empty, weight must be non-empty, neither may have
	 * more than three digits, and a non-empty name must pass Util.Matcher_Name. An empty name
	 * skips the name check. The first failure shows a toast and nothing is saved.
	 */
	private void saveValidate() {
		// Reads the raw text of the three fields; the length limits are counted in characters, so
		// "175" (3) passes and "1750" (4) fails.
		String str_height = et_height.getText().toString();
		String str_weight = et_weight.getText().toString();
		String str_name = et_name.getText().toString();
		if (str_height.length() == 0) {
			ShowToastUtil.showToast(MyDataActivity.this,
					R.string.fillinfo_height_null);
		} else if (str_weight.length() == 0) {
			ShowToastUtil.showToast(MyDataActivity.this,
					R.string.fillinfo_weight_null);
		} else if (str_height.length() > 3) {
			ShowToastUtil.showToast(MyDataActivity.this,
					R.string.fillinfo_height_check);
		} else if (str_weight.length() > 3) {
			ShowToastUtil.showToast(MyDataActivity.this,
					R.string.fillinfo_weight_check);
		} else if (str_name.length() > 0) {
			if (!Util.Matcher_Name(str_name)) {
				ShowToastUtil.showToast(MyDataActivity.this,
						R.string.name_input_format);
			} else {
				// This branch and the empty-name branch below run the same parsing and range
				// checks; they differ only in the Util.Matcher_Name test before it.
				int_height = Integer.parseInt(str_height);
				int_weight = Integer.parseInt(str_weight);
				ft_height = Float.parseFloat(str_height);
				ft_weight = Float.parseFloat(str_weight);
				// Example: height 175 and weight 65 pass both ranges and saveData runs; height 99
				// fails here and shows the height toast, and weight 251 shows the weight toast.
				if (int_height >= 100 && int_height <= 270) {
					if (int_weight >= 30 && int_weight <= 250) {
						saveData();
					} else {
						ShowToastUtil.showToast(MyDataActivity.this,
								R.string.fillinfo_weight_check);
					}
				} else {
					ShowToastUtil.showToast(MyDataActivity.this,
							R.string.fillinfo_height_check);
				}
			}
		} else {
			// An empty name reaches the same range checks without any name test.
			int_height = Integer.parseInt(str_height);
			int_weight = Integer.parseInt(str_weight);
			ft_height = Float.parseFloat(str_height);
			ft_weight = Float.parseFloat(str_weight);
			if (int_height >= 100 && int_height <= 270) {
				if (int_weight >= 30 && int_weight <= 250) {
					saveData();
				} else {
					ShowToastUtil.showToast(MyDataActivity.this,
							R.string.fillinfo_weight_check);
				}
			} else {
				ShowToastUtil.showToast(MyDataActivity.this,
						R.string.fillinfo_height_check);
			}
		}
	}

	/**
	 * Recomputed by saveData; only the int forms are sent on, to MyDataInfo and to the server as
	 * decimal strings.
	 */
	int int_height_show, int_weight_show;// 整形变量
	float ft_height_show, ft_weight_show;// 浮点型变量
	float FormatFloatheight_show, FormatFloatweight_show;// 保留一位小数的浮点型变量

	// 保存数据
	private void saveData() {
		// 显示进度条
		showProgressDialog();
		// isSave is set at the very start, so the caller sees it true as soon as validation has
		// let saveData run.
		isSave = true;
		// The cropped image is written to local storage only when both a phone number and a crop
		// exist.
		if (pn != null) {
			//将人脸数据保存到本地
			if(result_bitmap!=null){
				file = ImageUtil.save(result_bitmap, pn, "image_head",
						"face.jpg");
			}
		}
		// 获取输入的信息
		show_height = et_height.getText().toString();
		// Snapshot of the current input; MyThread, MyThread2 and editContent's refill all read
		// these fields later.
		show_weight = et_weight.getText().toString();
		show_sign = et_sign.getText().toString();
		show_name = et_name.getText().toString();
		show_address = btn_address.getText().toString();
		show_birth = btn_birth.getText().toString();
		show_sex = btn_sex.getText().toString();
		// getText().toString() returns a string, never null, so both blocks run; the parse works
		// because saveValidate only called this after parsing the same text.
		if (show_height != null) {
			int_height_show = Integer.parseInt(show_height);
			ft_height_show = Float.parseFloat(show_height);
			// 格式化浮点数保留一位小数
			FormatFloatheight_show = FormatFloatUtil
					.ForOneFloat(ft_height_show);
		}
		if (show_weight != null) {
			int_weight_show = Integer.parseInt(show_weight);
			ft_weight_show = Float.parseFloat(show_weight);
			FormatFloatweight_show = FormatFloatUtil
					.ForOneFloat(ft_weight_show);
		}
		// Height and weight are passed as integer strings, for example input "175" becomes "175"
		// through int_height_show.
		dataInfo = new MyDataInfo(show_name, show_sex, show_birth, "" + int_height_show, ""
				+ int_weight_show, show_address, show_sign);
		// 更新日常界面数据
		CustomerFragment.updateUserInfo(dataInfo);
		// Only the name slot of ParseUserInfo is filled; every other argument is an empty string.
		info = new ParseUserInfo("", "", show_name, "", "", "", "", "", "", "",
				"", "", "", "", "");
		// 更新菜单界面数据
		MenuFragment.updateUserinfo(info);
		// 切换回展示模式
		showContent();
		// The TextViews and SharedPre are updated from the same snapshot, so the next getUserInfo
		// shows what was just saved.
		if (tv_height != null && show_height != null) {
			tv_height.setText(show_height);
			tv_weight.setText(show_weight);
			tv_sign.setText(show_sign);
			tv_name.setText(show_name);
			/**
			 * 保存用户信息到sharedPrefence中
			 */
			SharedPre.save(MyDataActivity.this, SharedPre.CustName, show_name);
			SharedPre.save(MyDataActivity.this, SharedPre.SEX, show_sex);
			SharedPre.save(MyDataActivity.this, SharedPre.HEIGHT, show_height);
			SharedPre.save(MyDataActivity.this, SharedPre.WEIGHT, show_weight);
			SharedPre.save(MyDataActivity.this, SharedPre.BIRTHDAY, show_birth);
			SharedPre.save(MyDataActivity.this, SharedPre.ADDRESS, show_address);
			SharedPre.save(MyDataActivity.this, SharedPre.SIGN, show_sign);
			if (file != null) {
				// 保存头像文件路径
				SharedPre.save(MyDataActivity.this, SharedPre.IMAGE_NAME,
						file.toString());
			}
			// Recomputes the values above from the same unchanged show_ strings, giving the same
			// results.
			if (show_height != null) {
				int_height_show = Integer.parseInt(show_height);
				ft_height_show = Float.parseFloat(show_height);
				// 格式化浮点数保留一位小数
				FormatFloatheight_show = FormatFloatUtil
						.ForOneFloat(ft_height_show);
			}
			if (show_weight != null) {
				int_weight_show = Integer.parseInt(show_weight);
				ft_weight_show = Float.parseFloat(show_weight);
				FormatFloatweight_show = FormatFloatUtil
						.ForOneFloat(ft_weight_show);
			}
			// The upload sends M when the sex button shows 男 and F for anything else.
			if ("男".equals(show_sex)) {
				last_sex = "M";
			} else {
				last_sex = "F";
			}

			/**
			 * 将资料上传到服务器
			 */
			service = new WebService();
			// Answer arrives in handler as HANDLE_UPDATEUSERINFO, which is also where the progress
			// dialog opened at the top of this method is closed.
			MyThread myThread = new MyThread();
			myThread.start();
		}
		// Hides the save button here as well, covering the case where the block above was skipped.
		btn_save.setVisibility(View.GONE);
	}

	/**
	 * Set by saveData to M or F and sent by MyThread.
	 */
	String last_sex;
	// 修改后保存的值
	String show_name, show_sex, show_height, show_weight, show_birth,
			show_address, show_sign, show_pn, show_job;
	/**
	 * Built by saveData and passed to CustomerFragment and MenuFragment.
	 */
	MyDataInfo dataInfo;
	ParseUserInfo info;

	/**
	 * Two-choice source dialog: index 0 opens the camera, but only when external storage is
	 * mounted (otherwise the tap just closes the dialog); index 1 opens the gallery.
	 */
	public void getPhotoGraph() {
		String[] choices = { "拍照", "从相册选择" };
		// simple_list_item_1 rows with no preselected item (-1), so any tap counts as a choice.
		ListAdapter adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, choices);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择图片来源");
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// !!! 当选择列表项的时候，就直接跳转，不需要再点击一下按钮
						dialog.dismiss();
						switch (which) {
						case 0:
							String status = Environment.getExternalStorageState();
							if (Environment.MEDIA_MOUNTED.equals(status)) { // 判断是否有SD卡

								getphotofromCamera();
							}
							break;
						case 1:
							getphotofromlocal();
							break;
						}
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.create().show();
	}

	// 从相册选择
	protected void getphotofromlocal() {
		// The picked image comes back to onActivityResult under PHOTO_PICK_WITH_DATA as a content
		// Uri.
		Intent intenta = new Intent(Intent.ACTION_PICK, null);
		// 如果限制上传到服务器的图片类型时可以直接写如：image/jpeg 、 image/png等的类型
		intenta.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intenta, PHOTO_PICK_WITH_DATA);
	}

	private Uri imageUri;

	SimpleDateFormat fomatbirth;

	// 从照相
	protected void getphotofromCamera() {
		// EXTRA_OUTPUT points the camera at image_path + temp.jpg, so onActivityResult decodes the
		// photo from imageUri rather than from the returned intent.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

		imageUri = Uri.parse("file://" + image_path + "temp.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	/**
	 * Head-image pipeline: a gallery pick or camera capture each lead to shearImage, and the crop
	 * result is saved, decoded into result_bitmap and shown; results other than RESULT_OK are
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			if (requestCode == PHOTO_PICK_WITH_DATA) {
				try {
					Uri originalUri = data.getData(); // 获得图片的uri
					if (data != null) {// 当选择图库图片未选则返回，按返回键时，此处为null
						shearImage(originalUri);
					}
				} catch (Exception e) {

				}

			} else if (requestCode == CAMERA_WITH_DATA) { // 发送照片
				// 取出拍摄的图片并另存为face.jpg
				if (imageUri != null) {
					// The camera photo is re-encoded as JPEG quality 100 into face.jpg below and
					// then cropped from that file; the crop result later overwrites the same
					// face.jpg.
					bitmap = ImageUtil.decodeUriAsBitmap(imageUri, this);
				}
				boolean sdCardExist = Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED); // 检查是否有存储卡
				if (sdCardExist) {
					if (image_path != null) {
						// 保存图片的文件夹路径
						file = new File(image_path);
					}
					if (!file.exists()) {
						file.mkdir();
					}
				}
				File f = new File(image_path + "face.jpg");

				try {
					f.createNewFile();
					FileOutputStream fOut = new FileOutputStream(f);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					fOut.flush();
					fOut.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Recycled only after compress has written it, because the crop reads the file,
				// not this bitmap.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle(); // 回收图片所占的内存
					bitmap = null;
				}
				// 系统自带的剪切图片程序
				shearImage(Uri.fromFile(f));

			} else if (requestCode == GETIMAGE_WITH_DATA) { // 接收剪切照片
				if (data != null) {
					// 保存剪切后的图片
					setPicToView(data);
					// photos is null when the crop returned no bitmap, which leaves result_bitmap
					// and the shown head unchanged.
					if (photos != null) {
						// 读取剪切后的头像并显示
						result_bitmap = BitmapFactory.decodeFile(photos);
						iv_head.setImageBitmap(ImageUtil
								.scaleImageFixed(result_bitmap));
					}
				}
			}
		}
	}

	// 调用系统自带的截图程序
	// 参数：URI类型
	public void shearImage(Uri uri) {
		// Asks the system crop activity for a 1:1 selection scaled to 335 by 289 pixels, returned
		// inline in the "data" extra because return-data is true; the result comes back under
		// GETIMAGE_WITH_DATA.
		Intent intent_image = new Intent("com.android.camera.action.CROP"); // 切图程序
		intent_image.setDataAndType(uri, "image/*"); // 设置Uri与图片的格式
		// 下面这个crop=true是设置在开启的图片剪裁页面可以剪裁
		intent_image.putExtra("crop", "true");
		intent_image.putExtra("aspectX", 1); // 裁剪时的宽高比例
		intent_image.putExtra("aspectY", 1);
		intent_image.putExtra("outputX", 335);
		intent_image.putExtra("outputY", 289);
		intent_image.putExtra("return-data", true);// 设置是否将数据保留在Bitmap中返回
		startActivityForResult(intent_image, GETIMAGE_WITH_DATA);// 调用剪切图片

	}

	// 将得到的照片存储为face.jpg
	private void setPicToView(Intent picdata) {
		// Writes the cropped bitmap from the "data" extra to image_path + face.jpg as JPEG quality
		// 100 and records the path in photos; any exception is caught and printed.
		try {
			Bundle extras = picdata.getExtras();
			if (picdata != null) {
				Bitmap bitmap = null;
				bitmap = (Bitmap) extras.getParcelable("data");
				if (bitmap == null) {
					photos = null;
				} else {
					// 取得SDCard图片路径做显示
					Bitmap photo = Bitmap.createBitmap(bitmap);
					boolean sdCardExist = Environment.getExternalStorageState()
							.equals(Environment.MEDIA_MOUNTED); // 检查是否有存储卡
					if (sdCardExist) {
						if (image_path != null) {
							// image_path文件夹路径
							file = new File(image_path);
						}
						if (!file.exists()) {
							file.mkdir();
						}
					}
					File f = new File(image_path + "face.jpg");
					f.createNewFile();
					photos = f.getAbsolutePath();

					FileOutputStream os = null;
					try {
						os = new FileOutputStream(f);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}

					// Written at quality 100, the same as the camera path, so what the crop
					// produced is stored without further JPEG loss from this step.
					photo.compress(Bitmap.CompressFormat.JPEG, 100, os);
					try {
						os.flush();
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// 推出内存
					if (photo != null && !photo.isRecycled()) {
						photo.recycle(); // 回收图片所占的内存
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Keeps height and weight from being a lone zero: text that is exactly "0" is cleared, so
	 * typing 0 first leaves the field empty, while "10" or "105" stay as typed.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// 只输入了一个0时清空
		String text = s.toString();
		if (s.toString().length() == 1) {
			if (text.equals("0")) {
				s.clear();
			}
		}
	}

	/**
	 * Sends the profile off the main thread and posts the server's reply string to handler; every
	 * value comes from fields saveData filled before starting it.
	 */
	class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			// 上传用户资料
			result = service.modCustByPn(show_pn, show_name, "", last_sex,
					show_birth, "" + int_height_show, "" + int_weight_show,
					show_address, show_sign);
			Message msg = new Message();
			msg.what = HANDLE_UPDATEUSERINFO;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Uploads the face.jpg stored under show_pn through ImageUtil.addImg and posts its return
	 * value to handler.
	 */
	class MyThread2 extends Thread {
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			String value=ImageUtil.addImg(show_pn, "image_head", "face.jpg",MyDataActivity.this);
			msg.what = WEB_UPLOAD_IMAGEHEAD;
			msg.obj = value;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Runs on the main thread; HANDLE_UPDATEUSERINFO closes the progress dialog and shows a toast
	 * for "0" (saved), "2" (phone number not found) or "99" (the same toast as the offline case),
	 * with no toast for any other value, and WEB_UPLOAD_IMAGEHEAD shows a failure toast for
	 * anything but "0".
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == HANDLE_UPDATEUSERINFO) {
				result = (String) msg.obj;
				CommonUtil.cancelShowProgressDialog(loadingDialog);
				if ("0".equals(result)) {
					ShowToastUtil.showToast(MyDataActivity.this,
							R.string.mydata_save);
				} else if ("2".equals(result)) {
					// 电话号码不存在
					ShowToastUtil.showToast(MyDataActivity.this,
							R.string.mydatapage_pnerror);
				} else if ("99".equals(result)) {
					ShowToastUtil.showToast(MyDataActivity.this,
							R.string.mydatapage_dataerror);
				}
			} else if (msg.what == WEB_UPLOAD_IMAGEHEAD) {
				result = (String) msg.obj;
				if (!"0".equals(result)) {
					Toast.makeText(MyDataActivity.this, R.string.mydataactivity_uploadimagefail,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	Dialog loadingDialog;

	/**
	 * A new dialog is made on each save and stays open until handler receives the profile upload's
	 * reply.
	 */
	private void showProgressDialog() {
		loadingDialog = new Dialog(this, R.style.loading_dialog);
		CommonUtil.showProgressDialog(loadingDialog, this);

	}

	// 改变形象功能
	private int[] drawabledamping_id = new int[] { R.drawable.dp_image1_480,
			R.drawable.dp_image2_480, R.drawable.dp_image3_480,
			R.drawable.dp_image4_480, R.drawable.dp_image5_480,
			R.drawable.dp_image6_480, R.drawable.dp_image7_480,
			R.drawable.dp_image8_480, R.drawable.default_cover };
	/**
	 * The scroll view calls onTurn on this activity.
	 */
	DampingScrollView sv_mydata;
	ImageView iv_dampingimage;
	View v_line;
	/**
	 * Four head images built by getUserInfo: three stock images at 0 to 2 and the user's image or
	 * placeholder at 3.
	 */
	private Bitmap[] head_bitmaps = null;
	/**
	 * Starts at 3 so the page opens on the user's own head image, the only index that opens the
	 * photo chooser.
	 */
	private int current_id = 3;
	private int damping_id;

	/**
	 * Swaps the image once the flip passes halfway (interpolated time above 0.5), and re-enables
	 * taps on the head only for the stock images.
	 */
	@Override
	public void interpolatedTime(float interpolatedTime) {
		if (interpolatedTime > 0.5f) {
			iv_head.setImageBitmap(head_bitmaps[current_id]);
			if (current_id != 3) {
				iv_head.setClickable(true);
			}
		}
	}

	@Override
	public void onTurn() {
		RotateAnimation animation = new RotateAnimation();
		animation.setFillAfter(true);
		animation.setInterpolatedTimeListener(this);
		// Cycles 3 to 0, 1, 2 and back to 3 for the four-entry array, wrapping to 0 once the last
		// index is reached.
		if (current_id < head_bitmaps.length - 1) {
			current_id++;
		} else {
			current_id = 0;
		}
		iv_head.startAnimation(animation);// 启动翻转，过半时换头像
	}
}
