package com.dalnetix.egeanpedometer.util;

import android.app.Activity;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

/**
 * 震动，响铃等工具
 *
 */
public class VibratorUtil {
	/**
	 * 
	 * Vibrate. Activity需要权限<uses-permission android:name="android.permission.VIBRATE"/>
	 * <p/>
	 * 
	 * @param activity
	 *            the activity
	 * @param milliseconds
	 *            the milliseconds
	 */
	public static void Vibrate(Activity activity, long milliseconds) {
		Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	/**
	 * Vibrates in the given pattern. *
	 * 
	 * @param activity
	 *            the context of the app
	 * @param pattern
	 *            an array of longs of times for which to turn the vibrator on or off.
	 * @param isRepeat
	 *            whether to repeat the pattern from index 1.
	 */
	public static void Vibrate(Activity activity, long[] pattern, boolean isRepeat) {
		Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// With repeat index 1, after the first pass the pattern loops from pattern[1], skipping
		// the leading delay at pattern[0]. With -1 it plays once.
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}

	public static Uri getSystemDefultRingtoneUri(Context context) {
		// Reads the phone ringtone setting, not the notification or alarm sound.
		return RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
	}
}
