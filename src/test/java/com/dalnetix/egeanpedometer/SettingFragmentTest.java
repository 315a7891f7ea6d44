/*
 * Drives the settings page inside MainActivity for a normal account, a third-party login and a
 * guest. openSettings builds MainActivity and taps menu item 3. shown reads a row's visibility,
 * and click returns the class of the activity a tap started, or null. The first test fills the
 * cache, wipes it, follows each link, fetches the suggestion page over HTTP and logs out. The
 * second checks which rows hide for the other two kinds of user.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.egeanpedometer.tool.Common;
import com.dalnetix.egeanpedometer.tool.SharedPre;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingFragmentTest extends JobTest {

	private MainActivity main;

	/** Opens MainActivity and taps the menu item 设置, as the user does. */
	private void openSettings() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = (ListView) main.findViewById(R.id.menuList);
		// The idle lets the fragment swap finish before views are looked up.
		shadowOf(menu).performItemClick(3);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private boolean shown(int id) {
		return main.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private String click(int id) {
		main.findViewById(id).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// Null when the tap started nothing.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void aLocalUserClearsTheCacheOpensSuggestionsAndAboutAndLogsOut() throws Exception {
		String pn = loggedIn(unique("set"));
		File hub = new File(Environment.getExternalStorageDirectory(), "pedometer/hub");
		hub.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(hub, "temp.jpg"));
		// 2048 bytes under pedometer/hub are what the size row shows as 2KB.
		out.write(new byte[2048]);
		out.close();
		openSettings();

		assertTrue(shown(R.id.ll_settingspage_encrypted) && shown(R.id.ll_settingspage_updatepass)
				&& shown(R.id.ll_settingspage_hr) && shown(R.id.ll_settingspage_targetstep)
				&& shown(R.id.btn_settingspage_exit));
		TextView size = (TextView) main.findViewById(R.id.tv_settingspage_filesizeshow);
		assertEquals("2KB", size.getText().toString());
		main.findViewById(R.id.ll_settingspage_wipe).performClick();
		// After the wipe the size reads "0" and the hub folder is gone.
		assertEquals("0", size.getText().toString());
		assertFalse(hub.exists());
		assertEquals(context.getString(R.string.prompt_wipe), ShadowToast.getTextOfLatestToast());

		assertEquals(AboutActivity.class.getName(), click(R.id.ll_settingspage_update));
		assertEquals(SetHrActivity.class.getName(), click(R.id.ll_settingspage_hr));
		assertEquals(TargetActivity.class.getName(), click(R.id.btn_settingspage_targetstep));
		main.findViewById(R.id.rl_settingspage_suggest).performClick();
		Intent suggest = shadowOf(main).getNextStartedActivity();
		assertEquals(SuggestActivity.class.getName(), suggest.getComponent().getClassName());
		SuggestActivity page = Robolectric.buildActivity(SuggestActivity.class, suggest).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.suggest_webview)).getLastLoadedUrl();
		assertEquals(Common.SUGGESTPATH + "pn=" + pn, url);
		// the stand-in serves the questionnaire of this user
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		// With \A as delimiter, Scanner returns the whole body as one token.
		assertTrue(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("pn=" + pn));

		assertEquals(LoginActivity.class.getName(), click(R.id.btn_settingspage_exit));
		assertTrue(main.isFinishing());
		// Logout clears the stored PN, leaves HEIGHT reading "170" and removes the whole pedometer
		// folder.
		assertNull(SharedPre.get(context, SharedPre.user_pn));
		assertEquals("170", SharedPre.get(context, SharedPre.HEIGHT));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "pedometer").exists());
	}

	@Test
	public void aThirdPartyUserAndAGuestSeeFewerRows() throws Exception {
		loggedIn(unique("qq"));
		// These two preferences mark a third-party login: the password rows hide, while heart rate
		// and logout stay.
		SharedPre.save(context, SharedPre.usewhologin_state, "theThridLogin");
		SharedPre.save(context, SharedPre.thethrid_loginway, "loginway_qq");
		openSettings();
		assertFalse(shown(R.id.ll_settingspage_encrypted) || shown(R.id.ll_settingspage_updatepass));
		assertTrue(shown(R.id.ll_settingspage_hr) && shown(R.id.btn_settingspage_exit));
		main.findViewById(R.id.ll_settingspage_thethridaccount).performClick();
		assertEquals("您已经通过QQ登录约步", ShadowToast.getTextOfLatestToast());

		// After clearing SharedPre, only go_state is set and no user is logged in, so the page
		// shows its guest form.
		SharedPre.clear(context);
		SharedPre.save(context, SharedPre.go_state, "noGoFirst");
		openSettings();
		assertFalse(shown(R.id.ll_settingspage_encrypted) || shown(R.id.ll_settingspage_updatepass)
				|| shown(R.id.ll_settingspage_hr) || shown(R.id.ll_settingspage_targetstep)
				|| shown(R.id.btn_settingspage_exit));
		// For a guest, suggestions start nothing and toast a login prompt instead.
		assertNull(click(R.id.btn_settingspage_suggest));
		assertEquals("快去登陆，体验此功能吧！", ShadowToast.getTextOfLatestToast());
	}
}
