/*
 * Checks photos taken during a run: from the camera, from the gallery, cancelled, and over the
 * limit. startRun logs in, makes GPS and an accelerometer available, and starts a run in
 * MainActivity without a device. openPicActivity taps the title bar's camera icon and builds the
 * PicActivity that tap started, and each test hands it results by hand. The local ImageBean rows
 * under HomeFragment.CeId are checked. Finishing the run must put both photos in the server's
 * CUSTOMER_PICTURE and UPLOAD_FILE tables and clear them locally.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.database.ImageBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Job 9 of issue 9: photos taken during a run, stored under it and uploaded when it ends. */
public class RunPhotoTest extends JobTest {
	/**
	 * Set by startRun, which every test calls first.
	 */
	private MainActivity main;
	private String pn;

	@Test
	public void photosFromCameraAndGalleryAreUploadedWithTheRun() throws Exception {
		startRun();
		// The ten steps from walk appear as 10 in the step counter.
		walk(10);
		assertEquals("10", text(main, R.id.pstxt));

		// the camera writes the picture where the intent asks
		PicActivity pic = openPicActivity();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent capture = shadowOf(pic).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The JPEG is written at the path the intent names before the OK result is delivered.
		writePicture(new FileOutputStream(output.getPath()));
		shadowOf(pic).receiveResult(capture, Activity.RESULT_OK, null);
		assertTrue(pic.isFinishing());
		// Thirty seconds of looper time keep the run going between the two photos.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // the run goes on

		// the gallery answers with the media store's uri of a picture
		pic = openPicActivity();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent chooser = shadowOf(pic).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "walk.jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// The inserted row gets a file path in DATA; the picture is written there so the returned
		// content Uri leads to real bytes.
		Uri media = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Cursor row = context.getContentResolver().query(media, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null);
		row.moveToFirst();
		File picked = new File(row.getString(0));
		picked.getParentFile().mkdirs();
		writePicture(new FileOutputStream(picked));
		shadowOf(pic).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(media));

		// Both photos sit under the running exercise's local id, each with a non-empty file in the
		// user's image_photo folder.
		ImageBean[] photos = new DataBaseAdapter(context).queryImageByCEIds(HomeFragment.CeId);
		assertEquals(2, photos.length);
		for (ImageBean photo : photos) {
			assertTrue(new File(Environment.getExternalStorageDirectory(), "pedometer/" + pn + "/image_photo/"
					+ photo.PicName).length() > 0);
		}

		slideToPause(main.findViewById(R.id.wiperSwitch1));
		main.findViewById(R.id.finishbtn).performClick();
		// the upload thread registers both photos, then the local rows go
		waitForToast(context.getString(R.string.dataOk));
		assertEquals(2, server.query("select PIC_NAME from CUSTOMER_PICTURE where CE_SN = ?", HomeFragment.CeSn).size());
		// queryImageByCEIds gives null, not an empty array, once the local rows are gone.
		assertNull(new DataBaseAdapter(context).queryImageByCEIds(HomeFragment.CeId));
		for (ImageBean photo : photos) {
			// Each photo file is uploaded exactly once under its PicName.
			assertEquals(1, server.query("select PN from UPLOAD_FILE where PN = ? and FILE_NAME = ?", pn, photo.PicName)
					.size());
		}
	}

	@Test
	public void aCancelledCameraOrGalleryStoresNothing() throws Exception {
		startRun();
		// Source 0 is the camera item and 1 the gallery item, as in the first test.
		for (int source = 0; source < 2; source++) {
			PicActivity pic = openPicActivity();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
			shadowOf(pic).receiveResult(shadowOf(pic).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
			assertTrue(pic.isFinishing());
		}
		assertNull(new DataBaseAdapter(context).queryImageByCEIds(HomeFragment.CeId));
	}

	@Test
	public void aSixthPhotoIsRefused() throws Exception {
		startRun();
		// Five taps each start an activity though no PicActivity is built and no photo kept, so
		// five opens alone reach the limit.
		for (int i = 0; i < 5; i++) {
			main.findViewById(R.id.title_bar_right).performClick();
			assertNotNull(shadowOf(main).getNextStartedActivity());
		}
		main.findViewById(R.id.title_bar_right).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(context.getString(R.string.mainactivity_limituploadimage), ShadowToast.getTextOfLatestToast());
	}

	/** A logged-in user starts a run without a device; the timer's first tick starts the phone's Pedometer. */
	private void startRun() throws Exception {
		pn = loggedIn(unique("photo"));
		// GPS and an accelerometer are made available before MainActivity is built.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(
				LocationManager.GPS_PROVIDER, true);
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(
				ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		answerUseDevice(false);
		main.findViewById(R.id.startbtn).performClick();
		// The start is asynchronous; the test waits for HomeFragment.isStart to read false.
		waitUntil(() -> !HomeFragment.isStart);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The camera icon of the title bar during the run. */
	private PicActivity openPicActivity() {
		main.findViewById(R.id.title_bar_right).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PicActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PicActivity.class, intent).setup().get();
	}

	private static void writePicture(OutputStream out) throws Exception {
		// A 64 × 48 solid green JPEG at quality 90; closing flushes it, so the file is complete
		// before it is read.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}
