// Stand-in for ShareSDK's one-tap share screen (share service): show(Context) keeps what it was
// asked to share in lastShared, keyed by the setter names ("title", "text", "imagePath",
// "comment", "titleUrl", "site", "siteUrl", "url", "notificationIcon", "notificationTitle").
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

public class OnekeyShare {
	public static HashMap<String, Object> lastShared;

	private final HashMap<String, Object> params = new HashMap<String, Object>();

	public void setNotification(int icon, String title) {
		params.put("notificationIcon", icon);
		params.put("notificationTitle", title);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void show(Context context) {
		lastShared = new HashMap<String, Object>(params);
	}
}
