// Stand-in for the Baidu location SDK's client: between start() and stop() it hands the fixes of
// Android's own LocationManager (GPS provider, one per scan span at most) to its listeners on the
// main thread, with province and city from Android's Geocoder when the address type is "all".
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener fixes = new LocationListener() {
		@Override
		public void onLocationChanged(Location fix) {
			String province = null, city = null;
			if ("all".equals(option.addrType) && Geocoder.isPresent()) {
				try {
					List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
					if (found != null && !found.isEmpty()) {
						province = found.get(0).getAdminArea();
						city = found.get(0).getLocality();
					}
				} catch (IOException e) {
					// no address for this fix
				}
			}
			BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(), province, city);
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.scanSpan, 0, fixes, Looper.getMainLooper());
		}
	}

	public void stop() {
		started = false;
		manager.removeUpdates(fixes);
	}

	public boolean isStarted() {
		return started;
	}
}
