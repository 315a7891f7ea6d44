/*
 * Turns JSON text into the app's domain objects: user profiles, heart-rate settings and readings,
 * device records and cumulative exercise totals. Each method parses the whole string and reads
 * fields by fixed upper-case keys with optString, so a missing key becomes an empty string rather
 * than an error. The values are then passed positionally to a domain constructor. Every method
 * catches Exception and prints the stack trace instead of throwing. Single-object methods then
 * return null, while list methods return whatever entries were added before the failure. The
 * methods share no state and can be called in any order.
 */
package com.dalnetix.egeanpedometer.util;

import com.dalnetix.egeanpedometer.domain.BindedDeviceInfo;
import com.dalnetix.egeanpedometer.domain.CumUserInfo;
import com.dalnetix.egeanpedometer.domain.DeviceInfo;
import com.dalnetix.egeanpedometer.domain.HrConfigInfo;
import com.dalnetix.egeanpedometer.domain.HrInfo;
import com.dalnetix.egeanpedometer.domain.ParseUserInfo;
import com.dalnetix.egeanpedometer.tool.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonParseUtil {

	/**
	 * Expects a JSON array and reads only its first object; any further elements are ignored. Text
	 * that is not an array, or an empty array where getJSONObject(0) throws, ends in the catch and
	 * a null return, so callers must check for null.
	 */
	public static ParseUserInfo getParseUserInfo(String result){
		ParseUserInfo userInfo = null;
		try{
			JSONArray json = new JSONArray(result);
			JSONObject object =json.getJSONObject(0);
			String user_pn=object.optString("PN");//用户编号
			String user_account=object.optString("CUSTOMER_ACCOUNT");//顾客账户
			String customer_name=object.optString("CUSTOMER_NAME");//顾客姓名
			String nick_name=object.optString("NICK_NAME");//昵称
			String open_id=object.optString("OPEN_ID");//第三方登录编号（QQ,微信）
			String open_source=object.optString("OPEN_SOURCE");//授权用户来源
			String user_phone=object.optString("PHONE_NO");
			String user_birth=object.optString("BIRTHDAY");//生日
			String height=object.optString("HEIGHT");
			String weight=object.optString("WEIGHT");
			String sex=object.optString("SEX");//性别
			String country=object.optString("COUNTRY_REGION");//国家或地区
			String email=object.optString("EMAIL_ADDRESS");
			String pic_name=object.optString("PIC_NAME");
			String signname=object.optString("SIGNATURE");
			// Arguments reach the constructor by position only, so their order must match
			// ParseUserInfo's parameter list; swapping two adjacent strings would still compile
			// but misplace both fields.
			userInfo=new ParseUserInfo(user_pn, user_account, customer_name, nick_name, open_id, 
					open_source, user_phone, user_birth,height,weight,sex, country, email, pic_name,signname);
		}catch(Exception e){
			e.printStackTrace();
		}
		return userInfo;
	}
	/**
	 * Follows the same first-element rule as getParseUserInfo and returns null unless the text is
	 * a non-empty JSON array. The limits and the step plan stay strings; a numeric JSON value such
	 * as 180 comes back from optString as "180".
	 */
	public static HrConfigInfo getParseHrConfigInfo(String result){
		HrConfigInfo hrConfigInfo=null;
		try{
			JSONArray json = new JSONArray(result);
			JSONObject object =json.getJSONObject(0);
			String pn=object.optString("PN");
			String hr_upper_limit=object.optString("HR_UPPER_LIMIT");
			String hr_lower_limit=object.optString("HR_LOWER_LIMIT");
			String wb_vibration_no=object.optString("WB_VIBRATION_NO");
			String mark=object.optString("MARK");
			String day_step_plan=object.optString("DAY_STEP_PLAN");
			hrConfigInfo=new HrConfigInfo(pn, hr_upper_limit, hr_lower_limit, wb_vibration_no, mark, day_step_plan);
		}catch(Exception e){
			e.printStackTrace();
		}
		return hrConfigInfo;
	}
	
	/**
	 * Builds one HrInfo per array element, in array order. The list exists before parsing starts,
	 * so the result is never null: unparsable text gives an empty list, and a failure at index 3
	 * leaves the entries from indexes 0 to 2 in the result.
	 */
	public static List<HrInfo> getParseHrInfo(String result){
		List<HrInfo> list=new ArrayList<HrInfo>();
		try{
			// Prints the raw text, and then its element count, to standard output on every call.
			System.out.println("打印的心率条数111111"+result);
			JSONArray json = new JSONArray(result);
			System.out.println("打印的心率条数"+json.length());
			for(int i=0;i<json.length();i++){
				JSONObject object =json.getJSONObject(i);
				int id=object.optInt("SN");
				String pn=object.optString("PN");
				String receiveDate=object.optString("RECEIVE_DATE");
				String hrValue=object.optString("HR_VALUE");
				String ceSn=object.optString("CE_SN");
				System.out.println("我的心率值="+hrValue);
				// A missing or non-numeric SN reads as 0.
				HrInfo hrInfo=new HrInfo(id,pn, receiveDate, hrValue, ceSn);
				list.add(hrInfo);
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Unlike getParseUserInfo, this reads either a plain object or the first element of an array.
	 */
	public static ParseUserInfo getParseUserInfos(String result){
		ParseUserInfo userInfo = null;
		try{
			// nextValue returns whichever JSON value the text starts with, so both {...} and
			// [{...}] are accepted. A string, number or JSON null fails the cast to JSONObject,
			// and the catch then returns null.
			Object value = new JSONTokener(result).nextValue();
			JSONObject object = value instanceof JSONArray ? ((JSONArray) value).getJSONObject(0) : (JSONObject) value;
			String user_pn=object.optString("PN");//用户编号
			String user_account=object.optString("CUSTOMER_ACCOUNT");//顾客账户
			String customer_name=object.optString("CUSTOMER_NAME");//顾客姓名
			String nick_name=object.optString("NICK_NAME");//昵称
			String open_id=object.optString("OPEN_ID");//第三方登录编号（QQ,微信）
			String open_source=object.optString("OPEN_SOURCE");//授权用户来源
			
			String user_phone=object.optString("PHONE_NO");
			Common.systemPrint(object.optString("BIRTHDAY")+"=="+object.optString("BIRTHDAY"));
			String user_birth=object.optString("BIRTHDAY");//生日
			String height=object.optString("HEIGHT");//身高
			String weight=object.optString("WEIGHT");//体重
			String sex=object.optString("SEX");//性别
			String country=object.optString("COUNTRY_REGION");//国家或地区
			String email=object.optString("EMAIL_ADDRESS");
			String pic_name=object.optString("PIC_NAME");
			String signname=object.optString("SIGNATURE");
			userInfo=new ParseUserInfo(user_pn, user_account, customer_name, nick_name, open_id, 
					open_source, user_phone, user_birth,height,weight,sex, country, email, pic_name,signname);
		}catch(Exception e){
			e.printStackTrace();
		}
		return userInfo;
	}
	
	/**
	 * Strips every '[' and ']', so the response is read as a single device object.
	 */
	public static DeviceInfo getParseDeviceInfos(String result){
		DeviceInfo deviceInfo = null;
		try{
			// For example [{"SN":"7"}] becomes {"SN":"7"}. A null result throws here inside the
			// try, so the method returns null.
			String s = result.replace("[", "").replace("]", "");
			JSONObject object =new JSONObject(s);
			String sn=object.optString("SN");
			String product_sn=object.optString("PRODUCT_SN");//产品编号
			String imp_date=object.optString("IMP_DATE");//进销货日期
			String production_date=object.optString("PRODUCTION_DATE");//生产日期
			String mac_address=object.optString("MAC_ADDRESS");
			String bluetooth_name=object.optString("BLUETOOTH_NAME");
			String device_model=object.optString("DEVICE_MODEL");
			String mark=object.optString("MARK");//备注
			String update_date=object.optString("UPDATE_DATE");//更新时间
			String hardware_version=object.optString("HARDWARE_VERSION");//硬件版本号
			String software_version=object.optString("SOFTWARE_VERSION");//软件版本号

			// Eleven strings are passed by position; their order must follow DeviceInfo's
			// constructor.
			deviceInfo=new DeviceInfo(sn, product_sn, imp_date, production_date, mac_address, bluetooth_name, device_model, mark, update_date, hardware_version, software_version);
		
		}catch(Exception e){
			e.printStackTrace();
		}
		return deviceInfo;
	}
	
	/**
	 * Uses optJSONObject, which yields null for an element that is not an object. The next
	 * optString call then throws, and the catch returns the devices collected so far. JSON keys
	 * are case-sensitive, so d_SN matches only that exact spelling.
	 */
	public static List<BindedDeviceInfo> getParseBindedDeviceInfos(String result) {
		List<BindedDeviceInfo> lists=new ArrayList<BindedDeviceInfo>();
		try{
			JSONArray jsonArray = new JSONArray(result);
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				String pn = jsonObject.optString("PN");
				String sn = jsonObject.optString("SN");
				String product_sn = jsonObject.optString("PRODUCT_SN");
				String d_sn = jsonObject.optString("d_SN");
				String imp_date = jsonObject.optString("IMP_DATE");
				String production_date = jsonObject.optString("PRODUCTION_DATE");
				String mac_address = jsonObject.optString("MAC_ADDRESS");
				String bluetooth_name = jsonObject.optString("BLUETOOTH_NAME");
				String device_model = jsonObject.optString("DEVICE_MODEL");
				String default_mark = jsonObject.optString("DEFAULT_MARK");
				String mark = jsonObject.optString("MARK");
				String binding_date = jsonObject.optString("BINDING_DATE");
				String update_date = jsonObject.optString("UPDATE_DATE");
				String hardware_version = jsonObject.optString("HARDWARE_VERSION");
				String software_version = jsonObject.optString("SOFTWARE_VERSION");
				String show_color = jsonObject.optString("SHOW_COLOR");
				// Sixteen positional arguments; default_mark and mark are adjacent strings, so
				// their order matters.
				BindedDeviceInfo info = new BindedDeviceInfo(pn, sn, product_sn, d_sn, imp_date, production_date, mac_address, bluetooth_name, device_model, default_mark, mark, binding_date, update_date, hardware_version, software_version, show_color);
				lists.add(info);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return lists;
	}
	
	/**
	 * Reads six values from the first array element and returns null on non-array or empty input.
	 * getCumUserInfos does the same but also reads TOTAL_NUMBER.
	 */
	public static CumUserInfo getCumUserInfo(String result){
		CumUserInfo cumUserInfo = null;
		try{
			JSONArray json = new JSONArray(result);
			JSONObject object =json.getJSONObject(0);
			String user_pn=object.optString("PN");
			String total_mileage=object.optString("TOTAL_MILEAGE");
			String total_exercise_time=object.optString("TOTAL_EXERCISE_TIME");
			String total_calorie=object.optString("TOTAL_CALORIE");
			String week_mileage=object.optString("WEEK_MILEAGE");
			String month_mileage=object.optString("MONTH_MILEAGE");
			cumUserInfo = new CumUserInfo(user_pn, total_mileage, total_exercise_time, total_calorie, week_mileage, month_mileage);
		}catch(Exception e){
			e.printStackTrace();
		}
		return cumUserInfo;
	}
	public static CumUserInfo getCumUserInfos(String result) {
		CumUserInfo cumUserInfo = null;
		try{
			JSONArray json = new JSONArray(result);
			JSONObject object =json.getJSONObject(0);
			String user_pn=object.optString("PN");
			String total_number=object.optString("TOTAL_NUMBER");
			String total_mileage=object.optString("TOTAL_MILEAGE");
			String total_exercise_time=object.optString("TOTAL_EXERCISE_TIME");
			String total_calorie=object.optString("TOTAL_CALORIE");
			String week_mileage=object.optString("WEEK_MILEAGE");
			String month_mileage=object.optString("MONTH_MILEAGE");
			// TOTAL_NUMBER goes second, right after PN, which selects the seven-argument
			// CumUserInfo constructor rather than the six-argument one used above.
			cumUserInfo = new CumUserInfo(user_pn,total_number, total_mileage, total_exercise_time, total_calorie, week_mileage, month_mileage);
		}catch(Exception e){
			e.printStackTrace();
		}
		return cumUserInfo;
	}
}
