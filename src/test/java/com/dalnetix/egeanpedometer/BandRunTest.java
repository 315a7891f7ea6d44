/*
 * Drives MainActivity through whole runs against a StubBand, reached through a bound
 * MyBluetoothService. It checks the step, heart-rate, battery and signal displays, the local
 * heart-rate rows and their upload to the server. Every run starts with startMain, which binds a
 * fresh band of the given model on the server and hands the service instance to the app. startRun
 * then presses start and waits, in order, for the binding, the GATT link and the band's warn
 * limits. tickUntil advances the main looper one second per poll so the run's timer fires, and the
 * fields band, device, controller and main are set by startMain and read by the helpers.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.tool.MyBluetoothService;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.tool.WebService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import stubband.StubBand;

/** Job 8 of issue 9: a run counted by the band (stubs/band) through MyBluetoothService. */
public class BandRunTest extends JobTest {
	/**
	 * Replaced by startMain in each test; the stub answers at the MAC that was just bound on the
	 * server.
	 */
	private StubBand band;
	/**
	 * The adapter's remote device for the band's address; startRun polls its GATT list to see the
	 * link come up.
	 */
	private BluetoothDevice device;
	/**
	 * Kept so the activity can be destroyed after the test; stays null if a test fails before
	 * startMain builds it, hence the check in closeTheScreen.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	/**
	 * Clearing the field makes the next getInstance build a fresh manager with no receivers, so
	 * screens left over from an earlier test get none of this test's broadcasts.
	 */
	@Before
	public void dropEarlierReceivers() {
		// the support library's LocalBroadcastManager is a singleton that outlives a test
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
	}

	@After
	public void closeTheScreen() {
		if (controller != null) {
			controller.destroy();
		}
	}

	@Test
	public void theBandCountsTheRunAndItsHeartRateIsUploaded() throws Exception {
		startMain("303");
		band.walk(1000); // before the run: the first now-line is the baseline
		band.setHeartRate(150);
		band.setBattery(40);
		startRun();
		band.walk(120);
		// Each poll advances one second so the timer reads the band again; the view must reach
		// 120, not 1120, because the 1000 earlier steps were taken as the baseline.
		tickUntil(textIs(R.id.pstxt, "120"));
		assertEquals("0.10", text(main, R.id.jltxt));
		assertEquals("3", text(main, R.id.klltxt));
		assertEquals("150", text(main, R.id.tv_heart));
		assertEquals(R.drawable.heart,
				shadowOf(((ImageView) main.findViewById(R.id.iv_heart)).getDrawable()).getCreatedFromResId());
		assertEquals(2, litBars(R.id.dlimg)); // battery 40 %
		assertEquals(3, litBars(R.id.divceimg)); // -80 dBm
		// CeSn is read while the run is still live; the same number keys the local heart-rate
		// rows, the exercise row and the uploaded heart-rate rows checked below, and at least two
		// readings must be stored before finishing.
		final int ceSn = HomeFragment.CeSn;
		assertTrue(new DataBaseAdapter(context).queryHrByCesn(ceSn + "").length >= 2);

		// Pause comes before finish in every run ended here; the dataOk toast is the signal that
		// the finish has been handled.
		slideToPause(main.findViewById(R.id.wiperSwitch1));
		main.findViewById(R.id.finishbtn).performClick();
		// the local database is read only once the app's upload threads are done with it (its
		// handle is shared, DataBaseAdapter's comment)
		waitForToast(context.getString(R.string.dataOk));
		// Exactly one exercise row may carry this run's SN with its 120 steps.
		assertEquals(1, server.query("select SN from CUSTOMER_EXERCISE where SN = ? and STEPS = 120", ceSn).size());
		// The heart-rate rows are polled for rather than asserted at once, and at least two with
		// value 150 must arrive under this CeSn.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.query("select SN from CUSTOMER_HR where CE_SN = ? and HR_VALUE = 150", ceSn).size() >= 2;
			}
		});
		// Once uploaded, the local rows for this run are expected to be gone, which queryHrByCesn
		// reports here as null rather than as an empty array.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return new DataBaseAdapter(context).queryHrByCesn(ceSn + "") == null;
			}
		});
	}

	@Test
	public void aHeartRateOutsideTheLimitsVibrates() throws Exception {
		startMain("303");
		// as SetHrActivity leaves them
		SharedPre.save(context, SharedPre.HR_UPPER_LIMIT, "140");
		SharedPre.save(context, SharedPre.HR_LOWER_LIMIT, "60");
		band.setHeartRate(120);
		startRun();
		// startRun returns only once the band holds limits, so they can be compared here: upper
		// first, then lower.
		assertArrayEquals(new int[] { 140, 60 }, band.getWarnLimits());
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// 120 lies between 60 and 140, so nothing vibrates yet.
		assertFalse(shadowOf(vibrator).isVibrating());

		// Every MediaPlayer created from here on is recorded, so the alarm players can be counted
		// and followed to their END state.
		final List<ShadowMediaPlayer> alarms = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> alarms.add(shadow));
		// 170 is above the upper limit of 140: the next tick must show it, vibrate for 3000 ms and
		// start an alarm player.
		band.setHeartRate(170);
		tickUntil(textIs(R.id.tv_heart, "170"));
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(3000, shadowOf(vibrator).getMilliseconds());
		band.setHeartRate(175); // the next reading, within the first alarm's 3 s
		tickUntil(textIs(R.id.tv_heart, "175"));
		// 175 is also over the limit and arrives while the first alarm still plays, so a second
		// player is created, giving two.
		assertEquals(2, alarms.size());
		// each alarm stops and lets its player go after 3 s
		waitUntil(() -> alarms.get(0).getState() == ShadowMediaPlayer.State.END
				&& alarms.get(1).getState() == ShadowMediaPlayer.State.END);
	}

	@Test
	public void aSecondRunStoresEachHeartRateOnce() throws Exception {
		startMain("303");
		band.setHeartRate(150);
		startRun();
		band.walk(20);
		tickUntil(textIs(R.id.pstxt, "20"));
		slideToPause(main.findViewById(R.id.wiperSwitch1));
		main.findViewById(R.id.finishbtn).performClick();
		waitForToast(context.getString(R.string.dataOk));
		// The first run's SN is kept; the wait lasts until its rows have reached the server and
		// left the local table, so any local rows later found belong to the second run.
		final int first = HomeFragment.CeSn;
		waitUntil(() -> server.query("select SN from CUSTOMER_HR where CE_SN = ?", first).size() > 0);
		waitUntil(() -> new DataBaseAdapter(context).queryHrByCesn(first + "") == null);

		// The second run is started by the button alone, without startRun's waits, and only
		// HomeFragment's popup is waited out before ticking.
		main.findViewById(R.id.startbtn).performClick();
		waitUntil(() -> !HomeFragment.popupWindow.isShowing());
		tickUntil(textIs(R.id.tv_heart, "150"));
		// One reading after the second start must give exactly one stored row for the new CeSn.
		assertEquals(1, new DataBaseAdapter(context).queryHrByCesn(HomeFragment.CeSn + "").length);
	}

	@Test
	public void aPhoneWithoutBluetoothLeCountsTheRunItself() throws Exception {
		startMain("302");
		// startMain had turned BLE on; turning it off and adding an accelerometer makes the start
		// button lead to a run counted from the phone's sensor.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(
				ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		main.findViewById(R.id.startbtn).performClick();
		waitUntil(() -> !HomeFragment.popupWindow.isShowing());
		// Six seconds of idle time must read 6'' on the seconds view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// This walk is the inherited one, not band.walk, and its 20 steps must show as 20.
		walk(20);
		assertEquals("6''", text(main, R.id.tv_seconds));
		assertEquals("20", text(main, R.id.pstxt));
	}

	@Test
	public void whenTheBandDropsThePhoneGoesOnFromTheSameTotals() throws Exception {
		startMain("302");
		// The accelerometer is registered up front so that, once the link drops, steps can still
		// be counted.
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(
				ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		startRun();
		band.walk(120);
		tickUntil(textIs(R.id.pstxt, "120"));

		// After the drop the ble_Disconnect toast appears; 10 more steps continue from 120 to 130,
		// the jltxt value moves from 0.10 to 0.11, and no signal bars stay lit.
		band.dropLink();
		waitForToast(context.getString(R.string.ble_Disconnect));
		walk(10);
		assertEquals("130", text(main, R.id.pstxt));
		assertEquals("0.11", text(main, R.id.jltxt));
		assertEquals(0, litBars(R.id.divceimg));
	}

	/**
	 * A logged-in user with a default band of this model bound on the server: MainActivity's
	 * start-up sync fills the device table and SharedPre, and "use the device" is answered yes.
	 */
	private void startMain(String model) throws Exception {
		String pn = loggedIn(unique("band"));
		// A 12-digit hex MAC from the low 48 bits of nanoTime, new on each call; e.g.
		// 0x1A2B3C4D5E6F formats as 1A2B3C4D5E6F.
		String mac = String.format("%012X", System.nanoTime() & 0xFFFFFFFFFFFFL);
		server.update("insert into DEVICE(PRODUCT_SN, MAC_ADDRESS, BLUETOOTH_NAME, DEVICE_MODEL) values(?, ?, ?, ?)",
				unique("P"), mac, "band", model);
		// The reply is comma-separated, and its first field must be 0 for the bind to count.
		assertEquals("0", new WebService().addCustomerDeviceByMAC(pn, mac, "1", "1").split(",")[0]);
		// Inserts a colon after every pair except the last: 1A2B3C4D5E6F becomes
		// 1A:2B:3C:4D:5E:6F, the form the adapter is asked for.
		String address = mac.replaceAll("(..)(?!$)", "$1:"); // as Util.getMacToHaveMaoHao
		band = new StubBand(address, "band");
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);

		// the phone: BLE, GPS on and a ringtone; the bound MyBluetoothService
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(
				LocationManager.GPS_PROVIDER, true);
		RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE,
				Uri.parse("content://media/internal/audio/media/1"));
		// The service is created here and its binder registered with the shadow application, so
		// the app's bind to MyBluetoothService receives this very instance.
		MyBluetoothService service = Robolectric.buildService(MyBluetoothService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, MyBluetoothService.class), service.onBind(null));

		// setup takes the activity through create, start and resume; the wait then lasts until the
		// start-up sync has stored position 0 for the chosen device.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "0".equals(SharedPre.get(context, SharedPre.CHOOSEDEVICE_POSITION));
			}
		});
		answerUseDevice(true);
	}

	/** Start, the countdown, the link to the band, and the timer up to the first now-line. */
	private void startRun() throws Exception {
		// The band must advertise before start is pressed; -80 dBm is what the first test expects
		// to show as 3 lit bars.
		band.advertise(-80);
		main.findViewById(R.id.startbtn).performClick();
		// The first of three waits in order: the service binding, then a GATT connection to the
		// device, then the warn limits reaching the band.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty();
			}
		});
		// HomeFragment connects once the service is bound (it waits 7 s for it)
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !shadowOf(device).getBluetoothGatts().isEmpty();
			}
		});
		// HRWARN goes out just before the first GETNOW
		tickUntil(new Callable<Boolean>() {
			public Boolean call() {
				return band.getWarnLimits() != null;
			}
		});
	}

	/** Runs the run's one-second timer until the condition holds. */
	private void tickUntil(final Callable<Boolean> condition) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The clock moves one second before each check, so the condition always sees the
				// result of a fresh timer tick.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return condition.call();
			}
		});
	}

	/**
	 * Builds a condition on a view's text for tickUntil or waitUntil; value is compared exactly,
	 * with no trimming.
	 */
	private Callable<Boolean> textIs(final int id, final String value) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return value.equals(text(main, id));
			}
		};
	}

	/**
	 * Counts the children whose background was created from signal_y; e.g. 3 bars at -80 dBm, 2 at
	 * 40 % battery, 0 after the link drops.
	 */
	private int litBars(int id) {
		ViewGroup bars = (ViewGroup) main.findViewById(id);
		int lit = 0;
		for (int i = 0; i < bars.getChildCount(); i++) {
			if (shadowOf(bars.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.signal_y) {
				lit++;
			}
		}
		return lit;
	}
}
