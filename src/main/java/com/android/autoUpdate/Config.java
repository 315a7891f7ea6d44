/*
 * Reads the installed app's version name from the package manager, returning an empty string when
 * the lookup throws.
 */
package com.android.autoUpdate;

import android.content.Context;

/**
 * 已安装版本
 */
public class Config {

	/** 已安装的版本名称（如"V 1.0"），取不到返回"" */
	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
