/*
 * Covers two ways of changing a password: answering the security questions after forgetting it,
 * and changing it from settings with the old one. Both flows end on the login screen the app
 * opens. There logIn signs in with the new password and checks that the stored pn matches the
 * account's. The started helper polls for the next started activity, so screens opened after an
 * asynchronous server reply are waited for rather than assumed.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dalnetix.egeanpedometer.tool.SharedPre;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends JobTest {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Waits until the activity has started another one and returns that intent. */
	private static Intent started(final Activity activity) throws Exception {
		// A one-element array lets the anonymous Callable hand the intent back, because a captured
		// local must be effectively final.
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity takes the intent off the queue, so it is kept on the poll
				// that finds it.
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Logs in on the login screen the app has just opened; returns the pn LoginActivity stored. */
	private String logIn(Intent login, String account, String password) throws Exception {
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		type(activity, R.id.et_loginpage_username, account);
		type(activity, R.id.et_loginpage_password, password);
		// Clearing user_pn first means the returned value can only come from this login and not
		// from the earlier loggedIn.
		SharedPre.save(context, SharedPre.user_pn, null);
		activity.findViewById(R.id.btn_loginpage_login).performClick();
		// A successful login shows up as LoginActivity starting MainActivity.
		assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
		return SharedPre.get(context, SharedPre.user_pn);
	}

	@Test
	public void rightAnswersResetAForgottenPassword() throws Exception {
		String account = unique("find");
		String pn = loggedIn(account);
		// The questions and answers are set directly on the server, so the questions the screen
		// shows must come from the server's reply.
		server.update("update CUSTOMER set QUESTION1 = ?, ANSWER1 = ?, QUESTION2 = ?, ANSWER2 = ? where PN = ?",
				"小学叫什么", "实验小学", "宠物的名字", "旺财", pn);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_loginpage_forgotpass).performClick();
		FindEncryptedActivity find = Robolectric
				.buildActivity(FindEncryptedActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		type(find, R.id.et_account, account);
		find.findViewById(R.id.btn_findencryptedpage_submit).performClick();
		final View questions = find.findViewById(R.id.ll_questone);
		// The question fields appear only after the server answers the account lookup.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return questions.getVisibility() == View.VISIBLE;
			}
		});
		// et_questone and et_questtwo are read directly as fields of the activity.
		assertEquals("小学叫什么", find.et_questone.getText().toString());
		assertEquals("宠物的名字", find.et_questtwo.getText().toString());

		type(find, R.id.et_findaddanswerone, "实验小学");
		// With one right answer and one wrong one the submit is refused and no screen starts, so
		// both answers have to match.
		type(find, R.id.et_findaddanswertwo, "来福");
		find.findViewById(R.id.btn_findencryptedpage_submit).performClick();
		assertEquals(context.getString(R.string.mibao_answererror), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(find).getNextStartedActivity());

		type(find, R.id.et_findaddanswertwo, "旺财");
		find.findViewById(R.id.btn_findencryptedpage_submit).performClick();
		Intent reset = shadowOf(find).getNextStartedActivity();
		// The reset screen receives the account in the account extra.
		assertEquals(account, reset.getStringExtra("account"));
		ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, reset).setup().get();
		// When the screen is reached through recovery, the old-password field is hidden.
		assertEquals(View.GONE, change.findViewById(R.id.oldpwdTxt).getVisibility());
		type(change, R.id.newpwdTxt1, "neu12345");
		type(change, R.id.newpwdTxt2, "neu12345");
		change.findViewById(R.id.sava_btn).performClick();
		Intent login2 = started(change);
		assertEquals(context.getString(R.string.change_pwd_success), ShadowToast.getTextOfLatestToast());
		// The account signs in with the new password and resolves to the same pn.
		assertEquals(pn, logIn(login2, account, "neu12345"));
	}

	@Test
	public void settingsChangeChecksTheFormAndTheOldPassword() throws Exception {
		String account = unique("chg");
		String pn = loggedIn(account);
		ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		// Rows and toasts pair up by index. In order they are a dash in the new password, an empty
		// old password, an empty first new password, an empty second new password, a
		// four-character new password, two new passwords that differ, and a wrong old password.
		String[][] forms = {
				{ "pw", "neu-1234", "neu-1234" }, { "", "neu12345", "neu12345" }, { "pw", "", "neu12345" },
				{ "pw", "neu12345", "" }, { "pw", "neu1", "neu1" }, { "pw", "neu12345", "neu12346" },
				{ "px", "neu12345", "neu12345" } };
		int[] toasts = { R.string.pass_input_format, R.string.changepwd_inputoldpwd, R.string.changepwd_inputpwd,
				R.string.changepwd_inputpwd, R.string.changepwd_limitlength, R.string.changepwd_limitpwdsame,
				R.string.changepwd_limitoldpwderror };
		for (int i = 0; i < forms.length; i++) {
			type(change, R.id.oldpwdTxt, forms[i][0]);
			type(change, R.id.newpwdTxt1, forms[i][1]);
			type(change, R.id.newpwdTxt2, forms[i][2]);
			change.findViewById(R.id.sava_btn).performClick();
			// Each toast is read right after the click with no wait, so each of these refusals
			// appears without waiting on a server reply.
			assertEquals(context.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
		}
		// None of the refused forms closes the screen.
		assertTrue(!change.isFinishing());

		// the password was changed elsewhere: the server answers "8"
		server.update("update CUSTOMER set PASSWORD = ? where PN = ?", "elsewhere1", pn);
		// The old password pw still matches what the app holds, but the server's copy now differs,
		// and the screen closes on the server's answer.
		type(change, R.id.oldpwdTxt, "pw");
		type(change, R.id.newpwdTxt1, "neu12345");
		type(change, R.id.newpwdTxt2, "neu12345");
		change.findViewById(R.id.sava_btn).performClick();
		waitForToast(context.getString(R.string.change_pwd_oldpwdfalse));
		assertTrue(change.isFinishing());

		// Restoring pw makes the app and the server agree again; a new screen is built because the
		// last one is finishing.
		server.update("update CUSTOMER set PASSWORD = ? where PN = ?", "pw", pn);
		change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		type(change, R.id.oldpwdTxt, "pw");
		type(change, R.id.newpwdTxt1, "neu12345");
		type(change, R.id.newpwdTxt2, "neu12345");
		change.findViewById(R.id.sava_btn).performClick();
		Intent login = started(change);
		assertEquals(context.getString(R.string.change_pwd_success), ShadowToast.getTextOfLatestToast());
		// A successful change also updates the locally saved password.
		assertEquals("neu12345", SharedPre.get(context, SharedPre.user_pwd));
		assertEquals(pn, logIn(login, account, "neu12345"));
	}
}
