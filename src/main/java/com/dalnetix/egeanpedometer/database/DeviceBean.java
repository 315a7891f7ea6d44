/*
 * Holds one row of the device table; the full constructor sets every field in order, and the
 * accessors cover only the serial, model, default flag and colour.
 */
package com.dalnetix.egeanpedometer.database;

/**
 * 绑定设备表 device 的一行
 */
public class DeviceBean {
	public int id;
	public String Sn;
	public String ProductSn;
	public String ProductDate;
	public String UpdateDate;
	public String MacAddress;
	public String BluName;
	public String DeviceModel;// 302计步器 303心率
	public String HardVer;
	public String SoftVer;
	public String defaultmark;// "1"默认设备
	public int devicecolor;

	/**
	 * The no-argument constructor leaves the strings null and id and colour at 0, for fields
	 * filled one by one.
	 */
	public DeviceBean() {
		super();
	}

	public DeviceBean(int id, String sn, String productSn, String productDate,
			String updateDate, String macAddress, String bluName,
			String deviceModel, String hardVer, String softVer,
			String defaultmark, int devicecolor) {
		super();
		this.id = id;
		Sn = sn;
		ProductSn = productSn;
		ProductDate = productDate;
		UpdateDate = updateDate;
		MacAddress = macAddress;
		BluName = bluName;
		DeviceModel = deviceModel;
		HardVer = hardVer;
		SoftVer = softVer;
		this.defaultmark = defaultmark;
		this.devicecolor = devicecolor;
	}

	public String getSn() {
		return Sn;
	}

	public String getDeviceModel() {
		return DeviceModel;
	}

	public String getDefaultmark() {
		return defaultmark;
	}

	/**
	 * The default flag is the only field with a setter, so it can change on an existing bean while
	 * the rest stay as built.
	 */
	public void setDefaultmark(String defaultmark) {
		this.defaultmark = defaultmark;
	}

	public int getDevicecolor() {
		return devicecolor;
	}
}
