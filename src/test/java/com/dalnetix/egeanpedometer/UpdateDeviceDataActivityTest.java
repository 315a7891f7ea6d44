/*
 * Tests band sync started from MainActivity's sync dialog. setUp logs in a fresh user, marks
 * Bluetooth LE as present and answers binds to MyBluetoothService with a real service instance.
 * Each test builds a band with bandWithHours, then runs syncFromHome, which waits for the link,
 * can cut the network, runs the linkUp hook and advances the main looper 10 s. Results are read
 * from the server's CUSTOMER_EXERCISE rows or from the phone rows still pending upload, as
 * returned by queryCustExerciseByIConnt.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dalnetix.egeanpedometer.database.CustExerciseBean;
import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.tool.MyBluetoothService;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.CommonUtil;
import com.dalnetix.egeanpedometer.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubband.StubBand;

/** Band sync from the home dialog: the band's hours become hourly records, uploaded or kept. */
public class UpdateDeviceDataActivityTest extends JobTest {
	private String pn;
	/**
	 * Kept so tearDown can destroy the screen; a test that destroys it itself sets this to null
	 * first.
	 */
	private ActivityController<UpdateDeviceDataActivity> sync;
	/** What happens once the band's link is up, before the sync's 10 s wait ends. */
	private Runnable linkUp;

	@After
	public void tearDown() {
		// its receiver stays with the app-wide LocalBroadcastManager until onDestroy
		if (sync != null) {
			sync.destroy();
		}
	}

	@Before
	public void setUp() {
		pn = loggedIn(unique("sync"));
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		MyBluetoothService service = Robolectric.buildService(MyBluetoothService.class).create().get();
		// Any bindService call for MyBluetoothService is answered with this instance's binder, so
		// the sync screen gets a working service.
		shadowOf((Application) context).setComponentNameAndServiceForBindService(
				new ComponentName(context, MyBluetoothService.class), service.onBind(null));
		// These are static and shared across tests: isClose must start false because syncFromHome
		// polls it as the link-up signal, and isupdatedata is set before MainActivity is built.
		MyBluetoothService.isClose = false;
		HomeFragment.isupdatedata = true;
	}

	@Test
	public void bandHoursAreUploaded() throws Exception {
		final UpdateDeviceDataActivity a = syncFromHome(bandWithHours(120, 0, 300), true);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		assertEquals(context.getString(R.string.updatedata_success), ShadowToast.getTextOfLatestToast());
		List<Map<String, Object>> runs = server.query("select * from CUSTOMER_EXERCISE where PN = ? order by"
				+ " RECEIVE_DATE desc", Integer.parseInt(pn));
		// Three hours were given, the middle one with 0 steps; only two rows arrive, so the
		// zero-step hour is not uploaded.
		assertEquals(2, runs.size());
		checkHour(runs.get(0), 300);
		checkHour(runs.get(1), 120);
		// Each uploaded hour is stored as 3600 s with CACHE_MARK 1.
		assertEquals(3600, ((Number) runs.get(0).get("EXERCISE_TIME")).intValue());
		assertEquals(1, ((Number) runs.get(0).get("CACHE_MARK")).intValue());
		long gap = ((java.util.Date) runs.get(0).get("RECEIVE_DATE")).getTime()
				- ((java.util.Date) runs.get(1).get("RECEIVE_DATE")).getTime();
		// The two rows are two hours apart, so the skipped middle hour still keeps its place in
		// time between 120 and 300.
		assertEquals(2 * 3600000L, gap);
		long age = System.currentTimeMillis() - ((java.util.Date) runs.get(0).get("RECEIVE_DATE")).getTime();
		// The newest row is about an hour old: 3540000 to 3660000 ms is 59 to 61 minutes, leaving
		// room for the test's own run time.
		assertTrue(age > 3540000L && age < 3660000L);
		assertTrue(SharedPre.get(context, SharedPre.STARTTIME) != null);
		// Null means nothing is left pending on the phone after a full upload.
		assertNull(new DataBaseAdapter(context).queryCustExerciseByIConnt());
	}

	@Test
	public void offlineSyncKeepsTheHoursOnThePhone() throws Exception {
		final UpdateDeviceDataActivity a = syncFromHome(bandWithHours(200, 50), false);
		// With the network reported as down, the networkError toast marks the offline path.
		waitForToast(context.getString(R.string.networkError));
		CustExerciseBean[] kept = new DataBaseAdapter(context).queryCustExerciseByIConnt();
		assertEquals(2, kept.length);
		// kept[0] holds the last hour's 50 steps and kept[1] the first hour's 200.
		assertEquals(50, kept[0].step);
		assertEquals(200, kept[1].step);
		assertEquals(pn, kept[0].PN);
		assertEquals("3600", kept[0].ExercistTime);
		// An offline sync leaves the screen open and records no STARTTIME.
		assertFalse(a.isFinishing());
		assertNull(SharedPre.get(context, SharedPre.STARTTIME));
	}

	@Test
	public void hoursTheServerDidNotTakeAreKeptOnThePhone() throws Exception {
		// Moving the proxy to port 1 after the link is up makes the upload fail while the phone
		// still reports a network, so the hours must stay pending on the phone.
		linkUp = () -> System.setProperty("http.proxyPort", "1"); // the server no longer answers
		final UpdateDeviceDataActivity a = syncFromHome(bandWithHours(200, 50), true);
		// The screen finishes on this failure as well; the pending rows show that no hour was
		// lost.
		waitUntil(() -> a.isFinishing());
		CustExerciseBean[] kept = new DataBaseAdapter(context).queryCustExerciseByIConnt();
		assertEquals(2, kept.length);
		assertEquals(50, kept[0].step);
		assertEquals(200, kept[1].step);
	}

	@Test
	public void leavingDuringTheWaitEndsTheSync() throws Exception {
		linkUp = () -> {
			// Destroying the screen before the 10 s looper advance checks that the waiting sync
			// does not bring it back; sync is set to null so tearDown does not destroy it twice.
			sync.destroy();
			sync = null;
		};
		UpdateDeviceDataActivity a = syncFromHome(bandWithHours(200), true);
		assertTrue(a.isDestroyed());
	}

	@Test
	public void noBoundDeviceSendsTheUserToBindOne() throws Exception {
		// mac is null, so no band is bound and the link wait is skipped; the sync screen prompts
		// the user and starts BindedDeviceActivity.
		UpdateDeviceDataActivity a = syncFromHome(null, true);
		assertEquals("快去绑定设备，再回来同步数据吧!", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BindedDeviceActivity.class.getName(), next.getComponent().getClassName());
	}

	/** A band at a new address bound to the user on the server, holding these finished hours. */
	private String bandWithHours(int... hours) {
		// The low 48 bits of nanoTime as 12 hex digits give each test a new MAC, so no band from
		// an earlier test is already bound to it.
		String mac = String.format("%012X", System.nanoTime() & 0xFFFFFFFFFFFFL);
		server.update("insert into DEVICE(MAC_ADDRESS, BLUETOOTH_NAME, DEVICE_MODEL) values(?, 'UBOO', '302')", mac);
		// Binding goes through the same web service call the app uses, after the DEVICE row it
		// needs is inserted.
		new WebService().addCustomerDeviceByMAC(pn, mac, "FF0000", "");
		// The band gets the MAC in Util.getMacToHaveMaoHao's form, while the server rows keep the
		// bare hex.
		StubBand band = new StubBand(Util.getMacToHaveMaoHao(mac), "UBOO");
		for (int h : hours) {
			// Each value is one finished hour's step count, in order.
			band.addHour(h);
		}
		return mac;
	}

	/**
	 * Starts the home page, which stores the bound devices, answers 是 in its sync dialog and starts
	 * the sync screen it asks for; with a band, the sync runs (offline when not online).
	 */
	private UpdateDeviceDataActivity syncFromHome(String mac, boolean online) throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the server's device list is handled (stored, or none)
		waitUntil(() -> main.result != null);
		// Clicks the confirm button of the sync dialog.
		dialog("是否同步设备数据？").findViewById(R.id.setBtn).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// MainActivity may start other activities first, so queued intents are skipped until the
		// sync screen's.
		while (!UpdateDeviceDataActivity.class.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(main).getNextStartedActivity();
		}
		sync = Robolectric.buildActivity(UpdateDeviceDataActivity.class, intent).setup();
		UpdateDeviceDataActivity a = sync.get();
		if (mac != null) {
			// the link comes up once the activity has its service (it waits 7 s for it)
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					// setUp reset this to false; turning true is taken as the band link being up.
					return MyBluetoothService.isClose;
				}
			});
			if (!online) {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// The network is reported as a disconnected Wi-Fi only after the link is up, so
				// the band still connects and only the upload sees no network.
				shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
			}
			if (linkUp != null) {
				linkUp.run();
			}
			// Advancing the main looper 10 s runs the sync's timed wait to its end inside the
			// test.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		}
		return a;
	}

	private static void checkHour(Map<String, Object> run, int steps) {
		assertEquals(steps, ((Number) run.get("STEPS")).intValue());
		// Expected mileage is recomputed with CommonUtil.getDistanceValue for 170 and rounded
		// through "%.2f", and the expected calories come from getCaloriesValues for 170 and 60,
		// cast to int.
		assertEquals(Double.parseDouble(String.format("%.2f", Double.parseDouble(CommonUtil.getDistanceValue(170, steps, 0)))),
				((Number) run.get("MILEAGE")).doubleValue(), 0.001);
		assertEquals((int) CommonUtil.getCaloriesValues(170, 60, steps), ((Number) run.get("CALORIE")).intValue());
	}
}
