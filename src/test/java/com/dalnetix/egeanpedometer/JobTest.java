package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.content.Context;
import android.os.Looper;

import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.tool.WebService;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.PedometerServer;

/**
 * Base of the job tests: the server stand-in runs and the proxy setting points the app at it;
 * the app's worker threads are waited for while the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	protected final PedometerServer server = PedometerServer.start();
	protected final Context context = RuntimeEnvironment.getApplication();

	/** Idles the main looper until the condition holds (the app's threads post their results). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** A unique account name, since the server's rows outlive a test. */
	protected static String unique(String name) {
		return name + System.nanoTime();
	}

	/** Registers an account on the server and stores what LoginActivity stores on success. */
	protected String loggedIn(String account) {
		String pn = new WebService().regAccountForLocal(account, "pw", "", "", "张三", "", "M", "1990-01-01",
				"170", "60", "北京").split(",")[1];
		SharedPre.save(context, SharedPre.user_account, account);
		SharedPre.save(context, SharedPre.user_pwd, "pw");
		SharedPre.save(context, SharedPre.user_pn, pn);
		SharedPre.save(context, SharedPre.userlogin_state, "noLoginFirst");
		SharedPre.save(context, SharedPre.usewhologin_state, "localLogin");
		return pn;
	}
}
