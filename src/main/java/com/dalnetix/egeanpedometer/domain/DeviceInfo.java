/*
 * Describes a device with eleven string fields, set positionally by the eleven-argument
 * constructor or individually by setters, and read through getters. Its field names are those of
 * BindedDeviceInfo minus pn, d_sn, default_mark, binding_date and show_color. Nothing here
 * converts between the two classes, so copying means setting each field by hand. Values are stored
 * as given, with no parsing of dates or versions and no null checks.
 */
package com.dalnetix.egeanpedometer.domain;

public class DeviceInfo {

	/**
	 * Package-private fields can be written directly by other classes in this package, bypassing
	 * the setters.
	 */
	String sn;
	String product_sn;
	String imp_date;
	String production_date;
	String mac_address;
	String bluetooth_name;
	String device_model;
	String mark;
	String update_date;
	String hardware_version;
	String software_version;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getProduct_sn() {
		return product_sn;
	}

	public void setProduct_sn(String product_sn) {
		this.product_sn = product_sn;
	}

	public String getImp_date() {
		return imp_date;
	}

	public void setImp_date(String imp_date) {
		this.imp_date = imp_date;
	}

	public String getProduction_date() {
		return production_date;
	}

	public void setProduction_date(String production_date) {
		this.production_date = production_date;
	}

	public String getMac_address() {
		return mac_address;
	}

	public void setMac_address(String mac_address) {
		this.mac_address = mac_address;
	}

	public String getBluetooth_name() {
		return bluetooth_name;
	}

	public void setBluetooth_name(String bluetooth_name) {
		this.bluetooth_name = bluetooth_name;
	}

	public String getDevice_model() {
		return device_model;
	}

	public void setDevice_model(String device_model) {
		this.device_model = device_model;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getUpdate_date() {
		return update_date;
	}

	public void setUpdate_date(String update_date) {
		this.update_date = update_date;
	}

	public String getHardware_version() {
		return hardware_version;
	}

	public void setHardware_version(String hardware_version) {
		this.hardware_version = hardware_version;
	}

	public String getSoftware_version() {
		return software_version;
	}

	public void setSoftware_version(String software_version) {
		this.software_version = software_version;
	}

	/**
	 * Leaves all eleven fields null.
	 */
	public DeviceInfo() {
		super();
	}

	/**
	 * All parameters are Strings in declaration order, so the compiler cannot catch two swapped
	 * arguments such as imp_date and production_date.
	 */
	public DeviceInfo(String sn, String product_sn, String imp_date,
			String production_date, String mac_address, String bluetooth_name,
			String device_model, String mark, String update_date,
			String hardware_version, String software_version) {
		super();
		this.sn = sn;
		this.product_sn = product_sn;
		this.imp_date = imp_date;
		this.production_date = production_date;
		this.mac_address = mac_address;
		this.bluetooth_name = bluetooth_name;
		this.device_model = device_model;
		this.mark = mark;
		this.update_date = update_date;
		this.hardware_version = hardware_version;
		this.software_version = software_version;
	}

}
