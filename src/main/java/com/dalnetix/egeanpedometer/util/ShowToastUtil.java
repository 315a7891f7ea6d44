/*
 * Shows a toast whose text comes from a string resource id, for the short or the long system
 * duration.
 */
package com.dalnetix.egeanpedometer.util;

import android.content.Context;
import android.widget.Toast;

public class ShowToastUtil {
	
	public static void showToast(Context mContext,int str_id) {
		Toast.makeText(mContext, str_id, Toast.LENGTH_SHORT).show();
	}

	public static void showToastLong(Context mContext,int str_id) {
		Toast.makeText(mContext, str_id,Toast.LENGTH_LONG).show();
	}
}
