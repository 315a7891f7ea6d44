/*
 * Exercises BindedDeviceActivity with devices created on the test server. It covers the list's
 * icons and default mark, binding by a QR code fed through MipcaActivityCapture's camera callback
 * or by a band found in DeviceListActivity, refusal of a device already bound to someone else, and
 * unbinding. setUp logs in a fresh user and opens the DataBaseAdapter the tests share.
 * factoryDevice creates the server's device record, and bound binds it and mirrors the row
 * locally. Child screens are built from the intents the activity starts for a result, finished by
 * clicks, and their results are handed back through returnResult.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.database.DeviceBean;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.Util;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import stubband.StubBand;

/** Bound devices: the list, the default device, binding by QR code or search, unbinding. */
public class BindedDeviceActivityTest extends JobTest {
	/**
	 * The user key from loggedIn; bound passes it to the server, and the QR test checks the new
	 * server row carries it.
	 */
	private String pn;
	private DataBaseAdapter db;

	@Before
	public void setUp() {
		pn = loggedIn(unique("dev"));
		db = new DataBaseAdapter(context);
	}

	@Test
	public void listShowsIconsAndBackKeySendsTheChosenDefault() throws Exception {
		// Three local rows in insertion order; only the second has mark 1 and the position is
		// saved as 1, so only row 1 shows the choose mark, while row 0 (302, red) gets the red
		// feet icon and row 2 (303, blue) the blue heart.
		String sn0 = bound(factoryDevice("302"), "302", Util.show_red, "0");
		bound(factoryDevice("302"), "302", Util.show_green, "1"); // the default is the second row
		String sn2 = bound(factoryDevice("303"), "303", Util.show_blue, "0");
		SharedPre.save(context, SharedPre.CHOOSEDEVICE_POSITION, "1"); // as MainActivity's sync saves it
		BindedDeviceActivity a = Robolectric.buildActivity(BindedDeviceActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_bindedpage);
		assertEquals(R.drawable.device_sign_feet_red, icon(lv, 0));
		assertEquals(R.drawable.device_sign_heart_blue, icon(lv, 2));
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.iv_choose_device).getVisibility());
		assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.iv_choose_device).getVisibility());

		// Clicking row 2 moves the mark locally; layout makes the list rebuild its children before
		// they are read again.
		shadowOf(lv).performItemClick(2);
		layout(lv);
		assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.iv_choose_device).getVisibility());
		assertEquals(View.VISIBLE, lv.getChildAt(2).findViewById(R.id.iv_choose_device).getVisibility());
		// Back must finish the screen and send the choice: the server's default moves to sn2 and
		// sn0's mark becomes 0, the third local row gets mark 1, and the saved default model is
		// 303.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		waitUntil(serverDefault(sn2));
		assertEquals("0", row(sn0).get("DEFAULT_MARK"));
		assertEquals("1", db.queryDeviceAll()[2].defaultmark);
		assertEquals("303", SharedPre.get(context, SharedPre.DEFAULT_PTMODEL));
	}

	@Test
	public void qrCodeOfADeviceBindsIt() throws Exception {
		String mac = factoryDevice("302");
		BindedDeviceActivity a = Robolectric.buildActivity(BindedDeviceActivity.class).setup().get();
		// With no device bound, the screen opens with the prompt toast.
		assertEquals("快去绑定设备吧", ShadowToast.getTextOfLatestToast());
		// After d= come the MAC, the product SN, the model and one more field, joined by &; PS01
		// and 302 return as the stored ProductSn and DeviceModel.
		scan(a, "http://qr.pedometer.example/uboo/index.php?d=" + mac + "&PS01&302&C01");
		pickColor(a, R.id.btn_red);
		// The bind runs after the colour is chosen; the new row is the only one, so it is the
		// default, and its Bluetooth name is UBOO, as factoryDevice set for model 302.
		waitForToast("设备绑定成功");
		DeviceBean d = db.queryDeviceAll()[0];
		assertEquals(Util.getMacToHaveMaoHao(mac), d.MacAddress);
		assertEquals("PS01", d.ProductSn);
		assertEquals("302", d.DeviceModel);
		assertEquals("UBOO", d.BluName);
		assertEquals(Util.show_red, d.devicecolor);
		assertEquals("1", d.defaultmark);
		assertEquals(pn, String.valueOf(row(d.Sn).get("PN")));
		// The server stores the colour as six hex digits, and red must come back as 0000FF.
		assertEquals("0000FF", row(d.Sn).get("SHOW_COLOR"));
		ListView lv = (ListView) a.findViewById(R.id.lv_bindedpage);
		layout(lv);
		assertEquals(R.drawable.device_sign_feet_red, icon(lv, 0));
	}

	@Test
	public void deviceBoundAlreadyIsRefused() throws Exception {
		String mac = factoryDevice("302");
		// Bound first to another registered user; scanning it must end with the already-bound
		// toast, no local row, and the server link still naming the other user.
		String other = register(unique("other"), "李四", "F");
		new WebService().addCustomerDeviceByMAC(other, mac, "FF0000", "");
		BindedDeviceActivity a = Robolectric.buildActivity(BindedDeviceActivity.class).setup().get();
		scan(a, "http://qr.pedometer.example/uboo/index.php?d=" + mac + "&PS02&302&C02");
		pickColor(a, R.id.btn_blue);
		waitForToast("设备已被绑定");
		assertNull(db.queryDeviceAll());
		assertEquals(other, String.valueOf(server.query("select cd.PN from CUSTOMER_DEVICE cd join DEVICE d"
				+ " on d.SN = cd.D_SN where d.MAC_ADDRESS = ?", mac).get(0).get("PN")));
	}

	@Test
	public void qrCodeThatIsNotADevicesIsShown() throws Exception {
		BindedDeviceActivity a = Robolectric.buildActivity(BindedDeviceActivity.class).setup().get();
		// A link with no device fields gets the not-ours toast and is opened in QrinfoActivity,
		// which must show the scanned text unchanged.
		scan(a, "http://example.com/page?a=1&b=2");
		assertEquals("你所扫描的不是约步专用二维码!", ShadowToast.getTextOfLatestToast());
		Intent shown = shadowOf(a).getNextStartedActivity();
		assertEquals(QrinfoActivity.class.getName(), shown.getComponent().getClassName());
		QrinfoActivity q = Robolectric.buildActivity(QrinfoActivity.class, shown).setup().get();
		assertEquals("http://example.com/page?a=1&b=2", text(q, R.id.tv_qrinfopage_infoshow));
	}

	@Test
	public void searchedBandIsBound() throws Exception {
		String mac = factoryDevice("303");
		// BLE is enabled so the search can run; the band advertises under DALNETIX_HR, the name
		// factoryDevice gives model 303.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		StubBand band = new StubBand(Util.getMacToHaveMaoHao(mac), "DALNETIX_HR");
		BindedDeviceActivity a = Robolectric.buildActivity(BindedDeviceActivity.class).setup().get();
		a.findViewById(R.id.btn_bindedpage_addnew_bysearch).performClick();
		IntentForResult search = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(DeviceListActivity.class.getName(), search.intent.getComponent().getClassName());
		// The search screen is started for a result with type 1, and its own intent is reused to
		// build it.
		assertEquals(1, search.intent.getIntExtra("type", 0));
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, search.intent).setup().get();
		// The band advertises only after the list screen is up, and idling delivers the scan so
		// the list has a row 0 to click.
		band.advertise(-55);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		shadowOf((ListView) list.findViewById(R.id.new_devices)).performItemClick(0);
		returnResult(a, search, list);
		pickColor(a, R.id.btn_black);
		waitForToast("设备绑定成功");
		DeviceBean d = db.queryDeviceAll()[0];
		assertEquals(Util.getMacToHaveMaoHao(mac), d.MacAddress);
		assertEquals("303", d.DeviceModel);
		assertEquals("DALNETIX_HR", d.BluName);
		assertEquals(Util.show_black, d.devicecolor);
		assertEquals("000000", row(d.Sn).get("SHOW_COLOR"));
		// SEARCH_MAC must read null once the bind is done.
		assertNull(SharedPre.get(context, SharedPre.SEARCH_MAC));
		ListView lv = (ListView) a.findViewById(R.id.lv_bindedpage);
		layout(lv);
		assertEquals(R.drawable.device_sign_heart_black, icon(lv, 0));
	}

	@Test
	public void unbindingTheDefaultMakesTheFirstRowDefault() throws Exception {
		// Row 0 is the default; deleting it removes the server link and the local row, leaves sn1
		// as the only row, and resets the position to 0 so that row takes the mark.
		String sn0 = bound(factoryDevice("302"), "302", Util.show_red, "1");
		String sn1 = bound(factoryDevice("302"), "302", Util.show_green, "0");
		BindedDeviceActivity a = Robolectric.buildActivity(BindedDeviceActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.lv_bindedpage);
		lv.getChildAt(0).findViewById(R.id.btn_deletebinditem).performClick();
		waitForToast("设备解绑成功");
		assertTrue(server.query("select SN from CUSTOMER_DEVICE where SN = ?", sn0).isEmpty());
		assertEquals(1, db.queryDeviceAll().length);
		assertEquals(sn1, db.queryDeviceAll()[0].Sn);
		layout(lv);
		assertEquals(1, lv.getChildCount());
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.iv_choose_device).getVisibility());
		assertEquals("0", SharedPre.get(context, SharedPre.CHOOSEDEVICE_POSITION));

		// The back icon sends the choice just as the back key does, and the server then marks sn1
		// as the default.
		a.findViewById(R.id.iv_bindedpage_back).performClick();
		waitUntil(serverDefault(sn1));
		assertEquals("1", db.queryDeviceAll()[0].defaultmark);
	}

	@Test
	public void unbindingAnotherDeviceKeepsTheChosenOne() throws Exception {
		bound(factoryDevice("302"), "302", Util.show_red, "1");
		bound(factoryDevice("302"), "302", Util.show_green, "0");
		String sn2 = bound(factoryDevice("303"), "303", Util.show_blue, "0");
		// Position 0 is saved, row 2 is clicked, then row 1 is deleted: the chosen device moves
		// from index 2 to index 1 and keeps the mark.
		SharedPre.save(context, SharedPre.CHOOSEDEVICE_POSITION, "0");
		BindedDeviceActivity a = Robolectric.buildActivity(BindedDeviceActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_bindedpage);
		shadowOf(lv).performItemClick(2);
		layout(lv);
		lv.getChildAt(1).findViewById(R.id.btn_deletebinditem).performClick();
		waitForToast("设备解绑成功");
		layout(lv);
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.iv_choose_device).getVisibility());
		assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.iv_choose_device).getVisibility());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back then sends sn2, the 303, as the default, and its model is saved.
		waitUntil(serverDefault(sn2));
		assertEquals("303", SharedPre.get(context, SharedPre.DEFAULT_PTMODEL));
	}

	/** A factory record on the server; returns its MAC (12 hex digits). */
	private String factoryDevice(String model) {
		// Same 48-bit nanoTime MAC as in the run tests; the product SN is PS plus the MAC, and the
		// Bluetooth name follows the model: UBOO for 302, DALNETIX_HR for anything else.
		String mac = String.format("%012X", System.nanoTime() & 0xFFFFFFFFFFFFL);
		server.update("insert into DEVICE(PRODUCT_SN, MAC_ADDRESS, BLUETOOTH_NAME, DEVICE_MODEL) values(?, ?, ?, ?)",
				"PS" + mac, mac, "302".equals(model) ? "UBOO" : "DALNETIX_HR", model);
		return mac;
	}

	/** Binds the device on the server and stores the row as MainActivity does; returns its sn. */
	private String bound(String mac, String model, int color, String mark) {
		// The reply's second comma field is the new CUSTOMER_DEVICE SN; e.g. a reply of 0,57
		// yields 57, which also becomes the local id and Sn.
		String sn = new WebService().addCustomerDeviceByMAC(pn, mac, Util.formatIntToStr(color), "").split(",")[1];
		// The local row mirrors the server: MAC with colons, colour as int, fixed date and version
		// strings, and the given default mark.
		db.insertDeviceBean(new DeviceBean(Integer.parseInt(sn), sn, "PS" + mac, "2015-12-09", null,
				Util.getMacToHaveMaoHao(mac), "302".equals(model) ? "UBOO" : "DALNETIX_HR", model, "1.0.1", "1.0.1",
				mark, color));
		return sn;
	}

	private Map<String, Object> row(String sn) {
		return server.query("select * from CUSTOMER_DEVICE where SN = ?", sn).get(0);
	}

	/**
	 * Polled with waitUntil because the server's DEFAULT_MARK may change only after the screen has
	 * finished.
	 */
	private Callable<Boolean> serverDefault(final String sn) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(row(sn).get("DEFAULT_MARK"));
			}
		};
	}

	/**
	 * Measures and lays out the list at an exact 480 by 800, so its children reflect the adapter's
	 * current data before getChildAt is used.
	 */
	private static void layout(ListView lv) {
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
	}

	private static int icon(ListView lv, int row) {
		// Returns the drawable resource id the row's head image was created from, for comparison
		// with R.drawable values.
		ImageView head = (ImageView) lv.getChildAt(row).findViewById(R.id.iv_binditempage_head);
		return shadowOf(head.getDrawable()).getCreatedFromResId();
	}

	/** Scans a QR code with this text in MipcaActivityCapture and hands its result back. */
	private static void scan(BindedDeviceActivity a, String text) throws Exception {
		a.findViewById(R.id.btn_bindedpage_addnew_byqrcode).performClick();
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		// The capture screen is built from the request intent; its surface callbacks are fired by
		// hand so that its camera is set up before the preview size is read.
		MipcaActivityCapture cap = Robolectric.buildActivity(MipcaActivityCapture.class, req.intent).setup().get();
		SurfaceView view = (SurfaceView) cap.findViewById(R.id.preview_view);
		for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(view.getHolder());
		}
		// The QR is drawn as a square the side of the shorter preview edge into a YUV frame of
		// width×height×3/2 bytes; e.g. 640×480 gives 460800 bytes.
		Camera.Size size = cap.camera.getParameters().getPreviewSize();
		int side = Math.min(size.width, size.height);
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// All bytes start at 128, leaving the chroma half neutral; in the luma plane dark modules
		// become 0 and the rest, including the area beside the square, 255.
		java.util.Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = (byte) (x < side && y < side && qr.get(x, y) ? 0 : 255);
			}
		}
		// The frame is delivered through the camera's preview callback, and the capture screen
		// must then have finished with its result.
		shadowOf(cap.camera).invokePreviewCallback(frame);
		returnResult(a, req, cap);
	}

	/** Picks a colour in SelectDeviceColorActivity and hands its result back. */
	private static void pickColor(BindedDeviceActivity a, int button) {
		// Takes the colour screen the activity started for a result; a colour button and then
		// submit should finish it.
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		SelectDeviceColorActivity c = Robolectric.buildActivity(SelectDeviceColorActivity.class, req.intent).setup().get();
		c.findViewById(button).performClick();
		c.findViewById(R.id.btn_devicecolor_submit).performClick();
		returnResult(a, req, c);
	}

	private static void returnResult(BindedDeviceActivity a, IntentForResult req, Activity done) {
		// The child must already be finishing before its result code and intent are delivered back
		// to the requester.
		assertTrue(done.isFinishing());
		shadowOf(a).receiveResult(req.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}
}
