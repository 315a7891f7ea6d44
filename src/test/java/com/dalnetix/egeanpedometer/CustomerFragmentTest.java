/*
 * Checks the personal page opened from the menu header of MainActivity. For a logged-in user with
 * exercises seeded on the server, it checks the profile, body and total figures shown; for a
 * guest, it checks the log-in button and what pressing it does to stored settings. Each test
 * builds MainActivity, clicks ll_menu_topLayout and idles the main looper before reading any view.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.concurrent.Callable;

import android.view.View;

import com.dalnetix.egeanpedometer.tool.SharedPre;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CustomerFragmentTest extends JobTest {

	private MainActivity main;

	@Test
	public void theProfileFiguresAdviceLevelAgeAndStarSign() throws Exception {
		String pn = loggedIn(unique("cus"));
		server.update("update CUSTOMER set SIGNATURE = '坚持' where PN = ?", pn);
		// Two exercises with mileage 150 and 100 and 400 calories each: the page must show 2 runs,
		// 250.00 distance and 800 energy.
		for (int km : new int[] { 150, 100 }) {
			server.update("insert into CUSTOMER_EXERCISE(PN, MILEAGE, EXERCISE_TIME, CALORIE, RECEIVE_DATE,"
					+ " FINISH_DATE, STEPS) values(?, ?, 3600, 400, localtimestamp, localtimestamp, 9000)", pn, km);
		}
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity stores the profile and the totals the server sends
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return SharedPre.get(context, SharedPre.FAT) != null
						&& SharedPre.get(context, SharedPre.TOTAL_MILEAGE) != null;
			}
		});
		// The page is opened only once both values are stored, so it is built from the synced
		// profile and totals.
		main.findViewById(R.id.ll_menu_topLayout).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals(View.VISIBLE, main.findViewById(R.id.viewLayout).getVisibility());
		assertEquals("张三", text(main, R.id.tv_personalpage_myname));
		assertEquals("坚持", text(main, R.id.tv_personalpage_tvshow));
		assertEquals("男", text(main, R.id.tv_personalpage_jobsex));
		assertEquals("170", text(main, R.id.tv_personalpage_height_content));
		assertEquals("60", text(main, R.id.tv_personalpage_weight_content));
		// At 170 cm and 60 kg, BMI is 60 / 1.7² = 20.76, shown as 20.8.
		assertEquals("20.8", text(main, R.id.tv_personalpage_bmi_content));
		// The profile from loggedIn is taken to be born in 1990, so age is this year minus 1990.
		int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
		float fat = Float.parseFloat(text(main, R.id.tv_personalpage_fat_content));
		// Fat must match 1.2×BMI + 0.23×age − 10.8 − 5.4 within 0.3; e.g. at age 35 it is 24.91 +
		// 8.05 − 16.2 ≈ 16.76, below 25, so the health text is expected.
		assertEquals(1.2 * 60 / (1.7 * 1.7) + 0.23 * age - 10.8 - 5.4, fat, 0.3);
		assertEquals(context.getString(fat < 25 ? R.string.body_health : R.string.body_thin),
				text(main, R.id.tv_personal_bodycontent));
		assertEquals(age + "岁", text(main, R.id.tv_personalpage_jobage));
		assertEquals("摩羯座", text(main, R.id.tv_personalpage_jobstar));
		assertEquals("2", text(main, R.id.tv_personalpage_runtimes_content));
		assertEquals("250.00", text(main, R.id.tv_personalpage_rundistance_content));
		assertEquals(800, Float.parseFloat(text(main, R.id.bt_personalpage_energy)), 0);
		assertEquals(context.getString(R.string.personalpage_level1), text(main, R.id.bt_personalpage_level));

		main.findViewById(R.id.rl_personalpage_mydata).performClick();
		assertEquals(MyDataActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aGuestGetsTheLogInButton() throws Exception {
		// go_state noGoFirst marks a guest; TARGETSTEP is stored so the log-in press can be seen
		// to clear it.
		SharedPre.save(context, SharedPre.go_state, "noGoFirst");
		SharedPre.save(context, SharedPre.TARGETSTEP, "8000");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_menu_topLayout).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.viewLayout).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.logviewLayout).getVisibility());

		// The log-in button must start LoginActivity, finish MainActivity, clear TARGETSTEP and
		// leave ADDRESS at America.
		main.findViewById(R.id.logbtn).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals(null, SharedPre.get(context, SharedPre.TARGETSTEP));
		assertEquals("America", SharedPre.get(context, SharedPre.ADDRESS));
	}
}
