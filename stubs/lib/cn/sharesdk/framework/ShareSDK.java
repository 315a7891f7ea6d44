// Stand-in for ShareSDK's entry point (third-party sign-in service): hands out platforms by name.
// No sign-in is rebuilt: the profile a platform's showUser answers is only what a test or the
// start class set with setProfile(platformName, map), the map's keys being "userId", "userName",
// "userIcon" and "userGender" ("m" for male); null removes it.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
	private static final HashMap<String, HashMap<String, Object>> profiles = new HashMap<String, HashMap<String, Object>>();

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}

	public static synchronized void setProfile(String platformName, HashMap<String, Object> profile) {
		profiles.put(platformName, profile);
	}

	static synchronized HashMap<String, Object> getProfile(String platformName) {
		return profiles.get(platformName);
	}
}
