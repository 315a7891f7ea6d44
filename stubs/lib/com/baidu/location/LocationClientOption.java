// Stand-in for the Baidu location SDK's options: LocationClient uses the scan span (ms between
// fixes) and the address type ("all" adds province and city); the rest are kept as set.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;
	String addrType;
	LocationMode mode;
	String coorType, prodName;
	boolean openGps;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}
}
