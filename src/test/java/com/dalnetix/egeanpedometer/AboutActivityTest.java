/*
 * Drives the about screen's update check against the release the shared stub server publishes,
 * waiting on background work with waitUntil. One test walks the update dialog's three buttons and
 * the saved update status each leaves. It ends with the install intent for the downloaded file.
 * The others cover an equal version and a failed request.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dalnetix.egeanpedometer.tool.SharedPre;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AboutActivityTest extends JobTest {

	private AboutActivity about;

	/** Taps 检查更新 and waits for the update dialog AutoUpdate shows. */
	private Dialog check() throws Exception {
		// Holding the previous dialog makes the wait end only on a newly shown dialog that has the
		// message view.
		final Dialog before = ShadowDialog.getLatestDialog();
		about.findViewById(R.id.checkBtn).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != before && d.isShowing() && d.findViewById(R.id.message) != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aNewerReleaseOffersItsUpdate() throws Exception {
		// The downloaded file must hold exactly these bytes, compared at the end.
		byte[] apk = { 'P', 'K', 3, 4 };
		server.setRelease("V 1.1", "pedometer11.apk", false, "修正计步", apk);
		about = Robolectric.buildActivity(AboutActivity.class).setup().get();

		Dialog dialog = check();
		String message = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
		assertTrue(message, message.contains("pedometer11.apk") && message.contains("修正计步"));
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		// Cancel saves the refused version, prefixed with refusal, under the update status key.
		assertEquals("refusalV 1.1", SharedPre.get(context, SharedPre.user_update_status));

		dialog = check();
		dialog.findViewById(R.id.noupdate).performClick();
		assertFalse(dialog.isShowing());
		// The noupdate button saves next instead.
		assertEquals("next", SharedPre.get(context, SharedPre.user_update_status));

		dialog = check();
		dialog.findViewById(R.id.update).performClick();
		// The one-slot array lets the anonymous Callable hand the intent back.
		final Intent[] install = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				install[0] = shadowOf(about).getNextStartedActivity();
				return install[0] != null;
			}
		});
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The file at the install intent's path must equal what the server served.
		assertArrayEquals(apk, Files.readAllBytes(Paths.get(install[0].getData().getPath())));
	}

	@Test
	public void theSameVersionIsNotOffered() throws Exception {
		server.setRelease("V 1.0", "pedometer10.apk", false, "", new byte[] { 1 });
		about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.checkBtn).performClick();
		// An equal version gives this toast instead of a dialog.
		waitForToast(about.getString(R.string.not_update));
		assertFalse(about.loadingDialog.isShowing());
	}

	@Test
	public void aFailedCheckClosesTheLoadingDialog() throws Exception {
		about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		System.setProperty("http.proxyPort", "1"); // nothing answers: the version request fails
		about.findViewById(R.id.checkBtn).performClick();
		// The loading dialog shows at once, before the request finishes.
		assertTrue(about.loadingDialog.isShowing());
		waitUntil(() -> !about.loadingDialog.isShowing());
	}
}
