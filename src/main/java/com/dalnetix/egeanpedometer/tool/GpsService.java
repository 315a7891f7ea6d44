/*
 * Runs background location through the Baidu LocationClient, polling every 20 s, while a Gps
 * instance keeps the satellite count current. Each non-null fix from the client is counted. A
 * GPS-type fix takes its satellite count from Gps.satelliteCount, and any other type sends an
 * exception log through WebService. Fixes with positive latitude and longitude are broadcast under
 * an action named after this class. The client and the Gps object are static, so stopLocation can
 * shut them down without a service instance, as onDestroy does.
 */
package com.dalnetix.egeanpedometer.tool;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.FrameLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.scott.crash.CrashHandler;

import java.util.ArrayList;

public class GpsService extends Service{
	public static final int PORT = 2222;
	static  LocationClient mLocClient;
	public static final String WEBROOT = "/";
	private static Gps gps=null;
	public static int sleeptime = 20;
	public MyLocationListenner mylocationListener;
    ArrayList<CellInfo> cellIds=null;
	@Override
	public void onCreate() {
		super.onCreate();
		gps=new Gps(this);
		// mLocClient is static, so a client left by an earlier service instance is stopped before
		// a new one is created.
		stopSeve();
		// Must be created before gpsLocation, which registers it with the new client.
		mylocationListener = new MyLocationListenner();
		gpsLocation();
		gps.closeLocation(); // the Gps made above is replaced: its listeners go first
		gps = new Gps(this);
		
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void stopSeve() {			
		if (mLocClient != null)
			mLocClient.stop();		
	}
	
	private void gpsLocation() {
		mLocClient = new LocationClient(this); 
		mLocClient.registerLocationListener(mylocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); 
		option.setCoorType("bd09ll");
		option.setProdName("locSDKDemo2"); 
		// Requests a fix every 20000 ms, in Baidu's bd09ll latitude and longitude coordinates.
		option.setScanSpan(20000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	
	@Override
	public void onDestroy() {
		if (cellIds != null && cellIds.size() > 0) {
			cellIds = null;
		}
		if (gps != null) {
			gps.closeLocation();
			gps = null;
		}
		stopSeve();
		super.onDestroy();
	}
	FrameLayout mMapViewContainer = null;
	int mapindex=0;
	public class MyLocationListenner implements BDLocationListener {
		@Override  
		public void onReceiveLocation(BDLocation location) { 
			if (location  != null) { 
				// Reset for each fix, so any non-GPS fix reports 0 satellites.
				satelliteCount=0;
				if (location.getLocType() == BDLocation.TypeGpsLocation) {
					satelliteCount=Gps.satelliteCount;
				}else {
					try {
						String strs = CrashHandler.fingerprint;
						// Keeps the text after the first colon and before the first slash, so
						// "a:b/c" gives "b". A missing colon keeps the whole string, and a null
						// fingerprint throws and is caught below.
						strs = strs.substring(strs.indexOf(":") + 1,strs.length());
						strs=strs.split("/")[0];
						new WebService().addAppExceptionLog(SharedPre.get(GpsService.this,SharedPre.user_pn),"2", "gps location null", CrashHandler.software_verson, strs, CrashHandler.model, "");
					} catch (Exception e) {
						e.printStackTrace(); 
					}
				}  
				// Only fixes with both latitude and longitude above zero are broadcast. A fix at
				// latitude -33, or at 0, 0, is dropped.
				if (!(location.getLatitude()>0&&location.getLongitude()>0)) { 
				}else {  
					Intent intent = new Intent();   
					intent.putExtra("lat", location==null?"":location.getLatitude()+"");
					intent.putExtra("lon", location==null?"":location.getLongitude()+"");
					// The satellite count goes out as the float extra Speed, while lat and lon are strings.
					intent.putExtra("Speed", satelliteCount);  
					intent.setAction("com.dalnetix.egeanpedometer.tool.GpsService");
					sendBroadcast(intent); 
				} 
				// Counts every non-null fix, including the ones that were not broadcast.
				mapindex++;
				System.out.println("这是第服务里面"+mapindex+"次定位");
			}
		} 
		
		public void onReceivePoi(BDLocation poiLocation) {
			Common.systemPrint("poiLocation=" + poiLocation);
		
		}

	}
	 public NotifyLister mNotifyer=null;  
	 public class NotifyLister extends BDNotifyListener{  
         @Override
         public void onNotify(BDLocation mlocation, float distance){  
         }  
      }  
	 
	 int index=0;
	 int isCount=0;
	 /**
	  * A float field of the service, separate from Gps.satelliteCount, holding the count for the
	  * current fix.
	  */
	 float satelliteCount=0;
	public static void stopLocation() { 
		// Lets code without a service reference stop the static client and the shared Gps. gps is
		// nulled, so onDestroy skips it afterwards.
		if (mLocClient != null)
			mLocClient.stop();	
		if (gps != null) {
			gps.closeLocation();
			gps = null;
		}
	}
}
