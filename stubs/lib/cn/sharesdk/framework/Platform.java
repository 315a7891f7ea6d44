// Stand-in for a ShareSDK platform: showUser answers later on the main thread, onComplete with
// the profile set through ShareSDK.setProfile for this platform (also readable from getDb()),
// else onError.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	// SSO or web authorisation: there is no sign-in here either way
	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		final HashMap<String, Object> profile = ShareSDK.getProfile(name);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (profile == null) {
					listener.onError(Platform.this, ACTION_USER_INFOR, new Throwable("no profile for " + name));
				} else {
					db.profile = profile;
					listener.onComplete(Platform.this, ACTION_USER_INFOR, profile);
				}
			}
		});
	}

	public PlatformDb getDb() {
		return db;
	}
}
