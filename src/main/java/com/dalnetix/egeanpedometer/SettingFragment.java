/*
 * Builds the settings screen and routes its taps: it shows or hides rows from stored login state,
 * marks which social login was used, and opens the matching screens. onCreateView creates the
 * database adapter, then initView binds every view, reads pn and login flags from SharedPre and
 * registers this fragment as the click listener. onClick then handles each setting by id, using pn
 * == null as the not-logged-in test. The cache-wipe action deletes folders under external storage
 * and clears the database. The exit action clears preferences, deletes local data, stops
 * ReceiverService and returns to login.
 */
package com.dalnetix.egeanpedometer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.tool.ReceiverService;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.util.GetFileSizeUtil;
import com.dalnetix.egeanpedometer.util.ImageUtil;
import com.dalnetix.egeanpedometer.util.ShowToastUtil;

import java.io.File;

public class SettingFragment extends Fragment implements View.OnClickListener {
	private LinearLayout ll_devicemanager; // 设备管理区域
	private LinearLayout ll_clearcache; // 清除缓存区域
	private RelativeLayout rl_submitsuggest; // 提交建议
	private LinearLayout ll_settingspage_update; // 软件更新
	private LinearLayout ll_encrypted; // 数据加密
	private LinearLayout ll_updatepass; // 修改密码
	private LinearLayout ll_thethridaccount; // 第三方账户
	private LinearLayout ll_hr; // hr
	private LinearLayout ll_targetstep; // 目标
	private Button btn_equipment; // 设备管理
	private Button btn_exit; // 退出
	private Button btn_encrypted; // 数据加密
	private Button btn_updatepass; // 修改密码
	private Button btn_wipe; // 清除缓存
	private Button btn_update; // 软件更新
	private Button btn_suggest; // 提交建议
	private Button btn_thethridaccount; // 绑定第三方账户
	private Button btn_hr; // hr
	private Button btn_targetstep; // 目标
	private TextView tv_wipeshow; // 文件大小
	private ImageView iv_sinaweibo, iv_qq, iv_wechat;
	/**
	 * Reused for every activity launch in onClick; it is only read right after it is assigned.
	 */
	private Intent intent;
	/**
	 * User key read from SharedPre.user_pn in initView. A null value is what every login-gated
	 * branch in onClick checks, and the value also names the per-user folder removed by the wipe
	 * action.
	 */
	String pn;
	DataBaseAdapter dataBaseAdapter;
	MainActivity settingActivity;
	int thethrid_index = 0;// 0 不显示，1显示新浪微博，2显示QQ 3显示微信

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Created before initView so the wipe and exit branches of onClick can call clearAll and
		// deleteAll on it.
		dataBaseAdapter = new DataBaseAdapter(getActivity());
		View view = inflater.inflate(R.layout.settings_layout, container, false);
		initView(view);
		// Must run after initView, because tv_wipeshow is only assigned there.
		ImageUtil.findFileSize(getActivity(), tv_wipeshow);
		return view;
	}

	private void initView(View view) {
		// The cast requires the host to be MainActivity; any other host throws ClassCastException
		// here.
		settingActivity = (MainActivity) getActivity();
		ll_devicemanager = (LinearLayout) view
				.findViewById(R.id.ll_settingspage_devicemanager);
		ll_clearcache = (LinearLayout) view
				.findViewById(R.id.ll_settingspage_wipe);
		rl_submitsuggest = (RelativeLayout) view
				.findViewById(R.id.rl_settingspage_suggest);
		ll_settingspage_update = (LinearLayout) view
				.findViewById(R.id.ll_settingspage_update);
		tv_wipeshow = (TextView) view
				.findViewById(R.id.tv_settingspage_filesizeshow);
		btn_exit = (Button) view.findViewById(R.id.btn_settingspage_exit);
		iv_sinaweibo = (ImageView) view.findViewById(R.id.iv_loginway_sinaweibo);
		iv_qq = (ImageView) view.findViewById(R.id.iv_loginway_qq);
		iv_wechat = (ImageView) view.findViewById(R.id.iv_loginway_wechat);
		ll_encrypted = (LinearLayout) view
				.findViewById(R.id.ll_settingspage_encrypted);
		ll_updatepass = (LinearLayout) view
				.findViewById(R.id.ll_settingspage_updatepass);
		ll_thethridaccount = (LinearLayout) view
				.findViewById(R.id.ll_settingspage_thethridaccount);
		ll_hr = (LinearLayout) view.findViewById(R.id.ll_settingspage_hr);
		ll_targetstep = (LinearLayout) view
				.findViewById(R.id.ll_settingspage_targetstep);
		btn_equipment = (Button) view.findViewById(R.id.btn_settingspage_equipment);
		btn_encrypted = (Button) view.findViewById(R.id.btn_settingspage_encrypted);
		btn_updatepass = (Button) view.findViewById(R.id.btn_settingspage_updatepass);
		btn_wipe = (Button) view.findViewById(R.id.btn_settingspage_wipe);
		btn_update = (Button) view.findViewById(R.id.btn_settingspage_update);
		btn_suggest = (Button) view.findViewById(R.id.btn_settingspage_suggest);
		btn_thethridaccount = (Button) view.findViewById(R.id.btn_settingspage_thethridaccount);
		btn_hr = (Button) view.findViewById(R.id.btn_settingspage_hr);
		btn_targetstep = (Button) view.findViewById(R.id.btn_settingspage_targetstep);

		// Read once each time the view is built, so a login or logout elsewhere is not seen until
		// onCreateView runs again.
		pn = SharedPre.get(getActivity(), SharedPre.user_pn);
		String go_state = SharedPre.get(getActivity(), SharedPre.go_state);

		// There are three cases. With "noGoFirst", the encryption, password, HR and target rows
		// and the exit button are hidden. With a third-party login, only the encryption and
		// password rows are hidden, and the exit button keeps its layout default. Otherwise the
		// exit button is forced visible.
		if ("noGoFirst".equals(go_state)) {
			ll_encrypted.setVisibility(View.GONE);
			ll_updatepass.setVisibility(View.GONE);
			ll_hr.setVisibility(View.GONE);
			ll_targetstep.setVisibility(View.GONE);
			btn_exit.setVisibility(View.GONE);
		} else if ("theThridLogin".equals(SharedPre.get(getActivity(), 
				SharedPre.usewhologin_state))) {
			ll_encrypted.setVisibility(View.GONE);
			ll_updatepass.setVisibility(View.GONE);
		} else {
			btn_exit.setVisibility(View.VISIBLE);
		}

		// Both each row container and the button inside it are registered; onClick treats each
		// pair of ids identically, so a tap on either one works.
		ll_devicemanager.setOnClickListener(this);
		ll_clearcache.setOnClickListener(this);
		rl_submitsuggest.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		ll_settingspage_update.setOnClickListener(this);
		ll_encrypted.setOnClickListener(this);
		ll_updatepass.setOnClickListener(this);
		ll_thethridaccount.setOnClickListener(this);
		ll_hr.setOnClickListener(this);
		ll_targetstep.setOnClickListener(this);
		btn_equipment.setOnClickListener(this);
		btn_encrypted.setOnClickListener(this);
		btn_updatepass.setOnClickListener(this);
		btn_wipe.setOnClickListener(this);
		btn_update.setOnClickListener(this);
		btn_suggest.setOnClickListener(this);
		btn_thethridaccount.setOnClickListener(this);
		btn_hr.setOnClickListener(this);
		btn_targetstep.setOnClickListener(this);

		// The stored login way is read three times, and each check sets its own icon. For example,
		// "loginway_qq" gives the checked QQ icon, thethrid_index 2 and plain icons for the other
		// two. If nothing matches, all icons stay plain and the index keeps its earlier value,
		// which is 0 on a new instance.
		if ("loginway_sinaweibo".equals(
				SharedPre.get(getActivity(), SharedPre.thethrid_loginway))) {
			iv_sinaweibo.setImageResource(R.drawable.sinaweibo_way_check);
			thethrid_index = 1;
		} else {
			iv_sinaweibo.setImageResource(R.drawable.sinaweibo_way);
		}
		if ("loginway_qq".equals(
				SharedPre.get(getActivity(), SharedPre.thethrid_loginway))) {
			iv_qq.setImageResource(R.drawable.qq_way_check);
			thethrid_index = 2;
		} else {
			iv_qq.setImageResource(R.drawable.qq_way);
		}
		if ("loginway_wechat".equals(
				SharedPre.get(getActivity(), SharedPre.thethrid_loginway))) {
			iv_wechat.setImageResource(R.drawable.wechat_way_check);
			thethrid_index = 3;
		} else {
			iv_wechat.setImageResource(R.drawable.wechat_way);
		}

	}

	@Override
	public void onClick(View v) {
		// Ids come in container/button pairs with duplicated bodies, so a change to one case must
		// be copied to its partner.
		switch (v.getId()) {
		case R.id.ll_settingspage_thethridaccount:
			if (pn == null) {
				Toast.makeText(getActivity(), "快去体验快捷登录吧", Toast.LENGTH_SHORT).show();
			} else {
				// The message follows thethrid_index as set in initView; 0 falls through to the
				// general hint about the three platforms.
				if (thethrid_index == 1) {
					Toast.makeText(getActivity(), "您已经通过新浪微博登录约步", Toast.LENGTH_SHORT).show();
				} else if (thethrid_index == 2) {
					Toast.makeText(getActivity(), "您已经通过QQ登录约步", Toast.LENGTH_SHORT).show();
				} else if (thethrid_index == 3) {
					Toast.makeText(getActivity(), "您已经通过微信登录约步", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "您可以通过这三个平台快捷登录", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn_settingspage_thethridaccount:
			if (pn == null) {
				Toast.makeText(getActivity(), "快去体验快捷登陆吧", Toast.LENGTH_SHORT).show();
			} else {
				if (thethrid_index == 1) {
					Toast.makeText(getActivity(), "您已经通过新浪微博登录约步", Toast.LENGTH_SHORT).show();
				} else if (thethrid_index == 2) {
					Toast.makeText(getActivity(), "您已经通过QQ登录约步", Toast.LENGTH_SHORT).show();
				} else if (thethrid_index == 3) {
					Toast.makeText(getActivity(), "您已经通过微信登录约步", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "您可以通过这三个平台快捷登录", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.ll_settingspage_devicemanager:
			// Device management needs a logged-in user; without pn only a prompt is shown.
			if (pn == null) {
				Toast.makeText(getActivity(), "快去登陆，体验此功能吧！", Toast.LENGTH_SHORT).show();
			} else {
				// 跳转到设备管理的界面
				intent = new Intent(getActivity(), BindedDeviceActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_settingspage_equipment:
			if (pn == null) {
				Toast.makeText(getActivity(), "快去登陆，体验此功能吧！", Toast.LENGTH_SHORT).show();
			} else {
				// 跳转到设备管理的界面
				intent = new Intent(getActivity(), BindedDeviceActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_settingspage_hr:
			// 跳转到HR链接页面
			intent = new Intent(getActivity(), SetHrActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_settingspage_hr:
			// 跳转到HR链接页面
			intent = new Intent(getActivity(), SetHrActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_settingspage_targetstep:
			// 跳转目标步数设置界面
			intent = new Intent(getActivity(), TargetActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_settingspage_targetstep:
			// 跳转目标步数设置界面
			intent = new Intent(getActivity(), TargetActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_settingspage_encrypted:
			// 跳转到数据加密页面
			intent = new Intent(getActivity(), EncryptedActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_settingspage_encrypted:
			// 跳转到数据加密页面
			intent = new Intent(getActivity(), EncryptedActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_settingspage_updatepass:
			// 跳转到修改密码页面
			intent = new Intent(getActivity(), ChangePwdActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_settingspage_updatepass:
			// 跳转到修改密码页面
			intent = new Intent(getActivity(), ChangePwdActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_settingspage_wipe:
			// 清除缓存的实现
			File file = new File(Environment.getExternalStorageDirectory(),
					"pedometer");
			// The per-user photo folder, external storage/pedometer/<pn>/image_photo, can only be
			// built when pn is known. The hub folder below is removed in every case.
			if (pn != null) {
				File file1 = new File(file, pn);
				File file2 = new File(file1, "image_photo");
				GetFileSizeUtil.deleteDir(file2);
			}
			File file3 = new File(Environment.getExternalStorageDirectory(),
					"pedometer");
			File file4 = new File(file3, "hub");
			GetFileSizeUtil.deleteDir(file4);
			// After the folders are gone, the database is cleared and the size label is set
			// straight to "0" rather than measured again.
			dataBaseAdapter.clearAll();// 清除数据库的同步等参数
			tv_wipeshow.setText("0");// 清空缓存
			ShowToastUtil.showToast(getActivity(), R.string.prompt_wipe);
			break;
		case R.id.btn_settingspage_wipe:
			// 清除缓存的实现
			File file5 = new File(Environment.getExternalStorageDirectory(),
					"pedometer");
			// Same steps as the container case above: the user photo folder if pn is set, then the
			// hub folder, the database, the label and the toast.
			if (pn != null) {
				GetFileSizeUtil.deleteDir(new File(new File(file5, pn), "image_photo"));
			}
			File file6 = new File(file5, "hub");
			GetFileSizeUtil.deleteDir(file6);
			dataBaseAdapter.clearAll();// 清除数据库的同步等参数
			tv_wipeshow.setText("0");// 清空缓存
			ShowToastUtil.showToast(getActivity(), R.string.prompt_wipe);
			break;
		case R.id.ll_settingspage_update:
			// 跳转到关于界面
			intent = new Intent(getActivity(), AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_settingspage_update:
			// 跳转到关于界面
			intent = new Intent(getActivity(), AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_settingspage_suggest:
			// 进入计步器软件意见和建议界面
			if (pn == null) {
				Toast.makeText(getActivity(), "快去登陆，体验此功能吧！", Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(getActivity(), SuggestActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_settingspage_suggest:
			// 进入计步器软件意见和建议界面
			if (pn == null) {
				Toast.makeText(getActivity(), "快去登陆，体验此功能吧！", Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(getActivity(), SuggestActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_settingspage_exit:
			// 跳转到登录界面
			SharedPre.clear(getActivity());
			restoreSettings();
			File file_ewfile = new File(
					Environment.getExternalStorageDirectory(), "pedometer");
			// Deletes the whole pedometer folder, which covers both the per-user and hub folders
			// that the wipe action removes separately. deleteAll is then called on the database.
			GetFileSizeUtil.deleteDir(file_ewfile);
			dataBaseAdapter.deleteAll();
			Intent intent2 = new Intent(getActivity(), ReceiverService.class);
			// The background service is stopped before the login screen opens.
			getActivity().stopService(intent2);
			// 重新登录后跳转到登陆界面
			intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			// Finishing the host activity keeps Back on the login screen from returning to the
			// logged-in screen.
			getActivity().finish();
			break;
		default:
			break;

		}

	}

	/**
	 * Writes fixed values after logout: the guide and profile-fill state flags, and a default
	 * profile of sex, height 170, weight 60, birthday and address. Each value goes through
	 * SharedPre.save.
	 */
	public void restoreSettings() {
		SharedPre.save(getActivity(), SharedPre.userappguide_state,
				"noFirstGuide");// app第一次引导
		SharedPre.save(getActivity(), SharedPre.userfillinfo_state,
				"noFillFirst");// 个人资料第一次填写
		SharedPre.save(getActivity(), SharedPre.SEX, "男");
		SharedPre.save(getActivity(), SharedPre.HEIGHT, "170");
		SharedPre.save(getActivity(), SharedPre.WEIGHT, "60");
		SharedPre.save(getActivity(), SharedPre.BIRTHDAY, "1996-01-01");
		SharedPre.save(getActivity(), SharedPre.ADDRESS, "中国");
	}

}
