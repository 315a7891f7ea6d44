/*
 * Runs the pedometer's main screen: a sliding side menu sits behind a content frame, and
 * onClickFragment swaps the page fragment in that frame. On create it checks the network and
 * starts background threads that ask the web service for the user's bound devices, profile, totals
 * and head image. The query threads post their results as Messages to handler, which runs on the
 * main thread and writes them into SharedPre, the local device table and MenuFragment. The fields
 * info, cumUserInfo, head_bitmap and hrConfigInfo are shared between those threads and handler.
 * Back presses go through a two-press exit that turns Bluetooth off before finishing.
 */
package com.dalnetix.egeanpedometer;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.autoUpdate.AutoUpdate;
import com.baidu.location.LocationClient;
import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.database.DeviceBean;
import com.dalnetix.egeanpedometer.domain.BindedDeviceInfo;
import com.dalnetix.egeanpedometer.domain.CumUserInfo;
import com.dalnetix.egeanpedometer.domain.HrConfigInfo;
import com.dalnetix.egeanpedometer.domain.ParseUserInfo;
import com.dalnetix.egeanpedometer.tool.ChangeAddress;
import com.dalnetix.egeanpedometer.tool.GpsService;
import com.dalnetix.egeanpedometer.tool.ReceiverService;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.CommonUtil;
import com.dalnetix.egeanpedometer.util.FormatFloatUtil;
import com.dalnetix.egeanpedometer.util.ImageUtil;
import com.dalnetix.egeanpedometer.util.JsonParseUtil;
import com.dalnetix.egeanpedometer.util.ShowToastUtil;
import com.dalnetix.egeanpedometer.util.TheThirdUtil;
import com.dalnetix.egeanpedometer.util.Util;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The Handler subclasses below are inner classes that hold the activity, and this annotation
 * silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener {
	/**
	 * Fragment now in the content frame, set by changeFragment and saved under the key mContent so
	 * a recreated activity can bring it back.
	 */
	private Fragment mContent;
	/**
	 * Page index from onClickFragment, 0 to 4; onClick and onKeyDown read it to decide what the
	 * title icons and Back do.
	 */
	private int itemType=0;//初始页面
	
	public ImageView mTitelLeftImg; // 标题左边的图片
	public ImageView mTitelRightImg;// 标题右边的图片
	
	SlidingMenu sm;
	/**
	 * Set once in onCreate; the device reply branch clears the local table only while this is
	 * true.
	 */
	boolean havenetwork=false;//是否有网络
	WebService service;
	/**
	 * Read from SharedPre.user_pn; when null, onCreate skips the user info query, ReceiverService
	 * and the receiver.
	 */
	String pn;
	/**
	 * info, head_bitmap and cumUserInfo are written by MyThread on a worker thread and read by
	 * handler once HANDLE_GETUSERINFO arrives.
	 */
	ParseUserInfo info;
	Bitmap head_bitmap;
	CumUserInfo cumUserInfo;
	
	TextView titleTxt;//首页标题
	
	String result;
	List<BindedDeviceInfo> bindedDeviceInfos;
	DataBaseAdapter dataBaseAdapter;
	
	
	//配置相关变量
	  HrConfigInfo hrConfigInfo;
	
	/**
	 * Body figures filled by saveData; a missing height, weight or birthday leaves the earlier
	 * value, zero on first use.
	 */
	int intAge;//年龄
	float ftBmi;// BMI值
	float ftFat;// 脂肪值
	float formatBmi;//格式化BMI值
	float formatFat ;//格式化脂肪值
	int intHeight;// 身高
	float ftHeight;// 浮点型身高，计算BMI值
	int intWeight;// 体重
	float ftWeight;//浮点型体重，计算BMI值
	int intGender;//性别
	/**
	 * Height divided by 100, so a stored height of 175 gives 1.75 for the BMI formula.
	 */
	float standHeight;//计算BMI值身高
	float standWeight;//计算BMI值体重

	String cum_result;
	/**
	 * Message.what codes that route worker results to the right branch of handler.
	 */
	private static int HANDLE_GETUSERINFO = 1001;
	private static int WEB_UPLOAD_IMAGEHEAD = 1004;
	private static final int	HANDLER_SELECTCUSTOMER_DEVICEBYWHERE = 1006;

	
	
	
	private static final int HANDLE_FINDDATA = 2001;
	private static final int HANDLE_2 = 2003;
	private static final int HANDLE_99 = 2004;
	private static final int HANDLE_NETWORKERROR=2005;
	
	LocationClient mLocationClient;
	
	LinearLayout ll_head;

	  /**
	   * Worker threads may not touch views or MenuFragment, so their results come here and are
	   * applied on the main thread, branch chosen by msg.what.
	   */
	  Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Profile, totals and head image share this code, and MyThread may fill only some of
			// them, so each part checks its own field.
			if (msg.what == HANDLE_GETUSERINFO) {
				if (info != null) {
					MenuFragment.updateUserinfo(info);
					saveData(info);
				}
				if (cumUserInfo != null) {
					saveCumData(cumUserInfo);
					
					MenuFragment.updateCumUserInfo(cumUserInfo);
				}
				
				// The fetched head image is saved to local storage and shown only when the login
				// state is localLogin.
				if (head_bitmap != null&&SharedPre.get(MainActivity.this, SharedPre.usewhologin_state).equals("localLogin")) {
					ImageUtil.save(head_bitmap, pn, "image_head", "face.jpg");
					
					MenuFragment.updateUserHead(head_bitmap);
				}
				// If a stored head image path points to an existing file, MyThread2 uploads it in
				// the background.
				String thethrid_path = SharedPre.get(
						MainActivity.this, SharedPre.THETHRID_IMAGEHEAD);
				if (thethrid_path != null) {
					if (new File(thethrid_path).exists()) {
						new MyThread2().start();
					}
				}
			}else if (msg.what == WEB_UPLOAD_IMAGEHEAD) {

			}else if (msg.what == HANDLER_SELECTCUSTOMER_DEVICEBYWHERE) {
				// msg.obj is the raw reply of SelectCUSTOMER_DEVICEByWhere; a null reply ends in
				// the network error toast below.
				result = (String) msg.obj;
				System.out.println("查询用户已绑定设备="+result);
				
				if(result!=null){
					// A reply of -1 empties the local device table, but only while online, so an
					// offline start keeps the cached devices.
					if ("-1".equals(result)) {
					
							if(havenetwork){
								dataBaseAdapter.deleteDeviceAll();
							}
					
						
					} else {
						// Only the text before the first semicolon is parsed as device JSON; a
						// reply "a;b" uses "a".
						String[] result_begin = result.split(";");
						String bindeddevicejson=result_begin[0];
						if(bindeddevicejson!=null){
							
							SharedPre.save(MainActivity.this,SharedPre.IFHAVEDEVICESTATE,"havedefaultdevice");
							bindedDeviceInfos = JsonParseUtil
									.getParseBindedDeviceInfos(bindeddevicejson);
							if(havenetwork){
								// Clearing runs before the inserts, so the table ends up holding
								// the server list in reply order.
								dataBaseAdapter.deleteDeviceAll();// only the devices: deleteAll lost the runs kept for upload
							}
							int position=0;//设备在数据库位置
							for (BindedDeviceInfo bdinfo : bindedDeviceInfos) {
								// A null sn becomes id 1; otherwise sn must be an integer string,
								// or Integer.parseInt throws and nothing here catches it.
								DeviceBean deviceBean = new DeviceBean(
										bdinfo.getSn()==null?1:Integer.parseInt(bdinfo.getSn()),//sn可能为null
										bdinfo.getSn(), bdinfo.getProduct_sn(),
										bdinfo.getProduction_date(),
										bdinfo.getUpdate_date(), Util.getMacToHaveMaoHao(bdinfo.getMac_address()),
										bdinfo.getBluetooth_name(),
										bdinfo.getDevice_model(),
										bdinfo.getHardware_version(),
										bdinfo.getSoftware_version(),
										bdinfo.getDefault_mark(),Util.formatStrToInt(bdinfo.getShow_color()));
								dataBaseAdapter.insertDeviceBean(deviceBean);
								
								
								// A default_mark of 1 stores this device's list index as
								// CHOOSEDEVICE_POSITION, so the third device gives "2"; if several
								// are marked, the last one wins.
								if(bdinfo.getDefault_mark().equals("1")){
									SharedPre.save(MainActivity.this,SharedPre.CHOOSEDEVICE_POSITION, position+"");
								}
								
								//保存默认设备类型
				                if(bdinfo.getDefault_mark().equals("1")&&bdinfo.getDevice_model().equals("302")){
				                	// Only models 302 and 303 set DEFAULT_PTMODEL; a default
				                	// device of another model leaves the earlier value in place.
				                	SharedPre.save(MainActivity.this,SharedPre.DEFAULT_PTMODEL,"302");
				                	System.out.println("//main_feet");
				                }else if(bdinfo.getDefault_mark().equals("1")&&bdinfo.getDevice_model().equals("303")){
				                	SharedPre.save(MainActivity.this,SharedPre.DEFAULT_PTMODEL,"303");
				                	System.out.println("//main_heart");
				                }
				                position++;
							}
							
						}else{
							SharedPre.save(MainActivity.this,SharedPre.IFHAVEDEVICESTATE,"nohavedefaultdevice");
							Toast.makeText(MainActivity.this, "网络异常",Toast.LENGTH_LONG).show();	
						}
					}
				
				}else{
					Toast.makeText(MainActivity.this, "网络异常",Toast.LENGTH_LONG).show();
				}
				
			}  else if (msg.what == HANDLE_FINDDATA) {
				// MyThread4 sends the parsed config here; of it only the day step plan is kept, as
				// TARGETSTEP.
				hrConfigInfo = (HrConfigInfo)msg.obj;
				if(hrConfigInfo!=null){
				    System.out.println("取出的目标步数1="+hrConfigInfo.getDay_step_plan());
					
					SharedPre.save(MainActivity.this, SharedPre.TARGETSTEP, hrConfigInfo.getDay_step_plan());
					System.out.println("取出的目标步数="+hrConfigInfo.getDay_step_plan());
				}
			} 
		

		}

	};
	  
	
	/**
	 * Set by the first Back press in exit and cleared two seconds later by exitmHandler; a second
	 * press while it is set finishes the activity.
	 */
	private boolean isExit;
	/**
	 * Static, so shared across instances; while true, Back on a non-home page opens the menu after
	 * one second instead of exiting, and menuHandler then clears it.
	 */
	public static boolean isPlay=true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);

		service = new WebService();
		// The result is kept in havenetwork for when the device reply arrives later.
		havenetwork = service.isNetworkConnected(MainActivity.this);//判断网络是否存在
		if(!havenetwork){//为false时显示提示信息
			ShowToastUtil.showToastLong(this, R.string.now_network);
		}

		//创建SD卡目录
		ImageUtil.createDirectorySD();
		// Created before MyThread3 starts, since handler writes device rows through it when the
		// reply comes in.
		dataBaseAdapter=new DataBaseAdapter(MainActivity.this);
		
		// 标题右图标
		mTitelRightImg = (ImageView) findViewById(R.id.title_bar_right);
		mTitelRightImg.setOnClickListener(this);
		//左图标
		mTitelLeftImg = (ImageView) findViewById(R.id.title_bar_left);
		mTitelLeftImg.setOnClickListener(this);
		// The right icon stays empty until a page choice in onClickFragment sets it.
		mTitelRightImg.setImageResource(0);
		weathertemp = (TextView)findViewById(R.id.tv_weathertemp);

		// Read before any step that needs it: photo folder, cache, user info and services.
		pn = SharedPre.get(MainActivity.this, SharedPre.user_pn);

		if (pn != null) {
			createPhotoFile();
		}

		/**
		 * 在线更新升级
		 */
		new Thread() {
			// AutoUpdate is built on this thread, so its constructor's work stays off the main
			// thread.
			public void run() {
				super.run();
				new AutoUpdate(MainActivity.this);
			}

		}.start();
		
		// Started only after service and dataBaseAdapter exist, since the thread and its reply use
		// both.
		new MyThread3().start();//查询用户已绑定设备以及信息

		ImageUtil.theCache();
		ImageUtil.theCachePhoto(pn);
		
		// Heart rate limits are reset to "0" on every create, before any config is fetched.
		initHrConfig();//初始心率临界值
		
		
		titleTxt = (TextView)findViewById(R.id.titleTxt);
		titleTxt.setText("");

		if (pn != null) {
			getUserInfo();//获取用户信息
		}

		
		// When the main layout has no menu_frame, the menu gets its own behind view and sliding is
		// on; when it has one, the menu is part of the layout and a blank view with sliding off is
		// used.
		if (findViewById(R.id.menu_frame) == null) {
			setBehindContentView(R.layout.menu_frame);
			getSlidingMenu().setSlidingEnabled(true);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		} else {
			// add a dummy view
			View v = new View(this);
			setBehindContentView(v);
			getSlidingMenu().setSlidingEnabled(false);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}
		// set the Above View
		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		// A fresh start, or a restore that found no saved fragment, opens HomeFragment.
		if (mContent == null)
			changeFragment(new HomeFragment(this));

		// set the Behind View
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment(this)).commit();

		// customize the SlidingMenu
		sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeEnabled(false);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		sm.setBackgroundImage(R.drawable.menu_bg);
		// While HomeFragment.isStart is true, the menu grows as it opens: scale = percentOpen *
		// 0.25 + 0.75, so closed is 0.75, half open 0.875, fully open 1.
		sm.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				if (HomeFragment.isStart) {
					float scale = (float) (percentOpen * 0.25 + 0.75);
					canvas.scale(scale, scale, -canvas.getWidth() / 2, canvas.getHeight() / 2);
				}
			}
		});
		// The content shrinks in step, scale = 1 - percentOpen * 0.25, from 1 down to 0.75,
		// pivoting on the middle of its left edge.
		sm.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				if (HomeFragment.isStart) {
					float scale = (float) (1 - percentOpen * 0.25);
					canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
				}
			}
		});

		// Only a user with a stored pn gets the timer broadcast, ReceiverService and fileReceiver.
		if (pn != null) {
			startService();
			registerBoardcastReceiver();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	/**
	 * mContent is set before the transaction so onSaveInstanceState saves the fragment now on
	 * screen.
	 */
	public void changeFragment(Fragment targetFragment) {
		mContent = targetFragment;
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, targetFragment).commit();
	}

	private void startService() {

		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.dalnetix.egeanpedometer.tool.timer");
		intentfilter.addAction("permission check error");
		intentfilter.addAction("network error");

		// The timer action is broadcast before ReceiverService is started.
		Intent intent = new Intent("com.dalnetix.egeanpedometer.tool.timer");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sendBroadcast(intent);


		Intent ins = new Intent(this, ReceiverService.class);
		this.startService(ins);
	}

	private void registerBoardcastReceiver() {
		// fileReceiver listens only for this action; onDestroy unregisters it.
		String ACTION = "android.dalnetix.recevier.data";
		IntentFilter discoveryFilter = new IntentFilter(ACTION);
		registerReceiver(fileReceiver, discoveryFilter);
	}

	public BroadcastReceiver fileReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("permission check error")) {

			} else if (action.equals("network error")) {

			} 
		}
	};

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Wrapped in try because the receiver is registered only when pn was set, and
		// unregistering one that was never registered throws.
		try {
			unregisterReceiver(fileReceiver);

			stopService(new Intent(MainActivity.this, GpsService.class));

		} catch (Exception e) {

		}
	}

	public int count = 0;
	TextView weathertemp;
	/**
	 * Closes the menu, resets per-page title state, then sets the title, right icon and weather
	 * text for the chosen page and puts in a new fragment instance; any other type only does the
	 * reset.
	 */
	public void onClickFragment(int type) {
		showContent();
		// Starts the five-upload limit in onClick over again each time a page is chosen.
		count = 0;
		HomeFragment.isMove = true;
		titleTxt.setText("");
		mTitelRightImg.setVisibility(View.VISIBLE);
		HomeFragment.isShow=false;
		
		if (type == 0) {
			HomeFragment.isShow=true;
			itemType=0;
			// The home page shows the photo icon only while isStart is false.
			if (!HomeFragment.isStart) {
				mTitelRightImg.setImageResource(R.drawable.photo);
			} else {
				mTitelRightImg.setImageDrawable(null);
			}
			weathertemp.setVisibility(View.VISIBLE);
			HomeFragment.isupdatedata=false;
			changeFragment(new HomeFragment(this));
		}else if(type==1){
			// The record page refreshes profile and config only when online with a stored pn; the
			// page opens either way.
			if(new WebService().isNetworkConnected(MainActivity.this)){
			if (pn != null) {
				getUserInfo();
				new MyThread4().start();//查询配置信息
			}
			}
			itemType=1;
			mTitelRightImg.setVisibility(View.GONE);
			titleTxt.setText(R.string.r_titel);
			weathertemp.setVisibility(View.GONE);
			changeFragment(new RecordFragment(this));
		}else if (type == 2) {// GROUP
			itemType=2;
			mTitelRightImg.setImageResource(R.drawable.friend_add);// 标题右边加号图标
			titleTxt.setText(R.string.rank_titel);
			weathertemp.setVisibility(View.GONE);
			changeFragment(new RankingFragment(this));

		}else if (type == 3) {// SETTINGS
			mTitelRightImg.setVisibility(View.GONE);
			mTitelRightImg.setImageDrawable(null);
			itemType=3;
			titleTxt.setText(R.string.settingspage_title);
			weathertemp.setVisibility(View.GONE);
			changeFragment(new SettingFragment());
		} else if (type == 4) {// CUSTOMER INFO
			itemType=4;
			mTitelRightImg.setVisibility(View.GONE);
			titleTxt.setText(R.string.personalpage_title);// 个人中心标题
			weathertemp.setVisibility(View.GONE);
			changeFragment(new CustomerFragment());
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:// 标题左图标
			HomeFragment.isShow=false;
			// With isStart set, the left icon opens the menu; otherwise, on the home page, it
			// opens sharing.
			if (HomeFragment.isStart) {
				HomeFragment.isMove = true ;
				showMenu();
			}else{
		         if(itemType==0&&!HomeFragment.isStart){
		        	    HomeFragment.isShow=true;
					       TheThirdUtil.showShare(this,"");
			       }
			}
			
			break;
		case R.id.title_bar_right:// 标题右图标
			if(itemType==0&&!HomeFragment.isStart){
				// count from 0 to 4 lets PicActivity open and adds one, so the sixth press on a
				// visit gets the limit toast.
				if(count<5){
					count++;//count is only onclick isstart = false
					Intent intent = new Intent(this, PicActivity.class);
					intent.putExtra("CeId", HomeFragment.CeId);
					intent.putExtra("CeSn", HomeFragment.CeSn);
					startActivity(intent);
				}else{
					Toast.makeText(this, R.string.mainactivity_limituploadimage, Toast.LENGTH_SHORT).show();
				}
			}else if(itemType==2){//添加好友
				
				// Adding a friend needs a login; without pn the login flow starts instead.
				if(pn!=null){//若用户已登陆
					Intent intent = new Intent(this, AddFriendActivity.class);
					startActivity(intent);
				}else{//若未登陆
					CommonUtil.login(this);
				}
				
			}
			break;
		}
	}

	private void getUserInfo() {
		String tempCheck = SharedPre.get(MainActivity.this, SharedPre.go_state);
		// A go_state of noGoFirst skips the query; otherwise a new WebService is made and MyThread
		// runs.
		if ("noGoFirst".equals(tempCheck)) {

		} else {
			service = new WebService();
			MyThread myThread = new MyThread();
			myThread.start();
		}
	}

	/**
	 * Fetches profile, totals and head image one after another into the shared fields, then sends
	 * one message; any part that succeeds sets HANDLE_GETUSERINFO, and if none does what stays 0,
	 * which no branch of handler matches.
	 */
	class MyThread extends Thread {
		public void run() {
			super.run();
			try {
				Message msg = new Message();
				// The last login date is updated before the profile is read.
				service.modLastLoginDateByPn(pn);

				String value = service.getUserInfo(pn);

				if (value != null) {
					// A reply counts only if it is not an error string, not -1 and longer than two
					// characters; "[]" has length 2 and is dropped.
					if (!value.startsWith("error") && !value.equals("-1")
							&& value.length() > 2) {
						info = JsonParseUtil.getParseUserInfo(value);
						msg.what = HANDLE_GETUSERINFO;

					}
				}
				
				String cumResult = service.SelectCUSTOMER_ACCUMULATIONByWhere("pn=" + pn,
						"order by pn desc", 1, 1);
				
				if (cumResult != null) {
					if (!cumResult.startsWith("error") && !cumResult.equals(
							"-1") && cumResult.length() > 2) {
						if (cumResult != null
								&& !cumResult.startsWith("-1")) {
							
							cumUserInfo = JsonParseUtil
									.getCumUserInfos(cumResult);
							msg.what = HANDLE_GETUSERINFO;
						}
					}
				}
				
				String path = ChangeAddress.getcollectionheadAddress(MainActivity.this);
				if (path != null && pn != null) {
					// what is set even if the bitmap comes back null; handler checks head_bitmap
					// itself.
					head_bitmap = ImageUtil.getImagePhotos(path + pn
							+ "/face.jpg", pn);
						msg.what = HANDLE_GETUSERINFO;
				}

				String str_imagehead = SharedPre.get(MainActivity.this,
						SharedPre.IMAGE_NAME);
				if(str_imagehead!=null){
					ImageUtil.getTheThirdImagePhoto(MainActivity.this, str_imagehead, pn);
				}
				handler.sendMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	
	class MyThread2 extends Thread {
		public void run() {
			super.run();
			// Uploads face.jpg from the image_head folder for pn off the main thread and posts the
			// reply to handler.
			Message msg = new Message();
			String value = ImageUtil.addImg(pn, "image_head", "face.jpg",
					MainActivity.this);
			msg.what = WEB_UPLOAD_IMAGEHEAD;
			msg.obj = value;
			handler.sendMessage(msg);
		}

	}
	
	
		
	//查询用户绑定的设备个数且默认设备的设备类别
	class MyThread3 extends Thread {
		public void run() {
			super.run();
			// Sends the raw device reply, null included, to handler, where all parsing and table
			// updates happen.
			Message msg = new Message();
			String value = service.SelectCUSTOMER_DEVICEByWhere("pn=" + pn,
					"order by pn desc", "1000", "1");
			msg.what = HANDLER_SELECTCUSTOMER_DEVICEBYWHERE;
			msg.obj = value;
			handler.sendMessage(msg);

		}

	}
	
	//查询用户配置信息
	class MyThread4 extends Thread {
		public void run() {

			super.run();
			Message msg = new Message();
			
		    // Replies "2" and "99" and a null reply get their own codes; anything else is parsed
		    // as config and hrConfigInfo is set here before handler reads msg.obj.
		    String value = service.findCustConfigureByPn(pn);

		    System.out.println("000000000000000000="+value);
			if(value!=null){
				
				if (value.equals("2")) {
					msg.what = HANDLE_2;
				} else if (value.equals("99")) {
					msg.what = HANDLE_99;
				} else {
				    System.out.println("查询返回的配置信息="+value);
					hrConfigInfo = JsonParseUtil.getParseHrConfigInfo(value);

					msg.what = HANDLE_FINDDATA;
					msg.obj = hrConfigInfo;
				}
			}else{
				msg.what = HANDLE_NETWORKERROR;
			}
			
			handler.sendMessage(msg);
		}

	}

	private void saveData(ParseUserInfo info) {
		if (info != null) {
			SharedPre.save(MainActivity.this, SharedPre.CustName,
					info.getCustomer_name());
			SharedPre.save(MainActivity.this, SharedPre.SIGN,
					info.getSign_name());

			// Sex "M" gives 1 and 男; any other value, null included, gives 0 and 女.
			if (info.getSex() != null && "M".equals(info.getSex())) {
				SharedPre.save(MainActivity.this, SharedPre.SEX, "男");
				intGender = 1;// 男1:女0
			} else {
				SharedPre.save(MainActivity.this, SharedPre.SEX, "女");
				intGender = 0;
			}
			if (info.getHeight() != null && !info.getHeight().equals("")) {//没有身高时为""
				// Height and weight must be integer strings, since Integer.parseInt runs first and
				// throws on values such as "170.5".
				intHeight = Integer.parseInt(info.getHeight());
				ftHeight = Float.parseFloat(info.getHeight());
				standHeight = Float.parseFloat(info.getHeight()) / 100;
			}
			if (info.getWeight() != null && !info.getWeight().equals("")) {
				intWeight = Integer.parseInt(info.getWeight());
				ftWeight = Float.parseFloat(info.getWeight());
				standWeight = Float.parseFloat(info.getWeight());
			}

			if (info.getUser_birth() != null) {
				// A value like "yyyy-MM-dd hh:mm:ss" keeps only "yyyy-MM-dd", which is stored and
				// then split on "-".
				String birthParts[] = info.getUser_birth().split(" ");

				SharedPre.save(MainActivity.this, SharedPre.BIRTHDAY,
						birthParts[0]);

				if (birthParts!=null&&!birthParts[0].equals("")) {//没有生日时为""
				
					String[] birth = birthParts[0].split("-");
					int yy = Integer.parseInt(birth[0]);//实际年
					// Calendar months count from 0, hence the minus one.
					int MM = Integer.parseInt(birth[1]) - 1;//实际月
					int dd = Integer.parseInt(birth[2]);
					Calendar nowDate = Calendar.getInstance();
					Calendar oldDate = Calendar.getInstance();

					nowDate.setTime(new Date());
					oldDate.set(yy, MM, dd);// 通过自定义的日期设置
					long timeNow = nowDate.getTimeInMillis();
					long timeOld = oldDate.getTimeInMillis();
					// Age is whole milliseconds turned into days and divided by 365, truncated;
					// 10950 days gives 30.
					intAge = (int) ((timeNow - timeOld) / 1000 / 60 / 60 / 24 / 365);
				  
				}
			}
			if (standHeight != 0 && standWeight != 0) {//缺身高或体重时不计算
				// With weight 70, height 1.75, age 30 and gender 1: BMI = 70 / 3.0625 ≈ 22.86, fat
				// = 1.2 * 22.86 + 6.9 - 10.8 - 5.4 ≈ 18.13, both then passed to
				// FormatFloatUtil.ForOneFloat.
				ftBmi = standWeight / (standHeight * standHeight);
				ftFat = (float) (1.2 * ftBmi + 0.23 * intAge - 10.8 * intGender - 5.4);
				formatBmi = FormatFloatUtil.ForOneFloat(ftBmi);
				formatFat = FormatFloatUtil.ForOneFloat(ftFat);

			}

			// Stored as whole numbers, "0" when height or weight never arrived.
			SharedPre.save(MainActivity.this, SharedPre.HEIGHT, "" + intHeight);
			SharedPre.save(MainActivity.this, SharedPre.WEIGHT, "" + intWeight);
			SharedPre.save(MainActivity.this, SharedPre.ADDRESS,
					info.getCountry());
			SharedPre.save(MainActivity.this, SharedPre.SIGN,
					info.getSign_name());
			// A negative result, possible for fat with a low BMI, is stored as 0.
			if (formatBmi < 0)
				formatBmi = 0;
			if (formatFat < 0)
				formatFat = 0;
			SharedPre.save(MainActivity.this, SharedPre.BMI, formatBmi + "");
			SharedPre.save(MainActivity.this, SharedPre.FAT, formatFat + "");

		}
	}
	
	
	private void saveCumData(CumUserInfo cumUserInfo) {
		if (cumUserInfo != null) {
			// Totals are stored as given; with a null argument all six keys are set to "".
			SharedPre.save(MainActivity.this, SharedPre.TOTAL_NUMBER, cumUserInfo.getTotal_number());//总登陆次数
			SharedPre.save(MainActivity.this, SharedPre.TOTAL_MILEAGE, cumUserInfo.getTotal_mileage());//总里程
			SharedPre.save(MainActivity.this, SharedPre.TOTAL_EXERCISE_TIME, cumUserInfo.getTotal_exercise_time());//总运动时间
			SharedPre.save(MainActivity.this, SharedPre.TOTAL_CALORIE, cumUserInfo.getTotal_calorie());//总消耗热量
			SharedPre.save(MainActivity.this, SharedPre.WEEK_MILEAGE, cumUserInfo.getWeek_mileage());//周总里程
			SharedPre.save(MainActivity.this, SharedPre.MONTH_MILEAGE, cumUserInfo.getMonth_mileage());//月总里程
		}else{
			SharedPre.save(MainActivity.this, SharedPre.TOTAL_NUMBER,"");
			SharedPre.save(MainActivity.this, SharedPre.TOTAL_MILEAGE,"");
			SharedPre.save(MainActivity.this, SharedPre.TOTAL_EXERCISE_TIME,"");
			SharedPre.save(MainActivity.this, SharedPre.TOTAL_CALORIE,"");
			SharedPre.save(MainActivity.this, SharedPre.WEEK_MILEAGE,"");
			SharedPre.save(MainActivity.this, SharedPre.MONTH_MILEAGE,"");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While isStart is false Back only shows a toast; otherwise the home page goes to exit,
		// other pages open the menu after one second until isPlay is cleared, then exit. super is
		// never called and false is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (HomeFragment.isStart) {
				if(itemType==0){
					exit();//退出程序	
				}else{
					if(!isPlay){
						exit();//退出程序
					}else{
						menuHandler.sendEmptyMessageDelayed(0, 1000);						
					}
				}
			} else {
				Toast.makeText(this,  R.string.mainactivity_limitback, Toast.LENGTH_LONG).show();
			}
		}
		return false;
	}

	Handler exitmHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs two seconds after the first press in exit, so a press after that starts the
			// exit over.
			isPlay=true;
			isExit = false;
		}
	};
	Handler menuHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// isPlay is cleared before the menu opens, so the next Back on this page goes to exit.
			isPlay=false;
			showMenu();
		}
	};
	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), R.string.exit,
					Toast.LENGTH_SHORT).show();
			/*两秒后自动恢复isExit变量为false*/
			exitmHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			//关闭蓝牙
			BluetoothAdapter bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();  
			// Bluetooth is turned off only when the device has an adapter and it is on, then the
			// activity finishes.
			if(bluetoothAdapter!=null&&bluetoothAdapter.isEnabled()){//没有蓝牙的手机为null
				bluetoothAdapter.disable();
			}
			finish();
		}

	}

	private void createPhotoFile() {
		File file_home = new File(Environment.getExternalStorageDirectory(),
				"pedometer");
		File file_user = new File(file_home, pn);
		File imagePhotoFile = new File(file_user, "image_photo");
			
	}
	
	private void initHrConfig(){
		// Upper and lower limits and the vibrate flag all start at "0".
		SharedPre.save(MainActivity.this, SharedPre.HR_UPPER_LIMIT, "0");
		SharedPre.save(MainActivity.this, SharedPre.HR_LOWER_LIMIT, "0");
		SharedPre.save(MainActivity.this, SharedPre.VIBRATE, "0");//振动线程控制
		System.out.println(".................sdfsdgdfgdf.......");
	}
	
	
}
