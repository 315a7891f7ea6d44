/*
 * Covers the goal-setting flow from goal type to run plan. The goal screen opens a preset list for
 * each type. A list row either answers its value directly or, if it is row 0, opens a custom-entry
 * screen whose answer the list passes back up. Type index 0, 1 or 2 selects the row id, the preset
 * array and the custom activity from three parallel constants. Results are handed between screens
 * by hand with receiveResult, so each test replays the chain in the order the real activities
 * would finish.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

public class GoalSettingTest extends JobTest {

	/**
	 * These three constants are indexed by the same goal type, so their entries must stay in
	 * matching order.
	 */
	private static final int[] TYPE_ROWS = { R.id.timeLayout, R.id.jlLayout, R.id.kcalLayout };
	private static final int[] ARRAYS = { R.array.timearray, R.array.distancearray, R.array.caloriearray };
	private static final List<Class<? extends Activity>> CUSTOM = Arrays.asList(GoalSettingTimeActivity.class,
			GoalSettingJlActivity.class, GoalSettingCalorieActivity.class);

	/** Opens the preset list of a goal type from the goal screen. */
	private static Intent itemsOf(GoalSettingActivity goal, int type) {
		// Clicking the type's row must start GoalSettingItemActivity with the type in the "type"
		// extra; the default of -1 makes a missing extra fail the check.
		goal.findViewById(TYPE_ROWS[type]).performClick();
		Intent items = shadowOf(goal).getNextStartedActivity();
		assertEquals(GoalSettingItemActivity.class.getName(), items.getComponent().getClassName());
		assertEquals(type, items.getIntExtra("type", -1));
		return items;
	}

	/** Picks a row of the list (counted from the end when negative) and returns what the screen answers. */
	private static Intent pick(Intent items, int row) {
		GoalSettingItemActivity list = Robolectric.buildActivity(GoalSettingItemActivity.class, items).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.goalList);
		// A negative row counts back from the end. For example, on a list of 8 rows, row -1 clicks
		// position 7.
		shadowOf(rows).performItemClick(row < 0 ? rows.getCount() + row : row);
		// Choosing a preset finishes the list with RESULT_OK and puts the chosen value in the
		// result intent.
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		return shadowOf(list).getResultIntent();
	}

	@Test
	public void goalStartsRunWithThatPlan() throws Exception {
		String pn = loggedIn(unique("goal"));
		MainActivity main = MainActivityTest.start();
		answerUseDevice(false);
		main.findViewById(R.id.goalImg).performClick();
		Intent toGoal = shadowOf(main).getNextStartedActivity();
		assertEquals(GoalSettingActivity.class.getName(), toGoal.getComponent().getClassName());

		GoalSettingActivity goal = Robolectric.buildActivity(GoalSettingActivity.class, toGoal).setup().get();
		Intent items = itemsOf(goal, 0);
		Intent picked = pick(items, 4); // "1 小时"
		// This 60 is stored as 3600 in the run's PLAN_EXERCISE_TIME, while the distance and
		// calorie plans stay 0.
		assertEquals("60", picked.getStringExtra("value"));
		// The goal screen receives the pick as the result of its list request and finishes. Its
		// own result is then delivered to MainActivity, which starts the run.
		shadowOf(goal).receiveResult(items, Activity.RESULT_OK, picked);
		assertTrue(goal.isFinishing());
		shadowOf(main).receiveResult(toGoal, Activity.RESULT_OK, shadowOf(goal).getResultIntent());

		// The run's row is looked up by the SN in HomeFragment.CeSn once HomeFragment.isStart
		// reads false.
		waitUntil(() -> !HomeFragment.isStart);
		List<Map<String, Object>> run = server.query("select PN, PLAN_EXERCISE_TIME, PLAN_MILEAGE, PLAN_CALORIE"
				+ " from CUSTOMER_EXERCISE where SN = ?", HomeFragment.CeSn);
		assertEquals(Integer.valueOf(pn), run.get(0).get("PN"));
		assertEquals(3600, run.get(0).get("PLAN_EXERCISE_TIME"));
		assertEquals(0, run.get(0).get("PLAN_MILEAGE"));
		assertEquals(0, run.get(0).get("PLAN_CALORIE"));
	}

	@Test
	public void presetsAndCustomValuesOfEachType() throws Exception {
		GoalSettingActivity goal = Robolectric.buildActivity(GoalSettingActivity.class).setup().get();
		String[] presets = { "30", "5", "200" };
		String[] typed = { "45", "8", "350.7" };
		// Typed values come back normalised by type: time 45 stays 45, distance 8 becomes 8.0, and
		// calorie 350.7 is cut to 350.
		String[] answers = { "45", "8.0", "350" };
		for (int type = 0; type < 3; type++) {
			// Row 2 of each list is a preset, and its value is sent back together with the type.
			Intent picked = pick(itemsOf(goal, type), 2);
			assertEquals(presets[type], picked.getStringExtra("value"));
			assertEquals(type, picked.getIntExtra("type", -1));

			Intent items = itemsOf(goal, type);
			GoalSettingItemActivity list = Robolectric.buildActivity(GoalSettingItemActivity.class, items).setup()
					.get();
			// Row 0 is the custom row: instead of answering, it starts the custom-entry activity
			// for that type.
			shadowOf((ListView) list.findViewById(R.id.goalList)).performItemClick(0);
			Intent toCustom = shadowOf(list).getNextStartedActivity();
			assertEquals(CUSTOM.get(type).getName(), toCustom.getComponent().getClassName());
			Activity entry = Robolectric.buildActivity(CUSTOM.get(type), toCustom).setup().get();
			((EditText) entry.findViewById(R.id.timeinput)).setText(typed[type]);
			entry.findViewById(R.id.startBtn).performClick();
			Intent answer = shadowOf(entry).getResultIntent();
			assertEquals(answers[type], answer.getStringExtra("value"));
			assertEquals(type, answer.getIntExtra("type", -1));

			// The list forwards the custom answer unchanged as its own result.
			shadowOf(list).receiveResult(toCustom, Activity.RESULT_OK, answer);
			assertEquals(answers[type], shadowOf(list).getResultIntent().getStringExtra("value"));
			// the custom value stays listed just above the presets of that type
			int presetRows = goal.getResources().getStringArray(ARRAYS[type]).length;
			// Row -1 - presetRows is the row just before the presets. For example, with 6 presets
			// in an 8-row list, -7 picks position 1.
			assertEquals(answers[type], pick(itemsOf(goal, type), -1 - presetRows).getStringExtra("value"));
		}
	}

	@Test
	public void aRecycledFirstRowShowsNoSecondLineElsewhere() throws Exception {
		GoalSettingActivity goal = Robolectric.buildActivity(GoalSettingActivity.class).setup().get();
		GoalSettingItemActivity list = Robolectric.buildActivity(GoalSettingItemActivity.class, itemsOf(goal, 0))
				.setup().get();
		ListView rows = (ListView) list.findViewById(R.id.goalList);
		// Row 0 is built from scratch and shows its second text line.
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals(View.VISIBLE, first.findViewById(R.id.data1Txt).getVisibility());
		// Passing row 0's view back as the convertView for row 2 must hide that line again, so a
		// recycled view does not carry row 0's extra text.
		assertEquals(View.GONE, rows.getAdapter().getView(2, first, rows).findViewById(R.id.data1Txt).getVisibility());
	}

	@Test
	public void customGoalBelowOneIsRefused() throws Exception {
		int[] messages = { R.string.goalsettingtime, R.string.goalsettingji, R.string.goalsettingCalorie };
		// Each type refuses its own below-one input ("0", "00" and "0.5") with its own toast, and
		// the entry screen stays open with no result set.
		String[] typed = { "0", "00", "0.5" };
		for (int i = 0; i < 3; i++) {
			Activity entry = Robolectric.buildActivity(CUSTOM.get(i)).setup().get();
			((EditText) entry.findViewById(R.id.timeinput)).setText(typed[i]);
			entry.findViewById(R.id.startBtn).performClick();
			assertEquals(entry.getString(messages[i]), ShadowToast.getTextOfLatestToast());
			assertTrue(!entry.isFinishing());
			assertNull(shadowOf(entry).getResultIntent());
		}
	}
}
