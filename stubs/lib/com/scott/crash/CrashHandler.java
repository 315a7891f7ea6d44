// Replacement of the crash-report helper: its statics hold this device's build fingerprint and
// model and the app's versionName, which GpsService and gpss send with their error log.
package com.scott.crash;

import android.app.ActivityThread;
import android.os.Build;

import com.android.autoUpdate.Config;

public class CrashHandler {
	public static String fingerprint = Build.FINGERPRINT;
	public static String model = Build.MODEL;
	// Filled when a service first reads it, so the application is running by then; the
	// library's init(Context) has no caller in the app, hence the current application.
	public static String software_verson = Config.getVerName(ActivityThread.currentApplication());
}
