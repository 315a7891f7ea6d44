/*
 * Login screen that signs the user in with an account and password against a web service, through
 * a third-party platform via ShareSDK, or lets them skip straight to the main screen. Button
 * clicks in btnClick start a path. Network calls run on the worker threads MyThread and MyThread2,
 * which post replies to handler on the main thread, where reply codes are decoded, results are
 * saved through SharedPre and MainActivity is opened. The third-party path runs authorize, then a
 * ShareSDK callback, then the MSG_AUTH_COMPLETE message, then MyThread2, then WEB_THIRDLOGIN_DATA.
 * These steps share the fields info, WHO_LOGIN_THREAD and the profile values loaded by
 * getFillData.
 */
package com.dalnetix.egeanpedometer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dalnetix.egeanpedometer.domain.UserInfo;
import com.dalnetix.egeanpedometer.tool.LoadingDialog;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.CommonUtil;
import com.dalnetix.egeanpedometer.util.ImageUtil;
import com.dalnetix.egeanpedometer.util.ShowToastUtil;

import java.io.InputStream;
import java.util.HashMap;

/**
 *	登录页面的类
 */
public class LoginActivity extends Activity implements PlatformActionListener{
	
	MyThread myThread;
	EditText et_account,et_password;
	ImageView iv_back;
	Button btn_go;
	LinearLayout ll_this;
	/**
	 * Message codes dispatched in handler; the three LOGIN_ platform codes are also the values
	 * stored in WHO_LOGIN_THREAD to tell which platform is in use.
	 */
	private final static int MSG_AUTH_COMPLETE = 2;
	private static final int LOGIN_SINAWEIBO = 111;
	private static final int LOGIN_QQ = 222;
	private static final int LOGIN_WECHAT = 333;
	private static final int LOGIN_WECHAT_ONERROR_WECHAT = 444;
	private static final int LOGIN_ONERROR = 555;
	private static final int LOGIN_ONCANCEL = 666;
	private static final int WEB_LOGIN_DATA=1001;//本地账户登录请求标记
	private static final int WEB_THIRDLOGIN_DATA=1002;//第三方登录请求标记
	LoadingDialog dialog;
	/**
	 * Page opened in a browser by the LOGIN_WECHAT_ONERROR_WECHAT branch of handler.
	 */
	private static final String URISTR = "http://sj.qq.com/myapp/search.htm?kw=%E5%BE%AE%E4%BF%A1";
	String loginAccount,loginPass,userId="",userName="",userGender="",userIcon="";
	String username,password;
	Intent intent;
	int whoThread=0;
	/**
	 * Last selected platform, read by onComplete, onError, MyThread2 and handler; being static it
	 * outlives a single activity instance, and its initial 2001 matches no platform code, so no
	 * platform branch runs before a selection.
	 */
	private static int WHO_LOGIN_THREAD=2001;
	boolean isthirdLogin = false;
	String address,birth,weight,height,sex;
	
	/**
	 * Public static default city, overwritten by the location listener in getLocation whenever a
	 * fix arrives.
	 */
	public static String city ="北京";
	LocationClient mLocationClient;
	
	WebService service;//服务对象
	String result;//服务器返回数据
	UserInfo info;//用户信息封装对象
	Dialog loadingDialog;//加载对话框
	
	ScrollView sv_login;
	InputMethodManager imm;
	
	boolean network_flag =false;
	int index=0;
	int flag=0;//专门用于判断是不是本地账户登录
	int intHeight,intWeight;
	String formatSex="M";
	float ftHeight,ftWeight;
	boolean isNetWork=false;
	boolean isThrid=false;//判断是不是经过第三方登录键
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_AUTH_COMPLETE) {// 第三方登录
				info = (UserInfo) msg.obj;
				
				// The platform identity is saved locally before the server registration starts, so
				// it is stored whatever the server replies.
				SharedPre.save(LoginActivity.this, SharedPre.OpenId, info.getUserId());
				SharedPre.save(LoginActivity.this, SharedPre.CustName, info.getUserName());
				SharedPre.save(LoginActivity.this, SharedPre.IMAGE_NAME, info.getUserIcon());
				// A fresh WebService is assigned before MyThread2 starts, because that thread
				// reads the service field.
				service = new WebService();
				MyThread2 thread2 = new MyThread2();
				thread2.start();//此处的一个操作子线程，这个子线程用于将第三方登录得到的数据返回服务器做一个验证
			}
			else if(msg.what == WEB_THIRDLOGIN_DATA){//第三方返回数据处理
				result=(String) msg.obj;
				System.out.println("第三方登陆的返回值="+result);
				// Known failure codes are matched first; each shows its own message and closes the
				// loading dialog.
				if("5".equals(result)){
					ShowToastUtil.showToast(LoginActivity.this, R.string.register_phone_exist);
					CommonUtil.cancelShowProgressDialog(loadingDialog);
				}else if("6".equals(result)){
					ShowToastUtil.showToast(LoginActivity.this, R.string.register_email_exist);
					CommonUtil.cancelShowProgressDialog(loadingDialog);
				}else if("99".equals(result)){
					ShowToastUtil.showToast(LoginActivity.this,R.string.register_sql_except);
					CommonUtil.cancelShowProgressDialog(loadingDialog);
				}else{
					if(result != null){
						// A success reply has the form status,value, so "0,123" stores "123" as
						// user_pn; status "0" is a new registration and "7" an existing one, and
						// both enter MainActivity.
						String str[] = result.split(",");
						if("0".equals(str[0])){//若通过第三方登录账号注册成功
							SharedPre.save(LoginActivity.this, SharedPre.user_pn, str[1]);
							SharedPre.save(LoginActivity.this, SharedPre.userlogin_state, "noLoginFirst");
							SharedPre.save(LoginActivity.this, SharedPre.usewhologin_state, "theThridLogin");
							
							// The chosen platform is stored as a string so later screens can tell
							// how the user signed in.
							if(WHO_LOGIN_THREAD == LOGIN_SINAWEIBO){
								SharedPre.save(LoginActivity.this, SharedPre.thethrid_loginway, "loginway_sinaweibo");
							}else if(WHO_LOGIN_THREAD == LOGIN_QQ){
								SharedPre.save(LoginActivity.this, SharedPre.thethrid_loginway,"loginway_qq");
							}else if(WHO_LOGIN_THREAD == LOGIN_WECHAT){
								SharedPre.save(LoginActivity.this, SharedPre.thethrid_loginway, "loginway_wechat");
							}
								
							intent = new Intent(LoginActivity.this,MainActivity.class);
							startActivity(intent);
							finish();
							CommonUtil.cancelShowProgressDialog(loadingDialog);
						}else if("7".equals(str[0])){//说明此第三方已经注册过账号
							SharedPre.save(LoginActivity.this, SharedPre.user_pn, str[1]);
							SharedPre.save(LoginActivity.this, SharedPre.userlogin_state, "noLoginFirst");
							SharedPre.save(LoginActivity.this, SharedPre.usewhologin_state, "theThridLogin");
							intent = new Intent(LoginActivity.this,MainActivity.class);
							startActivity(intent);
							finish();
							// finish only asks the activity to close, so the statements after it
							// still run and still save the login way.
							if(WHO_LOGIN_THREAD == LOGIN_SINAWEIBO){
								SharedPre.save(LoginActivity.this, SharedPre.thethrid_loginway, "loginway_sinaweibo");
							}else if(WHO_LOGIN_THREAD == LOGIN_QQ){
								SharedPre.save(LoginActivity.this, SharedPre.thethrid_loginway,"loginway_qq");
							}else if(WHO_LOGIN_THREAD == LOGIN_WECHAT){
								SharedPre.save(LoginActivity.this, SharedPre.thethrid_loginway, "loginway_wechat");
							}
							CommonUtil.cancelShowProgressDialog(loadingDialog);
						}else
						{
							ShowToastUtil.showToast(LoginActivity.this, R.string.check_network);
							CommonUtil.cancelShowProgressDialog(loadingDialog);
						}
					}else{
						ShowToastUtil.showToast(LoginActivity.this, R.string.check_network);
						CommonUtil.cancelShowProgressDialog(loadingDialog);
					}
				}
			}else if(msg.what == WEB_LOGIN_DATA){
				result=(String) msg.obj;
				// Local login codes: "0" and "-1" both show login_validate, "error" shows
				// login_error and "100" shows login_limit.
				if("0".equals(result)){
					ShowToastUtil.showToast(LoginActivity.this, R.string.login_validate);
					CommonUtil.cancelShowProgressDialog(loadingDialog);
				}else if("error".equals(result)){
					ShowToastUtil.showToast(LoginActivity.this, R.string.login_error);
					CommonUtil.cancelShowProgressDialog(loadingDialog);
				}else if("100".equals(result)){
					ShowToastUtil.showToast(LoginActivity.this, R.string.login_limit);
					CommonUtil.cancelShowProgressDialog(loadingDialog);
				}else if ("-1".equals(result)) {
					ShowToastUtil.showToast(LoginActivity.this, R.string.login_validate);
					CommonUtil.cancelShowProgressDialog(loadingDialog);
				}else{
					// A success reply looks like "id,day time", and the length check rules out
					// short codes; for "12,X Y" user_pn becomes "12" and the last login time keeps
					// only "X". A null reply reaches the exam_network toast.
					if(result!= null && result.length()>3){
						String str[] = result.split(",");
						String date[] = str[1].split(" ");
						SharedPre.save(LoginActivity.this, SharedPre.user_pn, str[0]);
						SharedPre.save(LoginActivity.this, SharedPre.user_lastlogintime, date[0]);
						SharedPre.save(LoginActivity.this, SharedPre.userlogin_state, "noLoginFirst");
						SharedPre.save(LoginActivity.this, SharedPre.usewhologin_state, "localLogin");
						intent = new Intent(LoginActivity.this,MainActivity.class);
						startActivity(intent);
						finish();
					}else
					{
						ShowToastUtil.showToast(LoginActivity.this, R.string.exam_network);
					}
					CommonUtil.cancelShowProgressDialog(loadingDialog);
				}
				CommonUtil.cancelShowProgressDialog(loadingDialog);
			}else if (msg.what == LOGIN_WECHAT_ONERROR_WECHAT) {
				Toast.makeText(LoginActivity.this, R.string.author_loadwechat, Toast.LENGTH_SHORT).show();
				CommonUtil.cancelShowProgressDialog(loadingDialog);
				// ACTION_VIEW with the browsable category and a new task opens URISTR in an
				// external browser.
				Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(URISTR))
				.addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(myIntent); // 打开浏览器
			}else if (msg.what == LOGIN_ONERROR) {
				Toast.makeText(LoginActivity.this, R.string.author_fail, Toast.LENGTH_SHORT).show();
				CommonUtil.cancelShowProgressDialog(loadingDialog);
			}else if (msg.what == LOGIN_ONCANCEL) {
				Toast.makeText(LoginActivity.this, R.string.author_cancel, Toast.LENGTH_SHORT).show();
				CommonUtil.cancelShowProgressDialog(loadingDialog);
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		// The SDK is started here, before any ShareSDK.getPlatform call in the login methods, and
		// is paired with stopSDK in onDestroy.
		ShareSDK.initSDK(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
		
		imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// When the fill-info state is "noFillFirst" the back button to FillInfoActivity is hidden.
		String fillInfo = SharedPre.get(LoginActivity.this, SharedPre.userfillinfo_state);
		if("noFillFirst".equals(fillInfo))
			iv_back.setVisibility(View.GONE);
		service = new WebService();
		//		判断网络是否连接
		network_flag = !service.isNetworkConnected(LoginActivity.this);
		if(network_flag){
			ShowToastUtil.showToastLong(this, R.string.now_network);
		}
		if(!network_flag)
		//		获取定位的城市信息，保存在SharedPre中
		getLocation();
		
//		从res的drawable中拿到默认的头像并保存
		InputStream inputStream = getResources().openRawResource(R.drawable.ic_launcher);
		BitmapDrawable bmpDraw = new BitmapDrawable(inputStream);
		Bitmap bitmap = bmpDraw.getBitmap(); 
		ImageUtil.save(bitmap, this);
	}

/**
 * 视图初始化
 */
	private void initView() {
		et_account = (EditText) findViewById(R.id.et_loginpage_username);
		et_password = (EditText) findViewById(R.id.et_loginpage_password);
		iv_back = (ImageView) findViewById(R.id.iv_loginpage_back);
		btn_go = (Button) findViewById(R.id.btn_loginpage_go);
		ll_this = (LinearLayout) findViewById(R.id.ll_this);
		sv_login = (ScrollView) findViewById(R.id.sv_loginpage);
	}

/**
 * 判断用户是否授权
 * @param plat
 */
	private void authorize(Platform plat) {
		// A null platform does nothing; otherwise location is refreshed and the profile request is
		// started.
		if (plat != null) {
			
			getLocation();
			
			// With SSO off, showUser authorizes as needed and reports through this activity's
			// listener methods, which act only on ACTION_USER_INFOR.
			plat.setPlatformActionListener(this);
			// 关闭sso授权
			plat.SSOSetting(false);
			// 获取用户资料
			plat.showUser(null);
		}
	}
	
/**
 * 新浪微博登录
 */
	private void SinaWeiboLogin(){
		// Same order in all three platform methods: show the dialog, load the stored profile for
		// MyThread2, authorize, then record the platform in WHO_LOGIN_THREAD.
		isThrid =  true;
		showProgressDialog();
		getFillData();
		Platform plat = ShareSDK.getPlatform(LoginActivity.this,
				SinaWeibo.NAME);
		authorize(plat);
		WHO_LOGIN_THREAD=LOGIN_SINAWEIBO;
	}
	
/**
 * QQ登录
 */
	private void QQLogin(){
		isThrid =  true;
		showProgressDialog();
		getFillData();
		Platform plat = ShareSDK.getPlatform(LoginActivity.this,
				QQ.NAME);
		authorize(plat);
		WHO_LOGIN_THREAD=LOGIN_QQ;
	}	
	
/**
 * 微信登录
 */
	private void WechatLogin(){
		isThrid =  true;
		showProgressDialog();
		getFillData();//获取第三方登录前填写的资料信息（地点相关）
		Platform plat = ShareSDK.getPlatform(LoginActivity.this,
				Wechat.NAME);
		authorize(plat);
		WHO_LOGIN_THREAD=LOGIN_WECHAT;
	}	
	
/**
 * 界面UI交互
 * @param view
 */
	public void btnClick(View view){
		// Dispatches on the clicked view's id; the login paths clear go_state, while the go button
		// sets it to "noGoFirst".
		switch (view.getId()) {
		case R.id.iv_loginpage_back:
			intent = new Intent(this,FillInfoActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_loginpage_forgotpass:
			intent = new Intent(this,FindEncryptedActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_loginpage_register:
			intent = new Intent(this,RegisterActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_loginpage_login:
			loginValidate();
			SharedPre.save(LoginActivity.this, SharedPre.go_state, "");
			break;
		case R.id.btn_loginpage_sinaweibo:
			// Being offline only shows a warning; the platform login is still attempted.
			if(!service.isNetworkConnected(LoginActivity.this))
				ShowToastUtil.showToastLong(this, R.string.now_network);
			SinaWeiboLogin();
			SharedPre.save(LoginActivity.this, SharedPre.go_state, "");
			break;
		case R.id.btn_loginpage_qq:
			if(!service.isNetworkConnected(LoginActivity.this))
				ShowToastUtil.showToastLong(this, R.string.now_network);
			QQLogin();
			SharedPre.save(LoginActivity.this, SharedPre.go_state, "");
			break;
		case R.id.btn_loginpage_wechat:
			if(!service.isNetworkConnected(LoginActivity.this))
				ShowToastUtil.showToastLong(this, R.string.now_network);
			WechatLogin();
			CommonUtil.cancelShowProgressDialog(loadingDialog);
			SharedPre.save(LoginActivity.this, SharedPre.go_state, "");
			break;
		// Guest entry: marks the user as past the first login and opens MainActivity without
		// contacting the server.
		case R.id.btn_loginpage_go:
			SharedPre.save(LoginActivity.this, SharedPre.userlogin_state, "noLoginFirst");
			SharedPre.save(LoginActivity.this, SharedPre.go_state, "noGoFirst");
			startActivity(new Intent(LoginActivity.this,MainActivity.class));
			finish();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the SDK, stops the location client when present and dismisses the dialog field.
		ShareSDK.stopSDK(this);
		if(mLocationClient!=null)
			mLocationClient.stop();
		if(dialog!=null)
			dialog.dismiss();	
	}
/**
 * 第三方登录回调接口
 * @param platform
 * @param action
 * @param res
 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only user-info completions proceed; a gender of "m" becomes "M" and any other value
		// becomes "F".
		if (action == Platform.ACTION_USER_INFOR) {// 判断操作（注意：OnComplete不仅仅在授权成功时调用，在获取用户资料等操作成功后都会调用）
			Message msg = new Message();
			if(platform != null){
				userGender = platform.getDb().getUserGender();
				if(userGender.equals("m")){
					userGender ="M";
				}else{
					userGender = "F";
				}
				
				userId = platform.getDb().getUserId();
				userName = platform.getDb().getUserName();	
				// For QQ the icon address loses its last two characters and gains "100", so an
				// address ending "/40" ends "/100".
				if(WHO_LOGIN_THREAD == LOGIN_QQ){//如果是QQ登录，将头像地址的末两位替换为100
					String str_userIcon = platform.getDb().getUserIcon();
					str_userIcon = str_userIcon.substring(0, str_userIcon.length()-2);
					userIcon = str_userIcon+"100";
				}else{
					userIcon = platform.getDb().getUserIcon();
				}
				
			}
			// If platform is null the fields keep earlier values, initially empty strings. The
			// profile is posted to handler instead of being used here, so registration starts from
			// the main thread.
			info = new UserInfo(userId, userName,userGender,userIcon);
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = info;
			handler.sendMessage(msg);
		}
	}

/**
 * 第三方登录失败回调
 * @param platform
 * @param action
 * @param t
 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// A WeChat failure gets its own message so handler can open the browser page; other
		// platforms get the plain failure toast.
		if (action == Platform.ACTION_USER_INFOR) {// 判断操作
			if(WHO_LOGIN_THREAD == LOGIN_WECHAT){
				handler.sendEmptyMessage(LOGIN_WECHAT_ONERROR_WECHAT);
			}else{
				handler.sendEmptyMessage(LOGIN_ONERROR);
			}
		}
		// The stack trace is printed for every action, not only user-info failures.
		t.printStackTrace();
	}
/**
 * 第三方取消登录
 * @param platform
 * @param action
 */
	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {// 判断操作
			// Only cancellation of the user-info request is reported to the user.
			handler.sendEmptyMessage(LOGIN_ONCANCEL);
		}
	}
/**
 * 本地登录账户验证
 */
	private void loginValidate() {
		// Checks run in order: empty account, empty password, no network; only when all pass does
		// the server login begin.
		username = et_account.getText().toString();
		password = et_password.getText().toString();
		if (username.length() == 0) {
			ShowToastUtil.showToast(this, R.string.register_account_null);
		}else if(password.length() == 0){
			ShowToastUtil.showToast(this, R.string.register_password_null);
		}else if(!service.isNetworkConnected(LoginActivity.this)){
			ShowToastUtil.showToastLong(LoginActivity.this, R.string.exam_network);
		}else{
			flag=1;
			showProgressDialog();
			saveData();
		}
	}
	
	private void saveData(){
		getLocation();
		mLocationClient.start();
		if (mLocationClient != null && mLocationClient.isStarted())
            mLocationClient.stop();
		
		// The credentials are read into fields before MyThread starts, because that thread reads
		// loginAccount and loginPass.
		loginAccount = et_account.getText().toString();
		loginPass = et_password.getText().toString();
		service = new WebService();
		myThread = new MyThread();
		myThread.start();
		
		if(loginAccount != null && loginPass != null){
			// Account and password are stored locally as soon as the request is sent, before any
			// server reply.
			SharedPre.save(LoginActivity.this, SharedPre.user_account, loginAccount);
			SharedPre.save(LoginActivity.this, SharedPre.user_pwd, loginPass);
		}
	}
	
	public void getFillData(){
		// Loads the profile values that MyThread2 sends when registering a third-party account.
		birth = SharedPre.get(this, SharedPre.BIRTHDAY);
		System.out.println("生日=="+birth);
		address = SharedPre.get(this, SharedPre.ADDRESS);
		height =  SharedPre.get(this, SharedPre.HEIGHT);
		weight = SharedPre.get(this, SharedPre.WEIGHT);
		sex = SharedPre.get(this, SharedPre.SEX);
		// "男" maps to "M"; any other value, including null, maps to "F".
		if(sex!=null && "男".equals(sex)){
			formatSex = "M";
		}else{
			formatSex = "F";
		}
		if(height!=null){
			// Height and weight are parsed as floats and truncated, so "172.8" becomes 172; when
			// missing, the previous int values remain.
			ftHeight = Float.parseFloat(height);
			intHeight = (int) ftHeight;
		}
		if(weight!=null){
			ftWeight = Float.parseFloat(weight);
			intWeight = (int) ftWeight;
		}
	}
	
	public void getLocation(){
		//不调用LocationClient收不到反应的定位信息,不调用BDLocationListener的 onReceiveLocation 方法
		if(mLocationClient!=null)
			mLocationClient.stop();//先停掉上一个定位客户端
		// Each call stops any earlier client and builds a new one, so only one listener writes the
		// city at a time.
		mLocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度模式
		 // Baidu coordinates with GPS on; address type "all" makes getCity available in the
		 // result.
		 option.setCoorType("bd09ll");// 设置返回定位结果是百度经纬度
		 option.setOpenGps(true); // 使用GPS
		 option.setScanSpan(100);
		 option.setAddrType("all");
		 mLocationClient.setLocOption(option);
		 mLocationClient.registerLocationListener(new BDLocationListener() {
			/**
			 * 实现定位监听 位置一旦有所改变就会调用这个方法
			 */
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null location is ignored, keeping the previous city; otherwise the city is
				// saved under WEATHER_CITY.
				if (location != null) {// 获取到定位信息
					city = location.getCity();// 北京市
					SharedPre.save(LoginActivity.this, SharedPre.WEATHER_CITY, city);
				}
			}
		 });
		 mLocationClient.start();
	}

	private void showProgressDialog() {
		// A new dialog replaces the field each time, so later cancel calls act on the most recent
		// one.
		loadingDialog = new Dialog(this, R.style.loading_dialog);
		CommonUtil.showProgressDialog(loadingDialog, this);
	}
	
	class MyThread extends Thread{
		/**
		 * The blocking login call runs off the main thread, and the raw reply, null included, is
		 * posted as WEB_LOGIN_DATA.
		 */
		public void run() {
			super.run();
			Message msg = new Message();
			String result = service.userLogin(loginAccount, loginPass);
			msg.what=WEB_LOGIN_DATA;
			msg.obj=result;
			handler.sendMessage(msg);
		}
	}
	
	class MyThread2 extends Thread{//子线程
		/**
		 * Registers or looks up the third-party account, choosing the platform name from
		 * WHO_LOGIN_THREAD and sending the fixed "runner" value with the profile from getFillData.
		 */
		public void run() {
			super.run();
			String reply = null;//服务器返回的数据
			Message msg =new Message();
			
			if(WHO_LOGIN_THREAD == LOGIN_SINAWEIBO){//新浪微博登录
				reply = service.regAccountForOpen(info.getUserId(), "SinaWeibo", "","",info.getUserName(),"runner",info.getUserGender(),birth,intHeight,intWeight,address);
			}else if(WHO_LOGIN_THREAD == LOGIN_QQ){//QQ登录
				reply = service.regAccountForOpen(info.getUserId(), "QQ", "","",info.getUserName(),"runner",info.getUserGender(),birth,intHeight,intWeight,address);
			}else if(WHO_LOGIN_THREAD == LOGIN_WECHAT){//微信登录
				reply = service.regAccountForOpen(info.getUserId(), "WeChat", "","",info.getUserName(),"runner",info.getUserGender(),birth,intHeight,intWeight,address);
			}
			// With a null reply, or no matching platform, no message is sent and handler receives
			// nothing for this attempt.
			if(reply != null){
				msg.what=WEB_THIRDLOGIN_DATA;
				msg.obj=reply;
				handler.sendMessage(msg);
			}
		}
	}
}
