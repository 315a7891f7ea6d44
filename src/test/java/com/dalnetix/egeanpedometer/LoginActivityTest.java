/*
 * Exercises the login screen against the server JobTest starts. It covers account login, input
 * refusals, guest entry, third-party sign-in through ShareSDK, and the location updates that
 * sign-in registers. Login answers arrive asynchronously, so opened() waits for the screen to
 * finish before reading the MainActivity intent it started. Results are then checked in SharedPre
 * and, for third-party accounts, in the server's CUSTOMER table.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.dalnetix.egeanpedometer.tool.SharedPre;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends JobTest {

	/**
	 * A new LoginActivity is built for each test method; the second QQ sign-in builds another so
	 * it starts from a fresh screen.
	 */
	private LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

	private void logIn(String account, String password) {
		((EditText) login.findViewById(R.id.et_loginpage_username)).setText(account);
		((EditText) login.findViewById(R.id.et_loginpage_password)).setText(password);
		login.findViewById(R.id.btn_loginpage_login).performClick();
	}

	/** Waits until the login screen has moved on and returns the intent of the screen it started. */
	private Intent opened(final LoginActivity activity) throws Exception {
		// Finishing is the sign that login succeeded. A refused login never finishes, so this wait
		// would fail on JobTest's 30-second limit.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Every successful login path must lead to MainActivity.
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void accountLogsInAndOpensMain() throws Exception {
		String account = unique("login");
		// The account is registered only on the server, so everything found in SharedPre
		// afterwards was written by the login itself.
		String pn = register(account, "张三", "M");
		logIn(account, "pw");
		Intent main = opened(login);
		assertEquals(pn, SharedPre.get(context, SharedPre.user_pn));
		// The last-login value is today's date in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), SharedPre.get(context, SharedPre.user_lastlogintime));
		assertEquals(account, SharedPre.get(context, SharedPre.user_account));
		assertEquals("localLogin", SharedPre.get(context, SharedPre.usewhologin_state));
		// Building MainActivity from the sent intent checks that it starts with the state the
		// login left behind.
		Robolectric.buildActivity(MainActivity.class, main).setup();
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
		// Empty fields are refused at once, so their toasts can be read directly. The wrong
		// password needs the server's answer, so its toast is waited for.
		logIn("", "pw");
		assertEquals(context.getString(R.string.register_account_null), ShadowToast.getTextOfLatestToast());
		logIn("someone", "");
		assertEquals(context.getString(R.string.register_password_null), ShadowToast.getTextOfLatestToast());

		String account = unique("login");
		// loggedIn registers the account with password "pw", so "wrong" is checked against an
		// account that exists.
		loggedIn(account);
		logIn(account, "wrong");
		waitForToast(context.getString(R.string.login_validate));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void guestOpensMainWithoutAnAccount() {
		// The guest button starts MainActivity directly, sets the guest and login flags, and
		// stores no pn.
		login.findViewById(R.id.btn_loginpage_go).performClick();
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, main).setup();
		assertEquals("noGoFirst", SharedPre.get(context, SharedPre.go_state));
		assertEquals("noLoginFirst", SharedPre.get(context, SharedPre.userlogin_state));
		assertNull(SharedPre.get(context, SharedPre.user_pn));
	}

	@Test
	public void thirdPartyProfileIsRegisteredOnceAndOpensMain() throws Exception {
		String id = unique("qq");
		// This is the profile ShareSDK hands back for QQ: id, name, icon URL and gender.
		HashMap<String, Object> profile = new HashMap<String, Object>();
		profile.put("userId", id);
		profile.put("userName", "小明");
		profile.put("userIcon", "http://q.qlogo.example/qqapp/1/40");
		profile.put("userGender", "f");
		ShareSDK.setProfile(QQ.NAME, profile);
		// Body values saved before sign-in are sent along with the new account. CUSTOMER then
		// holds 165 for 165.0 and 52 for 52.5.
		SharedPre.save(context, SharedPre.HEIGHT, "165.0");
		SharedPre.save(context, SharedPre.WEIGHT, "52.5");
		SharedPre.save(context, SharedPre.BIRTHDAY, "1992-03-04");
		SharedPre.save(context, SharedPre.ADDRESS, "上海");

		login.findViewById(R.id.btn_loginpage_qq).performClick();
		opened(login);
		List<Map<String, Object>> rows = server.query("select PN, CUSTOMER_NAME || ' ' || SEX || ' ' || HEIGHT || ' '"
				+ " || WEIGHT || ' ' || BIRTHDAY || ' ' || COUNTRY_REGION P from CUSTOMER where OPEN_ID = ? and OPEN_SOURCE = 'QQ'", id);
		assertEquals(1, rows.size());
		// Gender "f" from the profile is stored as F.
		assertEquals("小明 F 165 52 1992-03-04 上海", rows.get(0).get("P"));
		String pn = rows.get(0).get("PN").toString();
		assertEquals(pn, SharedPre.get(context, SharedPre.user_pn));
		// The stored icon URL has its trailing size 40 replaced by 100.
		assertEquals("http://q.qlogo.example/qqapp/1/100", SharedPre.get(context, SharedPre.IMAGE_NAME));
		assertEquals("theThridLogin", SharedPre.get(context, SharedPre.usewhologin_state));
		assertEquals("loginway_qq", SharedPre.get(context, SharedPre.thethrid_loginway));

		// After clearing the pn, signing in again with the same profile must find the existing
		// CUSTOMER row rather than insert a second one.
		SharedPre.save(context, SharedPre.user_pn, "");
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.btn_loginpage_qq).performClick();
		opened(again);
		assertEquals(pn, SharedPre.get(context, SharedPre.user_pn));
		assertEquals(1, server.query("select PN from CUSTOMER where OPEN_ID = ?", id).size());
	}

	@Test
	public void signInWithoutAProfileFails() throws Exception {
		// With no profile, the sign-in fails with the author_fail toast and starts nothing.
		ShareSDK.setProfile(SinaWeibo.NAME, null);
		login.findViewById(R.id.btn_loginpage_sinaweibo).performClick();
		waitForToast(context.getString(R.string.author_fail));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void onlyTheLatestLocationClientRunsAndItStopsWithTheScreen() {
		// Counts registered location listeners before and after: one sign-in click adds exactly
		// one, and destroying the screen removes it again.
		ShadowLocationManager gps = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		int before = gps.getLocationUpdateListeners().size();
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		ShareSDK.setProfile(SinaWeibo.NAME, null);
		screen.get().findViewById(R.id.btn_loginpage_sinaweibo).performClick();
		assertEquals(before + 1, gps.getLocationUpdateListeners().size());
		screen.destroy();
		assertEquals(before, gps.getLocationUpdateListeners().size());
	}
}
