/*
 * Exercises RegisterActivity: a sign-up with a photo, and each validation message in turn. The
 * success test registers MediaScanner under the media store authority before building the screen.
 * It takes and crops a photo and fills the form with unique values from digits. It then waits for
 * the screen to finish and compares the server's CUSTOMER and UPLOAD_FILE rows with the file on
 * external storage. The failure test feeds one bad field at a time through fill and reads the
 * latest toast after each save.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends JobTest {

	/**
	 * Each test sets this before calling fill, which reads its views.
	 */
	private RegisterActivity register;

	/** The media scanner that Android asks for the camera's file:// output (targetSdk < 30). */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Ignores method and extras and answers with a file Uri of the path given in arg; the
		 * other overrides return null or 0, so the provider holds no rows.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	private void fill(String name, String account, String pass, String again, String phone, String email) {
		((EditText) register.findViewById(R.id.et_registerpage_name)).setText(name);
		((EditText) register.findViewById(R.id.et_registerpage_account)).setText(account);
		((EditText) register.findViewById(R.id.et_registerpage_password)).setText(pass);
		((EditText) register.findViewById(R.id.et_registerpage_passwordagain)).setText(again);
		((EditText) register.findViewById(R.id.et_registerpage_phone)).setText(phone);
		((EditText) register.findViewById(R.id.et_registerpage_email)).setText(email);
		// Save is clicked only after all six fields are set, so the checks see the whole form.
		register.findViewById(R.id.btn_registerpage_save).performClick();
	}

	/**
	 * The last n digits of System.nanoTime keep accounts and phone numbers distinct between runs;
	 * n must not exceed the string's length.
	 */
	private static String digits(int n) {
		String s = "" + System.nanoTime();
		return s.substring(s.length() - n);
	}

	@Test
	public void registersWithACroppedPhotoAndUploadsIt() throws Exception {
		// Registered before the activity is built, so the camera output lookup reaches it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();

		// 拍照
		register.findViewById(R.id.iv_registerpage_showhead).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		photoAndCrop(register);
		assertTrue(register.result_bitmap != null);

		String account = "r" + digits(9);
		// The phone is "1" plus 10 digits, 11 in all.
		fill("张三", account, "abc123", "abc123", "1" + digits(10), account + "@mail.example");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return register.isFinishing();
			}
		});
		assertEquals(context.getString(R.string.register_save_success), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(register).getNextStartedActivity().getComponent().getClassName());

		// The new PN is found by account, then used for the photo's local path and the upload row.
		String pn = "" + server.query("select PN from CUSTOMER where CUSTOMER_ACCOUNT = ?", account).get(0)
				.get("PN");
		File face = new File(Environment.getExternalStorageDirectory(), "pedometer/" + pn + "/image_head/face.jpg");
		// the upload's answer "0" is the last reply the screen keeps
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "0".equals(register.result);
			}
		});
		List<Map<String, Object>> upload = server.query("select FILE_NAME, DATA from UPLOAD_FILE where PN = ?", pn);
		assertEquals("face.jpg", upload.get(0).get("FILE_NAME"));
		// The uploaded bytes must match the local face.jpg exactly.
		assertArrayEquals(Files.readAllBytes(face.toPath()), (byte[]) upload.get(0).get("DATA"));
	}

	@Test
	public void eachFailedCheckAndATakenAccountAreShown() throws Exception {
		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String taken = "t" + digits(9);
		loggedIn(taken);
		String ok = "r" + digits(9);
		String phone = "1" + digits(10);
		String mail = ok + "@mail.example";
		// Each row breaks one field of an otherwise valid form, for example a 17-letter name, a
		// 3-letter account or a 10-digit phone, and ends with the message id expected.
		Object[][] forms = {
				{ "", ok, "abc123", "abc123", phone, mail, R.string.register_nicename_null },
				{ "abcdefghijklmnopq", ok, "abc123", "abc123", phone, mail, R.string.register_nicename_check },
				{ "张3", ok, "abc123", "abc123", phone, mail, R.string.name_input_format },
				{ "张三", "", "abc123", "abc123", phone, mail, R.string.register_account_null },
				{ "张三", "abc", "abc123", "abc123", phone, mail, R.string.register_account_check },
				{ "张三", "abc_123", "abc123", "abc123", phone, mail, R.string.account_input_format },
				{ "张三", ok, "", "", phone, mail, R.string.register_password_null },
				{ "张三", ok, "abc", "abc", phone, mail, R.string.register_password_check },
				{ "张三", ok, "abc-123", "abc-123", phone, mail, R.string.pass_input_format },
				{ "张三", ok, "abc123", "abc124", phone, mail, R.string.register_password_equat },
				{ "张三", ok, "abc123", "abc123", "1380013800", mail, R.string.register_phone_check },
				{ "张三", ok, "abc123", "abc123", phone, "", R.string.register_email_null },
				{ "张三", ok, "abc123", "abc123", phone, "a@b", R.string.register_email_inputcheck },
				{ "张三", ok, "abc123", "abc123", phone, "abcdefghijklmnopqrstuvwxyz@mail.example",
						R.string.register_email_check },
		};
		for (Object[] f : forms) {
			fill((String) f[0], (String) f[1], (String) f[2], (String) f[3], (String) f[4], (String) f[5]);
			assertEquals(context.getString((Integer) f[6]), ShadowToast.getTextOfLatestToast());
		}
		// None of the refused forms may have created the account.
		assertTrue(server.query("select PN from CUSTOMER where CUSTOMER_ACCOUNT = ?", ok).isEmpty());

		// The account from loggedIn already exists, so this form passes every local check and is
		// refused only after the server answers, hence waitForToast.
		fill("张三", taken, "abc123", "abc123", phone, mail);
		waitForToast(context.getString(R.string.register_account_exist));
		assertTrue(!register.isFinishing());
	}
}
