/*
 * Starts the stub server and checks that a new AutoUpdate for the application reports
 * check_is_update false when V 1.0 is published. After V 1.1 is published, a new AutoUpdate
 * reports true.
 */
package com.android.autoUpdate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.PedometerServer;

@RunWith(RobolectricTestRunner.class)
public class AutoUpdateTest {

	@Test
	public void onlyANewerReleaseIsOffered() {
		PedometerServer server = PedometerServer.start();
		server.setRelease("V 1.0", "pedometer10.apk", false, "", new byte[] {1});
		assertFalse(new AutoUpdate(RuntimeEnvironment.getApplication()).check_is_update);
		server.setRelease("V 1.1", "pedometer11.apk", false, "修正计步", new byte[] {1});
		assertTrue(new AutoUpdate(RuntimeEnvironment.getApplication()).check_is_update);
	}
}
