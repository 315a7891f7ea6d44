/*
 * Checks RecordCenterActivity, the run detail screen, for a run stored on the stub server and for
 * a guest run kept only on the phone. openServerRun seeds a run with a three-point route, four
 * photos and seven heart-rate readings, opens it from the record list, and keeps the controller so
 * the screen can be paused and resumed. The tests read the Baidu map overlays, the heart-rate
 * chart and the shared link. They also drive the photo strip, uploads through PicActivity online
 * and offline, and the ImagBrowsingActivity viewer with synthetic touches. Loading happens off the
 * main thread, so values are polled with waitUntil.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.database.GpsBean;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.util.ImageUtil;
import com.dalnetix.egeanpedometer.view.JazzyViewPager;
import com.dalnetix.egeanpedometer.view.LoadMoreListView;

public class RecordCenterActivityTest extends JobTest {

	/**
	 * Latitude and longitude pairs. The share link uses the first point; the end marker and the
	 * guest map's centre use the last.
	 */
	private static final double[][] ROUTE = { { 39.91, 116.40 }, { 39.912, 116.402 }, { 39.915, 116.405 } };

	/**
	 * A small 40 by 30 JPEG at quality 90, giving real image bytes for server photos and for the
	 * camera's output file.
	 */
	private static byte[] photo() {
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpg);
		return jpg.toByteArray();
	}

	/**
	 * Set by openServerRun so photoStripAddAndBrowse can pause and resume the same screen.
	 */
	private ActivityController<RecordCenterActivity> controller;

	/** A run on the server with its route, four photos and heart rate; opened from its row. */
	private RecordCenterActivity openServerRun(String pn) throws Exception {
		// The run finishes this month so the record list shows it: 2345 steps, 1.8 km and 905
		// seconds.
		Calendar finish = RecordFragmentTest.thisMonth(1, 7);
		RecordFragmentTest.run(this, pn, finish, 2345, 1.8, 905);
		// The run just inserted has the largest SN for this pn; the single column of the single
		// row is taken.
		Object sn = server.query("select max(SN) from CUSTOMER_EXERCISE where PN = ?", pn).get(0).values().iterator()
				.next();
		// Marks the run as having heart rate; the test expects the heart-rate panel to be visible
		// for it.
		server.update("update CUSTOMER_EXERCISE set HR_MARK = '1' where SN = ?", sn);
		for (double[] p : ROUTE) {
			server.update("insert into CUSTOMER_POSITION(PN, LATITUDE, LONGITUDE, CE_SN) values(?, ?, ?, ?)", pn, p[0],
					p[1], sn);
		}
		// Each photo goes in twice: its bytes in UPLOAD_FILE and its link to the run in
		// CUSTOMER_PICTURE.
		for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg", "d.jpg" }) {
			server.update("insert into UPLOAD_FILE(PN, FILE_NAME, DATA) values(?, ?, ?)", pn, name, photo());
			server.update("insert into CUSTOMER_PICTURE(PN, PIC_NAME, CE_SN) values(?, ?, ?)", pn, name, sn);
		}
		for (int i = 0; i < 7; i++) {
			server.update("insert into CUSTOMER_HR(PN, RECEIVE_DATE, HR_VALUE, CE_SN) values(?, localtimestamp, ?, ?)",
					pn, 90 + i * 5, sn);
		}
		View tab = RecordFragmentTest.showRecords();
		LoadMoreListView list = (LoadMoreListView) tab.findViewById(R.id.recordList);
		waitUntil(RecordFragmentTest.rowsAre(list, 1));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The row click must pass the run's SN, which ties the detail screen to this run.
		assertEquals(sn.toString(), intent.getStringExtra("sn"));
		controller = Robolectric.buildActivity(RecordCenterActivity.class, intent).setup();
		return controller.get();
	}

	@Test
	public void runDetailWithRouteHeartRateAndShare() throws Exception {
		String pn = loggedIn(unique("run"));
		final RecordCenterActivity run = openServerRun(pn);
		assertEquals("1.80", text(run, R.id.distanceTxt));
		assertEquals("108", text(run, R.id.kcalTxt));
		assertEquals("2345", text(run, R.id.stepTxt));
		// 905 seconds shows as 15 minutes and 5 seconds.
		assertEquals("00:15:05", text(run, R.id.timeTxt));

		final BaiduMap map = ((MapView) run.findViewById(R.id.map)).getMap();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Two overlays are drawn: the route polyline and the end marker.
				return map.getOverlays().size() == 2;
			}
		});
		List<OverlayOptions> overlays = map.getOverlays();
		assertEquals(3, ((PolylineOptions) overlays.get(0)).getPoints().size());
		// The marker sits on the last route point.
		assertEquals(ROUTE[2][0], ((MarkerOptions) overlays.get(1)).getPosition().latitude, 1e-9);

		// 有心率的运动：点开心率图
		final View hr = run.findViewById(R.id.ll_record_hr);
		assertEquals(View.VISIBLE, hr.getVisibility());
		// The panel only turns clickable once the heart-rate data has arrived.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return hr.isClickable();
			}
		});
		hr.performClick();
		View chart = run.findViewById(R.id.line_graphic);
		assertEquals(View.VISIBLE, chart.getVisibility());
		// The chart holds one value per seeded reading, seven in all.
		assertEquals(7, ((List<?>) ReflectionHelpers.getField(chart, "yRawData")).size());

		// Cleared so that only this share is asserted.
		OnekeyShare.lastShared = null;
		((TextView) run.findViewById(R.id.msgTxt)).setText("跑完了");
		run.findViewById(R.id.run_fenxiang).performClick();
		String sn = SharedPre.get(context, SharedPre.user_sn);
		// The link is SHAREPATH followed by sn, pn and the route's first point as lat and lng.
		assertEquals(ImageUtil.SHAREPATH + "sn=" + sn + "&pn=" + pn + "&lat=" + ROUTE[0][0] + "&lng=" + ROUTE[0][1],
				OnekeyShare.lastShared.get("url"));
		assertTrue(OnekeyShare.lastShared.get("text").toString().endsWith("跑完了"));
	}

	@Test
	public void photoStripAddAndBrowse() throws Exception {
		String pn = loggedIn(unique("pic"));
		final RecordCenterActivity run = openServerRun(pn);
		final ViewGroup strip = (ViewGroup) run.findViewById(R.id.photo_group);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Five cells: the camera cell first, then the four photos.
				return strip.getChildCount() == 5;
			}
		});

		// 相机格：拍第五张，马上上传
		strip.getChildAt(0).performClick();
		Intent picIntent = shadowOf(run).getNextStartedActivity();
		assertEquals(1, picIntent.getIntExtra("type", 0));
		final PicActivity pic = Robolectric.buildActivity(PicActivity.class, picIntent).setup().get();
		// Item 0 of the picker dialog is the camera.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Intent camera = shadowOf(pic).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The photo is written to temp.jpg in the image cache before the result arrives, because
		// PicActivity reads the camera's output from there.
		FileOutputStream out = new FileOutputStream(ImageUtil.theCache() + "temp.jpg");
		out.write(photo());
		out.close();
		shadowOf(pic).receiveResult(camera, Activity.RESULT_OK, null);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pic.isFinishing();
			}
		});
		assertEquals(context.getString(R.string.tjOk), ShadowToast.getTextOfLatestToast());
		assertEquals(5, server.query("select * from CUSTOMER_PICTURE where PN = ?", pn).size());
		// Pausing and resuming makes the screen reload its photos, now six cells.
		controller.pause().resume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return strip.getChildCount() == 6;
			}
		});
		// 每次运动最多5张
		strip.getChildAt(0).performClick();
		assertNull(shadowOf(run).getNextStartedActivity());
		assertEquals(context.getString(R.string.mainactivity_limituploadimage), ShadowToast.getTextOfLatestToast());

		// 点第一张照片看大图：翻页、放大、单击关闭
		strip.getChildAt(1).performClick();
		Intent browse = shadowOf(run).getNextStartedActivity();
		assertEquals(ImagBrowsingActivity.class.getName(), browse.getComponent().getClassName());
		ImagBrowsingActivity viewer = Robolectric.buildActivity(ImagBrowsingActivity.class, browse).setup().get();
		// 100 ms of looper time lets the pager lay out its first page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("1/5", text(viewer, R.id.tv_numberpage));
		JazzyViewPager pager = (JazzyViewPager) viewer.findViewById(R.id.id_photoviewPager);
		swipeLeft(pager);
		assertEquals("2/5", text(viewer, R.id.tv_numberpage));

		// The first value of the image matrix is its x scale, so a larger value after two quick
		// taps means the image zoomed in.
		ImageView page = (ImageView) pager.findViewFromObject(pager.getCurrentItem());
		float[] before = new float[9];
		page.getImageMatrix().getValues(before);
		tap(page);
		tap(page);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		float[] after = new float[9];
		page.getImageMatrix().getValues(after);
		assertTrue(after[0] > before[0]);
		// After zooming, a single tap closes the viewer.
		tap(page);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void aPhotoTakenOfflineIsKeptForLater() throws Exception {
		String pn = loggedIn(unique("pic"));
		RecordCenterActivity run = openServerRun(pn);
		final ViewGroup strip = (ViewGroup) run.findViewById(R.id.photo_group);
		waitUntil(() -> strip.getChildCount() == 5);
		// With no active network, the photo is kept in the local database marked isConnet 0
		// instead of being uploaded.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		strip.getChildAt(0).performClick();
		final PicActivity pic = Robolectric.buildActivity(PicActivity.class, shadowOf(run).getNextStartedActivity())
				.setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Intent camera = shadowOf(pic).getNextStartedActivity();
		FileOutputStream out = new FileOutputStream(ImageUtil.theCache() + "temp.jpg");
		out.write(photo());
		out.close();
		shadowOf(pic).receiveResult(camera, Activity.RESULT_OK, null);
		waitUntil(() -> pic.isFinishing());
		assertEquals(context.getString(R.string.noerror), ShadowToast.getTextOfLatestToast());
		assertEquals(0, new DataBaseAdapter(context).queryImageAll()[0].isConnet);
	}

	/**
	 * Down and up 50 ms apart at the centre, then 100 ms of looper time so the gesture detector's
	 * posted checks run.
	 */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Drags from 10 px inside the right edge to 10 px from the left in ten equal moves over 110
	 * ms, then idles a second for the page to settle. A width of 480 moves 46 px per step.
	 */
	private static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() - 10, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					v.getWidth() - 10 - i * (v.getWidth() - 20) / 10f, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	@Test
	public void guestRunRouteFromThePhone() throws Exception {
		// guestRun returns the local run's id; the GPS points are tied to it by both ceId and
		// ceSn.
		int id = RecordFragmentTest.guestRun(context);
		DataBaseAdapter db = new DataBaseAdapter(context);
		for (double[] p : ROUTE) {
			GpsBean g = new GpsBean();
			g.setCeId(id);
			g.setCeSn(id + "");
			g.setLat(p[0] + "");
			g.setLong(p[1] + "");
			g.setDataType("1");
			g.setIsConnet(0);
			db.insertGPSBean(g);
		}
		View tab = RecordFragmentTest.showRecords();
		LoadMoreListView list = (LoadMoreListView) tab.findViewById(R.id.recordList);
		waitUntil(RecordFragmentTest.rowsAre(list, 1));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		RecordCenterActivity run = Robolectric.buildActivity(RecordCenterActivity.class, intent).setup().get();
		// The distance and steps are the ones guestRun stored on the phone.
		assertEquals("0.92", text(run, R.id.distanceTxt));
		assertEquals("1234", text(run, R.id.stepTxt));
		BaiduMap map = ((MapView) run.findViewById(R.id.map)).getMap();
		assertEquals(3, ((PolylineOptions) map.getOverlays().get(0)).getPoints().size());
		// A guest run's map is centred on the last route point.
		assertEquals(ROUTE[2][1], map.getMapStatus().target.longitude, 1e-9);
	}
}
