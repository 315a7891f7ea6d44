/*
 * Exercises WebService calls against the server the tests run with: accounts and profiles,
 * per-user settings, device binding, runs and totals, cached hourly records, track points, photos
 * and heart rate, and friend relations. Each test registers fresh accounts under unique names so
 * that tests do not share rows. Results are read back through the service's own query calls or by
 * SQL through server. Replies are strings: status codes such as "0", or JSON arrays, and list
 * queries add a part after ";" that equals the number of matched rows in these tests.
 */
package com.dalnetix.egeanpedometer.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.dalnetix.egeanpedometer.JobTest;

public class WebServiceTest extends JobTest {
	private final WebService service = new WebService();

	@Test
	public void accountRegistersLogsInAndKeepsItsProfile() throws Exception {
		assertTrue(service.isNetworkConnected(context));
		String account = unique("acc");
		String pn = register(account, "张三", "M");
		// Registering the same account again returns "4", even with different details.
		assertEquals("4", service.regAccountForLocal(account, "x", "", "", "", "", "F", "", "160", "50", ""));
		// A wrong password gets "0"; a right one gets pn and the last login date joined by a
		// comma.
		assertEquals("0", service.userLogin(account, "wrong"));

		// Setting LAST_LOGIN_DATE directly gives a known value, so the login reply can be compared
		// exactly.
		server.update("update CUSTOMER set LAST_LOGIN_DATE = timestamp '2015-03-01 08:00:00' where PN = ?", pn);
		assertEquals(pn + ",2015-03-01 08:00:00", service.userLogin(account, "pw"));
		// modLastLoginDateByPn moves the date to now, so the next reply carries today's date.
		service.modLastLoginDateByPn(pn);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(service.userLogin(account, "pw").startsWith(pn + "," + today));

		assertEquals("0", service.modCustByPn(pn, "李四", "", "F", "1991-02-03", "175", "65", "上海", "跑"));
		JSONObject user = new JSONArray(service.getUserInfo(pn)).getJSONObject(0);
		assertEquals(account, user.getString("CUSTOMER_ACCOUNT"));
		assertEquals("李四", user.getString("CUSTOMER_NAME"));
		assertEquals("175", user.getString("HEIGHT"));

		// A password change with a wrong old password returns "8"; UpdateCustomerAccount later
		// sets a new one by account alone.
		assertEquals("8", service.UpdateByPn(pn, "wrong", "new"));
		assertEquals("0", service.addCustomerSecurityQU(pn, "q1", "a1", "q2", "a2"));
		// The reply joins "0", pn and both question and answer pairs with commas.
		assertEquals("0," + pn + ",q1,a1,q2,a2", service.findCustomerSecurityQU(account));
		assertEquals("0", service.UpdateCustomerAccount(account, "pw2"));
		assertTrue(service.userLogin(account, "pw2").startsWith(pn + ","));
	}

	@Test
	public void settingsAreStoredPerUser() throws Exception {
		String pn = register(unique("set"), "张三", "M");
		JSONObject config = new JSONArray(service.findCustConfigureByPn(pn)).getJSONObject(0);
		// A new user starts with a DAY_STEP_PLAN of 5000.
		assertEquals("5000", config.getString("DAY_STEP_PLAN"));
		assertEquals("0", service.modCustConfigByPn(pn, "150", "50", "2", ""));
		assertEquals("0", service.modDayStepPlanByPn(pn, "8000"));
		config = new JSONArray(service.findCustConfigureByPn(pn)).getJSONObject(0);
		assertEquals("150", config.getString("HR_UPPER_LIMIT"));
		assertEquals("8000", config.getString("DAY_STEP_PLAN"));
		// An unknown pn gets "2".
		assertEquals("2", service.modDayStepPlanByPn("999999", "1"));
	}

	@Test
	public void deviceBindsOnceAndUnbinds() throws Exception {
		// The hex of nanoTime gives each run a new MAC, and the DEVICE row must exist before the
		// MAC can be bound.
		String mac = Long.toHexString(System.nanoTime()).toUpperCase();
		server.update("insert into DEVICE(PRODUCT_SN, MAC_ADDRESS, BLUETOOTH_NAME, DEVICE_MODEL) values('P1', ?, 'W3', '302')", mac);
		String pn = register(unique("dev"), "张三", "M");
		String reply = service.addCustomerDeviceByMAC(pn, mac, "FF0000", "");
		// The reply is "0," followed by an id, which later goes to delCustomerDevice; the message
		// shows the reply if the check fails.
		assertTrue(reply, reply.startsWith("0,"));
		// A MAC already bound to one user returns "4" for another user.
		assertEquals("4", service.addCustomerDeviceByMAC(register(unique("dev"), "张三", "M"), mac, "00FF00", ""));

		String[] list = service.SelectCUSTOMER_DEVICEByWhere("pn=" + pn, "order by pn desc", "1000", "1").split(";");
		JSONObject device = new JSONArray(list[0]).getJSONObject(0);
		assertEquals(mac, device.getString("MAC_ADDRESS"));
		// The user's only device is marked default.
		assertEquals("1", device.getString("DEFAULT_MARK"));
		assertEquals("1", list[1]);

		assertEquals("0", service.delCustomerDevice(reply.split(",")[1]));
		// "-1" comes back once the user has no devices.
		assertEquals("-1", service.SelectCUSTOMER_DEVICEByWhere("pn=" + pn, "order by pn desc", "1000", "1"));
	}

	@Test
	public void finishedRunCountsInTheTotals() throws Exception {
		String pn = register(unique("run"), "张三", "M");
		String reply = service.addCustExercise(Integer.parseInt(pn), 5, 1800, 300, "晴");
		// Commas are stripped from the reply to leave the new run's sn.
		int ceSn = Integer.parseInt(reply.replace(",", ""));
		// An sn that has no run gets "1".
		assertEquals("1", service.modCustExerciseBySn(ceSn + 100000, pn, "1", "1", "1", "1", "", "1", "0"));
		assertEquals("0", service.modCustExerciseBySn(ceSn, pn, "2.50", "900", "120.5", "10", "", "3000", "0"));

		String month = new SimpleDateFormat("yyyy-M").format(new Date());
		// Selects this user's finished, uncached runs from the first of this month on; "yyyy-M"
		// gives for example "2015-3", so the lower bound reads "2015-3-01 00:00:00".
		String where = "pn=" + pn + " and CACHE_MARK=0 and FINISH_DATE between to_date('" + month
				+ "-01 00:00:00','yyyy-mm-dd hh24:mi:ss') and to_date('2999-12-31 23:59:59','yyyy-mm-dd hh24:mi:ss')";
		String[] runs = service.SelectCUSTOMER_EXERCISEByWhere(where, "order by FINISH_DATE desc", 10, 1).split(";");
		JSONObject run = new JSONArray(runs[0]).getJSONObject(0);
		assertEquals(ceSn + "", run.getString("SN"));
		assertEquals("3000", run.getString("STEPS"));
		assertEquals("5", run.getString("PLAN_MILEAGE"));

		JSONObject total = new JSONArray(service.SelectCUSTOMER_ACCUMULATIONByWhere("pn=" + pn, "order by pn desc", 1, 1))
				.getJSONObject(0);
		// With one finished run, the totals equal its 2.50 km and 900 s, and WEEK_MILEAGE includes
		// it because it finished just now.
		assertEquals("1", total.getString("TOTAL_NUMBER"));
		assertEquals("2.5", total.getString("TOTAL_MILEAGE"));
		assertEquals("900", total.getString("TOTAL_EXERCISE_TIME"));
		assertEquals("2.5", total.getString("WEEK_MILEAGE"));
	}

	@Test
	public void cachedRecordsAreStoredAndGroupedByDay() throws Exception {
		String pn = register(unique("sync"), "张三", "M");
		String json = "[{\"PN\":\"" + pn + "\",\"ReceiveDate\":\"2015-03-01 08:00:00\",\"FinishDate\":\"2015-03-01 08:00:00\","
				+ "\"Mileage\":\"1.00\",\"ExerciseTime\":\"3600\",\"Calorie\":\"50\",\"Steps\":\"1000\",\"AverageSpeed\":\"0\",\"Id\":\"a\"},"
				+ "{\"PN\":\"" + pn + "\",\"ReceiveDate\":\"2015-03-01 09:00:00\",\"FinishDate\":\"2015-03-01 09:00:00\","
				+ "\"Mileage\":\"2.00\",\"ExerciseTime\":\"3600\",\"Calorie\":\"70\",\"Steps\":\"2000\",\"AverageSpeed\":\"0\",\"Id\":\"b\"},"
				+ "{\"PN\":\"999999\",\"ReceiveDate\":\"2015-03-01 09:00:00\",\"FinishDate\":\"2015-03-01 09:00:00\","
				+ "\"Mileage\":\"2.00\",\"ExerciseTime\":\"3600\",\"Calorie\":\"70\",\"Steps\":\"2000\",\"AverageSpeed\":\"0\",\"Id\":\"c\"}]";
		// The reply is "2" followed by the Id of the record whose PN 999999 has no account.
		assertEquals("2:c", service.addCustExerciseForCacheJson(json));

		String where = "PN=" + pn + " and CACHE_MARK=1 and RECEIVE_DATE between to_date('2015-3-01 00:00:00',"
				+ "'yyyy-mm-dd hh24:mi:ss') and to_date('2015-03-31 23:59:59','yyyy-mm-dd hh24:mi:ss')";
		String[] days = service.SelectCUSTOMER_EXERCISEByWhereGroupByDay(where, "order by RECEIVE_DATE desc", "10", "1")
				.split(";");
		JSONObject day = new JSONArray(days[0]).getJSONObject(0);
		assertEquals("2015-03-01", day.getString("RECEIVE_DATE"));
		// Both hours of 2015-03-01 are summed into one day: 1000 + 2000 steps and 3600 + 3600 s.
		assertEquals("3000", day.getString("STEPS"));
		assertEquals("7200", day.getString("EXERCISE_TIME"));
		assertEquals("1", days[1]);
	}

	/** One point as HomeFragment sends it. */
	private static String point(String pn, String lat, String ceSn) {
		return "{\"PN\":\"" + pn + "\",\"ReceiveDate\":\"2015-03-01 08:00:00\",\"DataType\":\"1\","
				+ "\"Long\":\"116.40\",\"Lat\":\"" + lat + "\",\"CeSn\":" + ceSn + ",\"Id\":1}";
	}

	@Test
	public void trackPointsPhotosAndHeartRateBelongToTheRun() throws Exception {
		String pn = register(unique("trk"), "张三", "M");
		String ceSn = service.addCustExercise(Integer.parseInt(pn), 0, 0, 0, "").replace(",", "");
		// Round-tripping through Integer.parseInt leaves the sn in plain decimal form.
		ceSn = Integer.parseInt(ceSn) + "";
		// Points for the unknown pn 999999 get "2".
		assertEquals("2", service.addCustPositionForJson("[" + point("999999", "39.90", ceSn) + "]"));
		assertEquals("0", service.addCustPositionForJson("[" + point(pn, "39.90", ceSn) + "," + point(pn, "39.91", ceSn) + "]"));
		// RecordCenterActivity's where clause, without a space before "and"
		String where = "pn=" + pn + "and CE_SN=" + Integer.parseInt(ceSn);
		String[] points = service.SelectCUSTOMER_POSITIONByWhere(where, "order by sn asc", 1000, 1).split(";");
		// 39.90 comes back as "39.9", and the count after ";" is the two points stored.
		assertEquals("39.9", new JSONArray(points[0]).getJSONObject(0).getString("LATITUDE"));
		assertEquals("2", points[1]);

		assertEquals("0", service.addCustPic(Integer.parseInt(pn), "run1.jpg", Integer.parseInt(ceSn)));
		String[] pics = service.SelectCUSTOMER_PICTUREByWhere(where, "order by sn desc", 1000, 1).split(";");
		assertEquals("run1.jpg", new JSONArray(pics[0]).getJSONObject(0).getString("PIC_NAME"));

		assertEquals("0", service.addCustHRForJson("[{\"PN\":\"" + pn + "\",\"ReceiveDate\":\"2015-03-01 08:00:05\","
				+ "\"HrValue\":\"96\",\"CeSn\":" + ceSn + ",\"Id\":1}]"));
		JSONObject hr = new JSONArray(service.findCustHRByPnAndCeSn(pn, ceSn)).getJSONObject(0);
		assertEquals("96", hr.getString("HR_VALUE"));
		JSONObject run = new JSONArray(service.SelectCUSTOMER_EXERCISEByWhere("sn=" + ceSn, "", 1, 1).split(";")[0])
				.getJSONObject(0);
		// Storing heart rate and a photo also sets HR_MARK and PIC_MARK on the run itself.
		assertEquals("1", run.getString("HR_MARK"));
		assertEquals("1", run.getString("PIC_MARK"));
	}

	@Test
	public void friendsAskConfirmRankAndDrop() throws Exception {
		String asker = unique("fra");
		int a = Integer.parseInt(register(asker, "张三", "M"));
		int b = Integer.parseInt(register(unique("frb"), "张三", "M"));
		// A request to the nonexistent pn 999999 gets "3".
		assertEquals("3", service.addRelation(a, 999999));
		JSONArray found = new JSONArray(service.SelectCUSTOMER_ACCOUNTByWhere("CUSTOMER_ACCOUNT like '%" + asker + "%'",
				"order by pn desc", 1000, 1));
		assertEquals(a + "", found.getJSONObject(0).getString("PN"));
		assertEquals("0", service.addRelation(a, b));
		// Asking the same user again gets "4".
		assertEquals("4", service.addRelation(a, b));

		// The reply holds "accumulation", the ranked totals, and "relation", the pending requests;
		// before confirming, only b itself is ranked.
		JSONObject ranking = new JSONArray(service.SelectCUSTOMER_RELATIONByWhere("pn=" + b, "TOTAL_MILEAGE desc", 10, 1))
				.getJSONObject(0);
		assertEquals(1, ranking.getJSONArray("accumulation").length());
		JSONObject request = ranking.getJSONArray("relation").getJSONObject(0);
		assertEquals(a + "", request.getString("FOLLOW_PN"));
		// A pending request has FOLLOW_STATUS 3.
		assertEquals(3, request.getInt("FOLLOW_STATUS"));

		// This cached record gives a a 4.2 km total, so a ranks above b once they are friends.
		service.addCustExerciseForCache(a + "", "2015-03-01 08:00:00", "2015-03-01 09:00:00", "4.2", "3600", "80", "0", "5000");
		assertEquals("0", service.confirmRelation(b, a));
		// Confirming a second time gives "99", as does deleting a second time below.
		assertEquals("99", service.confirmRelation(b, a));
		ranking = new JSONArray(service.SelectCUSTOMER_RELATIONByWhere("pn=" + b, "TOTAL_MILEAGE desc", 10, 1))
				.getJSONObject(0);
		JSONArray ranked = ranking.getJSONArray("accumulation");
		assertEquals(a + "", ranked.getJSONObject(0).getString("PN"));
		assertEquals("4.2", ranked.getJSONObject(0).getString("TOTAL_MILEAGE"));
		assertEquals(b + "", ranked.getJSONObject(1).getString("PN"));
		// Once confirmed, the request leaves the pending list.
		assertEquals(0, ranking.getJSONArray("relation").length());

		assertEquals("0", service.delRelation(a, b));
		assertEquals("99", service.delRelation(a, b));
	}
}
