/*
 * Checks RecordDetailActivity, the one-day view opened from the record list's day tab. It covers
 * the title, the target ring, the distance and the 24-hour step histogram, whose private fields
 * are read by reflection. Days come from RecordFragmentTest's band data on the server or from
 * guest runs stored on the phone. An offline case expects the network-error toast.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.database.DataUtil;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.view.HistogramView;
import com.dalnetix.egeanpedometer.view.LoadMoreListView;

public class RecordDetailActivityTest extends JobTest {

	/**
	 * Year and month of the seeded days, ending with a dash, as bandDays returns it.
	 */
	private String ym;

	/** The day tab's row of day 2 (400 steps at 9:00, 1100 at 14:00), clicked. */
	private Intent dayRow() throws Exception {
		ym = RecordFragmentTest.bandDays(this);
		SharedPre.save(context, SharedPre.TARGETSTEP, "10000");
		View tab = RecordFragmentTest.showDays(context);
		LoadMoreListView list = (LoadMoreListView) tab.findViewById(R.id.recordList);
		waitUntil(RecordFragmentTest.rowsAre(list, 2));
		// Row 1 of the day tab is day 2; its position and id are both 1.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static Callable<Boolean> shows(final View v, final int id, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(v, id));
			}
		};
	}

	@Test
	public void dayRingAndHourlySteps() throws Exception {
		RecordDetailActivity day = Robolectric.buildActivity(RecordDetailActivity.class, dayRow()).setup().get();
		View root = day.getWindow().getDecorView();
		// Both dashes become 年, then the trailing one becomes 月, so "yyyy-MM-" reads yyyy年MM月02日.
		assertEquals(ym.replace("-", "年").replaceFirst("年$", "月") + "02日",
				text(day, R.id.tv_recorddetailpage_title));
		assertEquals("10000", text(day, R.id.tv_pb_targetcontent));
		assertEquals("1.10", text(day, R.id.recorddetail_distance_content));
		waitUntil(shows(root, R.id.tv_pb_step, "1500"));
		// 1500 steps of the 10000 target is 15%.
		waitUntil(shows(root, R.id.tv_pb_percent, "15%"));

		final HistogramView histogram = (HistogramView) day.findViewById(R.id.histogram);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Steps for hour h land in data[h - 1]: 14:00 gives index 13 and 9:00 gives index
				// 8.
				return ((int[]) ReflectionHelpers.getField(histogram, "data"))[13] == 1100;
			}
		});
		assertEquals(400, ((int[]) ReflectionHelpers.getField(histogram, "data"))[8]);
		assertEquals("15%", text(day, R.id.tv_pb_percent));
		// 当天每次运动都存到本地（8点那次不在日汇总里），加载线程做完就结束
		Object first = server.query("select min(SN) SN from CUSTOMER_EXERCISE where PN = ?",
				SharedPre.get(context, SharedPre.user_pn)).get(0).get("SN");
		assertNotNull(new DataBaseAdapter(context).queryCustExerciseBySn(first + ""));
		RecordFragmentTest.loadsEnd(RecordDetailActivity.class);

		// 点14点的柱子
		int step = (histogram.getWidth() - 50) / 25;
		long t = SystemClock.uptimeMillis();
		histogram.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 14 * step + 60, 10, 0));
		int[] marked = (int[]) ReflectionHelpers.getField(histogram, "text");
		assertEquals(1, marked[13]);
		assertEquals(0, marked[8]);
	}

	@Test
	public void guestDayShowsItsHourlySteps() throws Exception {
		RecordFragmentTest.guestRun(context);
		// 第二天9点又跑了一次（列表最上面）
		DataBaseAdapter db = new DataBaseAdapter(context);
		int next = (int) DataUtil.addCustExercise("-1", null, 0, 0, 0, "", "2026-03-06 09:15:00", 2, db);
		DataUtil.UpdateCustExercise(next, next + "", 800, "0.6", "400", "30", "0", "0", "", 0, db);
		View tab = RecordFragmentTest.showRecords();
		tab.findViewById(R.id.dayPH).performClick();
		LoadMoreListView list = (LoadMoreListView) tab.findViewById(R.id.recordList);
		waitUntil(RecordFragmentTest.rowsAre(list, 2));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		RecordDetailActivity day = Robolectric.buildActivity(RecordDetailActivity.class, intent).setup().get();
		final HistogramView histogram = (HistogramView) day.findViewById(R.id.histogram);
		// 手机上7点15分那次的1234步
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The guest run at 7:15 falls in index 6.
				return ((int[]) ReflectionHelpers.getField(histogram, "data"))[6] == 1234;
			}
		});
		// Index 8 stays 0 because the 9:15 run belongs to another day.
		assertEquals(0, ((int[]) ReflectionHelpers.getField(histogram, "data"))[8]);
	}

	@Test
	public void offlineDaySaysSo() throws Exception {
		Intent intent = dayRow();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the day screen cannot load and must show the networkError toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(RecordDetailActivity.class, intent).setup();
		waitForToast(context.getString(R.string.networkError));
	}
}
