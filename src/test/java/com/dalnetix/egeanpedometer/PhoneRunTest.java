/*
 * Drives phone-counted runs on the home screen through Robolectric shadows of the sensor,
 * location, media player and notification services. It then checks the screen's views, the local
 * DataBaseAdapter tables, the Baidu map overlays and the test server's tables. A run goes open,
 * then click startbtn or goal, then countdown and startGps. After that any mix of fix, walk, tick
 * and slide follows, and then finish. startGps must follow countdown, because it looks for the
 * GpsService start that the countdown's tick sends. The run's ids, popup and map are read through
 * HomeFragment's static fields.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.dalnetix.egeanpedometer.database.CustExerciseBean;
import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.database.GpsBean;
import com.dalnetix.egeanpedometer.database.ImageBean;
import com.dalnetix.egeanpedometer.tool.GpsService;
import com.dalnetix.egeanpedometer.util.ImageUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Runs counted by the phone on the home screen: start, track, pause, finish, goal, locate me. */
@Config(shadows = PhoneRunTest.TargetSdk22LocationManager.class)
public class PhoneRunTest extends JobTest {
	/** Gps (in GpsService) adds a GpsStatus listener, as a target SDK 22 app may; Robolectric refuses it above API 30. */
	@Implements(LocationManager.class)
	public static class TargetSdk22LocationManager extends ShadowLocationManager {
		/**
		 * Package-visible so the finish test can read it through Shadow.extract and check that
		 * every listener was removed.
		 */
		final List<GpsStatus.Listener> statusListeners = new ArrayList<GpsStatus.Listener>();

		@Implementation
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			// Recording the listener and returning true lets the app's registration succeed
			// instead of being refused.
			return statusListeners.add(listener);
		}

		@Implementation
		protected void removeGpsStatusListener(GpsStatus.Listener listener) {
			statusListeners.remove(listener);
		}
	}

	/**
	 * The countdown sounds are listed in the order their players must be created: three, two, one,
	 * start.
	 */
	private static final int[] SOUNDS = { R.raw.three, R.raw.two, R.raw.one, R.raw.start };
	/**
	 * Filled by the create listener set in setUp, with one shadow for each MediaPlayer the app
	 * makes, in creation order.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	/**
	 * The app's local database, read to see what a run left behind.
	 */
	private final DataBaseAdapter db = new DataBaseAdapter(context);
	private MainActivity activity;
	/**
	 * Milliseconds of simulated location time; it starts at zero for each test instance and grows
	 * by 20000 with every location sent.
	 */
	private long fixTime;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(android.media.MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
		// Gives the shadow sensor manager an accelerometer to return when the app asks for one.
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(
				ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Marks the GPS provider enabled before any activity starts.
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	@Test
	public void phoneRunIsRecordedCountedAndTracked() throws Exception {
		String pn = loggedIn(unique("run"));
		open();
		click(R.id.startbtn);
		// The popup is the countdown, and it stays open until the run has been recorded.
		assertTrue(HomeFragment.popupWindow.isShowing());
		countdown();
		// Waits until all four countdown sounds exist and each is started or finished.
		waitUntil(() -> players.size() == 4 && playing());
		for (int i = 0; i < 4; i++) {
			assertEquals(sound(SOUNDS[i]), players.get(i).getDataSource());
		}
		// The run gets a server row with this pn as soon as it starts, before any step is counted.
		assertEquals(pn, server.query("select PN from CUSTOMER_EXERCISE where SN = ?", HomeFragment.CeSn).get(0)
				.get("PN").toString());
		// The run's notification cannot be cleared by the user while the run is going.
		assertTrue((notification().flags & Notification.FLAG_NO_CLEAR) != 0);

		startGps();
		fix(39.90, 116.40);
		fix(39.91, 116.41);
		assertTrue(server.query("select * from APP_EXCEPTION_LOG where PN = ?", pn).isEmpty()); // GPS fixes
		walk(50);
		tick(3);
		// After 50 steps and 3 seconds the screen shows 50 steps, 0.04 km, 1 kcal, 00:00 and 3''.
		assertEquals("50", text(activity, R.id.pstxt));
		assertEquals("0.04", text(activity, R.id.jltxt));
		assertEquals("1", text(activity, R.id.klltxt));
		assertEquals("00:00", text(activity, R.id.datatxt));
		assertEquals("3''", text(activity, R.id.tv_seconds));

		// Both locations are stored under the run's local id, the later one second, with the run's
		// server SN kept as text.
		GpsBean[] rows = db.queryGPSByCEIds(HomeFragment.CeId);
		assertEquals(2, rows.length);
		assertEquals("39.91", rows[1].Lat);
		assertEquals(HomeFragment.CeSn + "", rows[1].CeSn);
		BaiduMap map = HomeFragment.mMapView.getMap();
		// Overlay 0 is the track through both points and overlay 1 is the marker at the latest
		// one, which the map is also centred on.
		assertEquals(2, ((PolylineOptions) map.getOverlays().get(0)).getPoints().size());
		assertEquals(116.41, ((MarkerOptions) map.getOverlays().get(1)).getPosition().longitude, 1e-9);
		assertEquals(39.91, map.getMapStatus().target.latitude, 1e-9);
	}

	@Test
	public void pauseContinueAndFinishUploadTheRun() throws Exception {
		String pn = loggedIn(unique("run"));
		open();
		click(R.id.startbtn);
		countdown();
		startGps();
		fix(39.90, 116.40);
		walk(30);
		// Sliding the switch pauses the run: the pause buttons show and the running layout hides.
		slide();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomLayout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.underwayLayout).getVisibility());
		// Steps taken while paused are not counted.
		walk(10);
		assertEquals("30", text(activity, R.id.pstxt));
		click(R.id.continuebtn);
		tick(1);
		// After continuing, counting resumes from 30, so 20 more steps give 50.
		walk(20);
		assertEquals("50", text(activity, R.id.pstxt));
		// The photo is stored before the finish so that it is uploaded with the run.
		String pic = photo(pn);
		slide();
		click(R.id.finishbtn);
		waitForToast(context.getString(R.string.dataOk));

		Map<String, Object> run = server.query("select * from CUSTOMER_EXERCISE where SN = ?", HomeFragment.CeSn).get(0);
		assertEquals(50, ((Number) run.get("STEPS")).intValue());
		assertEquals(0, new BigDecimal("0.04").compareTo((BigDecimal) run.get("MILEAGE")));
		// With a photo on the run, PIC_MARK is 1.
		assertEquals("1", run.get("PIC_MARK"));
		Map<String, Object> totals = server.query("select * from CUSTOMER_ACCUMULATION where PN = ?", pn).get(0);
		assertEquals(1, ((Number) totals.get("TOTAL_NUMBER")).intValue());
		assertEquals(0, new BigDecimal("0.04").compareTo((BigDecimal) totals.get("TOTAL_MILEAGE")));
		// There is one position row, from the one location sent.
		assertEquals(1, server.query("select * from CUSTOMER_POSITION where CE_SN = ?", HomeFragment.CeSn).size());
		assertEquals(pic, server.query("select PIC_NAME from CUSTOMER_PICTURE where CE_SN = ?", HomeFragment.CeSn)
				.get(0).get("PIC_NAME"));
		assertEquals(1, server.query("select * from UPLOAD_FILE where PN = ? and FILE_NAME = ?", pn, pic).size());
		// A successful upload empties the local run, GPS and image tables.
		assertNull(db.queryCustExercise());
		assertNull(db.queryGPSByCEIds(HomeFragment.CeId));
		assertNull(db.queryImageByCEIds(HomeFragment.CeId));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.startbtn).getVisibility());
		assertNull(notification());
		// Every GpsStatus listener that GpsService added has been removed again.
		assertTrue(((TargetSdk22LocationManager) Shadow.extract(locations())).statusListeners.isEmpty());
	}

	@Test
	public void zeroStepsAskToGoOnOrEnd() throws Exception {
		open(); // a guest: the run is kept locally from the start
		click(R.id.startbtn);
		countdown();
		// A guest's run has no server SN, so CeSn is -1, and its local row's isConnet is 2.
		assertEquals(-1, HomeFragment.CeSn);
		assertEquals(2, db.queryCustExercise()[0].isConnet);
		slide();
		click(R.id.finishbtn);
		// setBtn on the zero-steps prompt carries on with the run.
		dialog("您还没有运动数据，是否继续？").findViewById(R.id.setBtn).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.underwayLayout).getVisibility());
		slide();
		click(R.id.finishbtn);
		// cancelBtn ends the run, and with no steps nothing is kept locally.
		dialog("您还没有运动数据，是否继续？").findViewById(R.id.cancelBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(db.queryCustExercise());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.startbtn).getVisibility());
		// GPS ends with the run
		assertEquals(GpsService.class.getName(),
				shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
		// The GpsService broadcast receiver is unregistered as well.
		assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(
				"com.dalnetix.egeanpedometer.tool.GpsService")));
	}

	@Test
	public void unmetGoalAsksBeforeTheRunEnds() throws Exception {
		String pn = loggedIn(unique("run"));
		open();
		// Type 1 is a distance goal; startbtn is never clicked because the goal result itself
		// starts the countdown.
		goal(1, "5"); // 5 km
		countdown();
		startGps();
		walk(20);
		slide();
		click(R.id.finishbtn);
		// Declining to stop keeps the run paused.
		dialog(context.getString(R.string.isstop)).findViewById(R.id.cancelBtn).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomLayout).getVisibility());
		// The run is still paused, so finishbtn can be clicked again without another slide.
		click(R.id.finishbtn);
		dialog(context.getString(R.string.isstop)).findViewById(R.id.setBtn).performClick();
		waitForToast(context.getString(R.string.dataOk));
		Map<String, Object> run = server.query("select * from CUSTOMER_EXERCISE where SN = ?", HomeFragment.CeSn).get(0);
		assertEquals(pn, run.get("PN").toString());
		// The planned mileage from the goal is saved with the run.
		assertEquals(5, ((Number) run.get("PLAN_MILEAGE")).intValue());
		assertEquals(20, ((Number) run.get("STEPS")).intValue());
	}

	@Test
	public void reachedGoalEndsAndUploadsTheRun() throws Exception {
		String pn = loggedIn(unique("run"));
		open();
		// Type 0 is a time goal given in minutes.
		goal(0, "1"); // 1 minute
		countdown();
		startGps();
		walk(50);
		tick(20);
		// A 60 s goal minus 20 s gone leaves 40''.
		assertEquals("40''", text(activity, R.id.tv_seconds)); // the time left
		// The remaining 40 s reach the goal, and the run ends and uploads with no finish click.
		tick(40);
		waitForToast(context.getString(R.string.dataOk));
		fix(39.90, 116.40); // GPS ended with the run
		assertNull(db.queryGPSByCEIds(HomeFragment.CeId));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.startbtn).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.underwayLayout).getVisibility());
		assertNull(notification());
		Map<String, Object> run = server.query("select * from CUSTOMER_EXERCISE where SN = ?", HomeFragment.CeSn).get(0);
		// EXERCISE_TIME holds the full 60 s.
		assertEquals(60, ((Number) run.get("EXERCISE_TIME")).intValue());
		assertEquals(50, ((Number) run.get("STEPS")).intValue());
		assertEquals(1, server.query("select * from CUSTOMER_ACCUMULATION where PN = ? and TOTAL_NUMBER = 1", pn).size());
		assertNull(db.queryCustExercise());
	}

	@Test
	public void offlineFinishStaysLocalForTheBackgroundUpload() throws Exception {
		String pn = loggedIn(unique("run"));
		open();
		// The network is removed after the home screen opens but before the run starts.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(R.id.startbtn);
		countdown();
		startGps();
		fix(39.90, 116.40);
		walk(50);
		slide();
		click(R.id.finishbtn);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.networkError), ShadowToast.getTextOfLatestToast());
		// The finished run stays in the local table that queryCustExerciseByIConnt reads, with its
		// steps, pn and one GPS row, and nothing reaches the server.
		CustExerciseBean[] pending = db.queryCustExerciseByIConnt();
		assertEquals(1, pending.length);
		assertEquals(50, pending[0].step);
		assertEquals(pn, pending[0].PN);
		assertEquals(1, db.queryGPSByCEId(pending[0].id).length);
		assertTrue(server.query("select * from CUSTOMER_EXERCISE where PN = ?", pn).isEmpty());
	}

	@Test
	public void finishTheServerRefusesStaysLocalForTheBackgroundUpload() throws Exception {
		loggedIn(unique("run"));
		open();
		click(R.id.startbtn);
		countdown();
		startGps();
		fix(39.90, 116.40);
		walk(50);
		server.update("delete from CUSTOMER_EXERCISE where SN = ?", HomeFragment.CeSn); // it answers "1"
		slide();
		click(R.id.finishbtn);
		// The refused upload shows notNumber, and the run stays pending locally just as an offline
		// one does.
		waitForToast(context.getString(R.string.notNumber));
		CustExerciseBean[] pending = db.queryCustExerciseByIConnt();
		assertEquals(1, pending.length);
		assertEquals(50, pending[0].step);
		assertEquals(1, db.queryGPSByCEId(pending[0].id).length);
	}

	@Test
	public void aRunLeftAtPauseLeavesNoGpsReceiverBehind() throws Exception {
		loggedIn(unique("run"));
		open();
		click(R.id.startbtn);
		countdown();
		slide();
		// Switching to fragment 1 and back to 0 leaves the paused run behind and builds a new home
		// fragment.
		activity.onClickFragment(1);
		activity.onClickFragment(0); // a new home screen
		shadowOf(Looper.getMainLooper()).idle();
		click(R.id.startbtn);
		countdown();
		startGps();
		fix(39.90, 116.40);
		// One location gives exactly one row, so nothing left from the abandoned run stores a
		// second copy.
		assertEquals(1, db.queryGPSByCEIds(HomeFragment.CeId).length);
	}

	@Test
	public void locateMeCentresTheMapOnTheFix() throws Exception {
		// A guest opens the home screen and no run is going.
		open();
		fix(39.90, 116.40);
		// After the click, the next location leaves a single marker at its position, with the map
		// centred on it at zoom 17.
		click(R.id.locationImg);
		fix(31.23, 121.47);
		BaiduMap map = HomeFragment.mMapView.getMap();
		assertEquals(1, map.getOverlays().size());
		assertEquals(121.47, ((MarkerOptions) map.getOverlays().get(0)).getPosition().longitude, 1e-9);
		assertEquals(31.23, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(17f, map.getMapStatus().zoom, 0);
	}

	/** Starts the main screen and answers "use the device?" with no (a guest is never asked). */
	private void open() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// One second passes on the main looper before the use-device question is answered.
		tick(1);
		answerUseDevice(false);
	}

	private void goal(int type, String value) {
		click(R.id.goalImg);
		Intent asked = shadowOf(activity).getNextStartedActivity();
		// The goal icon has to open GoalSettingActivity, and its answer is fed back the way that
		// screen would return it.
		assertEquals(GoalSettingActivity.class.getName(), asked.getComponent().getClassName());
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK,
				new Intent().putExtra("type", type).putExtra("value", value));
	}

	/** The countdown ends once the run is recorded; its first tick starts the step count and GPS. */
	private void countdown() throws Exception {
		// Polls until the countdown popup has closed; if it never opened, the wait ends at once.
		waitUntil(() -> !HomeFragment.popupWindow.isShowing());
		tick(1);
	}

	/** Starts GpsService from the intent the app sent, as the system would. */
	private void startGps() {
		Intent sent;
		// Services started before GpsService are taken off the queue and skipped; if none of them
		// is GpsService, the test fails.
		while ((sent = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
			if (sent.getComponent().getClassName().equals(GpsService.class.getName())) {
				// The service is built from the app's own intent so any extras it set reach
				// onStartCommand, with start id 1.
				Robolectric.buildService(GpsService.class, sent).create().startCommand(0, 1);
				return;
			}
		}
		throw new AssertionError("GpsService not started");
	}

	private void fix(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		// The first location is at 20000 ms, which is 2×10^10 ns, and the second at 40000 ms.
		fix.setElapsedRealtimeNanos((fixTime += 20000) * 1000000L); // GpsService asks for one a 20 s
		shadowOf(locations()).simulateLocation(fix);
		// Idling delivers the location to the listeners before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Slides the switch from the left end to the right end. */
	private void slide() {
		slideToPause(activity.findViewById(R.id.wiperSwitch1));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A photo of the run, stored the way PicActivity stores one. */
	private String photo(String pn) throws Exception {
		// The name uses the current time in milliseconds, and the file goes in the pn's photo
		// directory.
		String name = "Img_" + System.currentTimeMillis() + ".jpg";
		File file = new File(ImageUtil.getDirectoryByPhoto(pn), name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// Only the file's existence, its name and its upload are checked afterwards, so four bytes
		// are enough.
		out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 });
		out.close();
		ImageBean bean = new ImageBean();
		bean.setCeId(HomeFragment.CeId);
		bean.setCeSn(HomeFragment.CeSn + "");
		// The bean is a local image row tied to the current run's local id and server SN.
		bean.setIsConnet(2);
		bean.setPicName(name);
		bean.setPn(pn);
		db.insertImageBean(bean);
		return name;
	}

	private boolean playing() {
		for (ShadowMediaPlayer p : players) {
			// Any player that is neither started nor completed means the countdown is not yet
			// playing. An empty list counts as playing, which is why the wait also checks the
			// count.
			if (p.getState() != ShadowMediaPlayer.State.STARTED
					&& p.getState() != ShadowMediaPlayer.State.PLAYBACK_COMPLETED) {
				return false;
			}
		}
		return true;
	}

	private DataSource sound(int id) {
		// Built as an android.resource uri, so it equals the data source a player created from
		// that raw resource reports.
		return DataSource.toDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + id));
	}

	private Notification notification() {
		// The run's notification is looked up by tag "1" and id 1; null means it has been
		// cancelled.
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification("1", 1);
	}

	private LocationManager locations() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private void click(int id) {
		// Fails with a clear assertion, rather than a NullPointerException, if the view is missing
		// from the current layout.
		assertNotNull(activity.findViewById(id));
		activity.findViewById(id).performClick();
		// Runs what the click posted before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tick(int seconds) {
		// Moves the main looper clock forward so that timers due within that span run, which
		// drives the countdown and the run's timing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
