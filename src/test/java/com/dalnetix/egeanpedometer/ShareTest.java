package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dalnetix.egeanpedometer.util.ImageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class ShareTest extends JobTest {

	@Test
	public void theRunningPlanIsShared() throws Exception {
		String pn = loggedIn(unique("share"));
		OnekeyShare.lastShared = null;
		for (int sound : new int[] { R.raw.three, R.raw.two, R.raw.one, R.raw.start }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
					Uri.parse("android.resource://" + context.getPackageName() + "/" + sound)),
					new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 不使用手环
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView title = (TextView) d.findViewById(R.id.titleName);
			if (title != null && context.getString(R.string.isConnet).equals(title.getText().toString())) {
				d.findViewById(R.id.cancelBtn).performClick();
			}
		}

		// a plan of 30 minutes comes back from the goal setting screens and starts the run
		main.findViewById(R.id.goalImg).performClick();
		Intent goal = shadowOf(main).getNextStartedActivity();
		assertEquals(GoalSettingActivity.class.getName(), goal.getComponent().getClassName());
		shadowOf(main).receiveResult(goal, Activity.RESULT_OK, new Intent().putExtra("type", 0).putExtra("value", "30"));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !HomeFragment.isStart;
			}
		});

		main.findViewById(R.id.title_bar_left).performClick();
		// no location fix yet: the run starts at 0, 0
		String link = ImageUtil.PLANPATH + "lat=0.0&lng=0.0&calorie=0&meleage=0&time=30min&pn=" + pn;
		assertEquals("我的运动计划：\n" + link + "\n", OnekeyShare.lastShared.get("text"));
		assertEquals(link, OnekeyShare.lastShared.get("url"));
		assertEquals(link, OnekeyShare.lastShared.get("titleUrl"));
		assertEquals(context.getString(R.string.share), OnekeyShare.lastShared.get("title"));
	}
}
