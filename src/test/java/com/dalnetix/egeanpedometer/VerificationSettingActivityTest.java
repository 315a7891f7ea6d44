/*
 * Tests friend requests end to end. Two new accounts ask the logged-in user through
 * WebService.addRelation. The ranking page's banner then shows the count, and the request screen
 * lists both requests. Accepting one and rejecting the other update the badge, the banner and
 * CUSTOMER_RELATION. Because answering a row closes the request screen, each answer needs a
 * freshly opened screen.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.egeanpedometer.tool.WebService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VerificationSettingActivityTest extends JobTest {

	/** Taps the banner and starts the request screen it asks for. */
	private static VerificationSettingActivity openRequests(MainActivity main) {
		// The request screen is built from the intent MainActivity actually started, so it gets
		// the same extras.
		main.findViewById(R.id.topLayout).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(VerificationSettingActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(VerificationSettingActivity.class, intent).setup().get();
	}

	/** Clicks a button of the request row that shows name, and waits until the screen closes. */
	private static void answer(final VerificationSettingActivity screen, String name, int button) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.setlistview);
		// Only rows laid out as children of the list are searched; both requests fit here.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(text(row, R.id.friendname))) {
				row.findViewById(button).performClick();
			}
		}
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}

	@Test
	public void bannerCountsRequestsAndTheScreenAcceptsOrRejectsThem() throws Exception {
		String me = loggedIn(unique("vs"));
		WebService ws = new WebService();
		String asker = register(unique("as"), "王五", "M");
		String other = register(unique("as"), "赵六", "F");
		// "0" means the server took the request.
		assertEquals("0", ws.addRelation(Integer.parseInt(asker), Integer.parseInt(me)));
		assertEquals("0", ws.addRelation(Integer.parseInt(other), Integer.parseInt(me)));
		MainActivity main = RankingFragmentTest.openRanking();
		TextView badge = (TextView) main.findViewById(R.id.iv_personalpage_count);
		assertEquals(View.VISIBLE, main.findViewById(R.id.topLayout).getVisibility());
		// The badge counts the two pending requests.
		assertEquals("2", badge.getText().toString());

		VerificationSettingActivity screen = openRequests(main);
		assertEquals(2, ((ListView) screen.findViewById(R.id.setlistview)).getAdapter().getCount());
		answer(screen, "王五", R.id.addbtn);
		// The badge on the already open main page drops to 1 after accepting.
		assertEquals("1", badge.getText().toString());
		String relation = "select FOLLOW_STATUS from CUSTOMER_RELATION where PN = ? and FOLLOW_PN = ?";
		// Accepting stores FOLLOW_STATUS 1 on the row from the user to the asker.
		assertEquals(1, ((Number) server.query(relation, me, asker).get(0).get("FOLLOW_STATUS")).intValue());

		answer(openRequests(main), "赵六", R.id.deliebtn);
		// With no requests left, the banner is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.topLayout).getVisibility());
		// Rejecting removes the relation row rather than marking it.
		assertTrue(server.query(relation, me, other).isEmpty());

		// the accepted friend is ranked from the next load on
		RankingFragmentTest.tab(main, R.id.weekPH);
		// Two entries: the user and the accepted friend.
		assertEquals(2, RankingFragmentTest.adapter(main).getCount());
		assertTrue((RankingFragmentTest.row(main, 0) + RankingFragmentTest.row(main, 1)).contains("王五 周里程:0"));
	}
}
