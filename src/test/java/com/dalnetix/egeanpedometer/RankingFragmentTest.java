/*
 * Exercises the friend ranking reached from MainActivity's side menu against the stub
 * PedometerServer. Friends and their runs are written through the server and its SQL, then the
 * ranking is opened and rows are read straight from the RankingAdapter wrapped by the XListView.
 * Helpers run in order: friend before openRanking, then tab, row or deleteRow on the open screen.
 * The fragment loads on RankingFragment.MyThread workers and posts results to the main looper, so
 * each step polls with waitUntil or settle instead of asserting at once.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.egeanpedometer.adapter.RankingAdapter;
import com.dalnetix.egeanpedometer.database.ContactBean;
import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PedometerServer;

public class RankingFragmentTest extends JobTest {

	/** Registers a friend of me (asked and confirmed as the app does) with one finished run of km. */
	static String friend(PedometerServer server, String me, String name, String sex, double km, String finish) {
		WebService ws = new WebService();
		String pn = register(unique("fr"), name, sex);
		assertEquals("0", ws.addRelation(Integer.parseInt(pn), Integer.parseInt(me)));
		assertEquals("0", ws.confirmRelation(Integer.parseInt(me), Integer.parseInt(pn)));
		// A km of zero registers a friend with no run at all. finish is raw SQL, a timestamp
		// literal or localtimestamp, spliced into the statement; in the first test a past finish
		// counts only on the total tab.
		if (km > 0) {
			server.update("insert into CUSTOMER_EXERCISE(PN, MILEAGE, EXERCISE_TIME, CALORIE, RECEIVE_DATE, FINISH_DATE)"
					+ " values(?, ?, 3600, 300, " + finish + ", " + finish + ")", pn, km);
		}
		return pn;
	}

	/** Starts MainActivity and opens the ranking from the side menu (item 好友排行); waits for the week rows. */
	static MainActivity openRanking() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling lets the activity's posted setup finish before the menu is clicked; item 2 is the
		// ranking entry.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((ListView) main.findViewById(R.id.menuList)).performItemClick(2);
		// The adapter is set only when the first (week) load returns, so its appearance marks the
		// end of that load.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return adapter(main) != null;
			}
		});
		return main;
	}

	static XListView list(MainActivity main) {
		return (XListView) main.findViewById(R.id.rankingList);
	}

	static RankingAdapter adapter(MainActivity main) {
		XListView list = list(main);
		// XListView wraps the adapter in a HeaderViewListAdapter for its header and footer, so the
		// RankingAdapter is unwrapped; null means nothing has loaded yet.
		return list == null || list.getAdapter() == null ? null
				: (RankingAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Name, label and mileage that row i shows. */
	static String row(MainActivity main, int i) {
		// Builds a fresh row view instead of reading a visible child, so rows that are off screen
		// can be checked too. For example, name "新手" plus a space plus label "周里程:" plus "5.00".
		View v = adapter(main).getView(i, null, list(main));
		return text(v, R.id.friendName) + " " + text(v, R.id.sunlcName) + text(v, R.id.sunlcNum);
	}

	/** Clicks a tab and waits for the list it loads. */
	static void tab(MainActivity main, int id) throws Exception {
		final MainActivity m = main;
		// Each load installs a new adapter instance, so a different instance from before signals
		// that the tab's load is done.
		final RankingAdapter before = adapter(main);
		main.findViewById(id).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return adapter(m) != before;
			}
		});
	}

	/** Waits until the fragment's workers have ended and their messages are handled. */
	private static void settle() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Any live MyThread means a load or delete is still running; idling afterwards
				// handles the messages it posted.
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					if (t instanceof RankingFragment.MyThread) {
						return false;
					}
				}
				return true;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idle2s() {
		// Advances the main looper's clock by 2.1 s so callbacks the list posted with a delay of
		// up to that long can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
	}

	@Test
	public void ranksByWeekMonthAndTotalRefreshesLoadsMoreAndOpensAProfile() throws Exception {
		String me = loggedIn(unique("rk"));
		String veteran = friend(server, me, "老将", "M", 30, "timestamp '2015-03-01 08:00:00'");
		friend(server, me, "新手", "F", 5, "localtimestamp");
		String[] others = new String[10];
		for (int i = 0; i < others.length; i++) {
			others[i] = friend(server, me, "跑友" + i, "M", 0, null);
		}
		final MainActivity main = openRanking();
		// Thirteen people rank (two runners, ten idle friends and the user), but the first page
		// holds only 12.
		assertEquals(12, adapter(main).getCount());
		assertEquals("新手 周里程:5.00", row(main, 0));
		tab(main, R.id.sunPH);
		assertEquals("老将 总里程:30.00", row(main, 0));
		// The chosen tab turns 0xFF38BBD9 and the others turn 0xFF575757.
		assertEquals(0xFF38BBD9, ((TextView) main.findViewById(R.id.sunPH)).getCurrentTextColor());
		assertEquals(0xFF575757, ((TextView) main.findViewById(R.id.weekPH)).getCurrentTextColor());
		assertEquals("新手 总里程:5.00", row(main, 1));
		tab(main, R.id.mothPH);
		assertEquals("新手 月里程:5.00", row(main, 0));

		// a run since the last load shows after pulling down
		server.update("insert into CUSTOMER_EXERCISE(PN, MILEAGE, EXERCISE_TIME, CALORIE, RECEIVE_DATE, FINISH_DATE)"
				+ " values(?, 8, 3600, 300, localtimestamp, localtimestamp)", others[0]);
		XListView list = list(main);
		final RankingAdapter before = adapter(main);
		long t = SystemClock.uptimeMillis();
		// A down, a 200-pixel drag downward and an up near the top of the list make a
		// pull-to-refresh gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 210, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 210, 0));
		idle2s();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return adapter(main) != before;
			}
		});
		assertEquals("跑友0 月里程:8.00", row(main, 0));

		// 13 ranked: the second page brings the last, then there is no more
		list.findViewById(R.id.xlistview_footer_content).performClick();
		idle2s();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return adapter(main).getCount() == 13;
			}
		});
		// Reset so that waitForToast only sees a toast from this second footer click.
		ShadowToast.reset();
		list.findViewById(R.id.xlistview_footer_content).performClick();
		idle2s();
		waitForToast("没有更多数据!");
		assertEquals(13, adapter(main).getCount());

		// a row opens the friend's profile
		int i = 0;
		// Ranks changed after the refresh, so the veteran's index is found by pn; the click
		// position adds the header count.
		while (!veteran.equals(((ContactBean) adapter(main).getItem(i)).pn)) {
			i++;
		}
		shadowOf(list).performItemClick(i + list.getHeaderViewsCount());
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(FriendInfoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(veteran, started.getStringExtra("pn"));
	}

	/** Long-presses row i and picks 删除好友 from its context menu. */
	private static void deleteRow(MainActivity main, int i) {
		XListView list = list(main);
		// getChildAt only sees visible views, so the adapter index is shifted by the headers and
		// the first visible position.
		list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition()).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除好友", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu.getListView()).performItemClick(0);
	}

	@Test
	public void longPressDeletesThePressedFriendButNotTheUser() throws Exception {
		String me = loggedIn(unique("dl"));
		String first = friend(server, me, "甲", "M", 9, "localtimestamp");
		String second = friend(server, me, "乙", "F", 6, "localtimestamp");
		MainActivity main = openRanking();
		assertEquals("甲 周里程:9.00", row(main, 0));
		deleteRow(main, 0);
		waitForToast(main.getString(R.string.rankingfragment_deletesuccess));
		settle();
		// Two rows remain after deleting 甲: 乙 and the user, who has no mileage.
		assertEquals(2, adapter(main).getCount());
		assertEquals("乙 周里程:6.00", row(main, 0));
		assertEquals("张三 周里程:0", row(main, 1));
		String relation = "select SN from CUSTOMER_RELATION where PN = ? and FOLLOW_PN = ?";
		// The delete removes the relation on the server and the local contact, and leaves the
		// other friend's relation.
		assertTrue(server.query(relation, me, first).isEmpty());
		assertEquals(1, server.query(relation, me, second).size());
		assertNull(new DataBaseAdapter(context).queryContactByPn(first));

		// Row 1 is the user; deleting it is refused with a toast, and the list keeps its two rows.
		deleteRow(main, 1);
		assertEquals(main.getString(R.string.rankingfragment_limitdeleteme), ShadowToast.getTextOfLatestToast());
		assertEquals(2, adapter(main).getCount());
	}

	@Test
	public void aRowTappedWhileAnotherTabLoadsOpensTheFriendItShows() throws Exception {
		String me = loggedIn(unique("rt"));
		friend(server, me, "老将", "M", 30, "timestamp '2015-03-01 08:00:00'");
		String newbie = friend(server, me, "新手", "F", 5, "localtimestamp");
		MainActivity main = openRanking();
		assertEquals("新手 周里程:5.00", row(main, 0));
		main.findViewById(R.id.sunPH).performClick();
		RecordFragmentTest.loadsEnd(RankingFragment.class);
		// The list still shows the week rows while the total tab loads, so tapping the first row
		// must open 新手, the friend it shows.
		shadowOf(list(main)).performItemClick(list(main).getHeaderViewsCount());
		assertEquals(newbie, shadowOf(main).getNextStartedActivity().getStringExtra("pn"));
		// Lets the pending load finish so its worker does not run into the next test.
		settle();
	}

	@Test
	public void aFailedLoadClosesItsDialogAndFreesTheTabs() throws Exception {
		loggedIn(unique("nf"));
		MainActivity main = openRanking();
		// the server cannot be reached: the reply is null
		System.setProperty("http.proxyPort", "1");
		// Port 1 makes every HTTP request fail. http.proxyPort is set for the whole JVM, and
		// PedometerServer.start() is called before the next load so that load succeeds again.
		main.findViewById(R.id.sunPH).performClick();
		settle();
		// The loading dialog must close even though no data came back; the week tab click that
		// follows proves the tabs still work.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		PedometerServer.start();
		tab(main, R.id.weekPH);
		assertEquals("张三 周里程:0", row(main, 0));
	}

	@Test
	public void aRecreatedRankingShowsItsDialogOnTheNewScreen() throws Exception {
		loggedIn(unique("rc"));
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((ListView) screen.get().findViewById(R.id.menuList)).performItemClick(2);
		// Waits for the first load so no worker is still running when the activity is recreated.
		settle();
		// turned: the system makes the fragment anew with its no-argument constructor
		MainActivity main = screen.recreate().get();
		// The latest dialog must be attached to the recreated activity, not to the destroyed one.
		assertSame(main, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		settle();
	}
}
