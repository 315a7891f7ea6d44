package com.dalnetix.egeanpedometer.tool;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.scott.crash.CrashHandler;

import java.util.ArrayList;

/**
 * Every 10 seconds, broadcasts latitude, longitude and the satellite count to receivers in this app until the
 * service is destroyed.
 */
public class gpss extends Service{
	private static final String TAG = gpss.class.getSimpleName();

	ArrayList<CellInfo> cellIds = null;
	private Gps gps = null;
	private boolean threadDisable = false;
	@Override
	public void onCreate() {
		super.onCreate();
		 gps = new Gps(this);		
		 cellIds = UtilTool.init(this);
		 new Thread(new Runnable() {
			 @Override
			 public void run() {
				 while (!threadDisable) {
					 float satelliteCount=0;
					 Gps gps = gpss.this.gps; // onDestroy may set the field to null meanwhile
					 if (gps != null) {
						 Location location  = gps.getLocation();
						 // With no GPS fix, the service logs the event to the server and falls
						 // back to a cell-based location. satelliteCount stays 0.
						 if (location == null) {
							 try {
								 String strs=CrashHandler.fingerprint;
									// Keeps the text between the first ':' and the next '/'. For
									// example, "a:b/c" gives "b".
									strs=strs.substring(strs.indexOf(":")+1, strs.length());
									strs=strs.split("/")[0];
									new WebService().addAppExceptionLog(SharedPre.get(gpss.this,SharedPre.user_pn),"2", "gps location null",CrashHandler.software_verson,strs,CrashHandler.model,"");
							} catch (Exception e) {
								e.printStackTrace();
							}
							 try {
								 location = UtilTool.callGear(gpss.this, cellIds);
							} catch (Exception e) {
								location  = null;
								e.printStackTrace();
							}
						}else{
							satelliteCount = Gps.satelliteCount;
						}
						 Intent intent = new Intent();
						 // Empty strings are sent when neither source produced a location.
						 intent.putExtra("lat", location==null?"":location.getLatitude()+"");
						 intent.putExtra("lon", location==null?"":location.getLongitude()+"");
						 intent.putExtra("Speed", satelliteCount);
						 intent.setAction("com.dalnetix.egeanpedometer.tool.gpss");
						 // Limits delivery to receivers in this app's own package.
						 intent.setPackage(gpss.this.getPackageName());
						 gpss.this.sendBroadcast(intent);
					 }
					 try {
						 // If the sleep is interrupted, the exception is only logged and the loop
						 // carries on.
						 Thread.sleep(10000);
					 } catch (InterruptedException e) {
						 e.printStackTrace();
					 }
				 }
			 }
		 }).start();					
	}
	@Override
	public void onDestroy() {
		threadDisable = true;
		if (cellIds != null && cellIds.size() > 0) {
			cellIds=null;
		}
		if(gps != null){
	     gps.closeLocation();
	     gps = null;
		}		
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
}
