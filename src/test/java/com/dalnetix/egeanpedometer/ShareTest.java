/*
 * Checks the plan shared from MainActivity. A 30-minute goal returned from GoalSettingActivity
 * starts the run, and the title bar's left button passes OnekeyShare a text, url, title url and
 * title built from the plan.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dalnetix.egeanpedometer.util.ImageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShareTest extends JobTest {

	@Test
	public void theRunningPlanIsShared() throws Exception {
		String pn = loggedIn(unique("share"));
		// Reset, so a value left by an earlier test cannot pass the checks.
		OnekeyShare.lastShared = null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		answerUseDevice(false); // 不使用手环

		// a plan of 30 minutes comes back from the goal setting screens and starts the run
		main.findViewById(R.id.goalImg).performClick();
		Intent goal = shadowOf(main).getNextStartedActivity();
		assertEquals(GoalSettingActivity.class.getName(), goal.getComponent().getClassName());
		// Type 0 with value "30" is the goal the link later shows as time=30min.
		shadowOf(main).receiveResult(goal, Activity.RESULT_OK, new Intent().putExtra("type", 0).putExtra("value", "30"));
		waitUntil(() -> !HomeFragment.isStart);

		main.findViewById(R.id.title_bar_left).performClick();
		// no location fix yet: the run starts at 0, 0
		String link = ImageUtil.PLANPATH + "lat=0.0&lng=0.0&calorie=0&meleage=0&time=30min&pn=" + pn;
		// The text is a label, the link and a newline; url and titleUrl hold the bare link.
		assertEquals("我的运动计划：\n" + link + "\n", OnekeyShare.lastShared.get("text"));
		assertEquals(link, OnekeyShare.lastShared.get("url"));
		assertEquals(link, OnekeyShare.lastShared.get("titleUrl"));
		assertEquals(context.getString(R.string.share), OnekeyShare.lastShared.get("title"));
	}
}
