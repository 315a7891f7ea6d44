/*
 * Drives the records tab against runs seeded on the server or kept on the phone, and checks what
 * it shows. Static helpers write CUSTOMER_EXERCISE rows through the shared server connection, the
 * app's WebService or DataUtil, then host RecordFragment in a bare FragmentActivity. The tests
 * poll the list with rowsAre until background loads land. The paging test also joins the
 * fragment's load threads and forces a relayout before their posted results run, so a load that
 * changes the list's data before notifying it fails there.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.database.DataUtil;
import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.DateUtil;
import com.dalnetix.egeanpedometer.view.LoadMoreListView;

public class RecordFragmentTest extends JobTest {

	/** Hosts the records tab as MainActivity does; returns its root view once created. */
	static View showRecords() {
		// setup() takes the activity through create, start and resume, so the fragment added next
		// gets a live host.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecordFragment(host))
				.commit();
		// Idling runs the queued commit and the fragment's view creation; without it the view
		// lookup finds nothing.
		shadowOf(Looper.getMainLooper()).idle();
		return host.findViewById(R.id.recordtab_llcontent);
	}

	/** A finished run on the server as the app uploads it (CACHE_MARK 0). */
	static void run(JobTest t, String pn, Calendar finish, int steps, double km, int seconds) {
		// Calorie is km * 60, and RECEIVE_DATE is the finish minus the run's length. For example,
		// 1.5 km and 600 s ending at 08:00 gives 90 and 07:50.
		t.server.update("insert into CUSTOMER_EXERCISE(PN, MILEAGE, EXERCISE_TIME, CALORIE, RECEIVE_DATE, FINISH_DATE,"
				+ " STEPS, CACHE_MARK) values(?, ?, ?, ?, ?, ?, ?, 0)", pn, km, seconds, km * 60,
				new Timestamp(finish.getTimeInMillis() - seconds * 1000L), new Timestamp(finish.getTimeInMillis()),
				steps);
	}

	/**
	 * Minutes, seconds and milliseconds are zeroed, so the shown times come out on the hour or
	 * half hour.
	 */
	static Calendar thisMonth(int day, int hour) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** Rows the list shows (its count is taken when the app notifies it). */
	static int rows(LoadMoreListView list) {
		// getCount includes footer views, so they are subtracted to leave record rows only.
		return list.getCount() - list.getFooterViewsCount();
	}

	/** Waits for the screen's load threads to end, without handling what they post. */
	static void loadsEnd(Class<?> screen) throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only Thread subclasses declared inside the screen class match; a plain Thread has no
			// enclosing class and is skipped.
			if (t.getClass().getEnclosingClass() == screen) {
				t.join(30000);
				assertFalse("a load thread still runs", t.isAlive());
			}
		}
	}

	static Callable<Boolean> rowsAre(final LoadMoreListView list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == n;
			}
		};
	}

	@Test
	public void runsOfTheMonthPageByPage() throws Exception {
		String pn = loggedIn(unique("rec"));
		// Twelve runs on day 1 of this month, 30 minutes apart from 08:00, with 1000 + i steps and
		// 600 + i seconds; the last (i = 11) ends at 13:30.
		for (int i = 0; i < 12; i++) {
			Calendar c = thisMonth(1, 8);
			c.add(Calendar.MINUTE, 30 * i);
			run(this, pn, c, 1000 + i, 1.5, 600 + i);
		}
		// One run in the previous month, so stepping back shows exactly one row.
		Calendar before = thisMonth(10, 8);
		before.add(Calendar.MONTH, -1);
		run(this, pn, before, 3000, 2.25, 1800);
		// Only the 13:30 run, with 1011 steps, gets HR_MARK.
		server.update("update CUSTOMER_EXERCISE set HR_MARK = '1' where PN = ? and STEPS = 1011", pn);

		View tab = showRecords();
		final LoadMoreListView list = (LoadMoreListView) tab.findViewById(R.id.recordList);
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from zero, hence the + 1.
		String title = now.get(Calendar.YEAR) + "年 " + DateUtil.getMonths(now.get(Calendar.MONTH) + 1);
		assertEquals(title, text(tab, R.id.timeTitel));
		waitUntil(rowsAre(list, 10));
		// 总计：两个月的13次运动
		assertEquals("13", text(tab, R.id.suncstxt));
		// 12 × 1.5 + 2.25 = 20.25 km; 12 × 600 + 66 + 1800 = 9066 s, which is 2 h 31 min 6 s.
		assertEquals("20.25", text(tab, R.id.datanametxt));
		assertEquals("02:31:06", text(tab, R.id.suntimetxt));
		View newest = list.getAdapter().getView(0, null, list);
		// Row 0 is the newest run, i = 11: 611 s shows as 00:10:11.
		assertEquals("1.50", text(newest, R.id.lcTxt));
		assertEquals("00:10:11", text(newest, R.id.minTxt));
		assertEquals("13:30", text(newest, R.id.timeTxt));
		assertNotNull(((ImageView) newest.findViewById(R.id.iv_heart)).getDrawable());
		// 这一行复用给没有心率的记录，不再显示心
		View next = list.getAdapter().getView(1, newest, list);
		// Row 1 is the 13:00 run with 1010 steps, which has no HR_MARK.
		assertNull(((ImageView) next.findViewById(R.id.iv_heart)).getDrawable());

		// 滑到底部加载下一页
		list.setSelection(rows(list) - 1);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		// 加载线程做完就结束；列表在处理其消息前重新布局，它下面的数据不能已经变了
		loadsEnd(RecordFragment.class);
		// One extra pixel forces a layout while the loaded page is still queued; ListView throws
		// if the adapter's count changed without a notification.
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1);
		// The second page adds the last 2 runs.
		waitUntil(rowsAre(list, 12));

		// 本月不能往后翻，上个月只有一次
		tab.findViewById(R.id.right).performClick();
		assertEquals(title, text(tab, R.id.timeTitel));
		tab.findViewById(R.id.left).performClick();
		waitUntil(rowsAre(list, 1));
		assertEquals("2.25", text(list.getAdapter().getView(0, null, list), R.id.lcTxt));
		tab.findViewById(R.id.right).performClick();
		assertEquals(title, text(tab, R.id.timeTitel));
		waitUntil(rowsAre(list, 10));

		// 两个月前没有运动
		tab.findViewById(R.id.left).performClick();
		waitUntil(rowsAre(list, 1));
		// Two months back nothing is found: the list empties and the noData toast shows.
		tab.findViewById(R.id.left).performClick();
		waitForToast(context.getString(R.string.noData));
		assertEquals(0, rows(list));
	}

	@Test
	public void offlineTabSaysSo() throws Exception {
		loggedIn(unique("rec"));
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the error toast is expected straight away, without waiting.
		shadowOf(cm).setActiveNetworkInfo(null);
		showRecords();
		assertEquals(context.getString(R.string.networkError), ShadowToast.getTextOfLatestToast());
	}

	/** Two hours on day 2 and one on day 3, as the band's records are uploaded (CACHE_MARK 1). */
	static String bandDays(JobTest t) {
		String pn = t.loggedIn(unique("day"));
		WebService ws = new WebService();
		// ym ends in a dash, so ym + "02" is day 2 of the current month.
		String ym = new SimpleDateFormat("yyyy-MM-").format(new Date());
		// Day 2 sums to 0.3 + 0.8 = 1.10 km and 400 + 1100 = 1500 steps, as its row shows later.
		ws.addCustExerciseForCache(pn, ym + "02 08:00:00", ym + "02 09:00:00", "0.3", "1200", "20", "0.9", "400");
		ws.addCustExerciseForCache(pn, ym + "02 13:00:00", ym + "02 14:00:00", "0.8", "2400", "50", "1.2", "1100");
		ws.addCustExerciseForCache(pn, ym + "03 17:00:00", ym + "03 18:00:00", "0.5", "1800", "30", "1", "800");
		return ym;
	}

	/** The records tab switched to days once the runs of the month (none) are in. */
	static View showDays(final Context context) throws Exception {
		View tab = showRecords();
		// The noData toast shows the empty month of runs has loaded before the day tab is chosen.
		waitForToast(context.getString(R.string.noData));
		tab.findViewById(R.id.dayPH).performClick();
		return tab;
	}

	@Test
	public void dayTabSumsEachDay() throws Exception {
		String ym = bandDays(this);
		View tab = showDays(context);
		LoadMoreListView list = (LoadMoreListView) tab.findViewById(R.id.recordList);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.datalayout).getVisibility());
		assertEquals(0xFF38BBD9, ((TextView) tab.findViewById(R.id.dayPH)).getCurrentTextColor());
		assertEquals(0xFF575757, ((TextView) tab.findViewById(R.id.timesPH)).getCurrentTextColor());
		// One row per day; row 1 is day 2, so day 3 comes first.
		waitUntil(rowsAre(list, 2));
		View day = list.getAdapter().getView(1, null, list);
		assertEquals(ym + "02", text(day, R.id.recordday_dateTxt));
		assertEquals("1500", text(day, R.id.recordday_step));
		assertEquals("1.10", text(day, R.id.recordday_distance));

		// 收起、展开总计
		View arrow = tab.findViewById(R.id.iv_arrow);
		arrow.performClick();
		assertEquals(View.GONE, tab.findViewById(R.id.sunLayout).getVisibility());
		arrow.performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.sunLayout).getVisibility());

		// The day row opens RecordDetailActivity with that day's summed steps.
		list.performItemClick(day, 1, 1);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RecordDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1500", detail.getStringExtra("steps"));
	}

	/** A guest's run kept on the phone as HomeFragment keeps it offline. */
	static int guestRun(Context context) {
		DataBaseAdapter db = new DataBaseAdapter(context);
		int id = (int) DataUtil.addCustExercise("-1", null, 0, 0, 0, "", "2026-03-05 07:15:00", 2, db);
		// The row's id is also written as its serial; "645" comes back as 00:10:45.
		DataUtil.UpdateCustExercise(id, id + "", 1234, "0.92", "645", "52.5", "0", "0", "", 0, db);
		return id;
	}

	@Test
	public void guestRunsFromThePhone() throws Exception {
		int id = guestRun(context);
		View tab = showRecords();
		final LoadMoreListView list = (LoadMoreListView) tab.findViewById(R.id.recordList);
		// Nothing was seeded on the server, so the single row comes from the phone's database.
		waitUntil(rowsAre(list, 1));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("0.92", text(row, R.id.lcTxt));
		assertEquals("00:10:45", text(row, R.id.minTxt));
		assertEquals("07:15", text(row, R.id.timeTxt));
		// A phone-kept run opens RecordCenterActivity, carrying its local id as "sn".
		list.performItemClick(row, 0, 0);
		Intent center = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RecordCenterActivity.class.getName(), center.getComponent().getClassName());
		assertEquals(id + "", center.getStringExtra("sn"));
	}
}
