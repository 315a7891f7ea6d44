/*
 * Tests the guide's page flipping and the routing on later launches. fling sends synthetic DOWN,
 * MOVE and UP events through the activity. chosenDot finds the dot whose background came from the
 * checked drawable. routed starts the guide with the saved flags and waits until it finishes, then
 * returns the screen it started. The later-launch tests vary login state, password and network.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.dalnetix.egeanpedometer.tool.SharedPre;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AppGuideActivityTest extends JobTest {

	/** A fling across the screen, from x to x2. */
	private static void fling(Activity a, float x, float x2) {
		// All three events share one down time, 20ms apart, making a quick horizontal swipe at y =
		// 200.
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x + x2) / 2, 200, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, 200, 0));
	}

	private static int chosenDot(LinearLayout indicator) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			// Robolectric records the resource each drawable came from, so the selected dot is
			// found by source, not pixels.
			if (shadowOf(indicator.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.guide_select_point_check) {
				return i;
			}
		}
		// -1 when no dot is selected.
		return -1;
	}

	/** Starts the guide as a later launch does (guide seen, fill-in done). */
	private AppGuideActivity later() {
		SharedPre.save(context, SharedPre.userappguide_state, "noFirstGuide");
		SharedPre.save(context, SharedPre.userfillinfo_state, "noFillFirst");
		return Robolectric.buildActivity(AppGuideActivity.class).setup().get();
	}

	/** The screen a later launch routes to. */
	private String routed() throws Exception {
		final AppGuideActivity guide = later();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The guide finishes once it has routed, which may follow background work.
				return guide.isFinishing();
			}
		});
		return shadowOf(guide).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstStartShowsTheGuideAndGoesOnToFillIn() {
		AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class).setup().get();
		ViewFlipper pages = (ViewFlipper) guide.findViewById(R.id.viewFlipper);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.indicator);
		assertEquals(3, pages.getChildCount());
		assertEquals(3, dots.getChildCount());
		assertEquals(0, chosenDot(dots));

		// Two right-to-left flings move from page 0 to page 2.
		fling(guide, 300, 50);
		fling(guide, 300, 50);
		assertEquals(2, pages.getDisplayedChild());
		assertEquals(2, chosenDot(dots));
		assertEquals(View.VISIBLE, guide.findViewById(R.id.iv_guide).getVisibility());
		// A left-to-right fling goes back one page.
		fling(guide, 50, 300);
		assertEquals(1, pages.getDisplayedChild());
		assertEquals(1, chosenDot(dots));
		// Back on the last page, whose view is then tapped to leave the guide.
		fling(guide, 300, 50);

		pages.getCurrentView().performClick();
		assertEquals("noFirstGuide", SharedPre.get(context, SharedPre.userappguide_state));
		assertEquals(FillInfoActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterStartLogsInSilently() throws Exception {
		loggedIn(unique("guide"));
		assertEquals(MainActivity.class.getName(), routed());
	}

	@Test
	public void laterStartWithAChangedPasswordIsRefused() throws Exception {
		String pn = loggedIn(unique("guide"));
		// Changing the stored password on the server makes the silent login fail.
		server.update("update CUSTOMER set PASSWORD = 'new' where PN = ?", pn);
		assertEquals(LoginActivity.class.getName(), routed());
		assertEquals(context.getString(R.string.login_validate), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void laterStartOfflineOpensMainAtOnce() throws Exception {
		loggedIn(unique("guide"));
		// With no active network, the guide still routes to main.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(MainActivity.class.getName(), routed());
	}

	@Test
	public void laterStartOfAGuestOpensMain() throws Exception {
		// Login and go flags are saved without any logged-in account.
		SharedPre.save(context, SharedPre.userlogin_state, "noLoginFirst");
		SharedPre.save(context, SharedPre.go_state, "noGoFirst");
		assertEquals(MainActivity.class.getName(), routed());
	}
}
