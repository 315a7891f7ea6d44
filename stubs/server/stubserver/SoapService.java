/*
 * Answers one SOAP call per handle call. The request is parsed namespace-aware, the first element
 * inside Body gives the method name, and the text of that element's child elements, in order,
 * gives the String arguments. Reflection then picks the public method declared here with that name
 * and that many parameters and invokes it. The String result is escaped for &, < and > and sent
 * back as the return element of a <method>Response in the call's own namespace. An exception
 * thrown inside the method becomes "error" for Select..., userLogin and getUserInfo, and "99" for
 * the rest. An unknown name or argument count makes find throw IllegalArgumentException, which
 * leaves handle uncaught.
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the app's SOAP service /AppInterface/services/EIFWebSrevices (called by
 * tool.WebService): the body element names the method, its children arg0, arg1, ... are the
 * arguments; each public method below is one service method and computes its reply, the text of
 * the answer's return element, from the H2 tables of PedometerServer.
 */
public class SoapService {
	private final PedometerServer db;

	SoapService(PedometerServer db) {
		this.db = db;
	}

	byte[] handle(byte[] request) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body = (Element) factory.newDocumentBuilder().parse(new ByteArrayInputStream(request))
				.getDocumentElement().getElementsByTagNameNS("*", "Body").item(0);
		Element call = firstElement(body.getFirstChild());
		List<String> args = new ArrayList<String>();
		for (Element e = firstElement(call.getFirstChild()); e != null; e = firstElement(e.getNextSibling())) {
			args.add(e.getTextContent());
		}
		String method = call.getLocalName();
		String result;
		try {
			result = (String) find(method, args.size()).invoke(this, args.toArray());
		} catch (InvocationTargetException e) {
			e.getCause().printStackTrace();
			// 查询类接口以"error"表示出错，其余接口以"99"
			result = method.startsWith("Select") || method.equals("userLogin") || method.equals("getUserInfo")
					? "error" : "99";
		}
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
				+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><n:" + method
				+ "Response xmlns:n=\"" + call.getNamespaceURI() + "\"><return>"
				+ result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</return></n:"
				+ method + "Response></soap:Body></soap:Envelope>").getBytes("UTF-8");
	}

	private static Element firstElement(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private Method find(String name, int count) {
		for (Method m : SoapService.class.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == count
					&& java.lang.reflect.Modifier.isPublic(m.getModifiers())) {
				return m;
			}
		}
		throw new IllegalArgumentException("no service method " + name + "/" + count);
	}

	private boolean customer(String pn) {
		return db.one("select PN from CUSTOMER where PN = ?", pn) != null;
	}

	private static Integer whole(String number) {
		return number == null || number.isEmpty() ? null : (int) Math.round(Double.parseDouble(number));
	}

	private static String empty(String text) {
		return text == null || text.trim().isEmpty() ? null : text;
	}

	private static String order(String order) {
		return empty(order) == null ? "" : order.trim().toLowerCase().startsWith("order by") ? order : "order by " + order;
	}

	private static String where(String where) {
		return empty(where) == null ? "1=1" : where;
	}

	/** The app's where and order applied as given; the page of rows as JSON. */
	private String list(String sql, String order, String pageSize, String page) throws Exception {
		int size = Integer.parseInt(pageSize);
		return PedometerServer.json(db.query("select * from (" + sql + ") " + order(order)
				+ " offset ? rows fetch next ? rows only", (Integer.parseInt(page) - 1) * size, size)).toString();
	}

	/** The page, ";" and the count of all rows, or "-1". */
	private String page(String sql, String order, String pageSize, String page) throws Exception {
		String rows = list(sql, order, pageSize, page);
		return rows.equals("[]") ? "-1" : rows + ";" + db.one("select count(*) from (" + sql + ")");
	}

	/** Whether every entry of a JSON upload names a known user. */
	private boolean customers(JSONArray array) throws Exception {
		for (int i = 0; i < array.length(); i++) {
			if (!customer(array.getJSONObject(i).optString("PN"))) {
				return false;
			}
		}
		return true;
	}

	// 账户

	public String userLogin(String account, String password) {
		List<Map<String, Object>> rows = db.query("select PN, PASSWORD,"
				+ " to_char(LAST_LOGIN_DATE, 'yyyy-mm-dd hh24:mi:ss') LAST_LOGIN from CUSTOMER where CUSTOMER_ACCOUNT = ?", account);
		if (rows.isEmpty()) {
			return "-1";
		}
		Map<String, Object> row = rows.get(0);
		return password.equals(row.get("PASSWORD")) ? row.get("PN") + "," + row.get("LAST_LOGIN") : "0";
	}

	public String regAccountForLocal(String account, String password, String phone, String email, String name,
			String nickName, String sex, String birthday, String height, String weight, String address) {
		if (empty(account) == null) {
			return "3";
		}
		if (db.one("select PN from CUSTOMER where CUSTOMER_ACCOUNT = ?", account) != null) {
			return "4";
		}
		return register(account, password, null, null, phone, email, name, nickName, sex, birthday, height, weight, address);
	}

	public String regAccountForOpen(String openId, String openSource, String phone, String email, String name,
			String nickName, String sex, String birthday, String height, String weight, String address) {
		Object pn = db.one("select PN from CUSTOMER where OPEN_ID = ? and OPEN_SOURCE = ?", openId, openSource);
		if (pn != null) {
			return "7," + pn;
		}
		return register(null, null, openId, openSource, phone, email, name, nickName, sex, birthday, height, weight, address);
	}

	private String register(String account, String password, String openId, String openSource, String phone,
			String email, String name, String nickName, String sex, String birthday, String height, String weight,
			String address) {
		if (empty(phone) != null && db.one("select PN from CUSTOMER where PHONE_NO = ?", phone) != null) {
			return "5";
		}
		if (empty(email) != null && db.one("select PN from CUSTOMER where EMAIL_ADDRESS = ?", email) != null) {
			return "6";
		}
		int pn = db.insert("insert into CUSTOMER(CUSTOMER_ACCOUNT, PASSWORD, OPEN_ID, OPEN_SOURCE, PHONE_NO,"
				+ " EMAIL_ADDRESS, CUSTOMER_NAME, NICK_NAME, SEX, BIRTHDAY, HEIGHT, WEIGHT, COUNTRY_REGION, LAST_LOGIN_DATE)"
				+ " values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, localtimestamp)", account, password, openId, openSource,
				phone, email, name, nickName, sex, birthday, whole(height), whole(weight), address);
		db.update("insert into CUSTOMER_CONFIGURE(PN) values(?)", pn);
		return "0," + pn;
	}

	public String getUserInfo(String pn) throws Exception {
		List<Map<String, Object>> rows = db.query("select PN, CUSTOMER_ACCOUNT, CUSTOMER_NAME, NICK_NAME, OPEN_ID,"
				+ " OPEN_SOURCE, PHONE_NO, BIRTHDAY, HEIGHT, WEIGHT, SEX, COUNTRY_REGION, EMAIL_ADDRESS, PIC_NAME,"
				+ " SIGNATURE from CUSTOMER where PN = ?", pn);
		return rows.isEmpty() ? "-1" : PedometerServer.json(rows).toString();
	}

	public String modLastLoginDateByPn(String pn) {
		return db.update("update CUSTOMER set LAST_LOGIN_DATE = localtimestamp where PN = ?", pn) == 0 ? "2" : "0";
	}

	public String modCustByPn(String pn, String name, String nickName, String sex, String birth, String height,
			String weight, String address, String sign) {
		return db.update("update CUSTOMER set CUSTOMER_NAME = ?, NICK_NAME = ?, SEX = ?, BIRTHDAY = ?, HEIGHT = ?,"
				+ " WEIGHT = ?, COUNTRY_REGION = ?, SIGNATURE = ? where PN = ?", name, nickName, sex, birth,
				whole(height), whole(weight), address, sign, pn) == 0 ? "2" : "0";
	}

	public String UpdateByPn(String pn, String oldPwd, String newPwd) {
		List<Map<String, Object>> rows = db.query("select PASSWORD from CUSTOMER where PN = ?", pn);
		if (rows.isEmpty()) {
			return "2";
		}
		if (!oldPwd.equals(rows.get(0).get("PASSWORD"))) {
			return "8";
		}
		db.update("update CUSTOMER set PASSWORD = ? where PN = ?", newPwd, pn);
		return "0";
	}

	public String UpdateCustomerAccount(String account, String newPwd) {
		return db.update("update CUSTOMER set PASSWORD = ? where CUSTOMER_ACCOUNT = ?", newPwd, account) == 0 ? "9" : "0";
	}

	public String addCustomerSecurityQU(String pn, String q1, String a1, String q2, String a2) {
		return db.update("update CUSTOMER set QUESTION1 = ?, ANSWER1 = ?, QUESTION2 = ?, ANSWER2 = ? where PN = ?",
				q1, a1, q2, a2, pn) == 0 ? "2" : "0";
	}

	public String modCustomerSecurityQU(String pn, String q1, String a1, String q2, String a2) {
		return "2".equals(addCustomerSecurityQU(pn, q1, a1, q2, a2)) ? "3" : "0";
	}

	public String findCustomerSecurityQU(String account) {
		List<Map<String, Object>> rows = db.query("select PN, QUESTION1, ANSWER1, QUESTION2, ANSWER2 from CUSTOMER"
				+ " where CUSTOMER_ACCOUNT = ?", account);
		if (rows.isEmpty()) {
			return "9";
		}
		Map<String, Object> r = rows.get(0);
		return r.get("QUESTION1") == null ? "3" : "0," + r.get("PN") + "," + r.get("QUESTION1") + ","
				+ r.get("ANSWER1") + "," + r.get("QUESTION2") + "," + r.get("ANSWER2");
	}

	// 心率与目标设置

	public String findCustConfigureByPn(String pn) throws Exception {
		List<Map<String, Object>> rows = db.query("select PN, HR_UPPER_LIMIT, HR_LOWER_LIMIT, WB_VIBRATION_NO, MARK,"
				+ " DAY_STEP_PLAN from CUSTOMER_CONFIGURE where PN = ?", pn);
		return rows.isEmpty() ? "2" : PedometerServer.json(rows).toString();
	}

	public String modCustConfigByPn(String pn, String upper, String lower, String vibrations, String mark) {
		return db.update("update CUSTOMER_CONFIGURE set HR_UPPER_LIMIT = ?, HR_LOWER_LIMIT = ?, WB_VIBRATION_NO = ?,"
				+ " MARK = ? where PN = ?", upper, lower, vibrations, mark, pn) == 0 ? "2" : "0";
	}

	public String modDayStepPlanByPn(String pn, String steps) {
		return db.update("update CUSTOMER_CONFIGURE set DAY_STEP_PLAN = ? where PN = ?", steps, pn) == 0 ? "2" : "0";
	}

	// 设备

	public String SelectCUSTOMER_DEVICEByWhere(String where, String order, String pageSize, String page) throws Exception {
		return page("select * from V_CUSTOMER_DEVICE where (" + where(where) + ")", order, pageSize, page);
	}

	public String addCustomerDeviceByMAC(String pn, String mac, String showColor, String mark) {
		if (!customer(pn)) {
			return "2";
		}
		List<Map<String, Object>> rows = db.query("select SN, DEVICE_MODEL from DEVICE where upper(MAC_ADDRESS) = upper(?)", mac);
		if (rows.isEmpty()) {
			return "3";
		}
		Object device = rows.get(0).get("SN");
		// app只认识302（计步）和303（心率）两种设备
		if (!"302".equals(rows.get(0).get("DEVICE_MODEL")) && !"303".equals(rows.get(0).get("DEVICE_MODEL"))) {
			return "5";
		}
		if (db.one("select SN from CUSTOMER_DEVICE where D_SN = ?", device) != null) {
			return "4";
		}
		Object others = db.one("select count(*) from CUSTOMER_DEVICE where PN = ?", pn);
		return "0," + db.insert("insert into CUSTOMER_DEVICE(PN, D_SN, DEFAULT_MARK, MARK, BINDING_DATE, SHOW_COLOR)"
				+ " values(?, ?, ?, ?, localtimestamp, ?)", pn, device, ((Number) others).intValue() == 0 ? "1" : "0",
				mark, showColor);
	}

	public String delCustomerDevice(String sn) {
		return db.update("delete from CUSTOMER_DEVICE where SN = ?", sn) == 0 ? "1" : "0";
	}

	public String modDefaultCustomerDeviceBySn(String pn, String sn) {
		if (!customer(pn)) {
			return "2";
		}
		if (db.one("select SN from CUSTOMER_DEVICE where PN = ? and SN = ?", pn, sn) == null) {
			return "1";
		}
		db.update("update CUSTOMER_DEVICE set DEFAULT_MARK = case when SN = ? then '1' else '0' end where PN = ?", sn, pn);
		return "0";
	}

	// 运动记录：CACHE_MARK 0 手机上的一次运动，1 后补上传的记录

	public String addCustExercise(String pn, String planMileage, String planTime, String planCalorie, String weather) {
		if (!customer(pn)) {
			return "2";
		}
		return "0," + db.insert("insert into CUSTOMER_EXERCISE(PN, PLAN_MILEAGE, PLAN_EXERCISE_TIME, PLAN_CALORIE,"
				+ " WEATHER, RECEIVE_DATE, CACHE_MARK) values(?, ?, ?, ?, ?, localtimestamp, 0)", pn, planMileage,
				planTime, planCalorie, weather);
	}

	public String modCustExerciseBySn(String CeSn, String pn, String mileage, String time, String calorie,
			String averageSpeed, String records, String steps, String picMark) {
		return db.update("update CUSTOMER_EXERCISE set MILEAGE = ?, EXERCISE_TIME = ?, CALORIE = ?, AVERAGE_SPEED = ?,"
				+ " RECORDS = ?, STEPS = ?, PIC_MARK = ?, FINISH_DATE = localtimestamp where SN = ? and PN = ?",
				mileage, whole(time), calorie, averageSpeed, records, whole(steps), picMark, CeSn, pn) == 0 ? "1" : "0";
	}

	public String addCustExerciseForCache(String pn, String receiveDate, String finishDate, String mileage,
			String time, String calorie, String averageSpeed, String steps) {
		if (!customer(pn)) {
			return "2";
		}
		return "0," + db.insert("insert into CUSTOMER_EXERCISE(PN, RECEIVE_DATE, FINISH_DATE, MILEAGE, EXERCISE_TIME,"
				+ " CALORIE, AVERAGE_SPEED, STEPS, CACHE_MARK) values(?, ?, ?, ?, ?, ?, ?, ?, 1)", pn, receiveDate,
				finishDate, mileage, whole(time), calorie, averageSpeed, whole(steps));
	}

	/** "0" when every entry is stored, else "code:Id" of each entry that is not, joined by commas. */
	public String addCustExerciseForCacheJson(String json) throws Exception {
		JSONArray array = new JSONArray(json);
		StringBuilder failed = new StringBuilder();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			String code;
			try {
				code = addCustExerciseForCache(o.optString("PN"), o.optString("ReceiveDate"), o.optString("FinishDate"),
						o.optString("Mileage"), o.optString("ExerciseTime"), o.optString("Calorie"),
						o.optString("AverageSpeed"), o.optString("Steps"));
			} catch (RuntimeException e) {
				code = "99";
			}
			if (!code.startsWith("0")) {
				failed.append(failed.length() == 0 ? "" : ",").append(code).append(':').append(o.optString("Id"));
			}
		}
		return failed.length() == 0 ? "0" : failed.toString();
	}

	public String SelectCUSTOMER_EXERCISEByWhere(String where, String order, String pageSize, String page) throws Exception {
		return page("select * from CUSTOMER_EXERCISE where (" + where(where) + ")", order, pageSize, page);
	}

	/** One row a day (RECEIVE_DATE yyyy-MM-dd) with the day's sums. */
	public String SelectCUSTOMER_EXERCISEByWhereGroupByDay(String where, String order, String pageSize, String page)
			throws Exception {
		return page("select PN, max(SN) SN, sum(MILEAGE) MILEAGE, sum(EXERCISE_TIME) EXERCISE_TIME, sum(CALORIE) CALORIE,"
				+ " to_char(RECEIVE_DATE, 'yyyy-mm-dd') RECEIVE_DATE, max(FINISH_DATE) FINISH_DATE, sum(STEPS) STEPS,"
				+ " max(HR_MARK) HR_MARK, sum(PLAN_MILEAGE) PLAN_MILEAGE, sum(PLAN_EXERCISE_TIME) PLAN_EXERCISE_TIME,"
				+ " sum(PLAN_CALORIE) PLAN_CALORIE, max(WEATHER) WEATHER, avg(AVERAGE_SPEED) AVERAGE_SPEED,"
				+ " max(PIC_MARK) PIC_MARK, max(RECORDS) RECORDS, max(CACHE_MARK) CACHE_MARK from CUSTOMER_EXERCISE"
				+ " where (" + where(where) + ") group by PN, to_char(RECEIVE_DATE, 'yyyy-mm-dd')", order, pageSize, page);
	}

	public String SelectCUSTOMER_ACCUMULATIONByWhere(String where, String order, String pageSize, String page)
			throws Exception {
		String rows = list("select * from CUSTOMER_ACCUMULATION where (" + where(where) + ")", order, pageSize, page);
		return rows.equals("[]") ? "-1" : rows;
	}

	// 轨迹点、照片、心率

	public String addCustPosition(String pn, String guId, String dataType, String lng, String lat, String CeSn) {
		if (!customer(pn)) {
			return "2";
		}
		return "0," + db.insert("insert into CUSTOMER_POSITION(PN, GUID, RECEIVE_DATE, DATA_TYPE, LONGITUDE, LATITUDE,"
				+ " CE_SN) values(?, ?, localtimestamp, ?, ?, ?, ?)", pn, guId, dataType, lng, lat, CeSn);
	}

	public String addCustPositionForJson(String json) throws Exception {
		JSONArray array = new JSONArray(json);
		if (!customers(array)) {
			return "2";
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			db.update("insert into CUSTOMER_POSITION(PN, GUID, RECEIVE_DATE, DATA_TYPE, LONGITUDE, LATITUDE, CE_SN)"
					+ " values(?, ?, ?, ?, ?, ?, ?)", o.optString("PN"), o.optString("Id"), o.optString("ReceiveDate"),
					o.optString("DataType"), o.optString("Long"), o.optString("Lat"), o.optString("CeSn"));
		}
		return "0";
	}

	public String SelectCUSTOMER_POSITIONByWhere(String where, String order, String pageSize, String page) throws Exception {
		return page("select * from CUSTOMER_POSITION where (" + where(where) + ")", order, pageSize, page);
	}

	public String addCustPic(String pn, String picName, String CeSn) {
		if (!customer(pn)) {
			return "2";
		}
		db.update("insert into CUSTOMER_PICTURE(PN, PIC_NAME, CE_SN) values(?, ?, ?)", pn, picName, CeSn);
		db.update("update CUSTOMER_EXERCISE set PIC_MARK = '1' where SN = ?", CeSn);
		return "0";
	}

	public String SelectCUSTOMER_PICTUREByWhere(String where, String order, String pageSize, String page) throws Exception {
		return page("select * from CUSTOMER_PICTURE where (" + where(where) + ")", order, pageSize, page);
	}

	public String addCustHRForJson(String json) throws Exception {
		JSONArray array = new JSONArray(json);
		if (!customers(array)) {
			return "2";
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			db.update("insert into CUSTOMER_HR(PN, RECEIVE_DATE, HR_VALUE, CE_SN) values(?, ?, ?, ?)",
					o.optString("PN"), o.optString("ReceiveDate"), o.optString("HrValue"), o.optString("CeSn"));
			db.update("update CUSTOMER_EXERCISE set HR_MARK = '1' where SN = ?", o.optString("CeSn"));
		}
		return "0";
	}

	public String findCustHRByPnAndCeSn(String pn, String CeSn) throws Exception {
		return PedometerServer.json(db.query("select SN, PN, RECEIVE_DATE, HR_VALUE, CE_SN from CUSTOMER_HR"
				+ " where PN = ? and CE_SN = ? order by RECEIVE_DATE, SN", pn, CeSn)).toString();
	}

	// 好友：排行是本人和已确认的好友，relation是等本人确认的请求

	public String SelectCUSTOMER_ACCOUNTByWhere(String where, String order, String pageSize, String page) throws Exception {
		return list("select PN, CUSTOMER_ACCOUNT from CUSTOMER where (" + where(where) + ")", order, pageSize, page);
	}

	public String addRelation(String pn, String followPn) {
		if (!customer(pn)) {
			return "2";
		}
		if (!customer(followPn)) {
			return "3";
		}
		if (pn.equals(followPn)) {
			return "5";
		}
		if (db.one("select SN from CUSTOMER_RELATION where PN = ? and FOLLOW_PN = ? or PN = ? and FOLLOW_PN = ?",
				followPn, pn, pn, followPn) != null) {
			return "4";
		}
		db.update("insert into CUSTOMER_RELATION(PN, FOLLOW_PN, FOLLOW_STATUS) values(?, ?, 3)", followPn, pn);
		return "0";
	}

	public String SelectCUSTOMER_RELATIONByWhere(String where, String order, String pageSize, String page) throws Exception {
		String users = "select PN from CUSTOMER where (" + where(where) + ")";
		JSONArray accumulation = new JSONArray(list("select c.PN, c.CUSTOMER_NAME, c.NICK_NAME, c.BIRTHDAY, c.HEIGHT,"
				+ " c.WEIGHT, c.SEX, c.COUNTRY_REGION, c.SIGNATURE, a.TOTAL_NUMBER, a.TOTAL_MILEAGE, a.TOTAL_EXERCISE_TIME,"
				+ " a.TOTAL_CALORIE, a.WEEK_MILEAGE, a.MONTH_MILEAGE from CUSTOMER c join CUSTOMER_ACCUMULATION a"
				+ " on a.PN = c.PN where c.PN in (select FRIEND_PN from V_FRIEND where PN in (" + users + "))",
				order, pageSize, page));
		if (accumulation.length() == 0) {
			return "-1";
		}
		JSONArray relation = PedometerServer.json(db.query("select r.SN, r.FOLLOW_PN, c.CUSTOMER_NAME, r.FOLLOW_STATUS,"
				+ " c.NICK_NAME, c.BIRTHDAY, c.HEIGHT, c.WEIGHT, c.SEX, c.COUNTRY_REGION, c.SIGNATURE"
				+ " from CUSTOMER_RELATION r join CUSTOMER c on c.PN = r.FOLLOW_PN"
				+ " where r.FOLLOW_STATUS = 3 and r.PN in (" + users + ") order by r.SN desc"));
		return new JSONArray().put(new JSONObject().put("accumulation", accumulation).put("relation", relation)).toString();
	}

	public String confirmRelation(String pn, String followPn) {
		if (!customer(pn) || !customer(followPn)) {
			return "6";
		}
		return db.update("update CUSTOMER_RELATION set FOLLOW_STATUS = 1 where PN = ? and FOLLOW_PN = ?"
				+ " and FOLLOW_STATUS = 3", pn, followPn) == 0 ? "99" : "0";
	}

	public String delRelation(String pn, String followPn) {
		if (!customer(pn) || !customer(followPn)) {
			return "6";
		}
		return db.update("delete from CUSTOMER_RELATION where PN = ? and FOLLOW_PN = ? or PN = ? and FOLLOW_PN = ?",
				pn, followPn, followPn, pn) == 0 ? "99" : "0";
	}

	// 日志

	public String addAppExceptionLog(String pn, String type, String message, String appVersion, String osVersion,
			String model, String extra) {
		db.update("insert into APP_EXCEPTION_LOG(PN, LOG_TYPE, MESSAGE, APP_VERSION, OS_VERSION, MODEL, EXTRA,"
				+ " CREATE_DATE) values(?, ?, ?, ?, ?, ?, ?, localtimestamp)", pn, type, message, appVersion, osVersion,
				model, extra);
		return "0";
	}
}
