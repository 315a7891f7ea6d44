/*
 * Static helpers for centring views on screen, splitting phone numbers with dashes, checking input
 * with regular expressions, converting units, showing progress dialogs, adding or removing
 * MAC-address colons, and mapping colour strings to int codes. The methods keep no state. The only
 * shared data are the four colour constants, which formatStrToInt and formatIntToStr translate in
 * opposite directions. Each unit-conversion pair uses one factor both ways, so a round trip
 * returns the starting value up to float rounding.
 */
package com.dalnetix.egeanpedometer.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
	 /**
	  * Pairings used by both colour methods: show_blue with FF0000, show_green with 00FF00,
	  * show_red with 0000FF, show_black with 000000.
	  */
	 public static final int show_blue = 1001;
	 public static final int show_green = 1002;
	 public static final int show_red = 1003;
	 public static final int show_black = 1004;
	/**
	 * 获取屏幕的高
	 * @return
	 */
	public static int getScreenHight(Resources resources){
		int height = resources.getDisplayMetrics().heightPixels;
		return height;
	}
	
	/**
	 * 获取屏幕的宽
	 * @return
	 */
	public static int getScreenWidth(Resources resources){
		int width = resources.getDisplayMetrics().widthPixels;
		return width;
	}
	
	/**
	 * 获取中间高度
	 * @param targetHight  需要获取距离中间高度的 View元素的目标高
	 */
	public static int getMiddleY(int targetHight,Resources resources){
		// Integer division on both halves: with a 1920-pixel screen and a 101-pixel target, 960 -
		// 50 gives 910. A target taller than the screen gives a negative value.
		return getScreenHight(resources)/2 - targetHight/2;
	}
	/**
	 * 作用：获得中间位置High
	 * @param targetHight 目标高
	 * @param outHight    外盒高
	 * @return
	 * @remark
	 */
	public static int getY(int targetHight,int outHight){
		// The same centring inside a container: outHight 300 and targetHight 101 give 150 - 50 =
		// 100.
		return outHight/2 - targetHight/2;
	}
	
	/**
	 * 获取中间宽度
	 * @param targetWidth
	 * @return
	 */
	public static int getMiddleX(int targetWidth,Resources resources){
		return getScreenWidth(resources)/2 - targetWidth/2;
	}
	
	/**
	 * 作用：格式化输入的电话号码
	 * @param phoneNumberText 输入的电话号码
	 * @return
	 */
	public static String formatPhoneNumber(String phoneNumberText){
		// Empty text, or text that neither starts with + nor is all digits, is returned unchanged.
		// A +-prefixed number falls into the 3-3-rest branch below.
		if(TextUtils.isEmpty(phoneNumberText) || (!phoneNumberText.startsWith("+") && !TextUtils.isDigitsOnly(phoneNumberText))){
			return phoneNumberText;
		}
		String formatNumberText = "";
		// For a leading 1 the groups are 1-3-3-rest: "12345678901" becomes "1-234-567-8901", and
		// "123" becomes "1-23".
		if(phoneNumberText.startsWith("1")){
			if(phoneNumberText.length() == 1){
				formatNumberText = phoneNumberText;
			}else if(phoneNumberText.length() > 1 && phoneNumberText.length() < 5){
				formatNumberText = phoneNumberText.substring(0, 1)+ "-"+phoneNumberText.substring(1, phoneNumberText.length());
			}else if(phoneNumberText.length() >= 5 && phoneNumberText.length() < 8){
				formatNumberText = phoneNumberText.substring(0, 1)+ "-"+phoneNumberText.substring(1, 4) + "-" + phoneNumberText.substring(4, phoneNumberText.length());
			}else if(phoneNumberText.length() >= 8){
				formatNumberText = phoneNumberText.substring(0, 1)+ "-"+phoneNumberText.substring(1, 4) + "-" + phoneNumberText.substring(4, 7) + "-" + phoneNumberText.substring(7, phoneNumberText.length());
			}
		}else{
			// Otherwise the groups are 3-3-rest: "5551234567" becomes "555-123-4567"; up to three
			// characters pass through unchanged.
			if(phoneNumberText.length() <= 3){
				formatNumberText = phoneNumberText;
			}else if(phoneNumberText.length() > 3 && phoneNumberText.length() < 7){
				formatNumberText = phoneNumberText.substring(0, 3)+ "-"+phoneNumberText.substring(3, phoneNumberText.length());
			}else if(phoneNumberText.length() >= 7){
				formatNumberText = phoneNumberText.substring(0, 3)+ "-"+phoneNumberText.substring(3, 6) + "-" + phoneNumberText.substring(6, phoneNumberText.length());
			}
		}
		return formatNumberText;
	}
	
	/**
	 * 作用:判断邮箱是否符合邮箱格式
	 * @param mail
	 * @return
	 */
	public static boolean Matcher_Mail(String mail) {
		String check = "^[a-z0-9A-Z]([_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(mail);
		return matcher.matches();
	}
	/**
	 * 作用：英尺转换成米
	 * @param f
	 * @return
	 * @remark
	 */
	public static float formatFeetToMeter(float f){
		// Uses a factor of 0.3: 10 feet give 3.0 metres, and formatMeterToFeet divides by the same
		// factor.
		float f2 = (float) (Double.valueOf(f)*0.3);
		return f2;
	}
	/**
	 * 作用：米转换英尺
	 * @param f
	 * @return
	 * @remark
	 */
	public static float formatMeterToFeet(float f){
		float f2 = (float) (Double.valueOf(f)/0.3);
		return f2;
	}
	
	/**
	 * 作用：把磅转换成千克
	 * @param f
	 * @return
	 * @remark
	 */
	public static float formatPoundToKg(float f){
		// Divides by 2.2, so 22 pounds give 10 kilograms; formatKgToPound multiplies by 2.2.
		float f2 = (float) (Double.valueOf(f)/2.2);
		return f2;
	}
	
	/**
	 *  作用：把千克转换成磅
	 * @param f
	 * @return
	 */
	public static float formatKgToPound(float f){
		float f2 = (float) (Double.valueOf(f)*2.2);
		return f2;
	}
	
	/**
	 * 作用：将公里换算成英里
	 * @param f
	 * @return
	 * @remark
	 */
	public static double formatKmToMile(double f){
		// 1.609344 km per mile: 10 km give about 6.2137 miles.
		double f2 = (f/1.609344);
		return f2;
	}
	
	/**
	 * 作用：将英里转换成Km
	 * @param mile
	 * @return
	 * @remark
	 */
	public static double formatMileToKm(double mile){
		double f2 = (mile*1.609344);
		return f2;
	}
	
	//显示等待对话框
	public static void showProgress(ProgressDialog mProgressDialog,Context mContext){
		// 设置提示信息和进度条风格，风格为圆形，旋转的
		mProgressDialog.setMessage("请等待...");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 点击对话框外部不取消，然后显示
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}
	/**
	 * 作用：取消等待对话框
	 * @param mProgressDialog
	 * @remark
	 */
	public static void cancelShowProgress(ProgressDialog mProgressDialog){
		// A null dialog is ignored, so this can be called before any dialog exists.
		if(mProgressDialog!=null){
			mProgressDialog.dismiss();
		}
	}
	
	// 每两个字符后插入冒号，并去掉末尾的冒号
	public static String getMacToHaveMaoHao(String mac_address) {
		// Adds a colon after every odd index, then drops the last character. "AABBCCDDEEFF"
		// becomes "AA:BB:CC:DD:EE:FF". With odd length, "ABC" yields "AB:". Empty input throws
		// StringIndexOutOfBoundsException at substring(0, -1).
		StringBuffer sb = new StringBuffer();  
		for (int i=0; i<mac_address.length();i++) {
			sb.append(mac_address.substring(i, i+1));
			if (i%2==1) {
				sb.append(":");
			}
		}
		return sb.toString().substring(0, sb.toString().length()-1);
	}
	
	public static String getMacToNoHaveMaoHao(String mac_address) {
		// Removes every colon, so for even-length input this reverses getMacToHaveMaoHao.
		String newmac =  mac_address.replace(":", "");
		return newmac; 
	}
	 
	/**
	 * 作用：判断姓名是否合法
	 * @param name
	 * @return
	 * @remark
	 */
	public static boolean Matcher_Name(String name) {       
		Pattern p = Pattern.compile("^[A-Za-z]+$");            
		Matcher m = p.matcher(name); 
		boolean b = false;
		if(m.matches()){            
			b = true;
		}else{
			Pattern ps = Pattern.compile("^[\u4e00-\u9fa5]+$");                    
			Matcher ms = ps.matcher(name); 
			if(ms.matches()){
				b = true;
			}else{
				Pattern pp = Pattern.compile("^[\u4e00-\u9fa5A-Za-z]+$");                    
				Matcher mm = pp.matcher(name); 
				if(mm.matches()){
					b = true;
				}
			}			
		}              
		return b;
	}
	
	/**
	 * 作用：判断密码是否合法
	 * @param pass
	 * @return
	 * @remark
	 */
	public static boolean Matcher_Pass(String pass) {       
		// At least one ASCII letter or digit and nothing else; no length limit is applied.
		Pattern p = Pattern.compile("^[A-Za-z0-9]+$");            
		Matcher m = p.matcher(pass);            
		return m.matches();            
    }
	
	/**
	 * 作用：将十六进制转换成数字
	 * @param str_color
	 * @return
	 * @remark
	 */
	public static int formatStrToInt(String str_color){
		// Matching is exact and case-sensitive, so "ff0000" or any unknown string yields
		// show_blue.
		int int_color = show_blue;
		if(str_color.equals("FF0000")){
			int_color = show_blue;
		}else if(str_color.equals("00FF00")){
			int_color = show_green;
		}else if(str_color.equals("0000FF")){
			int_color = show_red;
		}else if(str_color.equals("000000")){
			int_color = show_black;
		}
		return int_color;
	}
	
	/**
	 * 作用：将数字转换成十六进制
	 * @param int_color
	 * @return
	 * @remark
	 */
	public static String formatIntToStr(int int_color){
		// Any code other than the four constants returns "FF0000", so an unknown code maps back to
		// show_blue through formatStrToInt.
		String str_color = "FF0000";
		switch (int_color) {
		case show_blue:
			str_color = "FF0000"; break;
		case show_green:
			str_color = "00FF00"; break;
		case show_red:
			str_color = "0000FF"; break;
		case show_black:
			str_color = "000000"; break;

		default:
			break;
		}
		return str_color;
	}
}
