// Replacement of the crash-report helper: its statics hold this device's build fingerprint and
// model and the app's versionName, which GpsService and gpss send with their error log.
package com.scott.crash;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;

public class CrashHandler {
	public static String fingerprint = Build.FINGERPRINT;
	public static String model = Build.MODEL;
	public static String software_verson = versionName();

	// Filled when a service first reads them, so the application is running by then; the
	// library's init(Context) has no caller in the app, hence the current application.
	private static String versionName() {
		Application app = ActivityThread.currentApplication();
		try {
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
