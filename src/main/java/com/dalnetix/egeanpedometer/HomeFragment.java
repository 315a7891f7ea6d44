/*
 * Runs one exercise session on the home screen: a map with the live track, a start countdown, a
 * one-second timer, step, distance, calorie and heart-rate readings, and an upload when the run
 * ends. Readings come from the phone Pedometer as handler messages 0, 2 and 4, or from a BLE
 * device whose packets MyBluetoothService broadcasts to dealFeetData or dealHeartData. GpsService
 * fixes reach MyReceiver, which draws and stores them. Run totals, flags and the session keys CeSn
 * and CeId are static fields shared by every method and thread. A run goes startsport,
 * useBleDeviceinit, showPopupWindow, handler 123 then 6, setBleMessage and the task loop, and ends
 * through sendData or getValue's goal check.
 */
package com.dalnetix.egeanpedometer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapTouchListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.database.DataUtil;
import com.dalnetix.egeanpedometer.database.DeviceBean;
import com.dalnetix.egeanpedometer.database.GpsBean;
import com.dalnetix.egeanpedometer.database.ImageBean;
import com.dalnetix.egeanpedometer.domain.HrInfo;
import com.dalnetix.egeanpedometer.domain.WeatherInfo;
import com.dalnetix.egeanpedometer.tool.Common;
import com.dalnetix.egeanpedometer.tool.GpsService;
import com.dalnetix.egeanpedometer.tool.MyBluetoothService;
import com.dalnetix.egeanpedometer.tool.SendByte;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.CommonUtil;
import com.dalnetix.egeanpedometer.util.DateUtil;
import com.dalnetix.egeanpedometer.util.FormatFloatUtil;
import com.dalnetix.egeanpedometer.util.ImageUtil;
import com.dalnetix.egeanpedometer.util.VibratorUtil;
import com.dalnetix.egeanpedometer.view.WiperSwitch;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import name.bagi.levente.pedometer.Pedometer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen fragment; most run state is static, so it outlives one instance, and background
 * threads report back only through the message codes of the handler field.
 */
@SuppressLint({ "ValidFragment", "HandlerLeak", "NewApi", "DefaultLocale" })
public class HomeFragment extends Fragment {

	public static final String TAG = "HomeFragment";
	private View parentView;
	// Static so the static hideMap and the shared run state reach the same activity;
	// onActivityCreated sets it and onResume fills it again if it is still null.
	static MainActivity parentActivity;
	static Context context;
	// Static so hideMap can hide it from outside; handler message 789, posted by onResume, makes
	// it visible again.
	public static MapView mMapView;
	BaiduMap mMap;
	SupportMapFragment mapFragment;
	// Track of the current run in arrival order. inDatas and a goal result replace it with an
	// empty list, MyReceiver appends to it and drawOptions redraws from it, so it must exist
	// before the first fix arrives.
	List<LatLng> markerPoints;
	private LinearLayout underwayLayout, bottomLayout;
	private LinearLayout mGpsLayout, mSetLayout, mDlLayout;
	ImageView locationImg, goalImg;
	private Button finishbtn, continuebtn;
	private static Button startBtn;
	private WebService webService;
	/** The last MyThread started; MyThread2 waits for it, as both use DataBaseAdapter's one handle. */
	private MyThread uploadThread;
	private DataBaseAdapter dataBaseAdapter;
	private TextView timeDataTxt, timeNameDataTxt, minDataTxt, minNameDataTxt, kmDataTxt, kmNameDataTxt, kcalDataTxt,
			kcalNameDataTxt;
	TextView timeseconds, show_hr;
	Dialog loadingDialog;
	LocationClient mLocationClient;
	private String pn;
	private final static int HANDLE_ADDHRJSON = 1001;
	// isStart is true while no run is counting (idle, paused or in the countdown) and false while
	// the timer runs; many branches below, including the goal button and continuesport, test it.
	public static boolean isStart = true, isMove = true, isShow = true;
	// Set by the map touch listener: any touch with a positive x or y sets it, a touch exactly at
	// the origin clears it.
	public static boolean ismapmove = false;

	public static int MSG_LOCK_SUCESS = 0x01;

	// True while the phone pedometer is the step source; the device and pedometer switch-over code
	// tests it so that the carry-over totals are taken only once per switch.
	private static boolean isPedometer = false;
	// The mStep, mDistance and mCalories values are what the screen shows. The mP values hold the
	// totals reached before the step source last changed, and each reading from the new source is
	// added to them. The mNew values follow the device's own progress since its baseline packet.
	private static int mStepValue = 0;
	private static int mNewStepValue = 0;
	private static int mPStepValue = 0;
	private static double mDistanceValue = 0;
	private static double mPDistanceValue = 0;
	private static double mSpeedValue = 0;
	private static int mCaloriesValue = 0;
	private static int mPCaloriesValue = 0;
	private static double mCaloriesValues = 0;
	private static double mNewDistanceValue = 0;
	private static int mNewCaloriesValues = 0;
	private static String msportTimeValue = "00:00";
	private static String msportTimeSecondValue = "0''";
	private static String HR = "0";
	// -1 means the next "now" packet sets the device baseline instead of adding steps; the
	// GATT-connected branch and the fifth timer tick set it back to -1.
	private static int lastStep = 0;
	private static int newStep = 0;
	// CeSn stays -1 until the server returns a session number; CeId is the local exercise row id
	// from DataUtil.addCustExercise. GPS and heart-rate rows are keyed by them.
	public static int CeSn = -1;
	public static int CeId = 0;
	// The constructor and inDatas reset these to 0; the location listener and MyReceiver overwrite
	// them with each fix.
	public static double latitude = 39.915156;
	public static double longitude = 116.403694;
	// Goal targets set from the goal screen result: kilometres as a whole number, time in seconds,
	// calories. 0 means no target of that kind, and getValue checks only the nonzero ones.
	public static int planMileage = 0, planExercistTime = 0, planCalorie = 0;
	WeatherInfo info = null;
	// Filled by MyThread(2): weather is "temperature\nweather" and weatherBip its icon; being
	// static, a cached icon skips the fetch in setUpViews.
	public static String day_temp = "";
	public static String weather = "";
	public static Bitmap weatherBip = null;
	ViewGroup contentView;
	private Animation animation;
	private AnimationDrawable animationDrawable;
	ImageView iv_startanim;
	// When false, onActivityCreated skips the device-sync prompt.
	public static boolean isupdatedata = true;

	private static final int UART_PROFILE_CONNECTED = 20;

	private static final int UART_PROFILE_DISCONNECTED = 21;

	private static final int REQUEST_SELECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	private int mState = UART_PROFILE_DISCONNECTED;
	private MyBluetoothService mService = null;
	private BluetoothDevice mDevice = null;
	private BluetoothAdapter mBtAdapter = null;
	// True while no device link is up: ACTION_GATT_CONNECTED sets it false, and a disconnect, a
	// device without UART, the end of a run and a reached goal set it true.
	private boolean isConnet = true;
	// Set on a device TIME packet and on every connected timer tick; the fourth tick of each
	// eight-tick cycle sends a battery request only while it is set.
	private boolean isSenBattery = false;
	int isConnetCout = 0;
	int weatherlocation = 0;
	// Defaults used by the calorie and distance formulas when no weight or height is stored.
	private int weight = 60, height = 170;

	private static final int MSG_DATA_CHANGE = 17;

	// Battery level from the latest BATTERY packet; the MSG_DATA_CHANGE case and getValue redraw
	// the battery icon from it.
	private int mBattery = 0;
	private String mPsValue = "0";
	private float satelliteCount = 0;
	private String deviceMAC = null;
	// Passed unchanged to the server and local rows when a run is saved.
	private String records = "", picMark = "0";
	float formatHeight, formatWeight, ftHeight, ftWeight;
	WiperSwitch wiperswitch;
	private TextView sunDataTxt, sunNameDataTxt;
	ImageView heartimg;
	private Pedometer pedometer;
	boolean isPlan = false;
	MediaPlayer mMediaPlayer;
	float formatPace = 0;
	StringBuffer sb = null;
	// Advanced once per counting timer tick; sendData saves it as TOTAL_EXERCISE_TIME.
	int index = 0;
	boolean isPlayShaow = false;
	boolean usedevice = false;
	static Animation operatingAnim;
	static String str_ifhavedevice;
	String str_ifusedevice;
	String mDistanceValues = "0.00";
	boolean isstarthr = true; // 是否还需发送开启心率
	boolean issethr = true; // 是否还需发送心率过限设置
	String lowerlimit, upperlimit; // 设置过限
	int int_lowerlimit, int_upperlimit;
	String result;

	// The platform recreates fragments through this constructor; it leaves the static run state as
	// it is.
	public HomeFragment() {

	}

	// Resets every static run value to its idle state and stores the context; unlike the field
	// defaults, latitude and longitude start at 0 here.
	public HomeFragment(Context contexts) {

		isShow = true;
		isStart = true;
		isMove = true;
		isPedometer = false;
		CeSn = -1;
		CeId = 0;
		latitude = 0;
		longitude = 0;
		planMileage = 0;
		planExercistTime = 0;
		planCalorie = 0;
		mDistanceValue = 0;
		mSpeedValue = 0;
		mPsValue = "0";
		HR = "0";
		mStepValue = 0;
		mCaloriesValue = 0;
		mCaloriesValues = 0;
		mPDistanceValue = 0;
		mPStepValue = 0;
		mPCaloriesValue = 0;
		mNewStepValue = 0;
		mNewDistanceValue = 0;
		mNewCaloriesValues = 0;
		context = contexts;
	}

	// Only inflates the layout; views, services and listeners are wired in onActivityCreated once
	// the activity exists.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		parentView = inflater.inflate(R.layout.main_center_layout, container, false);
		return parentView;
	}

	// Order matters: context, pn, WebService, the database and mMap must exist before setUpViews,
	// which uses them for listeners, the device question and the weather fetch. The Pedometer gets
	// the handler, so its readings arrive as messages 0, 2 and 4.
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (parentView != null) {
			context = getActivity();
			parentActivity = (MainActivity) getActivity();
			pn = SharedPre.get(context, SharedPre.user_pn);
			webService = new WebService();
			dataBaseAdapter = new DataBaseAdapter(context);
			mMapView = (MapView) parentView.findViewById(R.id.mapLayout);
			mMap = mMapView.getMap();

			// Kept across view recreation so a running pedometer is not replaced by a second one.
			if (pedometer == null) {
				pedometer = new Pedometer(context, handler);
			}

			setUpViews();

			SharedPre.save(getActivity(), SharedPre.share_state, "mainpage_share");

			// The sync prompt appears unless the stored go_state is "noGoFirst" or isupdatedata is
			// false.
			if (!"noGoFirst".equals(SharedPre.get(getActivity(), SharedPre.go_state)) && isupdatedata) {
				updateDeviceData();
			}
			inMap();
		}
	}

	// Makes the map visible again 200 ms after each resume by sending message 789, which undoes
	// hideMap.
	@Override
	public void onResume() {
		super.onResume();
		if (parentActivity == null) {
			parentActivity = (MainActivity) getActivity();
		}

		// The delay runs on a plain thread and only the message reaches the UI thread through the
		// handler.
		Thread thread = new Thread() {
			public void run() {
				super.run();
				try {
					sleep(200);
					handler.sendEmptyMessage(789);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	// Binds every view and listener, asks the device question, loads the user's body data and
	// starts the weather fetch; setUpViews runs once per onActivityCreated.
	private void setUpViews() {
		underwayLayout = (LinearLayout) parentView.findViewById(R.id.underwayLayout);
		bottomLayout = (LinearLayout) parentView.findViewById(R.id.bottomLayout);
		wiperswitch = (WiperSwitch) parentView.findViewById(R.id.wiperSwitch1);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		int screenWidth = outMetrics.widthPixels;
		// Screens narrower than 500 pixels get the narrower widths, 180 dp for the running panel
		// and 162 dp for the switch; wider ones get 228 and 210.
		if (screenWidth > 0 && screenWidth < 500) {
			underwayLayout
					.setLayoutParams(new LinearLayout.LayoutParams(Common.dip2px(context, 180), LayoutParams.WRAP_CONTENT));
			wiperswitch.setLayoutParams(new LinearLayout.LayoutParams(Common.dip2px(context, 162), LayoutParams.WRAP_CONTENT));
		} else {
			underwayLayout
					.setLayoutParams(new LinearLayout.LayoutParams(Common.dip2px(context, 228), LayoutParams.WRAP_CONTENT));
			wiperswitch.setLayoutParams(new LinearLayout.LayoutParams(Common.dip2px(context, 210), LayoutParams.WRAP_CONTENT));
		}

		wiperswitch.setChecked(false);
		// Sliding the switch pauses the run: it snaps back to unchecked, the finish and continue
		// bar shows, the timer stops and the pedometer stops. The GPS receiver stays registered,
		// so fixes are still drawn and stored during a pause, and continuesport relies on startGPS
		// not registering it twice.
		wiperswitch.setOnChangedListener(new WiperSwitch.OnChangedListener() {
			@Override
			public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {

				if (checkState) {
					wiperswitch.setChecked(false);

					underwayLayout.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.VISIBLE);
					parentActivity.mTitelRightImg.setVisibility(View.GONE);
					parentActivity.mTitelLeftImg.setVisibility(View.GONE);
					parentActivity.weathertemp.setVisibility(View.GONE);

					handler.removeCallbacks(task);
					isStart = true;

					if (isPedometer) {
						isPedometer = false;
						if (pedometer != null) {
							pedometer.stop();
						}

					}
				}
			}
		});

		// Only records whether the map was touched; the touch does not move the camera itself.
		mMap.setOnMapTouchListener(new OnMapTouchListener() { // 百度地图移动监听

					@Override
					public void onTouch(MotionEvent ev) {

						if (ev.getX() > 0 || ev.getY() > 0) {
							ismapmove = true;
						} else {
							ismapmove = false;
						}
					}
				});

		CommonUtil.isGpsEnable(context);

		// The device question is asked each time the view is set up; its answer in
		// IFUSEDEVICESTATE decides the start path in useBleDeviceinit and setBleMessage.
		if (pn != null) // 如果用户没登录，就默认为没使用设备
		{
			IfUseDevice();
		} else {
			SharedPre.save(getActivity(), SharedPre.IFUSEDEVICESTATE, "nousedevice");
		}

		// Stored values are parsed as floats and truncated for the formulas, so "65.7" gives
		// weight 65; a non-numeric stored value throws here.
		String str_weight = SharedPre.get(context, SharedPre.WEIGHT);
		if (str_weight != null) {
			ftWeight = Float.parseFloat(SharedPre.get(context, SharedPre.WEIGHT));
			formatWeight = FormatFloatUtil.ForOneFloat(ftWeight);
			weight = (int) ftWeight;
		}
		String str_height = SharedPre.get(context, SharedPre.HEIGHT);
		if (str_height != null) {
			ftHeight = Float.parseFloat(SharedPre.get(context, SharedPre.HEIGHT));
			formatHeight = FormatFloatUtil.ForOneFloat(ftHeight);
			height = (int) ftHeight;
		}

		locationImg = (ImageView) parentView.findViewById(R.id.locationImg);
		goalImg = (ImageView) parentView.findViewById(R.id.goalImg);
		mGpsLayout = (LinearLayout) parentView.findViewById(R.id.gpsimg);
		mSetLayout = (LinearLayout) parentView.findViewById(R.id.divceimg);
		mDlLayout = (LinearLayout) parentView.findViewById(R.id.dlimg);
		// All three status icons start at level 0 until the run delivers GPS, signal and battery
		// readings.
		CommonUtil.getGPSSign(mGpsLayout, 0, context);
		CommonUtil.getDeviceSign(mSetLayout, 0, context);
		CommonUtil.getSign(mDlLayout, mBattery, context);

		timeDataTxt = (TextView) parentView.findViewById(R.id.datatxt);
		timeNameDataTxt = (TextView) parentView.findViewById(R.id.datanametxt);
		minDataTxt = (TextView) parentView.findViewById(R.id.pstxt);
		minNameDataTxt = (TextView) parentView.findViewById(R.id.psnametxt);
		kmDataTxt = (TextView) parentView.findViewById(R.id.jltxt);
		kmNameDataTxt = (TextView) parentView.findViewById(R.id.jlnametxt);
		kcalDataTxt = (TextView) parentView.findViewById(R.id.klltxt);
		kcalNameDataTxt = (TextView) parentView.findViewById(R.id.kllnametxt);
		timeseconds = (TextView) parentView.findViewById(R.id.tv_seconds);

		heartimg = (ImageView) parentView.findViewById(R.id.iv_heart);
		show_hr = (TextView) parentView.findViewById(R.id.tv_heart);

		LinearLayout mData1Layout = (LinearLayout) parentView.findViewById(R.id.pslayout);
		LinearLayout mData2Layout = (LinearLayout) parentView.findViewById(R.id.jllayout);
		LinearLayout mData3Layout = (LinearLayout) parentView.findViewById(R.id.klllayout);
		mData1Layout.setOnClickListener(new btnOnClick());
		mData2Layout.setOnClickListener(new btnOnClick());
		mData3Layout.setOnClickListener(new btnOnClick());
		finishbtn = (Button) parentView.findViewById(R.id.finishbtn);
		continuebtn = (Button) parentView.findViewById(R.id.continuebtn);
		startBtn = (Button) parentView.findViewById(R.id.startbtn);
		finishbtn.setOnClickListener(new btnOnClick());
		continuebtn.setOnClickListener(new btnOnClick());
		startBtn.setOnClickListener(new btnOnClick());
		locationImg.setOnClickListener(new btnOnClick());
		goalImg.setOnClickListener(new btnOnClick());

		// Loaded once per view setup with a linear interpolator; it is static so the single
		// instance is shared.
		operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.update);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		// The weather is fetched only with a network and no cached icon; otherwise message 111
		// shows whatever is cached, or hides the weather when the icon is null.
		boolean flag = webService.isNetworkConnected(context);
		if (flag && (weatherBip == null)) {
			MyThread thread = new MyThread(2);
			thread.start();
		} else {
			handler.sendEmptyMessage(111);
		}

	}

	// One stateless listener class dispatches every button of the screen by view id.
	class btnOnClick implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.locationImg:
				// 定位图标
				inMap();
				break;
			case R.id.startbtn:
				// 开始运动
				startsport();
				break;
			// The goal screen opens only while no run is counting; its result returns as request
			// code 121 in onActivityResult, which starts the run at once.
			case R.id.goalImg:
				// 设置目标
				if (isStart) {
					Intent intent = new Intent(context, GoalSettingActivity.class);
					startActivityForResult(intent, 121);
					parentActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}

				break;
			case R.id.finishbtn:
				// 结束
				finishsport();
				break;
			case R.id.continuebtn:
				// 继续
				continuesport();
				break;

			}
		}
	}

	// 初始化数据
	private void inDatas() {
		// Prepares a fresh run: a new empty track, a cleared map and a new location client when
		// online, or message 12 when offline. Then every run counter, the session keys and
		// GpsCount go back to zero.
		markerPoints = new ArrayList<LatLng>();
		if (webService.isNetworkConnected(context)) {
			mMap.clear();
			getLocation();
		} else {
			handler.sendEmptyMessage(12);
		}

		isStart = true;
		CeSn = -1;
		CeId = 0;
		parentActivity.count = 0;
		latitude = 0;
		longitude = 0;
		mDistanceValue = 0;
		mSpeedValue = 0;
		mPsValue = "0";
		HR = "0";
		mStepValue = 0;
		mCaloriesValue = 0;
		mCaloriesValues = 0;
		mPDistanceValue = 0;
		mPStepValue = 0;
		mPCaloriesValue = 0;
		GpsCount = 0;
		mNewStepValue = 0;
		mNewDistanceValue = 0;
		mNewCaloriesValues = 0;
	}

	// count selects the job: 0 registers the session start, 1 saves the finished run, 2 loads the
	// weather. The network path needs a connection, a logged-in user unless count is 2, and a
	// known CeSn when count is 1; for example, ending with CeSn -1 takes the local path below.
	public void showProgressDialog(int count) {
		boolean flag = webService.isNetworkConnected(context);

		// uploadThread records the session thread so that MyThread2 can wait for it before it
		// reads heart-rate rows.
		if (flag && (pn != null || count == 2) && (CeSn != -1 || count != 1)) {
			if (count == 1) {
				showProgressDialog();
			}
			MyThread thread = new MyThread(count);
			uploadThread = thread;
			thread.start();
		} else {
			if (count == 0) { // 当网络请求数据，网络断开，或遇到其他异常是，就需要向数据库插入一条数据，如果网络请求成功，server端就会返回一个CeSn，客户端再做更新操作

				// Offline the session row is stored locally with CeSn "-1" and type 2, and its
				// CeId keys the GPS and heart-rate rows of the run.
				CeId = (int) DataUtil.addCustExercise(CeSn + "", pn, planMileage, planExercistTime, planCalorie,
						weather, DateUtil.getCurrentTime(), 2, dataBaseAdapter);

				// Message 123 is sent after 3 s, as on the online path, so the countdown popup
				// closes and the run starts even without a server reply.
				Thread tread = new Thread() {
					public void run() {
						super.run();
						try {
							sleep(3000);
							handler.sendEmptyMessage(123);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				tread.start();

			} else if (count == 1) { // 当运动停止时，如果没有网络，就通过插入数据库，更新数据

				// A run with steps keeps its row with the final values, using CeId as its session
				// number; a run without steps is deleted along with its GPS and image rows below.
				if (mStepValue > 0) {
					DataUtil.UpdateCustExercise(CeId, CeId + "", mStepValue, String.format("%.2f", mDistanceValue),
							second + "", mCaloriesValue + "", "0", picMark, records, 0, dataBaseAdapter);
				} else {
					dataBaseAdapter.deleteCustExerciseById(CeId);
				}

				// Track points and photos of a run with steps are marked through the update calls,
				// the others deleted; both arrays may be null when nothing was stored.
				GpsBean gpsBeans[] = dataBaseAdapter.queryGPSByCEIds(CeId);

				if (gpsBeans != null) {
					for (int i = 0; i < gpsBeans.length; i++) {
						if (mStepValue > 0) {
							dataBaseAdapter.updateGpsByIds(gpsBeans[i].id);
						} else {
							dataBaseAdapter.deleteGpsById(gpsBeans[i].id);
						}
					}
				}

				ImageBean imageBeans[] = dataBaseAdapter.queryImageByCEIds(CeId);
				if (imageBeans != null) {
					for (int i = 0; i < imageBeans.length; i++) {
						if (mStepValue > 0) {
							dataBaseAdapter.updateImageByIds(imageBeans[i].id);
						} else {
							dataBaseAdapter.deleteImageById(imageBeans[i].id);
						}
					}
				}
				// Message 8 (network error) is shown only when the connection is missing, not when
				// CeSn is -1; count 2 without a network does nothing here.
				if (!flag)
					handler.sendEmptyMessage(8);
			}
		}

	}

	// Background worker for the three jobs of showProgressDialog(int); each ends by sending the
	// handler a message, which also dismisses the loading dialog.
	@SuppressLint("DefaultLocale")
	class MyThread extends Thread {

		int index = 0;

		/**
		 * count is the job code 0, 1 or 2; the field index shadows the fragment's index counter.
		 */
		public MyThread(int count)
		{
			this.index = count;
		}

		public void run() {
			super.run();
			Common.systemPrint("Cesn=" + CeSn);
			Message msg = new Message();
			// Session start: the server reply decides CeSn, and the local row is written in every
			// case.
			if (index == 0) { // 开始发送请求
				int isType = 2;
				try {
					String value = webService.addCustExercise(Integer.parseInt(pn), planMileage, planExercistTime,
							planCalorie, weather);
					sleep(3000);
					// Commas are stripped before parsing, so a reply "0,57" would give CeSn 57;
					// isType 1 marks the local row as known to the server.
					if (value.startsWith("0")) {
						CeSn = Integer.parseInt(value.replace(",", ""));
						isType = 1;
						msg.what = 123;
					} else if (value.startsWith("2")) {
						msg.what = 7;
					} else if (value.startsWith("99")) {
						msg.what = 99;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 8;
				}
				// The message is 123 whatever the reply or failure, so the countdown ends either
				// way. The 3 s sleep above holds it back about as long as the three one-second
				// countdown sounds in showPopupWindow.
				msg.what = 123;
				CeId = (int) DataUtil.addCustExercise(CeSn + "", pn, planMileage, planExercistTime, planCalorie,
						weather, DateUtil.getCurrentTime(), isType, dataBaseAdapter);
				handler.sendMessage(msg);

			} else if (index == 1) { // 结束时上传数据，然后再去server端更新
				Common.systemPrint("CeSn=" + CeSn);
				try {
					int isType = 0; // 当不能进行网络传输时，更新数据库并更新数据-------------
					// The server is used only with steps and a known CeSn; otherwise isType stays
					// 0 and message 10 resets the screen while the rows are kept locally.
					if (mStepValue > 0 && CeSn != -1) {
						String mileage = String.format("%.2f", mDistanceValue);
						String value = webService.modCustExerciseBySn(CeSn, pn, mileage, second + "", mCaloriesValue + "",
								mSpeedValue + "", records, mStepValue + "", picMark + "");
						if (value == null) { // no answer: the run is kept locally below
							msg.what = 8;
						} else if (value.startsWith("0")) {
							isType = 1;
							msg.what = 10;
						} else if (value.startsWith("1")) {
							msg.what = 7;
						} else if (value.startsWith("99")) {
							msg.what = 99;
						}

						// Points go as one JSON array, each with its local Id; only a reply of
						// exactly "0" deletes them locally, any other reply leaves them for the
						// marking step below.
						GpsBean gpsBeans[] = dataBaseAdapter.queryGPSByCEIds(CeId);

						// The track goes up only with a run the server took; otherwise it is kept below.
						if (gpsBeans != null && isType == 1) {
							sb = new StringBuffer();
							for (int i = 0; i < gpsBeans.length; i++) {
								if (isType == 1) {
									JSONObject jsonObject = new JSONObject();
									jsonObject.put("PN", pn);
									jsonObject.put("ReceiveDate", gpsBeans[i].receiveDate);
									jsonObject.put("DataType", gpsBeans[i].DataType);
									jsonObject.put("Long", gpsBeans[i].Long);
									jsonObject.put("Lat", gpsBeans[i].Lat);
									jsonObject.put("CeSn", CeSn);
									jsonObject.put("Id", gpsBeans[i].id);
									sb.append(jsonObject);
									sb.append(",");
								}
							}
							// The trailing comma is cut off, so two points give "[{...},{...}]".
							String json = "[" + sb.substring(0, sb.length() - 1) + "]";
							String gpsValue = webService.addCustPositionForJson(json);
							if (gpsValue != null) {
								if (gpsValue.equals("0")) {
									dataBaseAdapter.deleteGPSByCeId(CeId);
								} else if (gpsValue.equals("2")) {
									msg.what = 7;

								} else if (gpsValue.equals("99")) {
									msg.what = 99;
								}
							}
						}
						// Each photo is first uploaded as a file and, only if that returns "0",
						// registered to the session; a registered photo is deleted locally.
						ImageBean imageBeans[] = dataBaseAdapter.queryImageByCEIds(CeId);

						if (imageBeans != null) {
							for (int i = 0; i < imageBeans.length; i++) {
								if (isType == 1) {
									String uploadResult = ImageUtil.addImg(imageBeans[i].pn, "image_photo",
											imageBeans[i].PicName, context);
									if (uploadResult.equals("0")) {
										String imageValue = webService.addCustPic(Integer.parseInt(pn),
												imageBeans[i].PicName, CeSn);
										if (imageValue.startsWith("0")) {
											dataBaseAdapter.deleteImageById(imageBeans[i].id);
										} else if (imageValue.startsWith("2")) {
											msg.what = 7;
										} else if (imageValue.startsWith("99")) {
											msg.what = 99;
										}
									}
								}
							}
						}
					} else {
						isType = 0;
						msg.what = 10;
					}

					// A run the server took loses its local row; otherwise the row is updated with
					// the final values or deleted when there were no steps.
					if (isType == 1) {
						dataBaseAdapter.deleteCustExerciseById(CeId);
					} else {
						if (mStepValue > 0) {
							DataUtil.UpdateCustExercise(CeId, CeSn + "", mStepValue,
									String.format("%.2f", mDistanceValue), second + "", mCaloriesValue + "",
									mSpeedValue + "", picMark, records, 0, dataBaseAdapter);
						} else {
							dataBaseAdapter.deleteCustExerciseById(CeId);
						}
					}
					// What is left of the track and photos after the upload is marked or deleted
					// by the same step rule as the offline path in showProgressDialog.
					GpsBean gpsBeans[] = dataBaseAdapter.queryGPSByCEIds(CeId);

					if (gpsBeans != null) {
						for (int i = 0; i < gpsBeans.length; i++) {
							if (mStepValue > 0) {
								dataBaseAdapter.updateGpsByIds(gpsBeans[i].id);
							} else {
								dataBaseAdapter.deleteGpsById(gpsBeans[i].id);
							}
						}
					}
					ImageBean imageBeans[] = dataBaseAdapter.queryImageByCEIds(CeId);

					if (imageBeans != null) {
						for (int i = 0; i < imageBeans.length; i++) {
							if (mStepValue > 0) {
								dataBaseAdapter.updateImageByIds(imageBeans[i].id);
							} else {
								dataBaseAdapter.deleteImageById(imageBeans[i].id);
							}
						}
					}
				} catch (Exception e) {
					// Any exception, from the network or a reply that cannot be parsed, ends the
					// job with message 8 and skips the remaining steps, so local rows stay as they
					// were.
					e.printStackTrace();
					msg.what = 8;
				}
				handler.sendMessage(msg);
			} else if (index == 2) {
				// Weather: the stored city is used, or a fixed default city name when none is
				// stored.
				try {
					String city = SharedPre.get(getActivity(), SharedPre.WEATHER_CITY);
					String value = null;
					if (city != null) {
						value = DataUtil.getWetherMessage(context, city);
					} else {
						value = DataUtil.getWetherMessage(context, "北京");
					}
					// With no parsed weather only the default icon is set and the weather text
					// stays as it was.
					info = DataUtil.getWeatherJson(value);
					if (info != null) {
						weather = info.getTemp() + "\n" + info.getWeather();
						weatherBip = CommonUtil.getWeatherImg(context, info.getWeather());
					} else {
						weatherBip = CommonUtil.getWeatherImg(context, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Message 111 is sent even after a failure, so the title bar is always refreshed
				// from the cached values.
				handler.sendEmptyMessage(111);
			}

		}
	}

	// Runs on the thread that created the fragment; all worker threads and the timer report here
	// by message code, and the UI is changed only from here or runOnUiThread.
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			// Every message first dismisses any loading dialog. Each one ends in getValue(), so
			// the timer's MSG_DATA_CHANGE refreshes the readings every second.
			CommonUtil.cancelShowProgressDialog(loadingDialog);
			switch (msg.what) {

			// 心率数据提交结果
				case HANDLE_ADDHRJSON:

					// Reply from MyThread2: "0" deletes the stored heart-rate rows of the current
					// CeSn, anything else keeps them for a later upload.
					result = (String) msg.obj;
					if (result != null) {
						if (result.equals("0")) { // 服务器接收到心率值，就删除本地数据库数据
							dataBaseAdapter.deleteHrByCesn(CeSn);
							System.out.println("心率数据提交成功");
						} else {
							System.out.println("心率数据提交失败 " + result);
						}
					}

					break;

				// Pedometer step count plus the carry-over; for example, 400 device steps carried
				// over and a pedometer reading of 25 show 425.
				case 0:
					mStepValue = msg.arg1;
					System.out.println("打印handler01的步数" + mStepValue);
					mStepValue = mStepValue + mPStepValue;
					System.out.println("打印handler02的步数" + mPStepValue);
					break;
				// Stops the run without uploading: timer, pedometer, fix receiver and GpsService;
				// the receiver field is cleared so startGPS can register again.
				case 1:
					underwayLayout.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.VISIBLE);
					handler.removeCallbacks(task);
					isStart = true;
					if (isPedometer) {
						isPedometer = false;
						if (pedometer != null) {
							pedometer.stop();
						}
					}
					context.unregisterReceiver(receiver);
					receiver = null;
					context.stopService(new Intent(context, GpsService.class));
					break;
				// arg1 is metres, turned into kilometres before the carry-over is added; 1530
				// gives 1.53 km, and a negative value counts as 0.
				case 2:
					mDistanceValue = msg.arg1 / (float) 1000;

					if (mDistanceValue <= 0) {
						mDistanceValue = 0;
					}
					mDistanceValue = mDistanceValue + mPDistanceValue;
					Common.systemPrint("-----------" + mDistanceValue);
					getPSvalue(mDistanceValue, second);
					break;
				// Calories arrive as whole numbers in arg1; non-positive readings count as 0
				// before the carry-over is added.
				case 4:

					mCaloriesValues = msg.arg1;
					if (mCaloriesValues <= 0) {
						mCaloriesValue = 0;
					} else {
						mCaloriesValue = (int) mCaloriesValues;
					}
					mCaloriesValue = mCaloriesValue + mPCaloriesValue;

					break;

				// Message 7 reports a rejected request, 8 a network error and 99 a data error; all
				// three only show a toast.
				case 7:
					showMessage(R.string.notNumber);
					break;
				case 8:
					showMessage(R.string.networkError);
					break;
				// Sent after a finished upload: the display values go back to zero, and getValue
				// at the end of handleMessage writes them to the screen.
				case 10:

					heartimg.setImageResource(R.drawable.heart_);
					HR = "0";
					mPStepValue = 0;
					mStepValue = 0;
					mPsValue = "0";
					mCaloriesValue = 0;
					mDistanceValue = 0;
					mDistanceValues = "0.00";
					msportTimeValue = ("00:00");
					msportTimeSecondValue = ("0''");
					showMessage(R.string.dataOk);
					break;
				case 12:
					showMessage(R.string.netGpsworkError);
					break;
				// The countdown has ended: the ongoing notification appears, the heart icon is
				// shown for model "303", the run clock restarts, and setBleMessage starts the run
				// only while nothing is running.
				case 6:
					addAppToTaskBar();

					String devicemodel = SharedPre.get(getActivity(), SharedPre.DEFAULT_PTMODEL);
					if (devicemodel != null && !devicemodel.equals("")) {
						if (devicemodel.equals("303")) {
							heartimg.setImageResource(R.drawable.heart);
						}
					}
					second = 0;
					if (isStart) {
						setBleMessage();
					}

					break;

				// Sent by the timer each second; it redraws the battery icon, and getValue below
				// refreshes all readings.
				case MSG_DATA_CHANGE: {
					mDlLayout.removeAllViews();
					CommonUtil.getSign(mDlLayout, mBattery, context);
				}
					break;

				case 99:
					showMessage(R.string.dataError);
					break;

				// Weather is shown only while idle and isShow is set, so a running run keeps the
				// photo and share icons.
				case 111:

					if (isStart && isShow) {
						if (weatherBip != null) {
							parentActivity.mTitelRightImg.setImageBitmap(weatherBip);
							parentActivity.weathertemp.setText(weather);
						} else {
							parentActivity.mTitelRightImg.setImageResource(0);
							parentActivity.weathertemp.setVisibility(View.GONE);
						}
					}
					break;
				// 提交完成后移除动画
				case 123: {

					// Comes from MyThread(0) or the offline 3 s thread: the countdown animation
					// and popup close, then message 6 starts the run.
					if (animationDrawable != null) {
						animationDrawable.stop();
					}
					if (animation != null) {
						animation.cancel();
					}
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					handler.sendEmptyMessage(6);
				}
					break;
				// Undoes hideMap after a resume.
				case 789: {
					mMapView.setVisibility(View.VISIBLE);
				}
					break;
			}

			getValue();
		}
	};

	// Counts fixes with non-empty coordinates, inside or outside the map box; inDatas resets it.
	int GpsCount = 0;
	// Receives GpsService broadcasts with "lon" and "lat" strings; every fix inside the box
	// extends the track, redraws the map, is stored for upload and updates the GPS icon.
	private class MyReceiver extends BroadcastReceiver {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onReceive(Context context, Intent intent) {
			// The float extra "Speed" is kept in satelliteCount and sets the GPS signal icon
			// level.
			Bundle bundle = intent.getExtras();
			String lon = bundle.getString("lon"), lat = bundle.getString("lat");
			satelliteCount = bundle.getFloat("Speed");

			// latitude and longitude are overwritten for every fix with coordinates, even one that
			// is then skipped.
			if (lon != null && !"".equals(lon) && lat != null && !"".equals(lat)) {
				GpsCount++;
				latitude = Double.parseDouble(lat);
				longitude = Double.parseDouble(lon);

				// Fixes outside latitude 3 to 54 and longitude 73 to 136 are ignored. The inner
				// test uses strict bounds, so a fix at exactly latitude 54 is stored but not added
				// to the drawn track.
				if (latitude < 3 || latitude > 54 || longitude < 73 || longitude > 136) {

				} else {
					if (latitude > 3 && latitude < 54 && longitude > 73 && longitude < 136) {
						markerPoints.add(new LatLng(latitude, longitude));
					}
					drawOptions();

					// Each point is stored with CeId and with CeSn, or CeId again while CeSn is
					// -1, so offline runs can be matched up later.
					GpsBean gpsBean = new GpsBean();
					gpsBean.setCeId(CeId);
					if (CeSn == -1) {
						gpsBean.setCeSn(CeId + "");
					} else {
						gpsBean.setCeSn(CeSn + "");
					}
					gpsBean.setPn(pn);
					gpsBean.setLat(lat);
					gpsBean.setLong(lon);
					gpsBean.setDataType("1");
					gpsBean.setIsConnet(2);
					Date date = new Date();
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					dateFormat.format(date);
					gpsBean.setReceiveDate(dateFormat.format(date));
					System.out.println("这次定位的时间=" + dateFormat.format(date));
					dataBaseAdapter.insertGPSBean(gpsBean);

					mGpsLayout.removeAllViews();
					CommonUtil.getGPSSign(mGpsLayout, (int) satelliteCount, context);
				}
			}
		}
	}
	// Centres the map on the current position: an existing location client is restarted, since
	// getPoint stops it after the first usable fix; otherwise a new one is created.
	private void inMap() {
		mMap.clear();
		if (mLocationClient != null) {
			mLocationClient.start();
		} else {
			getLocation();
		}
	}

	// Fixes arrive as broadcasts from GpsService. The receiver is unregistered where a run ends
	// (finishsport, the zero-step end, a reached goal), by handler case 1 and at onDestroy.
	private void startGPS() {
		// The service is started on every call; only the receiver registration is guarded.
		Intent intent = new Intent(context, GpsService.class);
		getActivity().startService(intent);
		// The run's start, its fifth tick and continue all come here: one receiver per run, or
		// every fix would be drawn and stored once per registration.
		if (receiver != null)
			return;
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalnetix.egeanpedometer.tool.GpsService");
		getActivity().registerReceiver(receiver, filter);
	}

	// Asks whether a device will be used and stores "usedevice" or "nousedevice". Dismissing it
	// with back leaves the stored answer unchanged, possibly none, which makes useBleDeviceinit
	// ignore the start button.
	private void IfUseDevice() {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.gps_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		TextView infoTxt = (TextView) dialog.findViewById(R.id.titleName);
		infoTxt.setText(R.string.isConnet);
		Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBtn);
		cancelBtn.setText(R.string.popup_no);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPre.save(getActivity(), SharedPre.IFUSEDEVICESTATE, "nousedevice");
				dialog.dismiss();
			}
		});
		Button setbtn = (Button) dialog.findViewById(R.id.setBtn);
		setbtn.setText(R.string.popup_yes);
		setbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPre.save(getActivity(), SharedPre.IFUSEDEVICESTATE, "usedevice");
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// Starts a run after the countdown, along one of three paths: no device, device wanted but no
	// BLE, or connecting to a device. Every path ends by posting the timer task, except when
	// Bluetooth must first be enabled or a device chosen.
	private void setBleMessage() {
		parentActivity.weathertemp.setVisibility(View.GONE);
		parentActivity.mTitelRightImg.setImageResource(R.drawable.photo);
		parentActivity.mTitelLeftImg.setImageResource(R.drawable.fenxiang_img);
		isConnetCout = 0;
		isStart = false;
		isMove = false;
		deviceMAC = null;
		// The local str_ifusedevice shadows the field of the same name.
		String str_ifusedevice = SharedPre.get(getActivity(), SharedPre.IFUSEDEVICESTATE);
		if ("nousedevice".equals(str_ifusedevice)) {
			// seconds 4 makes the first tick, 1 s later, reach 5, so the run starts at once with
			// GPS and, since no link is up, the phone pedometer.
			seconds = 4;
			handler.postDelayed(task, 1000);

			startGPS();
			startBtn.setVisibility(View.GONE);

			underwayLayout.setVisibility(View.VISIBLE);

		} else if ("usedevice".equals(str_ifusedevice)) {
			// isStart is set back to true so that, on the device path, the fifth tick of the timer
			// is what marks the run as started.
			isStart = true;
			// Without BLE the phone pedometer is used at once and the run starts as one without a
			// device. seconds = 5 makes the next tick count time directly.
			if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				Toast.makeText(context, R.string.ble_not_support_mobile, Toast.LENGTH_SHORT).show();
				isStart = false;
				seconds = 5;
				handler.postDelayed(task, 1000);

				startGPS();

				startBtn.setVisibility(View.GONE);

				underwayLayout.setVisibility(View.VISIBLE);
				pedometer.start();
				isPedometer = true;
			} else {

				// A missing adapter only shows a toast, and the run does not start.
				mBtAdapter = BluetoothAdapter.getDefaultAdapter();
				Common.openBluetooth(mBtAdapter);
				if (mBtAdapter == null) {
					showMessage(R.string.ble_notuse);
				} else {
					service_init();

					if (!mBtAdapter.isEnabled()) {
						Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
					} else {
						// With no link up, the device at the stored list position is connected, or
						// the device list opens when no device is stored; with a link still up it
						// is disconnected first.
						if (isConnet) {
							DeviceBean deviceBeans[] = dataBaseAdapter.queryDeviceAll();
							if (deviceBeans != null && deviceBeans.length > 0) {

								String str_position = SharedPre.get(getActivity(), SharedPre.CHOOSEDEVICE_POSITION);
								if (str_position != null) {
									// The stored position indexes the array from queryDeviceAll,
									// so it must match that order; with no stored position nothing
									// happens.
									String deviceAddress = deviceBeans[Integer.parseInt(str_position)].MacAddress;
									deviceMAC = deviceAddress;
									showProgressDialogs(deviceAddress);
								}
							} else {
								Intent newIntent = new Intent(context, DeviceListActivity.class);
								startActivityForResult(newIntent, REQUEST_SELECT_DEVICE);
							}
						} else {
							if (mDevice != null) {
								mService.disconnect();
							}
						}
					}
				}
			}
		}
	}

	// Binds MyBluetoothService and registers HF_UARTSTATUSCHANGERECEIVER; mService stays null
	// until onServiceConnected runs.
	private void service_init() {
		Intent bindIntent = new Intent(context, MyBluetoothService.class);
		context.bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

		// Device events arrive as local broadcasts from MyBluetoothService. The binding and this
		// receiver are always set up together; a later run of this screen replaces its registration.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(HF_UARTSTATUSCHANGERECEIVER);
		LocalBroadcastManager.getInstance(context).registerReceiver(HF_UARTSTATUSCHANGERECEIVER, makeGattUpdateIntentFilter());
	}

	// Handles device state changes and data packets; UI and counter changes are posted to the UI
	// thread so they do not run alongside the timer task.
	private final BroadcastReceiver HF_UARTSTATUSCHANGERECEIVER = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Filled only when such an action is delivered; the filter from
			// makeGattUpdateIntentFilter does not list it.
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				device.getBondState();
			}

			// On connect during a run, the phone pedometer stops, the device counters reset and
			// lastStep -1 makes the next packet the baseline. The current totals then become the
			// carry-over; for example, 300 phone steps and device packets 5000 then 5020 show 320.
			if (action.equals("com.dalnetix.egeanpedometer.tool.ACTION_GATT_CONNECTED")) {
				parentActivity.runOnUiThread(new Runnable() {
					public void run() {

						isConnet = false;
						isSenBattery = false;
						if (!isStart) {

							if (pedometer != null) {
								if (isPedometer) {
									isPedometer = false;
									pedometer.stop();
									System.out.println("///////////////////////我进来了6=" + mPStepValue);
								}
							}
							mCaloriesValues = 0;
							mNewStepValue = 0;
							mNewDistanceValue = 0;
							lastStep = -1;
							System.out.println("///////////////////////我进来了7=" + mPStepValue);
						}

						mPStepValue = mStepValue;
						mPCaloriesValue = mCaloriesValue;
						mPDistanceValue = mDistanceValue;
						mState = UART_PROFILE_CONNECTED;
						System.out.println("///////////////////////我进来了8=" + mPStepValue);
					}
				});
			}

			// On disconnect during a run, the phone pedometer takes over. The carry-over is taken
			// only if the pedometer was not already running, so totals are not counted twice.
			if (action.equals("com.dalnetix.egeanpedometer.tool.ACTION_GATT_DISCONNECTED")) {
				parentActivity.runOnUiThread(new Runnable() {
					public void run() {
						isConnet = true;
						isSenBattery = false;

						if (mDevice != null) {
							mService.addAppExceptionLog("设备连接失败,已断开!", mDevice.getAddress());
						}
						mState = UART_PROFILE_DISCONNECTED;
						if (mService != null) {
							mService.close();
						}
						MyBluetoothService.isClose = false;
						if (!isStart) {
							showMessage(R.string.ble_Disconnect);
							if (!isPedometer) {
								mPStepValue = mStepValue;
								mPDistanceValue = mDistanceValue;
								mPCaloriesValue = mCaloriesValue;
							}
							isPedometer = true;
							MyBluetoothService.mRssi = 0;
							System.out.println("///////////////////////我进来了1=" + mPStepValue);

							isPlayShaow = true;

							if (pedometer != null) {
								pedometer.start();
								System.out.println("///////////////////////我进来了2=" + mPStepValue);
							}

						}

					}
				});
			}

			// Enabling TX notifications is what makes the device send the ACTION_DATA_AVAILABLE
			// packets handled below.
			if (action.equals("com.dalnetix.egeanpedometer.tool.ACTION_GATT_SERVICES_DISCOVERED")) {

				mService.enableTXNotification();
			}

			// The model is read before posting to the UI thread; with no stored model the equals
			// call throws and the catch below skips the packet.
			if (action.equals("com.dalnetix.egeanpedometer.tool.ACTION_DATA_AVAILABLE")) {
				final String default_ptmodel = SharedPre.get(getActivity(), SharedPre.DEFAULT_PTMODEL);
				final String txValue = intent.getStringExtra("com.dalnetix.egeanpedometer.tool.EXTRA_DATA");
				parentActivity.runOnUiThread(new Runnable() {

					public void run() {
						try {
							// Packets are routed by the stored device model: "302" to
							// dealFeetData, "303" to dealHeartData. Exceptions are swallowed, so a
							// bad packet is skipped.
							if (default_ptmodel.equals("302")) {
								dealFeetData(txValue);
							} else if (default_ptmodel.equals("303")) {
								dealHeartData(txValue);
								System.out.println("我是心率手环。。。。。。。。。");
							}
						} catch (Exception e) {
						}
					}
				});
			}

			// A device without the UART service is disconnected, logged and treated as unlinked,
			// so the timer keeps trying to reconnect every 15 ticks.
			if (action.equals("com.dalnetix.egeanpedometer.tool.DEVICE_DOES_NOT_SUPPORT_UART")) {
				showMessage(R.string.ble_notsupportuart);
				isConnet = true;
				isSenBattery = false;
				mService.disconnect();

				if (mDevice != null) {
					mService.addAppExceptionLog(context.getString(R.string.ble_notsupportuart), mDevice.getAddress());
				}
			}

		}
	};

	// Lists every action the receiver above compares against, plus ACL_CONNECTED.
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dalnetix.egeanpedometer.tool.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.dalnetix.egeanpedometer.tool.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.dalnetix.egeanpedometer.tool.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.dalnetix.egeanpedometer.tool.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.dalnetix.egeanpedometer.tool.DEVICE_DOES_NOT_SUPPORT_UART");
		intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		return intentFilter;
	}

	// The binding is asynchronous; showProgressDialogs waits up to 7 s for mService before it
	// connects.
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			mService = ((MyBluetoothService.LocalBinder) rawBinder).getService();

			if (!mService.initialize()) {
				showMessage(R.string.ble_startfail);
				mService.close();
			}

		}

		// Clearing mService makes the null checks in the timer skip device writes.
		public void onServiceDisconnected(ComponentName classname) {
			mService = null;
		}
	};

	// seconds counts timer ticks from the countdown start, second counts run seconds after the
	// fifth tick, and finishTime counts a time goal down.
	long second = 0, seconds = 0;
	long finishTime = 0;
	boolean isBool = true;
	int isSend = 0, battery = 0, connetT = 0;
	// Timer body, re-posted every second while isBool holds. Ticks before the fifth only set the
	// title icons, the fifth starts the run, and later ones count time, poll the device and
	// refresh the screen.
	private Runnable task = new Runnable() {
		public void run() {

			parentActivity.weathertemp.setVisibility(View.GONE);
			parentActivity.mTitelRightImg.setImageResource(R.drawable.photo);
			parentActivity.mTitelLeftImg.setImageResource(R.drawable.fenxiang_img);
			if (isBool) {
				handler.postDelayed(this, 1000);

				isMove = false;
				seconds = seconds + 1;

				// Fifth tick: with no link the phone pedometer starts, and a toast tells the user
				// when a device was expected. With a link the heart-rate start (model "303"), the
				// limit settings and a "now" request are sent.
				if (seconds == 5) {
					second = 0;
					if (isConnet && !isPedometer) {
						MyBluetoothService.mRssi = 0;
						isPedometer = true;

						if (pedometer != null) {
							pedometer.start();

							if (usedevice) {
								Toast.makeText(getActivity(), "设备连接失败，正在使用手机计步！", Toast.LENGTH_SHORT).show();
								usedevice = false;
							}
						}
					} else {
						isPlayShaow = false;
						lastStep = -1;

						// Each start and limit command is sent once per run; sendData sets
						// isstarthr again when it stops the measurement.
						if (isstarthr) {
							String default_ptmodel = SharedPre.get(getActivity(), SharedPre.DEFAULT_PTMODEL);
							if (default_ptmodel.equals("303")) {
								if (mService != null) {
									byte[] starthr = SendByte.sendStartHR();
									mService.writeRXCharacteristic(starthr);
								}
							}

							isstarthr = false;
						}

						if (issethr) { // 是否只发送一次
							byte[] sethr = SendByte.sendSetHRWARN(getActivity());
							mService.writeRXCharacteristic(sethr);
							issethr = false;
						}

						byte[] value = SendByte.sendNow();
						if (value != null && mService != null) {
							mService.writeRXCharacteristic(value);
						}
					}
					// GPS starts here for the device and no-device paths alike; startGPS's guard
					// keeps one receiver.
					startGPS();

					isStart = false;

					startBtn.setVisibility(View.GONE);

					underwayLayout.setVisibility(View.VISIBLE);
				} else if (seconds > 5) {
					second = second + 1;
					finishTime = finishTime - 1;
					long mTime = 0;
					if (finishTime >= 0) {
						mTime = finishTime;
					} else {
						mTime = second;
					}
					// The time is split into hours, minutes and seconds; 3725 s gives 1 h, 2 min
					// and 5 s, padded to "01", "02" and "05".
					int h = (int) (mTime / 3600);
					int m = (int) (mTime - (h * 3600)) / 60;
					int s = (int) mTime - (h * 3600) - (m * 60);

					String hh = h < 10 ? ("0" + h) : h + "";
					String mm = m < 10 ? ("0" + m) : m + "";
					String ss = s < 10 ? ("0" + s) : s + "";

					index++;
					isSend++;
					battery++;
					// Linked device: a fallback pedometer is stopped and RSSI is read. isSend
					// counts 1 to 8: a battery request goes at 4, and a "now" request at 8, when
					// the counter restarts.
					if (!isConnet) {
						if (pedometer != null && isPedometer && isPlayShaow) {
							pedometer.stop();
						}
						isPlayShaow = false;
						isPedometer = false;
						isStart = false;

						if (mService != null && MyBluetoothService.isClose) {
							mService.readRemoteRssi();
						}
						isSenBattery = true;

						if (isSend == 8) {
							isSend = 0;
							battery = 0;

							if (isstarthr) {
								String default_ptmodel = SharedPre.get(getActivity(), SharedPre.DEFAULT_PTMODEL);
								if (default_ptmodel.equals("303")) {
									if (mService != null) {
										byte[] starthr = SendByte.sendStartHR();
										mService.writeRXCharacteristic(starthr);
									}
								}

								isstarthr = false;
							}

							if (issethr) { // 是否只发送一次
								byte[] sethr = SendByte.sendSetHRWARN(getActivity());
								mService.writeRXCharacteristic(sethr);
								issethr = false;
							}

							byte[] value = SendByte.sendNow();
							mService.writeRXCharacteristic(value);
						}
						if (isSend == 4) {
							if (isSenBattery) {
								battery = 0;
								isSenBattery = false;
								byte[] value = SendByte.sendBattery();
								if (mService != null) {
									mService.writeRXCharacteristic(value);
								}
							}
						}

						if (isSend > 8) {
							isSend = 0;
						}

					} else {
						// No link: every 15th tick retries the connection to deviceMAC; on the
						// other ticks the phone pedometer is started with the current totals as
						// carry-over, unless it already runs.
						connetT++;
						if (connetT == 15) {
							connetT = 0;
							isStatus = false;
							if (deviceMAC != null) {
								mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceMAC);
							}
							if (mService != null && mDevice != null) {
								mService.connect(deviceMAC);
							}
						} else if (!isPedometer) {
							showMessage(R.string.ble_Disconnect);
							isPedometer = true;
							MyBluetoothService.isClose = false;
							MyBluetoothService.mRssi = 0;
							mPStepValue = mStepValue;
							System.out.println("///////////////////////我进来了4=" + mPStepValue);
							mPCaloriesValue = mCaloriesValue;
							mPDistanceValue = mDistanceValue;
							isPlayShaow = true;

							if (pedometer != null) {
								pedometer.start();
								System.out.println("///////////////////////我进来了5=" + mPStepValue);
							}
						}
					}

					// Minutes show as "hh:mm", and seconds without a leading zero, so "05" becomes
					// "5''".
					msportTimeValue = (hh + ":" + mm);
					if (ss.length() == 2 && ss.substring(0, 1).equals("0")) {
						msportTimeSecondValue = (ss.substring(1) + "''");
					} else {
						msportTimeSecondValue = (ss + "''");
					}

					// This message makes the handler run getValue, which refreshes every reading
					// once per second.
					Message message = new Message();
					message.what = MSG_DATA_CHANGE;
					handler.sendMessage(message);
				}

			}
		}
	};

	// Non-null exactly while MyReceiver is registered; startGPS sets it, and stopGps and handler
	// case 1 clear it.
	private MyReceiver receiver = null;
	// Only written, set false by the reconnect step of the timer.
	boolean isStatus = false;

	// 同步设备数据
	private void updateDeviceData() {
		// Offers to open UpdateDeviceDataActivity; declining only closes the dialog.
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.gps_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		TextView infoTxt = (TextView) dialog.findViewById(R.id.titleName);
		infoTxt.setText("是否同步设备数据？");
		Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBtn);
		cancelBtn.setText("否");
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button setbtn = (Button) dialog.findViewById(R.id.setBtn);
		setbtn.setText("是");
		setbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), UpdateDeviceDataActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	// A run started with the button has no goals: targets and the countdown time go to zero before
	// the state is reset and the start path is chosen.
	private void startsport() { // 点击开始运动按钮运动
		finishTime = 0;
		planMileage = 0;
		planCalorie = 0;
		planExercistTime = 0;
		parentActivity.weathertemp.setVisibility(View.GONE);
		parentActivity.mTitelRightImg.setImageResource(R.drawable.photo);
		parentActivity.mTitelLeftImg.setImageResource(R.drawable.fenxiang_img);

		inDatas();
		useBleDeviceinit();

	}

	// Resumes a paused run. seconds 5 makes the next tick count time directly, and GPS is started
	// again if it was stopped.
	private void continuesport() { // 继续运动
		if (isStart) {

			parentActivity.mTitelRightImg.setVisibility(View.VISIBLE);
			parentActivity.mTitelLeftImg.setVisibility(View.VISIBLE);
			parentActivity.weathertemp.setVisibility(View.GONE);
			wiperswitch.setChecked(false);
			CommonUtil.isGpsEnable(context);
			startGPS();
			isStart = false;
			isMove = false;
			seconds = 5;
			underwayLayout.setVisibility(View.VISIBLE);

			bottomLayout.setVisibility(View.GONE);

			handler.postDelayed(task, 1000);

			// Without a device link the phone pedometer restarts with the totals reached so far as
			// carry-over.
			if (isConnet && !isPedometer) {

				System.out.println("///////////////////////我进来了5=" + mPStepValue);
				mPStepValue = mStepValue;
				mPDistanceValue = mDistanceValue;
				mPCaloriesValue = mCaloriesValue;
				isPedometer = true;
				pedometer.start();
			}

			parentActivity.mTitelRightImg.setImageResource(R.drawable.photo);
			parentActivity.mTitelLeftImg.setImageResource(R.drawable.fenxiang_img);
		}
	}

	// Only set in finishsport.
	boolean isfinish = false;

	// Ends the run from the finish button. The step count is read from the screen, which getValue
	// fills with digits only; more than zero saves the run, and zero asks through zeroPrompt.
	private void finishsport() {
		isfinish = true;
		String str_step = minDataTxt.getText().toString();
		if (str_step != null) {
			if (Integer.parseInt(str_step) > 0) {
				if (mLocationClient != null && mLocationClient.isStarted()) {
					mLocationClient.stop();
				}
				System.out.println("------------1-------------");
				stopGps();

				// A goal run whose target is not reached (isStop false) asks for confirmation
				// first; otherwise sendData runs directly.
				if (isPlan && !isStop) {
					final Dialog dialog = new Dialog(context, R.style.dialog);
					dialog.setContentView(R.layout.gps_dialog);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(false);
					TextView infoTxt = (TextView) dialog.findViewById(R.id.titleName);
					infoTxt.setText(R.string.isstop);
					Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBtn);
					cancelBtn.setText(R.string.popup_no);
					cancelBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					Button setbtn = (Button) dialog.findViewById(R.id.setBtn);
					setbtn.setText(R.string.popup_yes);
					setbtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							heartimg.setImageResource(R.drawable.heart_); // 心率图片
							if (dialog != null) {
								dialog.dismiss();
							}

							isPlan = false;
							isStop = true;
							sendData();
						}
					});
					dialog.show();
				} else {
					sendData();
				}
			} else {
				zeroPrompt();
			}
		} else {
			zeroPrompt();
		}
	}

	// Shared end of a run: stops heart-rate measurement, restores the idle title bar, drops the
	// device link, stops pedometer, timer and location, resets the icons, saves the totals and
	// starts the upload.
	private void sendData() { // 发送数据
		String default_ptmodel = SharedPre.get(getActivity(), SharedPre.DEFAULT_PTMODEL);
		if (default_ptmodel != null) {
			if (default_ptmodel.equals("303")) { // 关闭心率测量
				if (mService != null) {
					byte[] stophr = SendByte.sendStopHR();
					mService.writeRXCharacteristic(stophr);
					isstarthr = true; // the next run starts the measurement again
					System.out.println("我进来了，我在关闭心率测量");
				}
			}
		}
		System.out.println("关闭心率测量失败=" + default_ptmodel + "," + mService);
		startBtn.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.GONE);
		parentActivity.mTitelRightImg.setVisibility(View.VISIBLE);
		parentActivity.mTitelLeftImg.setVisibility(View.VISIBLE);
		parentActivity.weathertemp.setVisibility(View.VISIBLE);
		if (weatherBip != null) {
			parentActivity.mTitelRightImg.setImageBitmap(weatherBip);
			parentActivity.weathertemp.setText(weather);
		} else {
			parentActivity.mTitelRightImg.setImageResource(0);
			parentActivity.weathertemp.setVisibility(View.GONE);
		}

		parentActivity.mTitelLeftImg.setImageResource(R.drawable.memu);

		// isConnet true first, so getValue and the timer treat the device as unlinked while the
		// disconnect completes.
		isConnet = true;
		if (mDevice != null) {
			mService.disconnect();
		}

		if (isPedometer) {
			isPedometer = false;
			if (pedometer != null) {
				pedometer.stop();
			}
		}
		// seconds 0 together with removeCallbacks means a later post of the task starts a fresh
		// countdown.
		seconds = 0;
		handler.removeCallbacks(task);
		mGpsLayout.removeAllViews();
		mSetLayout.removeAllViews();
		mDlLayout.removeAllViews();
		mBattery = 0;
		CommonUtil.getGPSSign(mGpsLayout, 0, context);
		CommonUtil.getDeviceSign(mSetLayout, 0, context);
		CommonUtil.getSign(mDlLayout, 0, context);

		// The mileage is saved as the text shown on screen, with two decimals.
		String mile = kmDataTxt.getText().toString();
		SharedPre.save(context, SharedPre.TOTAL_MILEAGE, mile);
		SharedPre.save(context, SharedPre.TOTAL_EXERCISE_TIME, index + "");
		if (newStep > 0) {
			SharedPre.save(context, SharedPre.STARTSTEP, newStep + "");
		}

		heartimg.setImageResource(R.drawable.heart_);

		// Stops location updates in GpsService; the service itself is stopped by stopGps in the
		// callers.
		GpsService.stopLocation();
		showProgressDialog(1);
		cancelAppFromTaskBar();

		// For a heart-rate device the readings are uploaded in a separate thread, once the session
		// upload has ended.
		if (default_ptmodel != null) {
			if (!default_ptmodel.equals("") && default_ptmodel.equals("303")) {
				webService = new WebService();
				MyThread2 thread = new MyThread2();
				thread.start();
			}
		}
	}

	// Refreshes the screen from the shared values after every handler message and checks goal
	// completion. While idle, inData keeps the time at zero; while running, the icons follow the
	// link state.
	private void getValue() {

		// Linked and running: battery level and RSSI plus 200 set the icons, so an RSSI of -70
		// shows level 130.
		if (!isStart && !isConnet) {

			mDlLayout.removeAllViews();
			CommonUtil.getSign(mDlLayout, mBattery, context);
			int riss = MyBluetoothService.mRssi + 200;
			Common.systemPrint("mRssi=" + riss);
			mSetLayout.removeAllViews();
			CommonUtil.getDeviceSign(mSetLayout, riss, context);

		} else if (!isStart && isConnet) {
			// Running without a link: both device icons show level 0; while idle they are left as
			// they are.
			mDlLayout.removeAllViews();
			CommonUtil.getSign(mDlLayout, 0, context);
			mSetLayout.removeAllViews();
			CommonUtil.getDeviceSign(mSetLayout, 0, context);
		}
		// The step text must stay plain digits, because finishsport parses it as an int.
		mPsValue = mStepValue + "";

		System.out.println("打印传过来的步数、、、、" + mStepValue);

		inData();
		// Distance is shown with two decimals and kept rounded to three, so 1.23456 shows "1.23"
		// and is kept as 1.235; at 0 the last text stays until message 10 resets it.
		if (mDistanceValue > 0) {
			mDistanceValues = String.format("%.2f", mDistanceValue);
			String str = String.format("%.3f", mDistanceValue);
			mDistanceValue = Double.parseDouble(str);
		}
		timeDataTxt.setText(msportTimeValue);
		timeseconds.setText(msportTimeSecondValue);
		minDataTxt.setText(mPsValue);
		kmDataTxt.setText(mDistanceValues);
		kcalDataTxt.setText(mCaloriesValue + "");
		show_hr.setText(HR);
		// isStop is recomputed on each refresh while a goal is set, so finishsport knows whether
		// the target has been reached.
		if (isPlan) {
			isStop = false;
			// Each nonzero target is checked: kilometres against distance, seconds against second,
			// calories against the total. With planMileage 5, a distance of 5.002 ends the run.
			if (planMileage > 0) {
				if (mDistanceValue >= planMileage) {
					isStop = true;
				}
			}
			if (planExercistTime > 0) {
				if (second >= planExercistTime) {
					isStop = true;
				}
			}
			if (planCalorie > 0) {
				if (mCaloriesValue >= planCalorie) {
					isStop = true;
				}
			}

			// A reached goal ends the run like sendData does, without a confirmation dialog, and
			// uploads it with showProgressDialog(1).
			if (isStop) {

				startBtn.setVisibility(View.VISIBLE);

				bottomLayout.setVisibility(View.GONE);

				isConnet = true;
				if (mDevice != null) {
					mService.disconnect();
				}
				if (isPedometer) {
					isPedometer = false;
					if (pedometer != null) {
						pedometer.stop();
					}
				}

				underwayLayout.setVisibility(View.GONE);
				if (weatherBip != null) {
					parentActivity.mTitelRightImg.setImageBitmap(weatherBip);
					parentActivity.weathertemp.setText(weather);
				} else {
					parentActivity.mTitelRightImg.setImageResource(0);
					parentActivity.weathertemp.setVisibility(View.GONE);
				}
				parentActivity.mTitelLeftImg.setImageResource(R.drawable.memu);
				handler.removeCallbacks(task);
				seconds = 0;
				isStart = true;
				isMove = true;
				isPlan = false;
				stopGps(); // GPS ends with the run, as in finishsport
				showProgressDialog(1);
				cancelAppFromTaskBar();
			}
		}
	}

	// A new dialog is stored in loadingDialog on each call; the handler dismisses it on its next
	// message.
	private void showProgressDialog() {
		loadingDialog = new Dialog(getActivity(), R.style.loading_dialog);
		CommonUtil.showProgressDialog(loadingDialog, getActivity());
	}

	// Connects on a background thread, after waiting 7 s if the service is not bound yet. The
	// timer is posted even when mService is still null; the fifth tick then finds no link and
	// starts the phone pedometer.
	private void showProgressDialogs(final String deviceAddress) {
		showProgressDialog();
		Thread thread = new Thread() {
			public void run() {
				if (mService == null) {
					try {
						Thread.sleep(7000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
				if (mService != null) {
					mService.connect(deviceAddress);
				}
				// Handler posts are queued to its own thread, so starting the timer from this
				// worker thread runs the task on the UI thread.
				handler.postDelayed(task, 1000);
			};
		};
		thread.start();
	}

	// While idle it clears the time display and both counters and restores the weather and menu
	// icons; while running it shows the photo and share icons. Since getValue calls it for every
	// message, idle time stays at 00:00.
	private void inData() {
		if (isStart) {
			isMove = true;
			msportTimeValue = "00:00";
			msportTimeSecondValue = "0''";
			second = 0;
			seconds = 0;
			if (weatherBip != null) {
				parentActivity.mTitelRightImg.setImageBitmap(weatherBip);
				parentActivity.weathertemp.setText(weather);
			} else {
				parentActivity.mTitelRightImg.setImageResource(0);
				parentActivity.weathertemp.setVisibility(View.GONE);
			}
			parentActivity.mTitelLeftImg.setImageResource(R.drawable.memu);

		} else {
			parentActivity.mTitelRightImg.setImageResource(R.drawable.photo);
			parentActivity.mTitelLeftImg.setImageResource(R.drawable.fenxiang_img);
		}
	}

	private void showMessage(int msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// Draws a marker and centres the map at zoom 17 for a point inside the box, then stops the
	// location client, so only the first usable fix moves the map.
	private void getPoint(double lat, double lon) {

		// Points outside latitude 3 to 54 and longitude 73 to 136 are skipped, and the client
		// keeps running.
		if (lat < 3 || lat > 54 || lon < 73 || lon > 136) { // 判断是否在中国区域内

		} else {
			try {
				LatLng point = new LatLng(lat, lon);
				MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(17).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
				OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).zIndex(10);
				mMap.addOverlay(option);
				mMap.setMapStatus(mMapStatusUpdate);
				if (mLocationClient != null && mLocationClient.isStarted()) {
					mLocationClient.stop();
				}
			} catch (Exception e) {
			}
		}
	}

	// Seconds per kilometre split into minutes and seconds, padded to two digits: 300 s over 1.5
	// km gives 200 s, so "03" and "20".
	private void getPSvalue(double mileages, long time) {
		int times = (int) (time / mileages);
		int min = times / 60;
		int miao = times % 60;

		String smin = min + "";
		String smiao = miao + "";
		if (min < 10) {
			smin = "0" + min;
		}
		if (miao < 10) {
			smiao = "0" + miao;
		}

	}

	// A new client on each call: high accuracy, bd09ll coordinates, GPS on and a 100 ms scan span.
	private void getLocation() {
		mLocationClient = new LocationClient(getActivity());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setOpenGps(true);
		option.setScanSpan(100);
		option.setAddrType("all");
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Fixes with a zero or negative coordinate are ignored; the others update the
				// static position and go to getPoint.
				if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					if (latitude > 0 && longitude > 0) {
						getPoint(latitude, longitude);
					}
				}
			}
		});
		mLocationClient.start();
	}

	// Redraws the whole track on each fix: the map is cleared, each pair of neighbouring points
	// becomes a blue 6 px segment, so 3 points give 2 segments, and the last point gets a marker
	// and the centre.
	private void drawOptions() {
		if (mMap != null) {
			mMap.clear();
			try {
				if (markerPoints == null || markerPoints.size() == 0) {

				} else {
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
					// A single point also gets zoom 17; with more points the zoom is left as the
					// user set it.
					if (markerPoints.size() > 1) {
						for (int i = 1; i < markerPoints.size(); i++) {
							List<LatLng> ptstest = new ArrayList<LatLng>();
							LatLng point1 = markerPoints.get(i - 1);
							LatLng point2 = markerPoints.get(i);
							ptstest.add(point1);
							ptstest.add(point2);
							PolylineOptions lineOptions = new PolylineOptions();
							lineOptions.points(ptstest);
							lineOptions.width(6);
							lineOptions.color(Color.BLUE);
							mMap.addOverlay(lineOptions);
						}
					} else {
						OverlayOptions options = new MarkerOptions().position(markerPoints.get(markerPoints.size() - 1))
								.icon(bitmap);
						mMap.addOverlay(options);
						MapStatus mapStatus = new MapStatus.Builder().target(markerPoints.get(markerPoints.size() - 1))
								.zoom(17).build();
						MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
						mMap.setMapStatus(mapStatusUpdate);
					}
					OverlayOptions options = new MarkerOptions().position(markerPoints.get(markerPoints.size() - 1))
							.icon(bitmap);
					mMap.addOverlay(options);
					MapStatus mStatus = new MapStatus.Builder().target(markerPoints.get(markerPoints.size() - 1))
							.build();
					MapStatusUpdate mMapStatusUpdates = MapStatusUpdateFactory.newMapStatus(mStatus);
					mMap.setMapStatus(mMapStatusUpdates);
				}
			} catch (Exception e) {
			}
		}
	}

	// Returns from the device list, the Bluetooth enable request and the goal screen (121).
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
			// A chosen device is connected at once and the timer posted; its RSSI plus 200 sets
			// the signal icon. Cancelling resets the idle display through inData.
			case REQUEST_SELECT_DEVICE:
				// 当选择一个设备

				if (resultCode == Activity.RESULT_OK && data != null) {
					String deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
					deviceMAC = deviceAddress;
					String rssid = data.getStringExtra(BluetoothDevice.EXTRA_RSSI);
					mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);

					mService.connect(deviceAddress);
					if (rssid != null) {
						int rssids = Integer.parseInt(rssid) + 200;
						mSetLayout.removeAllViews();
						CommonUtil.getDeviceSign(mSetLayout, rssids, context);
					}
					handler.postDelayed(task, 1000);
				} else {
					inData();
				}
				break;
			// Enabling Bluetooth only shows a toast; the run starts on the next press of the start
			// button.
			case REQUEST_ENABLE_BT:
				// When the request to enable Bluetooth returns
				if (resultCode == Activity.RESULT_OK) {
					showMessage(R.string.ble_started);
				} else {
					// User did not enable Bluetooth or an error occurred
					showMessage(R.string.ble_bthasproblem);
				}
				break;
			// Every goal target is reset and only the chosen one set; an empty value counts as
			// "0". A goal result starts the run directly.
			case 121:
				planMileage = 0;
				planExercistTime = 0;
				planCalorie = 0;
				markerPoints = new ArrayList<LatLng>();
				if (resultCode == Activity.RESULT_OK && data != null) {
					int mType = data.getIntExtra("type", 0);
					String value = data.getStringExtra("value");
					if (value.equals("")) {
						value = "0";
					}
					if (mType == 0) {

						// Type 0 is minutes: "30" gives 1800 s, and finishTime gets the same value
						// so the clock counts down.
						planExercistTime = Integer.parseInt(value) * 60;
						finishTime = planExercistTime;
					} else if (mType == 1) {

						// Type 1 is kilometres truncated to a whole number, so "5.8" gives 5; type
						// 2 is calories.
						float planDistance = Float.parseFloat(value);
						planMileage = (int) planDistance;
					} else if (mType == 2) {

						planCalorie = Integer.parseInt(value);

					}
					isPlan = true;
					inDatas();
					useBleDeviceinit();
				}
				break;

			default:
				break;

		}
	}

	// Releases the device service, pedometer, location client, notification and GPS receiver.
	@Override
	public void onDestroy() {
		try {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(HF_UARTSTATUSCHANGERECEIVER);
		} catch (Exception ignore) {
		}

		// unbindService is called only when the service connected, and mService is cleared so no
		// later code writes to it.
		if (mService != null) {
			context.unbindService(mServiceConnection);
			mService.stopSelf();
			mService = null;
		}

		if (pedometer != null) {
			pedometer.onDestroy();
			pedometer = null;
		}
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		cancelAppFromTaskBar();
		stopGps(); // a run not ended here (left at pause) still holds its receiver
		super.onDestroy();
	}

	// Static so the handler's 123 case can close the popup wherever it was opened.
	static PopupWindow popupWindow;

	// Shows the full-screen 3-2-1 animation and plays four sounds one second apart, then starts
	// session registration; that job's message 123 closes the popup and starts the run.
	@SuppressLint("InflateParams")
	private void showPopupWindow() {
		contentView = (ViewGroup) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.startanim_layout, null, true);
		iv_startanim = (ImageView) contentView.findViewById(R.id.iv_start321);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();

		iv_startanim.setImageResource(R.drawable.anima_start321);
		animationDrawable = (AnimationDrawable) iv_startanim.getDrawable();
		animationDrawable.start();

		animation = (AnimationSet) AnimationUtils.loadAnimation(getActivity(), R.anim.anima_start);
		iv_startanim.setAnimation(animation);
		animation.start();
		final MediaPlayer player1 = MediaPlayer.create(getActivity(), R.raw.three); // 音频
		player1.start();
		final MediaPlayer player2 = MediaPlayer.create(getActivity(), R.raw.two);
		final MediaPlayer player3 = MediaPlayer.create(getActivity(), R.raw.one);
		final MediaPlayer player4 = MediaPlayer.create(getActivity(), R.raw.start);
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					sleep(1000);
					player2.start();
					sleep(1000);
					player3.start();
					sleep(1000);
					player4.start();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();

		// Registration starts with the countdown, so the server call overlaps the animation.
		showProgressDialog(0);

	}

	// Chooses the start path from the stored answers: the countdown without a device, the
	// countdown with a default device, or the device binding screen. With any other stored answer,
	// including none, the button does nothing.
	private void useBleDeviceinit() {
		str_ifusedevice = SharedPre.get(getActivity(), SharedPre.IFUSEDEVICESTATE);
		System.out.println("打印主页面1" + str_ifusedevice);
		if ("nousedevice".equals(str_ifusedevice)) // 如果用户没有登录，或者已经登录，但是选择了不使用设备，就会弹出对话框---------------
		{

			showPopupWindow();
		} else if ("usedevice".equals(str_ifusedevice)) // 如果用户登录了，并且选择了使用设备就会跳转到绑定设备-------------------
		{
			str_ifhavedevice = SharedPre.get(getActivity(), SharedPre.IFHAVEDEVICESTATE);
			System.out.println("打印主页面2" + str_ifhavedevice);
			// usedevice makes the fifth timer tick show a toast if the run falls back to the phone
			// pedometer.
			if ("havedefaultdevice".equals(str_ifhavedevice)) // 如果用户绑定了默认设备就跳转到心率运动-----------
			{
				usedevice = true;
				showPopupWindow();

			} else if ("nohavedefaultdevice".equals(str_ifhavedevice)) // 已登录但是没有默认设备的状态
			{
				Intent intent = new Intent(getActivity(), BindedDeviceActivity.class);
				startActivity(intent);
				Toast.makeText(getActivity(), "快去绑定设备，再回来跑步吧!", Toast.LENGTH_LONG).show(); // 提示
			} else {
				// 没有绑定设备于是跳转到绑定设备界面
				Intent intent = new Intent(getActivity(), BindedDeviceActivity.class);
				startActivity(intent);

				Toast.makeText(getActivity(), "快去绑定设备，再回来跑步吧!", Toast.LENGTH_LONG).show(); // 提示
			}
		}
	}

	// Starts true, so finishing before any goal check asks no confirmation.
	boolean isStop = true;

	// Offered when the run has no steps: ending stops GPS and saves through sendData, and
	// showProgressDialog(1) then deletes the stepless run.
	private void zeroPrompt() {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.gps_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		TextView infoTxt = (TextView) dialog.findViewById(R.id.titleName);
		infoTxt.setText("您还没有运动数据，是否继续？");
		Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBtn);
		cancelBtn.setText("结束");
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isPlan = false;
				isStop = true;
				stopGps(); // GPS ends with the run, as in finishsport
				sendData();
				dialog.dismiss();
			}
		});
		Button setbtn = (Button) dialog.findViewById(R.id.setBtn);
		setbtn.setText("继续");
		// continuesport acts only while paused; otherwise the dialog just closes.
		setbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				continuesport();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// The context argument is not used; onResume's message 789 shows the map again.
	public static void hideMap(Context context) {
		if (mMapView != null) {
			mMapView.setVisibility(View.GONE);
		}
	}

	// Posts an ongoing notification under tag "1" and id 1, which cancelAppFromTaskBar removes
	// with the same pair; FLAG_NO_CLEAR keeps it from being swiped away.
	private void addAppToTaskBar() {
		CharSequence appName = getText(R.string.app_name);
		Notification notification = new Notification(R.drawable.ic_launcher, appName, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_NO_CLEAR;

		Intent appIntent = new Intent(Intent.ACTION_MAIN);
		appIntent.setAction(Intent.ACTION_MAIN);
		appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		appIntent.setComponent(new ComponentName(getActivity().getPackageName(), getActivity()
				.getPackageName() + "." + getActivity().getLocalClassName()));
		// Tapping the notification brings back the existing task through its launcher activity.
		appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		PendingIntent contentIntent = PendingIntent.getActivity(getActivity(), 0, appIntent, 0);
		notification.setLatestEventInfo(getActivity(), appName, "正在运行", contentIntent);

		NotificationManager notificationManger = (NotificationManager) getActivity().getSystemService(
				getActivity().NOTIFICATION_SERVICE);
		notificationManger.notify("1", 1, notification);
	}

	/** Ends the run's GPS: the fix receiver goes and GpsService stops. */
	private void stopGps() {
		// With no receiver registered only the service stop runs.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		getActivity().stopService(new Intent(getActivity(), GpsService.class));
	}

	// Must use the same tag and id as addAppToTaskBar.
	private void cancelAppFromTaskBar() {
		NotificationManager notificationManger = (NotificationManager) getActivity().getSystemService(
				getActivity().NOTIFICATION_SERVICE);
		notificationManger.cancel("1", 1);
	}

	// Parses a comma-separated packet from the device. "now" packets carry the device's total
	// steps; "TIME" stores the start time; "BATTERY" sets the level.
	private void dealFeetData(String txValue) {

		System.out.println("我在homefragment中打印txValue=" + txValue);
		String value[] = txValue.split(",");
		if (value[0].equals("now")) {
			// Fields 2 and 3 are summed into the device total, so 1200 and 30 give 1230.
			newStep = Integer.parseInt(value[2]) + Integer.parseInt(value[3]);
			if (newStep > 0) {
				// The first nonzero total after lastStep is set to -1 becomes the baseline and
				// adds nothing.
				if (lastStep == -1) {
					lastStep = newStep;
				} else {
					// stepNumber counts steps since the baseline, and stepNumber minus
					// mNewStepValue the steps since the last packet. With baseline 1230, a total
					// of 1250 adds 20 steps, then 1260 adds 10.
					final int stepNumber = newStep - lastStep;
					if (stepNumber > 0) {
						mCaloriesValues = mCaloriesValues
								+ (CommonUtil.getCaloriesValues(height, weight, (stepNumber - mNewStepValue)));
						System.out.println("1测试打印步数=" + (stepNumber - mNewStepValue));

						mNewDistanceValue = mNewDistanceValue
								+ Double.parseDouble(CommonUtil.getDistance(height, (stepNumber - mNewStepValue)));

						if (mCaloriesValues > 0) {
							mNewCaloriesValues = (int) mCaloriesValues;
						}

						mCaloriesValue = mNewCaloriesValues;
						if (mDistanceValue > 0) {
							getPSvalue(mDistanceValue, second);
						}

						mDistanceValue = mNewDistanceValue;
						// mNewStepValue remembers this packet's count so the next one only adds
						// new steps; the shown totals are the device values plus the carry-over.
						mNewStepValue = stepNumber;
						mStepValue = stepNumber;
						mStepValue = mStepValue + mPStepValue;
						System.out.println("///////////////////////我进来了3=" + mPStepValue);
						mDistanceValue = mDistanceValue + mPDistanceValue;
						mCaloriesValue = mCaloriesValue + mPCaloriesValue;
					}
				}
			} else {
				// A zero total with no baseline sets the baseline to 0.
				if (lastStep == -1) {
					lastStep = newStep;
				}
			}
		}
		if (value[0].equals("TIME")) {
			SharedPre.save(context, SharedPre.STARTTIME, value[1]);
			isSenBattery = true;
		}
		// The battery level is drawn on the next MSG_DATA_CHANGE.
		if (value[0].equals("BATTERY")) {
			mBattery = Integer.parseInt(value[1]);
		}
	}

	// Same step handling as dealFeetData, plus a heart rate in field 4 of each "now" packet, which
	// is shown, stored and checked against the user's limits.
	@SuppressLint("SimpleDateFormat")
	private void dealHeartData(String txValue) { // 心率处理-------------------------------

		System.out.println("&&&&&&心率.......我在homefragment中打印txValue=" + txValue);
		String value[] = txValue.split(",");
		if (value[0].equals("now")) {
			newStep = Integer.parseInt(value[2]) + Integer.parseInt(value[3]);
			System.out.println("....newstep=" + newStep);
			if (newStep > 0) {
				if (lastStep == -1) {
					lastStep = newStep;
				} else {
					final int stepNumber = newStep - lastStep;
					if (stepNumber > 0) {
						mCaloriesValues = mCaloriesValues
								+ (CommonUtil.getCaloriesValues(height, weight, (stepNumber - mNewStepValue)));
						System.out.println("2测试打印步数=" + (stepNumber - mNewStepValue));

						mNewDistanceValue = mNewDistanceValue
								+ Double.parseDouble(CommonUtil.getDistance(height, (stepNumber - mNewStepValue)));

						if (mCaloriesValues > 0) {
							mNewCaloriesValues = (int) mCaloriesValues;
						}

						mCaloriesValue = mNewCaloriesValues;
						if (mDistanceValue > 0) {
							getPSvalue(mDistanceValue, second);
						}

						mDistanceValue = mNewDistanceValue;
						mNewStepValue = stepNumber;
						mStepValue = stepNumber;
						mStepValue = mStepValue + mPStepValue;
						System.out.println("///////////////////////我进来了3=" + mPStepValue);
						mDistanceValue = mDistanceValue + mPDistanceValue;
						mCaloriesValue = mCaloriesValue + mPCaloriesValue;
					}
				}
			} else {
				if (lastStep == -1) {
					lastStep = newStep;
				}
			}
			HR = value[4];
			// 存储心率值到数据库----------------------
			HrInfo hrinfo = new HrInfo();
			// Each reading is stored with the current CeSn, so readings from a run not known to
			// the server carry "-1".
			hrinfo.setPn(pn);
			hrinfo.setHrValue(HR);
			hrinfo.setCeSn(CeSn + "");
			Date date = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dateFormat.format(date);
			hrinfo.setReceiveDate(dateFormat.format(date));
			dataBaseAdapter.insertHrInfo(hrinfo);

			// 心率过限提醒-------------------------------
			upperlimit = SharedPre.get(getActivity(), SharedPre.HR_UPPER_LIMIT);
			// The alert needs both limits stored and nonzero; with limits 60 and 160, a reading of
			// 172 alerts. A non-numeric value throws, and the caller's catch skips the packet.
			lowerlimit = SharedPre.get(getActivity(), SharedPre.HR_LOWER_LIMIT);

			if (upperlimit != null) {
				int_upperlimit = Integer.parseInt(upperlimit);
			}
			if (lowerlimit != null) {
				int_lowerlimit = Integer.parseInt(lowerlimit);
			}
			if (HR != null) {
				// The alert fires on every out-of-range packet, not once per crossing.
				if (upperlimit != null && lowerlimit != null) {
					int int_hr = Integer.parseInt(HR);
					if (int_lowerlimit != 0 && int_upperlimit != 0) {
						if (int_hr < int_lowerlimit || int_hr > int_upperlimit) {
							showHrLimitPrompt();
						}
					}
				}
			}

		}
		if (value[0].equals("TIME")) {
			SharedPre.save(context, SharedPre.STARTTIME, value[1]);
			isSenBattery = true;
		}
		if (value[0].equals("BATTERY")) {
			mBattery = Integer.parseInt(value[1]);
		}
	}

	// Uploads the stored heart-rate readings of the current CeSn after the session upload ends;
	// the server's reply goes to the handler as HANDLE_ADDHRJSON.
	class MyThread2 extends Thread { // 运行结束上传心率数据----------------------------------------------

		public MyThread2() {

		}

		public void run() {
			super.run();
			try { // the session upload (MyThread(1)) ends before the readings are read
				if (uploadThread != null) {
					uploadThread.join();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			StringBuilder sb = new StringBuilder();
			// Collects the heart-rate rows stored under this session's CeSn. Handler case HANDLE_ADDHRJSON
			// deletes them locally only when the server answers "0".
			HrInfo hrinfo[] = dataBaseAdapter.queryHrByCesn(CeSn + "");
			// A null query result sends nothing, and the readings stay stored.
			if (hrinfo != null) {

				try {
					for (int i = 0; i < hrinfo.length; i++) { // 封装心率数据--------------
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("PN", pn);
						jsonObject.put("ReceiveDate", hrinfo[i].ReceiveDate);

						jsonObject.put("HrValue", hrinfo[i].HrValue);
						jsonObject.put("CeSn", CeSn);
						jsonObject.put("Id", hrinfo[i].id);
						sb.append(jsonObject);
						sb.append(",");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The trailing comma is cut off, so two readings give "[{...},{...}]".
				String json = "[" + sb.substring(0, sb.length() - 1) + "]";

				System.out.println("打印要上传的心率json数据" + json);
				String value = webService.addCustHRForJson(json); // 上传HR数组
				msg.what = HANDLE_ADDHRJSON;
				msg.obj = value;
				handler.sendMessage(msg);
			}
		}
	}

	// Called from dealHeartData for each reading outside the stored limits.
	private void showHrLimitPrompt() { // 心率过限提醒--------------------------------------
		
		// Vibrates for 3 s and loops the default ringtone, which a background thread stops and
		// releases after 3 s.
		VibratorUtil.Vibrate(getActivity(), 3000); //震动3s
				
		mMediaPlayer = MediaPlayer.create(getActivity(), VibratorUtil.getSystemDefultRingtoneUri(getActivity()));
		final MediaPlayer player = mMediaPlayer; // a later reading replaces mMediaPlayer
		
		mMediaPlayer.setLooping(true);
		try {
			mMediaPlayer.prepare();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		mMediaPlayer.start();

		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					sleep(3000);
					player.stop();
					player.release();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

}
