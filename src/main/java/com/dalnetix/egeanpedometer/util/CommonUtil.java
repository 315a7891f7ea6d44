/*
 * Static helpers behind a pedometer's screens. They fill a LinearLayout with four signal bars,
 * show prompt dialogs for GPS settings and for logging in again, and estimate calories and walking
 * distance from height, weight and step count. They also do arithmetic through BigDecimal, convert
 * between dp and px, pick a weather icon, and show or dismiss loading dialogs. The three bar
 * methods share one pattern and differ only in their level bands; each call appends four views and
 * removes none. Both progress-dialog methods replace the static webService field before checking
 * connectivity, and the dialogs they fill are passed in by the caller and closed later by the
 * cancel methods.
 */
package com.dalnetix.egeanpedometer.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.egeanpedometer.LoginActivity;
import com.dalnetix.egeanpedometer.R;
import com.dalnetix.egeanpedometer.tool.LoadingDialog;
import com.dalnetix.egeanpedometer.tool.WebService;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * 通用类
 */
@SuppressLint({ "DefaultLocale"  })
public class CommonUtil {

	// Replaced with a new instance by each progress-dialog method below, which uses it to check
	// network connectivity before showing anything.
	static WebService webService;
	public static boolean isOpen=false;
	
	
	/*   *  * 通过RSSI得到展示的信号  */
	public static void getSign(LinearLayout layout, int level, Context context) 
	{
		// Builds four bars from left to right and lights a prefix of them by level, in bands of
		// 25: 1-25 lights one, 26-50 two, 51-75 three and 76-100 all four. A level of 0, a
		// negative level or anything above 100 leaves all four unlit. Example: level 60 lights
		// bars 0 to 2.
		for (int i = 0; i < 4; i++) {
			ImageView img = new ImageView(context);
			// Every bar starts unlit and is overwritten only when its index falls inside the lit
			// prefix.
			img.setBackgroundResource(R.drawable.signal_no);
			if (level > 0) {
				if (level > 0 && level < 26) {
					if (i == 0) {
						img.setBackgroundResource(R.drawable.signal_y);
					}
				} else if (level > 25 && level < 51) {
					if (i < 2) {
						img.setBackgroundResource(R.drawable.signal_y);
					}
				} else if (level > 50 && level < 76) {
					if (i < 3) {
						img.setBackgroundResource(R.drawable.signal_y);
					}
				} else if (level > 75 && level < 101) {
					img.setBackgroundResource(R.drawable.signal_y);
				}
			}
			// Each bar takes the layout's full height at its natural width, with raw pixel margins
			// of 4 on the left and 2 on the right.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			lp.setMargins(4, 0, 2, 0);
			img.setLayoutParams(lp);
			img.setScaleType(ScaleType.FIT_XY);
			layout.addView(img);
		}

	}
	// Same bar row as getSign but on a 0-200 scale in bands of 50: 1-49 lights one, 50-99 two,
	// 100-149 three and 150-200 four. Example: level 120 lights three. Levels outside 1-200 leave
	// all bars unlit.
	public static void getDeviceSign(LinearLayout layout, int level, Context context) 
	{
		for (int i = 0; i < 4; i++) {
			ImageView img = new ImageView(context);
			img.setBackgroundResource(R.drawable.signal_no);
			if (level > 0) {
				if (level > 0 && level < 50) {
					if (i == 0) {
						img.setBackgroundResource(R.drawable.signal_y);
					}
				} else if (level > 49 && level < 100) {
					if (i < 2) {
						img.setBackgroundResource(R.drawable.signal_y);
					}
				} else if (level > 99 && level < 150) {
					if (i < 3) {
						img.setBackgroundResource(R.drawable.signal_y);
					}
				} else if (level > 149 && level < 201) {
					img.setBackgroundResource(R.drawable.signal_y);
				}
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			lp.setMargins(4, 0, 2, 0);
			img.setLayoutParams(lp);
			img.setScaleType(ScaleType.FIT_XY);
			layout.addView(img);
		}

	}
	
	
	
	
	
	// GPS variant whose top band is open-ended: 2-5 lights one bar, 6-10 two, 11-15 three, and 16
	// or more all four. Level 1 passes the outer check but matches no band, so it lights nothing,
	// as do 0 and negative levels.
	public static void getGPSSign(LinearLayout layout, int level, Context context)
	{
		for (int i = 0; i < 4; i++)
		{
			ImageView img = new ImageView(context);
			img.setBackgroundResource(R.drawable.signal_no);
			if (level > 0)
			{
				if (level > 1 && level < 6) {
					if (i == 0) {
						img.setBackgroundResource(R.drawable.signal_y);
					}
				} else if (level > 5 && level < 11) {
					if (i < 2) {
						img.setBackgroundResource(R.drawable.signal_y);
					}
				} else if (level > 10 && level < 16) {
					if (i < 3) {
						img.setBackgroundResource(R.drawable.signal_y);
					}
				} else if (level > 15) {
					img.setBackgroundResource(R.drawable.signal_y);
				}
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			lp.setMargins(4, 0, 2, 0);
			img.setLayoutParams(lp);
			img.setScaleType(ScaleType.FIT_XY);
			layout.addView(img);
		}

	}
	
	// Only prompts: when the GPS provider is off it shows the settings dialog, and when GPS is on
	// it does nothing.
	public static void isGpsEnable(final Context mContext){  
		LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER); 
		//GPS未开启时提示去设置
		if(!gpsEnabled)
		{ 
			showOpenGpsDialog(mContext); 
		} 
		}

	/** 提示打开GPS的对话框 */
	private static void showOpenGpsDialog(final Context mContext) { 

			// Both button handlers dismiss the dialog before doing anything else, so it is closed
			// before the settings screen opens.
			final Dialog dialog=new Dialog(mContext,R.style.dialog);
			dialog.setContentView(R.layout.gps_dialog);
			// Back closes the dialog without opening settings.
			dialog.setCancelable(true);
			dialog.findViewById(R.id.cancelBtn).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});
			dialog.findViewById(R.id.setBtn).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(); 
					intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
					// Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try 
					{ 
						mContext.startActivity(intent); 
					} catch(ActivityNotFoundException ex) 
					{ 
						// Fallback when no activity handles the location-settings action: the same
						// intent is reused with the general settings action. A second failure is
						// silently ignored, and the dialog is already gone by then.
						intent.setAction(Settings.ACTION_SETTINGS); 
						try 
						{ 
							mContext.startActivity(intent); 
						} catch (Exception e) 
						{
						} 
					} 
				}
			});

			dialog.show();

		}  
	
	/**
	 * 弹出对话框
	 */
	public static void login(final Context mContext)
	{
		// Reuses the GPS dialog layout with its title replaced; the confirm button opens
		// LoginActivity and finishes the calling screen.
		final Dialog dialog=new Dialog(mContext,R.style.dialog);
		dialog.setContentView(R.layout.gps_dialog);
		dialog.setCancelable(true);
		TextView title=(TextView) dialog.findViewById(R.id.titleName);
		title.setText(R.string.login_cancel);
		dialog.findViewById(R.id.cancelBtn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		dialog.findViewById(R.id.setBtn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent=new Intent(mContext,LoginActivity.class);
				// The cast on the next line requires mContext to be an Activity. Any other context
				// throws ClassCastException after LoginActivity has already been started.
				mContext.startActivity(intent);
				((Activity)mContext).finish();
			}
		});

		dialog.show();
		
	}
	
	
	/**
	 * 消耗卡路里
	 * @param height 身高
	 * @param weight 体重
	 * @param stepNumber 步数
	 */
	public static double getCaloriesValues( int height,int weight, int stepNumber)
	{
		// Step length is a quarter of the height. Cost per step is weight × 0.517 × step length /
		// 100000, and the total over all steps is doubled. Example: height 170 and weight 60 give
		// a step of 42.5 and 0.0131835 per step, so 1000 steps give 26.367. Zero steps returns 0
		// directly.
		double m=0;
		if(stepNumber==0)
		{
			m=0;
		}
		else
		{
			float tb = height/4.0f;  //步长（厘米）
			double tz = ((weight*0.517 * tb))/100000;//每步消耗的热量
			m = ((stepNumber) * tz)*2;  // 步数 * 每步热量 * 系数
		}
		return m;
	}
	/**
	 * 跑步距离
	 * @param height 身高
	 * @param stepNumber 步数
	 * @return
	 */
	public static String getDistanceValue(int height, int stepNumber,long second) {
		// Distance in km as three-decimal text. Step length is height / 4 cm, converted to metres,
		// times the step count, divided by 1000. Example: height 170 and 1000 steps give 0.425 m ×
		// 1000 = 425 m, returned as "0.425". Zero steps, or a result that is not positive, returns
		// "0".
		String countdistance = "0";
		if (stepNumber != 0) {
			float tb = (height / 4.0f) / 100;
			Double d = mul(tb, stepNumber);
			Double distance = d / 1000;
			if (distance > 0) {
				// String.format uses the default locale, so the decimal separator can be a comma
				// on some devices.
				countdistance = String.format("%.3f", distance);
			}
		}
		return countdistance;
	}
	/**
	 * 计算公里
	 * @param height 身高
	 * @param stepNumber 步数
	 * @return
	 */
	public static String getDistance(int height, int stepNumber) {
		String countdistance = "0";
		float step = 0;
		
		
		if (stepNumber != 0) {
			float tb = 0;
			// Every branch sets tb to 0, so step below reduces to half the height in cm. Example:
			// height 170 gives 85 cm, and 1000 steps give 850 m, returned as "0.850".
			if(height>166)
			{
				tb = 0;

			}else if (height<167&&height>148){
				tb=0;

			}else{
				tb=0;

			}
			step=(float) (0.5 * (height - (1.0 / 7) * (float) height * tb));
			Double distance = mul(step/100,stepNumber)/1000;
			// These lines print intermediate values to standard output and do not affect the
			// result.
			System.out.println(height - height * 0 * tb);
			System.out.println(height * 0 * tb);
			System.out.println(height * 0);
			System.out.println("打印里程。。。"+distance
					+"身高="+height+"步数="+stepNumber+"单步长="+step);
			if (distance > 0) {
				countdistance = String.format("%.3f", distance);
			}
		}
		return countdistance;
	}

	/**
	 * 把字符串转换为 BigDecimal类型算乘法
	 * @param dataMsg
	 * @param data
	 * @return
	 */
	public static String getBigds(String dataMsg,String data)
	{
		// Multiplies two numeric strings and returns the product as plain text. An empty dataMsg
		// returns "0" without parsing data. Non-numeric input throws NumberFormatException, and a
		// null dataMsg throws NullPointerException.
		String datall="0";

			if(dataMsg.length()>0){
			double dMsg=Double.parseDouble(dataMsg);
			double dNum=Double.parseDouble(data);
			// Going through Double.toString gives BigDecimal the short decimal form, such as 0.1,
			// rather than the exact binary expansion of the double.
			BigDecimal bd1 = new BigDecimal(Double.toString(dMsg));
			BigDecimal bd2 = new BigDecimal(Double.toString(dNum));
			datall =String.valueOf(bd1.multiply(bd2).doubleValue());
			// Re-parsing removes the exponent that String.valueOf(double) uses for small or large
			// values; a product of 1.0E-4 comes back as "0.00010".
			BigDecimal bigDecimal = new BigDecimal(datall);
			datall = bigDecimal.toPlainString();
			}
			
			return datall;
		
	}
	
	/**
	 * 除以1000 单位为公里
	 * @param data
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String getUtil(String data)
	{
		// Converts metres to km as one-decimal text. It first divides to 3 decimals, rounding away
		// from zero, then formats with half-up rounding. Example: "1234" gives 1.234 and then
		// "1.2"; "1250" gives 1.250 and then "1.3". Non-numeric input throws
		// NumberFormatException.
		BigDecimal bigDecimal = new BigDecimal(data);
		bigDecimal = bigDecimal.divide(new BigDecimal("1000"),3,BigDecimal.ROUND_UP);
		data=String.format("%.1f", bigDecimal);
		return data;
	}
	
	/**
	 * 把字符串转换为 double类型算加法
	 * @param dataMsg
	 * @param data
	 * @return
	 */
	public static double add(String dataMsg,String data)
	{
		// An empty dataMsg returns 0 without parsing data. Unlike getBigds, the BigDecimal(double)
		// constructor takes each value's exact binary form, and the sum is converted back to a
		// double.
		double datall=0;

			if(dataMsg.length()>0){
			double dMsg=Double.parseDouble(dataMsg);
			double dNum=Double.parseDouble(data);
			BigDecimal bd1 = new BigDecimal(dMsg);
			BigDecimal bd2 = new BigDecimal(dNum);
			datall =bd1.add(bd2).doubleValue();
			}
			
			return datall;
		
	}
	
	
	/**
	 * 用 BigDecimal 算减法
	 * @param d1
	 * @param d2
	 * @return
	 */
	public static double sub(double d1,double d2)
	{
	
			// Each BigDecimal holds the exact binary value of its double, so the subtraction is
			// exact and doubleValue rounds the result only once.
			BigDecimal bd1 = new BigDecimal(d1);
			BigDecimal bd2 = new BigDecimal(d2);
			return bd1.subtract(bd2).doubleValue();
		
	}
	
	/**
	 * 用 BigDecimal 算乘法
	 * @param d1
	 * @param d2
	 * @return
	 */
	public static double mul(double d1,double d2)
	{
		// Same pattern for multiplication; the distance methods use mul to scale step length by
		// step count.
		BigDecimal bd1 = new BigDecimal(d1);
		BigDecimal bd2 = new BigDecimal(d2);
		return bd1.multiply(bd2).doubleValue();
	}
	/**
	 * 用 BigDecimal 算除法
	 * @param d1
	 * @param d2
	 * @param len 精确的位数最后用round
	 * @return
	 */
	public static double div(double d1,double d2,int len)
	{
		// Rounds the quotient half-up to len decimal places, so div(1, 3, 2) returns 0.33 and
		// div(2, 3, 2) returns 0.67. A zero divisor throws ArithmeticException.
		BigDecimal bd1 = new BigDecimal(d1);
		BigDecimal bd2 = new BigDecimal(d2);
		return bd1.divide(bd2, len, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	// Converts dp to pixels using the screen density. Adding 0.5 before truncation rounds positive
	// values to the nearest pixel; density 1.5 and 15 dp give 22.5 + 0.5, which truncates to 23.
	public static int dip2px(Context context, float dipValue) {    
	    final float scale = context.getResources().getDisplayMetrics().density;    
	    return (int) (dipValue * scale + 0.5f);    
	}
	
	// Inverse of dip2px: density 1.5 and 45 px give 30 + 0.5, which truncates to 30.
	public static int px2dip(Context context, float pxValue) {    
	    final float scale = context.getResources().getDisplayMetrics().density;    
	    return (int) (pxValue / scale + 0.5f);    
	} 
	
	
	
	
	/**
	 * 通过天气数据加载图片
	 * @param context
	 * @param weather 天气情况
	 * @return
	 */
	public static  Bitmap getWeatherImg(Context context,String weather)
	{
		// Picks a drawable by exact string equality, with many conditions sharing one icon. Each
		// call decodes a new Bitmap, and a null weather throws NullPointerException because equals
		// is called on it.
		Bitmap weatherBip;
		if(weather.equals("晴")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.qing);
		}else if(weather.equals("多云")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.duoyun);
		}else if(weather.equals("阴")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.yin);
		}else if(weather.equals("阵雨")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.zhenyu);
		}else if(weather.equals("雷阵雨")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.zhenyu);
		}else if(weather.equals("雷阵雨伴有冰雹")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.zhenyu);
		}else if(weather.equals("雨夹雪")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.yujiaxue);
		}else if(weather.equals("小雨")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.yu);
		}else if(weather.equals("中雨")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.yu);
		}else if(weather.equals("大雨")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.yu);
		}else if(weather.equals("暴雨")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.yu);
		}else if(weather.equals("大暴雨")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.yu);
		}else if(weather.equals("特大暴雨")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.yu);
		}else if(weather.equals("阵雪")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.xue);
		}else if(weather.equals("小雪")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.xue);
		}else if(weather.equals("中雪")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.xue);
		}else if(weather.equals("大雪")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.xue);
		}else if(weather.equals("暴雪")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.xue);
		}else if(weather.equals("雾")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.yin);
		}else if(weather.equals("霾")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.yin);
		}else if(weather.equals("冻雨")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.yu);
		}else if(weather.equals("沙尘暴")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.shachenbao);
		}else if(weather.equals("小雨转中雨")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.yu);
		}else if(weather.equals("中雨转大雨")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.yu);
		}else if(weather.equals("大雨转暴雨")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.yu);
		}else if(weather.equals("暴雨转大暴雨")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.yu);
		}else if(weather.equals("大暴雨转特大暴雨")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.yu);
		}else if(weather.equals("小雪转中雪")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.xue);
		}else if(weather.equals("中雪转大雪")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.xue);
		}else if(weather.equals("大雪转暴雪")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.xue);
		}else if(weather.equals("浮尘")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.shachenbao);
		}else if(weather.equals("扬沙")){
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.shachenbao);
		}else if(weather.equals("强沙尘暴")){ 
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.shachenbao);
		}else if(weather.equals("多云转阵雨")){ 
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.zhenyu);
		}else if(weather.equals("阵雨转中雨")){ 
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.zhenyu);
		}else if(weather.equals("多云转阴")){ 
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.duoyun);
		}else if(weather.equals("阴转多云")){ 
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.duoyun);
		}else if(weather.equals("晴转多云")){  
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.qing);
		}else if(weather.equals("多云转晴")){  
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.qing);
		}else if(weather.equals("阵雨转阴")){ 
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.zhenyu);
		}else if(weather.equals("阴转阵雨")){ 
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.zhenyu);
		}else if(weather.equals("阴转晴")){ 
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.duoyun);
		}else if(weather.equals("阴转小雨")){ 
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.yu);
		}else if(weather.equals("雷阵雨转阵雨")){ 
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.zhenyu);
		}else if(weather.equals("阵雨转雨夹雪")){ 
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.zhenyu);
		}else if(weather.equals("多云转小雨")){ 
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.yu);
		}else if(weather.equals("小雨转晴")){ 
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.yu);
		}else if(weather.equals("晴转小雨")){ 
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.yu);
		}else if(weather.equals("阵雨转小雨")){ 
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.yu);
		}else{
			weatherBip = BitmapFactory.decodeResource(context.getResources(), R.drawable.duoyun);
		}
		return  weatherBip;
	}
	public static void showupdateProgressDialog(Dialog loadingDialog,Context context) {
		// The new WebService goes into the shared static field. With no network the user sees a
		// toast and the passed dialog is left untouched.
		webService = new WebService();
		boolean flag = webService.isNetworkConnected(context);
		if (!flag) {
			Toast.makeText(context, "网络异常", Toast.LENGTH_LONG).show();
		} else {

			// The view is inflated without a parent, and only its dialog_view layout becomes the
			// dialog's content, filling the dialog.
			View v = LayoutInflater.from(context).inflate(R.layout.progressdialog_no_deal, null);
			LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
			ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
			TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView); // 提示文字

			// 加载动画
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.anim);

			// 使用ImageView显示动画
			spaceshipImage.startAnimation(hyperspaceJumpAnimation);

			tipTextView.setText(context.getResources().getString(R.string.updatedata));

			// Back cannot cancel the dialog, so it stays up until cancelShowProgressDialog
			// dismisses it.
			loadingDialog.setCancelable(false);// 不可以用“返回键”取消
			loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));// 设置布局
			loadingDialog.show();
		}
	}
	// Identical to showupdateProgressDialog except for the tip text resource.
	public static void showProgressDialog(Dialog loadingDialog,Context context) {
		webService = new WebService();
		boolean flag = webService.isNetworkConnected(context);
		if (!flag) {
			Toast.makeText(context, "网络异常", Toast.LENGTH_LONG).show();
		} else {

			View v = LayoutInflater.from(context).inflate(R.layout.progressdialog_no_deal, null);
			LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
			ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
			TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView); // 提示文字

			// 加载动画
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.anim);

			// 使用ImageView显示动画
			spaceshipImage.startAnimation(hyperspaceJumpAnimation);

			tipTextView.setText(context.getResources().getString(R.string.download));

			loadingDialog.setCancelable(false);// 不可以用“返回键”取消
			loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));// 设置布局
			loadingDialog.show();
		}
	}

	/**
	 * 取消加载对话框
	 * @param loadingDialog
	 */
	public static void cancelShowProgressDialog(Dialog loadingDialog) {
		// A null dialog is skipped.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * 加载等待窗口
	 * @param waitTip
	 */
	public static LoadingDialog show1WaitDialog(Context context, String waitTip) {

		// Returns null when construction throws. If showing fails, the created dialog is still
		// returned, unshown.
		LoadingDialog waitDialog = null;
		try {
			waitDialog = new LoadingDialog(context,waitTip);

				waitDialog.setCanceledOnTouchOutside(false);
		} catch (Exception e) {

			e.printStackTrace();
			return waitDialog;
		}
			try {
				// A dialog that is already showing is cancelled before show is called.
				if(waitDialog.isShowing() )
				{
					waitDialog.cancel();
				}
				waitDialog.show();
				
				
			} catch (Exception e) {

				e.printStackTrace();
			}
			
		return waitDialog;

	}
	
	
	/**
	 * 取消加载数据
	 */
	public static void cancelWaitDialog(Context context,LoadingDialog pd) {

		// Null dialogs and dialogs that are not showing are skipped.
		if (pd != null && pd.isShowing()) {

				pd.dismiss();
				pd.cancel();
		}
	}
	
	
	
	public static String getGUID()
	{
		// A random UUID with its hyphens removed, leaving 32 lowercase hex characters.
		String uniqueId = UUID.randomUUID().toString();
		uniqueId = uniqueId.replace("-", "");
		return uniqueId;
	}
}
