/*
 * Tests MainActivity with its sliding menu and the fragments it swaps into content_frame, using
 * accounts JobTest creates on the server. start() builds the activity and, idling the main looper,
 * waits until the menu fragment is attached, so every test calls it before touching the screen.
 * The tests cover menu navigation, the double back press that exits, and the title-bar icons
 * during a run. They also cover the guest ranking prompt, the start-up sync of devices, profile
 * and totals into SharedPre, and the weather shown in the title bar.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.database.DeviceBean;
import com.dalnetix.egeanpedometer.tool.ReceiverService;
import com.dalnetix.egeanpedometer.tool.SharedPre;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class MainActivityTest extends JobTest {

	static MainActivity start() throws Exception {
		// weatherBip is static and outlives a test, so it is cleared before each start;
		// weatherShowsInTitleBar depends on seeing it set afresh.
		HomeFragment.weatherBip = null;
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.getSupportFragmentManager().findFragmentById(R.id.menu_frame) != null;
			}
		});
		return a;
	}

	private static void menuItem(MainActivity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.menuList);
		// Clicking a menu row replaces the content fragment; idling lets that replacement and the
		// title change run before the caller checks them.
		shadowOf(list).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String title(MainActivity a) {
		return text(a, R.id.titleTxt);
	}

	private static boolean menuShown(MainActivity a) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// After 50 ms of looper time, the menu counts as shown when child 1 of the sliding menu
		// sits to the right of its left edge.
		return a.getSlidingMenu().getChildAt(1).getLeft() > 0;
	}

	@Test
	public void menuSwitchesPagesAndBackTwiceExits() throws Exception {
		loggedIn(unique("main"));
		MainActivity a = start();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof MenuFragment);

		menuItem(a, 1);
		assertEquals(a.getString(R.string.r_titel), title(a));
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof RecordFragment);
		// the new user's empty month: the page's own load ends before the next page
		waitForToast(a.getString(R.string.noData));
		menuItem(a, 2);
		assertEquals(a.getString(R.string.rank_titel), title(a));
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof RankingFragment);
		// Waits until the ranking page's latest dialog is no longer showing before clicking the
		// right title icon, which then starts AddFriendActivity.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		a.findViewById(R.id.title_bar_right).performClick();
		assertEquals(AddFriendActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		menuItem(a, 3);
		assertEquals(a.getString(R.string.settingspage_title), title(a));
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SettingFragment);
		// The top of the menu opens the personal page, which has no row of its own in the menu
		// list.
		a.findViewById(R.id.ll_menu_topLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.personalpage_title), title(a));
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CustomerFragment);
		menuItem(a, 0);
		// The home page shows an empty title.
		assertEquals("", title(a));
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);

		// The first back press only shows the exit toast; the second one finishes the activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(a.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		assertTrue(!a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void backTwiceExitsOnAPhoneWithoutBluetooth() throws Exception {
		// Without Bluetooth support, the same two back presses still finish the activity.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		MainActivity a = start();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void titleIconsOpenMenuThenPhotosDuringRun() throws Exception {
		loggedIn(unique("icons"));
		MainActivity a = start();
		// Before any run, the left icon opens the menu.
		a.findViewById(R.id.title_bar_left).performClick();
		assertTrue(menuShown(a));

		// Declining the device dialog, if it shows, lets the start button begin a run. Once
		// isStart reads false, CeSn holds the run's positive SN.
		answerUseDevice(false);
		a.findViewById(R.id.startbtn).performClick();
		waitUntil(() -> !HomeFragment.isStart);
		// During a run the title icons change role: the right one starts PicActivity with the
		// run's CeSn, and the left one shares through OnekeyShare.
		a.findViewById(R.id.title_bar_right).performClick();
		Intent pic = shadowOf(a).getNextStartedActivity();
		assertEquals(PicActivity.class.getName(), pic.getComponent().getClassName());
		assertEquals(HomeFragment.CeSn, pic.getIntExtra("CeSn", 0));
		assertTrue(HomeFragment.CeSn > 0);
		// lastShared is cleared first, so the check below sees only this click.
		OnekeyShare.lastShared = null;
		a.findViewById(R.id.title_bar_left).performClick();
		assertNotNull(OnekeyShare.lastShared);
	}

	@Test
	public void guestRankingIconAsksToLogIn() throws Exception {
		// Setting go_state marks a guest session, so the ranking's right icon shows the
		// login_cancel dialog and starts nothing.
		SharedPre.save(context, SharedPre.go_state, "noGoFirst");
		MainActivity a = start();
		menuItem(a, 2);
		a.findViewById(R.id.title_bar_right).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.login_cancel),
				((TextView) d.findViewById(R.id.titleName)).getText().toString());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void startUpSyncFillsDevicesProfileAndTotals() throws Exception {
		final String pn = loggedIn(unique("sync"));
		// 30 whole years (of 365 days) old: fat = 1.2 * BMI + 0.23 * 30 - 10.8 - 5.4
		String birthday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()
				- (30 * 365L + 100) * 86400000L));
		// 30·365 + 100 days back gives 30 whole years. BMI is 60 / 1.7² ≈ 20.76, shown as 20.8,
		// and fat is 1.2·20.76 + 6.9 − 16.2 ≈ 15.6.
		server.update("update CUSTOMER set BIRTHDAY = ? where PN = ?", birthday, pn);
		for (int i = 0; i < 2; i++) {
			// Each MAC is 12 hex digits taken from the low 48 bits of nanoTime plus i, so the two
			// devices differ from each other and from rows left by earlier runs.
			String mac = String.format("%012X", (System.nanoTime() + i) & 0xFFFFFFFFFFFFL);
			server.update("insert into DEVICE(PRODUCT_SN, MAC_ADDRESS, BLUETOOTH_NAME, DEVICE_MODEL) values(?, ?, ?, ?)",
					"P" + mac, mac, "band" + i, i == 0 ? "302" : "303");
			// Device 0 has model 302 and is not the default; device 1 has model 303 and is the
			// default, which the sync must pick.
			server.update("insert into CUSTOMER_DEVICE(PN, D_SN, DEFAULT_MARK, SHOW_COLOR)"
					+ " select ?, SN, ?, 'FF0000' from DEVICE where MAC_ADDRESS = ?", pn, i == 1 ? "1" : "0", mac);
		}
		// This single exercise row is why TOTAL_NUMBER reads "1".
		server.update("insert into CUSTOMER_EXERCISE(PN, MILEAGE, EXERCISE_TIME, CALORIE, FINISH_DATE, STEPS)"
				+ " values(?, 3.5, 600, 120, localtimestamp, 4000)", pn);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		server.update("insert into UPLOAD_FILE(PN, FILE_NAME, DATA) values(?, 'face.jpg', ?)", pn, png.toByteArray());

		final MainActivity a = start();
		final DataBaseAdapter db = new DataBaseAdapter(context);
		// Sync counts as done once TOTAL_CALORIE is set and the default model 303 has been stored.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return SharedPre.get(context, SharedPre.TOTAL_CALORIE) != null && "303".equals(
						SharedPre.get(context, SharedPre.DEFAULT_PTMODEL));
			}
		});
		DeviceBean[] devices = db.queryDeviceAll();
		assertEquals(2, devices.length);
		// CHOOSEDEVICE_POSITION indexes the local device array and must point at the default 303
		// device. Its MAC comes back 17 characters long.
		DeviceBean chosen = devices[Integer.parseInt(SharedPre.get(context, SharedPre.CHOOSEDEVICE_POSITION))];
		assertEquals("1", chosen.defaultmark);
		assertEquals("303", chosen.DeviceModel);
		assertEquals(17, chosen.MacAddress.length());
		assertEquals("张三", SharedPre.get(context, SharedPre.CustName));
		assertEquals("男", SharedPre.get(context, SharedPre.SEX));
		assertEquals("170", SharedPre.get(context, SharedPre.HEIGHT));
		assertEquals("60", SharedPre.get(context, SharedPre.WEIGHT));
		assertEquals(birthday, SharedPre.get(context, SharedPre.BIRTHDAY));
		assertEquals("20.8", SharedPre.get(context, SharedPre.BMI));
		assertEquals("15.6", SharedPre.get(context, SharedPre.FAT));
		assertEquals("1", SharedPre.get(context, SharedPre.TOTAL_NUMBER));
		assertEquals("张三", text(a, R.id.nameTxt));
		assertEquals(SharedPre.get(context, SharedPre.TOTAL_CALORIE),
				text(a, R.id.bt_menu_energy));
		// The avatar from UPLOAD_FILE is written under pedometer/<pn>/image_head on external
		// storage, which JobTest marks as mounted.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "pedometer/" + pn + "/image_head/face.jpg").exists());
		// Start-up also starts ReceiverService.
		Intent service = shadowOf(a).getNextStartedService();
		assertEquals(ReceiverService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void profileWithoutBirthdayOrHeightIsSaved() throws Exception {
		String pn = loggedIn(unique("sparse"));
		// An empty birthday and a null height must not stop the sync: the birthday is stored
		// empty, weight 60 is still saved, and BMI falls to 0.0.
		server.update("update CUSTOMER set BIRTHDAY = '', HEIGHT = null where PN = ?", pn);
		start();
		waitUntil(() -> SharedPre.get(context, SharedPre.TOTAL_CALORIE) != null);
		assertEquals("", SharedPre.get(context, SharedPre.BIRTHDAY));
		assertEquals("60", SharedPre.get(context, SharedPre.WEIGHT));
		assertEquals("0.0", SharedPre.get(context, SharedPre.BMI));
	}

	@Test
	public void weatherShowsInTitleBar() throws Exception {
		// setWeather fixes the city, temperature and sky the server answers, and WEATHER_CITY is
		// set to the same city.
		server.setWeather("杭州市", "21℃", "多云");
		SharedPre.save(context, SharedPre.WEATHER_CITY, "杭州市");
		final MainActivity a = start();
		// Weather counts as loaded when the static bitmap is set and the temperature text is not
		// empty.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return HomeFragment.weatherBip != null
						&& ((TextView) a.findViewById(R.id.tv_weathertemp)).getText().length() > 0;
			}
		});
		// Temperature and sky are joined with a line break.
		assertEquals("21℃\n多云", text(a, R.id.tv_weathertemp));
		ImageView right = (ImageView) a.findViewById(R.id.title_bar_right);
		assertTrue(right.getDrawable() instanceof BitmapDrawable);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_weathertemp).getVisibility());
		assertNotNull(((BitmapDrawable) right.getDrawable()).getBitmap());
	}
}
