/*
 * Tests the background upload against the shared stub server. It keeps a run locally with a GPS
 * point and a photo file on external storage. It checks the repeating alarm found after
 * MainActivity starts, then runs ReceiverService. uploadEnded polls the application's sent
 * broadcasts for the end action; after that, local queries must return null and server tables must
 * hold the copied rows. A connectivity broadcast starts the service only when the active network
 * is connected.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.database.DataUtil;
import com.dalnetix.egeanpedometer.database.GpsBean;
import com.dalnetix.egeanpedometer.database.ImageBean;
import com.dalnetix.egeanpedometer.tool.ReceiverService;
import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The timer and connectivity receiver and the background upload of what the phone kept. */
public class BackgroundUploadTest extends JobTest {

	@Test
	public void keptRunIsUploadedEveryFiveMinutes() throws Exception {
		String pn = loggedIn(unique("upload"));
		// A 12-hex-digit MAC from the low 48 bits of nanoTime, so each run registers a new device.
		String mac = String.format("%012X", System.nanoTime() & 0xFFFFFFFFFFFFL);
		server.update("insert into DEVICE(MAC_ADDRESS, BLUETOOTH_NAME, DEVICE_MODEL) values(?, 'UBOO', '302')", mac);
		// Binds the device to this user through the same web service the app uses.
		new WebService().addCustomerDeviceByMAC(pn, mac, "FF0000", "");
		final DataBaseAdapter db = new DataBaseAdapter(context);
		// The returned local id links the GPS point and photo to this run; 800 and "600" are later
		// checked as STEPS and EXERCISE_TIME on the server.
		int ceId = (int) DataUtil.addCustExercise("", pn, 0, 0, 0, "", DateUtil.getCurrentTime(), 800, "0.34", "600",
				"21", "0", "0", "", 0, db);
		GpsBean point = new GpsBean();
		point.setCeId(ceId);
		point.setPn(pn);
		// Derived from the run id so it differs per run.
		point.guId = "g" + ceId;
		point.setDataType("1");
		point.setLong("116.4");
		point.setLat("39.9");
		db.insertGPSBean(point);
		ImageBean photo = new ImageBean();
		photo.setCeId(ceId);
		photo.setPn(pn);
		photo.setPicName("run.jpg");
		db.insertImageBean(photo);
		// The file is named after the photo row's picture name, under pedometer/<pn>/image_photo
		// on external storage.
		File dir = new File(Environment.getExternalStorageDirectory(), "pedometer/" + pn + "/image_photo");
		dir.mkdirs();
		Files.write(new File(dir, "run.jpg").toPath(), new byte[] { 1, 2, 3 });

		// the home page stores the server's device list; the kept run must stay for the upload
		Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return db.queryDeviceAll() != null;
			}
		});
		// Still exactly one unsent run after the home page loaded.
		assertEquals(1, db.queryCustExerciseByIConnt().length);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// A wakeup alarm on elapsed time repeating every 300000 ms, five minutes.
		ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		assertEquals(300000L, alarm.getIntervalMs());
		// The alarm's pending intent targets ReceiverService.
		Intent started = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(ReceiverService.class.getName(), started.getComponent().getClassName());
		// the network coming back starts it again while the first upload runs
		Robolectric.buildService(ReceiverService.class, started).create().startCommand(0, 1).startCommand(0, 2);
		// the database is read once the upload thread has ended (its handle is shared)
		waitUntil(uploadEnded());
		assertNull(db.queryImageAll());
		assertNull(db.queryGPSAll());
		assertNull(db.queryCustExerciseByIConnt());
		// PN is passed as an int here.
		List<Map<String, Object>> runs = server.query("select * from CUSTOMER_EXERCISE where PN = ?", Integer.parseInt(pn));
		assertEquals(1, runs.size());
		assertEquals(800, ((Number) runs.get(0).get("STEPS")).intValue());
		assertEquals(600, ((Number) runs.get(0).get("EXERCISE_TIME")).intValue());
		// The server-side run SN keys the position and picture rows sent with it.
		Object ceSn = runs.get(0).get("SN");
		assertEquals(39.9, ((Number) server.query("select LATITUDE from CUSTOMER_POSITION where CE_SN = ?", ceSn)
				.get(0).get("LATITUDE")).doubleValue(), 0.0001);
		assertEquals("run.jpg", server.query("select PIC_NAME from CUSTOMER_PICTURE where CE_SN = ?", ceSn).get(0)
				.get("PIC_NAME"));
		// The photo's bytes arrived as an uploaded file recorded for this user.
		assertEquals(1, server.query("select FILE_NAME from UPLOAD_FILE where PN = ? and FILE_NAME = 'run.jpg'", pn).size());
	}

	@Test
	public void aPhotoWhoseFileIsGoneDoesNotStopTheUpload() throws Exception {
		String pn = loggedIn(unique("upload"));
		// The run is created on the server first, and the reply's second comma-separated field is
		// taken as its SN, so the photos need no local run.
		int ceSn = Integer.parseInt(new WebService().addCustExercise(Integer.parseInt(pn), 0, 0, 0, "").split(",")[1]);
		DataBaseAdapter db = new DataBaseAdapter(context);
		// Both photo rows are stored, but only run.jpg gets a file below.
		for (String name : new String[] { "gone.jpg", "run.jpg" }) {
			ImageBean photo = new ImageBean();
			photo.setPn(pn);
			photo.setCeSn(ceSn + "");
			photo.setPicName(name);
			db.insertImageBean(photo);
		}
		// the cache was cleared since the first photo was taken
		File dir = new File(Environment.getExternalStorageDirectory(), "pedometer/" + pn + "/image_photo");
		dir.mkdirs();
		Files.write(new File(dir, "run.jpg").toPath(), new byte[] { 1, 2, 3 });
		// Started directly, without the alarm.
		Robolectric.buildService(ReceiverService.class).create().startCommand(0, 1);
		waitUntil(uploadEnded());
		assertEquals("run.jpg", server.query("select PIC_NAME from CUSTOMER_PICTURE where CE_SN = ?", ceSn).get(0)
				.get("PIC_NAME"));
		// The photo without a file stays in the local table.
		assertEquals("gone.jpg", db.queryImageAll()[0].PicName);
	}

	/** The upload thread's end message has been sent. */
	private Callable<Boolean> uploadEnded() {
		return new Callable<Boolean>() {
			public Boolean call() {
				for (Intent sent : shadowOf((Application) context).getBroadcastIntents()) {
					// The action the upload's end message is broadcast with.
					if ("android.dalnetix.recevier.data".equals(sent.getAction())) {
						return true;
					}
				}
				return false;
			}
		};
	}

	@Test
	public void networkComingBackStartsTheUpload() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A Wi-Fi network in the DISCONNECTED state, for which the broadcast must start no
		// service.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper delivers the broadcast to the registered receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf((Application) context).getNextStartedService());

		// Restoring the original connected network and broadcasting again must start
		// ReceiverService.
		shadowOf(cm).setActiveNetworkInfo(online);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf((Application) context).getNextStartedService();
		assertNotNull(started);
		assertEquals(ReceiverService.class.getName(), started.getComponent().getClassName());
	}
}
