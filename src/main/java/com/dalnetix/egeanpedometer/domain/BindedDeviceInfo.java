/*
 * Carries sixteen string fields describing a bound device. They are filled either positionally by
 * the sixteen-argument constructor or one by one through setters, and read back through matching
 * getters. No field is checked or converted, so dates, versions and the MAC address are kept
 * exactly as given, null included. The field names repeat DeviceInfo's eleven and add pn, d_sn,
 * default_mark, binding_date and show_color.
 */
package com.dalnetix.egeanpedometer.domain;

public class BindedDeviceInfo {
	/**
	 * Fields have package access, so other classes in this package can read or write them directly
	 * without going through the setters.
	 */
	String pn;
	String sn;
	String product_sn;
	String d_sn;
	String imp_date;
	String production_date;
	String mac_address;
	String bluetooth_name;
	String device_model;
	String default_mark;
	String mark;
	String binding_date;
	String update_date;
	String hardware_version;
	String software_version;
	String show_color;
	
	public String getPn() {
		return pn;
	}
	public void setPn(String pn) {
		this.pn = pn;
	}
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
	public String getD_sn() {
		return d_sn;
	}
	public void setD_sn(String d_sn) {
		this.d_sn = d_sn;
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
	public String getDefault_mark() {
		return default_mark;
	}
	/**
	 * default_mark and mark are independent strings, and nothing here keeps them consistent with
	 * each other.
	 */
	public void setDefault_mark(String default_mark) {
		this.default_mark = default_mark;
	}
	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
	public String getBinding_date() {
		return binding_date;
	}
	public void setBinding_date(String binding_date) {
		this.binding_date = binding_date;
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
	public String getShow_color() {
		return show_color;
	}
	public void setShow_color(String show_color) {
		this.show_color = show_color;
	}
	/**
	 * Leaves every field null; callers fill it through the setters.
	 */
	public BindedDeviceInfo() {
	}
	/**
	 * All sixteen parameters are Strings, so swapping two arguments still compiles and silently
	 * stores each value in the wrong field. The order matches the field declarations.
	 */
	public BindedDeviceInfo(String pn, String sn, String product_sn,
			String d_sn, String imp_date, String production_date,
			String mac_address, String bluetooth_name, String device_model,
			String default_mark, String mark, String binding_date,
			String update_date, String hardware_version,
			String software_version, String show_color) {
		super();
		this.pn = pn;
		this.sn = sn;
		this.product_sn = product_sn;
		this.d_sn = d_sn;
		this.imp_date = imp_date;
		this.production_date = production_date;
		this.mac_address = mac_address;
		this.bluetooth_name = bluetooth_name;
		this.device_model = device_model;
		this.default_mark = default_mark;
		this.mark = mark;
		this.binding_date = binding_date;
		this.update_date = update_date;
		this.hardware_version = hardware_version;
		this.software_version = software_version;
		this.show_color = show_color;
	}
	

}
