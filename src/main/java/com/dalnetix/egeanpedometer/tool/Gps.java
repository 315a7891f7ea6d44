/*
 * Tracks the device position and the visible satellite count through Android's LocationManager.
 * The constructor seeds the fix from the last known location of the best enabled provider, then
 * registers for GPS updates and GPS status events. The two listener objects write into location
 * and satelliteCount, and getLocation reads the stored fix. After closeLocation the instance
 * receives no further updates, and nothing in the class registers it again.
 */
package com.dalnetix.egeanpedometer.tool;

import android.content.Context;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Iterator;

/**
 * Wraps LocationManager. Keeps the latest fix in location and the satellite count in the static
 * satelliteCount, which all instances share.
 */
public class Gps {
	private Location location = null;
	private LocationManager locationManager = null;
	private Context context = null;
	/**
	 * 卫星数量
	 */
	public static int satelliteCount = 0;
	/**
	 * 卫星状况
	 */
	protected Iterator<GpsSatellite> Iteratorsate;
	Iterable<GpsSatellite> allSatellites;
	/**
	 *构造函数
	 **/
	public Gps(Context _ctx) {
		context = _ctx;
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// getBestProvider returns null when no enabled provider fits, and location then stays null
		// until the first update arrives.
		if (getProvider() != null) {
			location = locationManager.getLastKnownLocation(getProvider());
		}
		// Registers with a 2000 ms minimum time and a 10 m minimum distance, and only for the GPS
		// provider, even when the seed came from another provider. Both listener fields are
		// initialized before the constructor body runs, so non-null objects are registered here.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				2000, (float) 10.0, locationListener);
		//注册状态信息回调  
		locationManager.addGpsStatusListener(statusListener);
	} 

	
	 // GPS状态变化时的回调，卫星数量
	  private GpsStatus.Listener statusListener = new GpsStatus.Listener() {  
	        public void onGpsStatusChanged(int event) {   
	            switch (event) {  
	            //卫星状态改变
             case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                 // closeLocation sets locationManager to null, so a status event that still
                 // arrives afterwards leaves satelliteCount unchanged.
                 if (locationManager != null) {  
                     // 获取当前状态   
                     GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                     int maxSatellites = gpsStatus.getMaxSatellites();
                     Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                     int satellites = 0;
                     // The bound is checked before the increment, so the count can reach
                     // maxSatellites + 1 before the loop stops.
                     while (iters.hasNext() && satellites <= maxSatellites) {
                    	 GpsSatellite s = iters.next();
                         ++satellites;
                     }
                     // satelliteCount is static, so the last instance to get a status event sets the value
                     // every reader sees.
                     satelliteCount = satellites;
                 }
                 break;
             default:
                 break; 
             } 
	         }
	     };

	private String getProvider() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setSpeedRequired(true);
		// Passing true limits the choice to enabled providers, and the result may be null when
		// none fits.
		return locationManager.getBestProvider(criteria, true);
	}
 
	private LocationListener locationListener = new LocationListener() { 
		@Override
		public void onLocationChanged(Location _location) {
			if (_location != null) { 
				location = _location;
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			// Any disable event clears the fix, so getLocation returns null until a new fix or a
			// re-enable supplies one.
			location = null;
		}

		@Override
		public void onProviderEnabled(String provider) {
			// On re-enable the stored fix is seeded from that provider's last known location, if
			// it has one.
			Location _location = locationManager.getLastKnownLocation(provider);
			if (_location != null) {  
				location = _location;
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	/**
	 * location.getLatitude()—— 纬度（double）
	 * location.getLongitude()—— 经度（double）
	 */
	public Location getLocation() {
		// May return null before any fix, after a provider is disabled, or when no provider was
		// enabled at construction.
		return location;
	}

	/**
	 * Each listener is removed once and then nulled, so a second call does nothing. satelliteCount is reset
	 * because other instances read it.
	 */
	public void closeLocation() {
		if (locationManager != null) {
			if (locationListener != null) {
				locationManager.removeUpdates(locationListener);
				locationListener = null;
			}
			if (statusListener != null) {
				satelliteCount = 0;
				locationManager.removeGpsStatusListener(statusListener); 
				statusListener = null;
			}
			locationManager = null;
		}
	}
}
