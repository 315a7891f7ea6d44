package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.tool.WebService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.PedometerServer;

/**
 * Base of the job tests: the server stand-in runs and the proxy setting points the app at it;
 * the app's worker threads are waited for while the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	protected final PedometerServer server = PedometerServer.start();
	protected final Context context = RuntimeEnvironment.getApplication();
	private long sensorTime;

	/** The phone as every job finds it: storage is mounted and the app's sounds play. */
	@Before
	public void preparePhone() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/** Idles the main looper until the condition holds (the app's threads post their results). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Idles the main looper until the latest toast shows this text. */
	protected static void waitForToast(final String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The text of the TextView with this id. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** A unique account name, since the server's rows outlive a test. */
	protected static String unique(String name) {
		return name + System.nanoTime();
	}

	/** Registers an account on the server as RegisterActivity does; returns its pn. */
	protected static String register(String account, String name, String sex) {
		return new WebService().regAccountForLocal(account, "pw", "", "", name, "", sex, "1990-01-01", "170", "60",
				"北京").split(",")[1];
	}

	/** Registers an account on the server and stores what LoginActivity stores on success. */
	protected String loggedIn(String account) {
		String pn = register(account, "张三", "M");
		SharedPre.save(context, SharedPre.user_account, account);
		SharedPre.save(context, SharedPre.user_pwd, "pw");
		SharedPre.save(context, SharedPre.user_pn, pn);
		SharedPre.save(context, SharedPre.userlogin_state, "noLoginFirst");
		SharedPre.save(context, SharedPre.usewhologin_state, "localLogin");
		return pn;
	}

	/** The showing dialog of the app's own layout (titleName) with this title, or null. */
	protected static Dialog dialog(String title) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView t = (TextView) d.findViewById(R.id.titleName);
			if (d.isShowing() && t != null && title.equals(t.getText().toString())) {
				return d;
			}
		}
		return null;
	}

	/** Answers HomeFragment's "use the device?" dialog, where it shows, with yes or no. */
	protected void answerUseDevice(boolean yes) {
		Dialog d = dialog(context.getString(R.string.isConnet));
		if (d != null) {
			d.findViewById(yes ? R.id.setBtn : R.id.cancelBtn).performClick();
		}
	}

	/** Slides the WiperSwitch of a run from its left end to its right end: the run pauses. */
	protected static void slideToPause(View wiper) {
		assertTrue(wiper.getWidth() > 0);
		long t = SystemClock.uptimeMillis();
		int x = wiper.getWidth() - 1;
		wiper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		wiper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 1, 0));
		wiper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1, 0));
	}

	/** Steps on the phone's accelerometer, two a second: |a| = 9.81 + 3 sin(2π·2t), a sample every 20 ms. */
	protected void walk(int steps) {
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < steps * 25; i++, sensorTime += 20000000L) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
					.setValues(new float[] { 0, 0, (float) (9.81 + 3 * Math.sin(4 * Math.PI * sensorTime / 1e9)) })
					.setTimestamp(sensorTime).build());
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The camera the screen started writes its photo where EXTRA_OUTPUT says; the crop answers a bitmap in "data". */
	protected static void photoAndCrop(Activity a) throws Exception {
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertTrue(new File(crop.getData().getPath()).length() > 0);
		Bitmap cropped = Bitmap.createBitmap(335, 289, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}
}
