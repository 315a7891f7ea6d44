// Stand-in for the Baidu location SDK's fix: the coordinates of an Android location fix, with
// province and city when LocationClient asked the Geocoder for them.
package com.baidu.location;

public class BDLocation {
	/** The SDK's type of a fix from the GPS, the only kind LocationClient hands on here. */
	public static final int TypeGpsLocation = 61;

	private final double latitude, longitude;
	private final String province, city;

	BDLocation(double latitude, double longitude, String province, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public int getLocType() {
		return TypeGpsLocation;
	}
}
