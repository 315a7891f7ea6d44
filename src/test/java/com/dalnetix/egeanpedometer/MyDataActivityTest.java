/*
 * Drives the profile screen end to end under Robolectric and checks both the local preferences and
 * the rows on the test server. The first test reaches MyDataActivity the way a user does, through
 * the main screen's menu and personal page. It then edits every field, goes through the gallery
 * and camera head-photo paths, and saves. The second test submits invalid forms one after another
 * and expects one toast for each. The helpers fill, pull and headShows all act on the activity
 * held in my, so my must be set before any of them is called.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalnetix.egeanpedometer.tool.SharedPre;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyDataActivityTest extends JobTest {

	private MyDataActivity my;

	/**
	 * Only name, height and weight are set here; sex, birthday, address and signature keep
	 * whatever the screen already holds, so a test sets those first.
	 */
	private void fill(String name, String height, String weight) {
		((EditText) my.findViewById(R.id.et_mydatapage_headname)).setText(name);
		((EditText) my.findViewById(R.id.et_mydatapage_heightcontent)).setText(height);
		((EditText) my.findViewById(R.id.et_mydatapage_weightcontent)).setText(weight);
		my.findViewById(R.id.btn_mydatapage_save).performClick();
	}

	/** Pulls the header down by 400px and lets go; the flip animation then runs its 600 ms. */
	private void pull() {
		// All three events share one timestamp and move from y 10 to y 410 at x 50, which gives
		// the 400 px drag.
		View sv = my.findViewById(R.id.sv_mydatapage);
		long t = SystemClock.uptimeMillis();
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 410, 0));
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 410, 0));
		// Idling 700 ms is 100 ms beyond the animation, so the final picture is in place before a
		// check reads it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
	}

	private boolean headShows(int drawable) {
		// The cast assumes the head holds a BitmapDrawable; sameAs compares size, config and every
		// pixel, so a scaled copy of the drawable would not match.
		Bitmap shown = ((BitmapDrawable) ((ImageView) my.findViewById(R.id.iv_mydatapage_head)).getDrawable())
				.getBitmap();
		return shown.sameAs(BitmapFactory.decodeResource(my.getResources(), drawable));
	}

	@Test
	public void editsTheProfileWithACroppedPhotoAndSavesIt() throws Exception {
		// Registers the MediaScanner provider declared in RegisterActivityTest under the media
		// store authority, so media store calls made during this test reach a provider.
		Robolectric.setupContentProvider(RegisterActivityTest.MediaScanner.class, MediaStore.AUTHORITY);
		// pn is the account key that the server queries below filter on.
		final String pn = loggedIn(unique("my"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The stored FAT value is taken as the sign that MainActivity's profile load has finished
		// before the menu is opened.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return SharedPre.get(context, SharedPre.FAT) != null;
			}
		});
		main.findViewById(R.id.ll_menu_topLayout).performClick();
		// Runs what the menu click posted to the main looper before the next view is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.iv_personalpage_head).performClick();
		// MyDataActivity is built from the intent the main screen started, so any extras it
		// carries reach the activity as they would in the app.
		my = Robolectric.buildActivity(MyDataActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The profile starts as male; the sex button toggles it, as the check after the edit click
		// shows.
		assertEquals("男", text(my, R.id.btn_mydatapage_sex_content));

		// a pull flips the head through the three pictures; only the user's own slot takes a photo
		pull();
		assertTrue(headShows(R.drawable.default_user_hole));
		pull();
		pull();
		pull();
		assertTrue(headShows(R.drawable.menu_photo));

		// Editing has to be switched on first, and the form is prefilled with the stored height of
		// 170.
		my.findViewById(R.id.iv_mydatapage_edit).performClick();
		assertEquals(context.getString(R.string.mydata_startedit), ShadowToast.getTextOfLatestToast());
		assertEquals("170", text(my, R.id.et_mydatapage_heightcontent));
		my.findViewById(R.id.btn_mydatapage_sex_content).performClick();
		assertEquals("女", text(my, R.id.btn_mydatapage_sex_content));

		my.findViewById(R.id.btn_mydatapage_birth_content).performClick();
		// DatePicker months count from zero, so updateDate(1992, 2, 4) is March 4 and the button
		// reads 1992-03-04.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.pdwv_date_time_selector_wheelView)).updateDate(1992, 2, 4);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1992-03-04", text(my, R.id.btn_mydatapage_birth_content));
		my.findViewById(R.id.btn_mydatapage_addresscontent).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((ListView) dialog.findViewById(R.id.wv_province)).performItemClick(null, 2, 2);
		// Position 2 picks the third province and position 1 the second city in the list that
		// province loaded; the address is the two names joined with no separator.
		ListView cities = (ListView) dialog.findViewById(R.id.wv_city);
		cities.performItemClick(null, 1, 1);
		String area = my.getResources().getStringArray(R.array.province_item)[2] + cities.getItemAtPosition(1);
		assertEquals(area, text(my, R.id.btn_mydatapage_addresscontent));

		// 从相册选择: the gallery answers the picked picture, which goes to the crop
		my.findViewById(R.id.iv_mydatapage_head).performClick();
		// Item 1 of the head dialog is the gallery, and item 0, used below, is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(my).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The picked image's uri has to come back unchanged as the crop intent's data.
		shadowOf(my).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(my).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		// Cancelling the crop leaves the head to the camera branch that follows.
		shadowOf(my).receiveResult(crop, Activity.RESULT_CANCELED, null);

		// 拍照
		my.findViewById(R.id.iv_mydatapage_head).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		photoAndCrop(my);

		((EditText) my.findViewById(R.id.et_mydatapage_signcontent)).setText("加油");
		fill("李四", "", "75"); // refused: the new head is not uploaded either
		// With the height filled in the save goes through; the wait ends only once both the save
		// toast and the head's UPLOAD_FILE row are there.
		fill("李四", "180", "75");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return context.getString(R.string.mydata_save).equals(ShadowToast.getTextOfLatestToast())
						&& !server.query("select PN from UPLOAD_FILE where PN = ?", pn).isEmpty();
			}
		});
		// Checks that no upload failure toast appeared at any point, not only that it is absent
		// from the latest toast.
		assertFalse(ShadowToast.showedToast(context.getString(R.string.mydataactivity_uploadimagefail)));
		Map<String, Object> row = server.query("select * from CUSTOMER where PN = ?", pn).get(0);
		// Sex is stored as F, and the address and signature set above are saved along with the
		// fields typed in fill.
		assertEquals("李四,F,1992-03-04,180,75," + area + ",加油", row.get("CUSTOMER_NAME") + "," + row.get("SEX") + ","
				+ row.get("BIRTHDAY") + "," + row.get("HEIGHT") + "," + row.get("WEIGHT") + ","
				+ row.get("COUNTRY_REGION") + "," + row.get("SIGNATURE"));
		File face = new File(Environment.getExternalStorageDirectory(), "pedometer/" + pn + "/image_head/face.jpg");
		Bitmap saved = BitmapFactory.decodeFile(face.getPath());
		// The saved head is 335 pixels wide, and at (100, 100) it has red above 240 and green
		// below 15.
		assertEquals(335, saved.getWidth());
		assertTrue(Color.red(saved.getPixel(100, 100)) > 240 && Color.green(saved.getPixel(100, 100)) < 15);
		// The uploaded bytes have to equal the file on disk byte for byte.
		assertArrayEquals(Files.readAllBytes(face.toPath()), (byte[]) server.query("select DATA from UPLOAD_FILE"
				+ " where PN = ? and FILE_NAME = 'face.jpg'", pn).get(0).get("DATA"));

		// the personal page and the menu show the new values
		assertEquals("李四", text(main, R.id.tv_personalpage_myname));
		assertEquals("女", text(main, R.id.tv_personalpage_jobsex));
		assertEquals("180", text(main, R.id.tv_personalpage_height_content));
		// BMI is weight over height in metres squared: 75 / 1.80² = 23.148, shown as 23.1.
		assertEquals("23.1", text(main, R.id.tv_personalpage_bmi_content));
		// The constellation follows the new birthday: March 4 falls in Pisces.
		assertEquals("双鱼座", text(main, R.id.tv_personalpage_jobstar));
		assertEquals("李四", text(main, R.id.nameTxt));
		assertEquals("180", SharedPre.get(context, SharedPre.HEIGHT));
	}

	@Test
	public void eachCheckOfTheFormIsShown() throws Exception {
		String pn = loggedIn(unique("mc"));
		// Seeds the local profile so the form opens filled in, as male, before editing starts.
		SharedPre.save(context, SharedPre.SEX, "男");
		SharedPre.save(context, SharedPre.HEIGHT, "170");
		SharedPre.save(context, SharedPre.WEIGHT, "60");
		my = Robolectric.buildActivity(MyDataActivity.class).setup().get();
		my.findViewById(R.id.iv_mydatapage_edit).performClick();
		// Each row holds a name, height, weight and the toast expected. The rows cover a digit in
		// the name, height 99, weight 251, and a height too large for an int. Every row is
		// refused, so the screen stays in edit mode between rows.
		Object[][] forms = { { "李四", "", "75", R.string.fillinfo_height_null },
				{ "李四", "180", "", R.string.fillinfo_weight_null }, { "李4", "180", "75", R.string.name_input_format },
				{ "李四", "99", "75", R.string.fillinfo_height_check }, { "李四", "180", "251", R.string.fillinfo_weight_check },
				{ "李四", "18000000000", "75", R.string.fillinfo_height_check } };
		for (Object[] f : forms) {
			fill((String) f[0], (String) f[1], (String) f[2]);
			assertEquals(context.getString((Integer) f[3]), ShadowToast.getTextOfLatestToast());
		}
		// The save button staying visible shows that no refused form left edit mode.
		assertEquals(View.VISIBLE, ((Button) my.findViewById(R.id.btn_mydatapage_save)).getVisibility());
		// The server still holds the account's original name, so none of the refused forms reached
		// it.
		assertEquals("张三", server.query("select CUSTOMER_NAME from CUSTOMER where PN = ?", pn).get(0)
				.get("CUSTOMER_NAME"));
	}
}
