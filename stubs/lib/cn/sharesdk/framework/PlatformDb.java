// Stand-in for ShareSDK's stored user data of a platform: the profile its showUser answered.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
	HashMap<String, Object> profile = new HashMap<String, Object>();

	private String get(String key) {
		Object value = profile.get(key);
		return value == null ? null : value.toString();
	}

	public String getUserId() {
		return get("userId");
	}

	public String getUserName() {
		return get("userName");
	}

	public String getUserIcon() {
		return get("userIcon");
	}

	public String getUserGender() {
		return get("userGender");
	}
}
