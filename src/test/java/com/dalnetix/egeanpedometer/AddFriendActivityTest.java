/*
 * Tests the friend search screen through its views. search types a query, taps the button and
 * waits for a new adapter. button finds a row's follow button by the account it shows. Accounts
 * share a unique prefix registered on the shared server, so a search for it finds this test's
 * users.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AddFriendActivityTest extends JobTest {

	/** Types the text, presses 搜索 and waits for the new result list. */
	private static ListView search(final AddFriendActivity screen, String text) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.listView);
		// Each search sets a new adapter, so a changed adapter object marks the results arriving.
		final ListAdapter before = list.getAdapter();
		((EditText) screen.findViewById(R.id.seletext)).setText(text);
		screen.findViewById(R.id.selectbtn).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != before;
			}
		});
		// Runs pending main-thread work so rows are laid out before callers read the list's
		// children.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	/** The follow button of the row that shows account. */
	private static Button button(ListView list, String account) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Rows are matched by account text, not position, since result order is not asserted.
			if (account.equals(text(row, R.id.number))) {
				return (Button) row.findViewById(R.id.addbtn);
			}
		}
		// Fails with the account as message when no visible row shows it.
		throw new AssertionError(account);
	}

	@Test
	public void searchListsOthersAndFollowAsksOnce() throws Exception {
		String account = unique("af");
		String me = loggedIn(account);
		String other = register(account + "x", "李四", "M");
		register(account + "y", "孙七", "F");
		// the ranking's title-bar "+" opens the search
		MainActivity main = RankingFragmentTest.openRanking();
		main.findViewById(R.id.title_bar_right).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AddFriendActivity.class.getName(), intent.getComponent().getClassName());
		AddFriendActivity screen = Robolectric.buildActivity(AddFriendActivity.class, intent).setup().get();

		ListView list = search(screen, account);
		assertEquals(View.VISIBLE, list.getVisibility());
		// The two others match the prefix; the logged-in account is not listed.
		assertEquals(2, list.getAdapter().getCount());
		Button follow = button(list, account + "x");
		assertEquals("添加", follow.getText().toString());
		follow.performClick();
		waitForToast(screen.getString(R.string.tjOk));
		assertEquals("已添加", button(list, account + "x").getText().toString());
		// The relation row is keyed by the other user as PN and the caller as FOLLOW_PN.
		assertEquals(3, ((Number) server.query("select FOLLOW_STATUS from CUSTOMER_RELATION where PN = ? and FOLLOW_PN = ?",
				other, me).get(0).get("FOLLOW_STATUS")).intValue());

		// asked already: the server answers 4
		list = search(screen, account);
		button(list, account + "x").performClick();
		waitForToast(screen.getString(R.string.noyzError));
	}

	@Test
	public void emptySearchIsRefused() {
		loggedIn(unique("af"));
		AddFriendActivity screen = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		// Empty input is refused at once with a toast, and the list stays GONE.
		screen.findViewById(R.id.selectbtn).performClick();
		assertEquals(screen.getString(R.string.select_account_error), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, screen.findViewById(R.id.listView).getVisibility());
	}
}
