/*
 * Creates a friend on the server, opens that friend's profile from the ranking list, and checks
 * every figure the profile screen derives. The friend is registered, given a profile, and linked
 * to the logged-in user in both directions. Three runs and an avatar are then written straight
 * into the server's tables. The ranking list reached through RankingFragmentTest starts
 * FriendInfoActivity with the friend's pn, and the assertions follow from the numbers seeded here.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.DateUtil;
import com.dalnetix.egeanpedometer.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FriendInfoActivityTest extends JobTest {

	@Test
	public void profileShowsTheFriendFromTheRanking() throws Exception {
		String me = loggedIn(unique("fi"));
		// 30 years and about five months old
		Calendar birth = Calendar.getInstance();
		birth.add(Calendar.YEAR, -30);
		birth.add(Calendar.DAY_OF_YEAR, -150);
		// The birthday is sent in the yyyy-MM-dd form the web service takes, so the screen shows
		// age 30 and the constellation for this month and day.
		String birthday = new SimpleDateFormat("yyyy-MM-dd").format(birth.getTime());
		WebService ws = new WebService();
		String friend = register(unique("fi"), "李娜", "F");
		// modCustByPn answers "0" on success. This profile sets height 160, weight 50 and the
		// motto checked at the end.
		assertEquals("0", ws.modCustByPn(friend, "李娜", "", "F", birthday, "160", "50", "上海", "每天一万步"));
		// The friend asks and the logged-in user confirms, so the two appear as friends in the
		// ranking.
		assertEquals("0", ws.addRelation(Integer.parseInt(friend), Integer.parseInt(me)));
		assertEquals("0", ws.confirmRelation(Integer.parseInt(me), Integer.parseInt(friend)));
		// Runs of 100, 100 and 50 give a distance of 250.00 over 3 runs. Three calorie values of
		// 400.5 sum to 1201.5, which the screen shows as 1201.
		for (int km : new int[] { 100, 100, 50 }) {
			server.update("insert into CUSTOMER_EXERCISE(PN, MILEAGE, EXERCISE_TIME, CALORIE, RECEIVE_DATE, FINISH_DATE)"
					+ " values(?, ?, 3600, 400.5, localtimestamp, localtimestamp)", friend, km);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A small PNG is enough for the avatar, because the screen scales it to 220 px wide.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		server.update("insert into UPLOAD_FILE(PN, FILE_NAME, DATA) values(?, 'face.jpg', ?)", friend, png.toByteArray());

		MainActivity main = RankingFragmentTest.openRanking();
		XListView list = RankingFragmentTest.list(main);
		// the friend leads the week
		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		// Clicking the first row after the list's headers must start the profile with the friend's
		// pn as the "pn" extra.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(friend, intent.getStringExtra("pn"));
		FriendInfoActivity screen = Robolectric.buildActivity(FriendInfoActivity.class, intent).setup().get();

		assertEquals("李娜", text(screen, R.id.tv_personalpage_title));
		assertEquals("李娜", text(screen, R.id.tv_personalpage_myname));
		// the downloaded avatar, scaled to 220 px
		assertEquals(220, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_personalpage_head)).getDrawable())
				.getBitmap().getWidth());
		assertEquals(R.drawable.recommend_girl,
				shadowOf(((ImageView) screen.findViewById(R.id.iv_personalpage_sex)).getDrawable()).getCreatedFromResId());
		assertEquals("女", text(screen, R.id.tv_personalpage_jobsex));
		assertEquals("30岁", text(screen, R.id.tv_personalpage_jobage));
		assertEquals(DateUtil.getConstellation(birth.get(Calendar.MONTH) + 1, birth.get(Calendar.DAY_OF_MONTH)),
				text(screen, R.id.tv_personalpage_jobstar));
		assertEquals("160", text(screen, R.id.tv_personalpage_height_content));
		// Weight comes back with one decimal, while height stays a whole number.
		assertEquals("50.0", text(screen, R.id.tv_personalpage_weight_content));
		// BMI 50 / 1.6² and fat 1.2·BMI + 0.23·30 − 5.4: a healthy woman
		assertEquals("19.5", text(screen, R.id.tv_personalpage_bmi_content));
		// Following the formula above: BMI is 50 / 2.56 ≈ 19.53, and 1.2 × 19.53 + 6.9 − 5.4 ≈
		// 24.9, which the screen counts as healthy.
		assertEquals("24.9", text(screen, R.id.tv_personalpage_fat_content));
		assertEquals(screen.getString(R.string.body_health), text(screen, R.id.tv_personal_bodycontent));
		assertEquals("1201", text(screen, R.id.bt_personalpage_energy));
		assertEquals("中级", text(screen, R.id.bt_personalpage_level));
		assertEquals("250.00", text(screen, R.id.tv_personalpage_rundistance_content));
		assertEquals("3", text(screen, R.id.tv_personalpage_runtimes_content));
		assertEquals("每天一万步", text(screen, R.id.tv_personalpage_tvshow));
	}
}
