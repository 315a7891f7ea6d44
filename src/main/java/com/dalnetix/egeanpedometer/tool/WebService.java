package com.dalnetix.egeanpedometer.tool;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 服务器接口：每个方法发一个SOAP 1.1请求到EIFWebSrevices，参数依次为arg0、arg1…，
 * 返回应答里return元素的文本；网络或应答出错时返回null。
 */
public class WebService {
	private static final String NAMESPACE = "http://services.appinterface/";

	public WebService() {
	}

	public boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private String call(String method, Object... args) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
				.append("<n:").append(method).append(" xmlns:n=\"").append(NAMESPACE).append("\">");
		for (int i = 0; i < args.length; i++) {
			String value = args[i] == null ? "" : args[i].toString();
			sb.append("<arg").append(i).append('>')
					.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
					.append("</arg").append(i).append('>');
		}
		sb.append("</n:").append(method).append("></soap:Body></soap:Envelope>");
		HttpURLConnection conn = null;
		try {
			// 与ChangeAddress.getAddress(context)[0]相同，它不读context
			conn = (HttpURLConnection) new URL(Common.ARRAY_URL[0]).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", NAMESPACE + method);
			OutputStream out = conn.getOutputStream();
			out.write(sb.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("return");
			in.close();
			return list.getLength() == 0 ? null : list.item(0).getTextContent();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// 账户
	public String userLogin(String account, String password) {
		return call("userLogin", account, password);
	}

	public String regAccountForLocal(String account, String password, String phone, String email,
			String customerName, String nickName, String sex, String birthday, String height,
			String weight, String address) {
		return call("regAccountForLocal", account, password, phone, email, customerName, nickName,
				sex, birthday, height, weight, address);
	}

	public String regAccountForOpen(String openId, String openSource, String phone, String email,
			String customerName, String nickName, String sex, String birthday, int height,
			int weight, String address) {
		return call("regAccountForOpen", openId, openSource, phone, email, customerName, nickName,
				sex, birthday, height, weight, address);
	}

	public String getUserInfo(String pn) {
		return call("getUserInfo", pn);
	}

	public String modLastLoginDateByPn(String pn) {
		return call("modLastLoginDateByPn", pn);
	}

	public String modCustByPn(String pn, String name, String nickName, String sex, String birth,
			String height, String weight, String address, String sign) {
		return call("modCustByPn", pn, name, nickName, sex, birth, height, weight, address, sign);
	}

	public String UpdateByPn(String pn, String oldPwd, String newPwd) {
		return call("UpdateByPn", pn, oldPwd, newPwd);
	}

	public String UpdateCustomerAccount(String account, String newPwd) {
		return call("UpdateCustomerAccount", account, newPwd);
	}

	public String addCustomerSecurityQU(String pn, String q1, String a1, String q2, String a2) {
		return call("addCustomerSecurityQU", pn, q1, a1, q2, a2);
	}

	public String modCustomerSecurityQU(String pn, String q1, String a1, String q2, String a2) {
		return call("modCustomerSecurityQU", pn, q1, a1, q2, a2);
	}

	public String findCustomerSecurityQU(String account) {
		return call("findCustomerSecurityQU", account);
	}

	public String SelectCountryRegionByWhere(String where, String order, String pageSize, String page) {
		return call("SelectCountryRegionByWhere", where, order, pageSize, page);
	}

	// 心率与目标设置
	public String findCustConfigureByPn(String pn) {
		return call("findCustConfigureByPn", pn);
	}

	public String modCustConfigByPn(String pn, String upper, String lower, String vibrations, String mark) {
		return call("modCustConfigByPn", pn, upper, lower, vibrations, mark);
	}

	public String modDayStepPlanByPn(String pn, String steps) {
		return call("modDayStepPlanByPn", pn, steps);
	}

	// 设备
	public String SelectCUSTOMER_DEVICEByWhere(String where, String order, String pageSize, String page) {
		return call("SelectCUSTOMER_DEVICEByWhere", where, order, pageSize, page);
	}

	public String addCustomerDeviceByMAC(String pn, String mac, String showColor, String mark) {
		return call("addCustomerDeviceByMAC", pn, mac, showColor, mark);
	}

	public String delCustomerDevice(String sn) {
		return call("delCustomerDevice", sn);
	}

	public String modDefaultCustomerDeviceBySn(String pn, String sn) {
		return call("modDefaultCustomerDeviceBySn", pn, sn);
	}

	// 运动记录
	public String addCustExercise(int pn, int planMileage, int planTime, int planCalorie, String weather) {
		return call("addCustExercise", pn, planMileage, planTime, planCalorie, weather);
	}

	public String modCustExerciseBySn(int CeSn, String pn, String mileage, String time, String calorie,
			String averageSpeed, String records, String steps, String picMark) {
		return call("modCustExerciseBySn", CeSn, pn, mileage, time, calorie, averageSpeed, records,
				steps, picMark);
	}

	public String addCustExerciseForCache(String pn, String receiveDate, String finishDate,
			String mileage, String time, String calorie, String averageSpeed, String steps) {
		return call("addCustExerciseForCache", pn, receiveDate, finishDate, mileage, time, calorie,
				averageSpeed, steps);
	}

	public String addCustExerciseForCacheJson(String json) {
		return call("addCustExerciseForCacheJson", json);
	}

	public String SelectCUSTOMER_EXERCISEByWhere(String where, String order, int pageSize, int page) {
		return call("SelectCUSTOMER_EXERCISEByWhere", where, order, pageSize, page);
	}

	public String SelectCUSTOMER_EXERCISEByWhereGroupByDay(String where, String order, String pageSize,
			String page) {
		return call("SelectCUSTOMER_EXERCISEByWhereGroupByDay", where, order, pageSize, page);
	}

	public String SelectCUSTOMER_ACCUMULATIONByWhere(String where, String order, int pageSize, int page) {
		return call("SelectCUSTOMER_ACCUMULATIONByWhere", where, order, pageSize, page);
	}

	// 轨迹点、照片、心率
	public String addCustPosition(int pn, String guId, String dataType, String lng, String lat, int CeSn) {
		return call("addCustPosition", pn, guId, dataType, lng, lat, CeSn);
	}

	public String addCustPositionForJson(String json) {
		return call("addCustPositionForJson", json);
	}

	public String SelectCUSTOMER_POSITIONByWhere(String where, String order, int pageSize, int page) {
		return call("SelectCUSTOMER_POSITIONByWhere", where, order, pageSize, page);
	}

	public String addCustPic(int pn, String picName, int CeSn) {
		return call("addCustPic", pn, picName, CeSn);
	}

	public String SelectCUSTOMER_PICTUREByWhere(String where, String order, int pageSize, int page) {
		return call("SelectCUSTOMER_PICTUREByWhere", where, order, pageSize, page);
	}

	public String addCustHRForJson(String json) {
		return call("addCustHRForJson", json);
	}

	public String findCustHRByPnAndCeSn(String pn, String CeSn) {
		return call("findCustHRByPnAndCeSn", pn, CeSn);
	}

	// 好友
	public String SelectCUSTOMER_ACCOUNTByWhere(String where, String order, int pageSize, int page) {
		return call("SelectCUSTOMER_ACCOUNTByWhere", where, order, pageSize, page);
	}

	public String addRelation(int pn, int followPn) {
		return call("addRelation", pn, followPn);
	}

	public String SelectCUSTOMER_RELATIONByWhere(String where, String order, int pageSize, int page) {
		return call("SelectCUSTOMER_RELATIONByWhere", where, order, pageSize, page);
	}

	public String confirmRelation(int pn, int followPn) {
		return call("confirmRelation", pn, followPn);
	}

	public String delRelation(int pn, int followPn) {
		return call("delRelation", pn, followPn);
	}

	// 日志
	public String addAppExceptionLog(String pn, String type, String message, String appVersion,
			String osVersion, String model, String extra) {
		return call("addAppExceptionLog", pn, type, message, appVersion, osVersion, model, extra);
	}
}
