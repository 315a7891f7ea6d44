package com.dalnetix.egeanpedometer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.dalnetix.egeanpedometer.tool.Common;

public class BaseActivity extends Activity {

	public static Context context;
	public static String SERVICE_TICKETS;
	static Handler handlers = new Handler();
	public static String LODIAOG_STAUS = "0";
	public static String USERPN = null;
	public static String USERPWD = null;
	public static String USERACCOUNT = null;
	public static String DATETIME = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every subclass overwrites this shared field in onCreate with the application context, so
		// no finished activity stays reachable from it.
		context = getApplicationContext();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	class MyThread extends Thread {
		@Override
		public void run() {
			String[] ss = Common.ARRAY_URL;
		}
	}

}
