/*
 * Drives QrinfoActivity under Robolectric with the scanned text passed in the "qrcontent" extra,
 * and checks its jump and copy buttons. A link opens as a view intent and is copied to the
 * clipboard. Text that only contains a link is not clickable. Empty text hides both buttons and
 * shows the unusable-code message.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class QrinfoActivityTest extends JobTest {

	/**
	 * Builds the activity and runs it through create, start and resume, with the given text as its
	 * only extra; context comes from JobTest.
	 */
	private QrinfoActivity open(String content) {
		return Robolectric.buildActivity(QrinfoActivity.class,
				new Intent(context, QrinfoActivity.class).putExtra("qrcontent", content)).setup().get();
	}

	@Test
	public void aScannedLinkOpensAndItsTextIsCopied() {
		QrinfoActivity activity = open("http://sp.stepapp.example/qr?id=7");

		activity.findViewById(R.id.bt_qrinfopage_jump).performClick();
		// Nothing really starts under Robolectric; the shadow records the intent so its action and
		// data can be read.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://sp.stepapp.example/qr?id=7"), view.getData());

		activity.findViewById(R.id.bt_qrinfopage_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://sp.stepapp.example/qr?id=7", clipboard.getText().toString());
	}

	@Test
	public void onlyTextThatIsALinkCanBeOpened() {
		assertTrue(open("https://sp.stepapp.example/qr?id=7").btn_jump.isClickable());
		// Here the URL sits in the middle of other words, so a text that merely contains a link is
		// not treated as one.
		assertFalse(open("扫码访问 http://sp.stepapp.example 了解活动").btn_jump.isClickable());
	}

	@Test
	public void emptyTextHidesBothButtons() {
		QrinfoActivity activity = open("");
		assertEquals(View.GONE, activity.findViewById(R.id.bt_qrinfopage_jump).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.bt_qrinfopage_copy).getVisibility());
		assertEquals("该二维码不可用！", activity.tv_show.getText().toString());
	}
}
