/*
 * Holds one row of the gps table, with the coordinate fields and receive time kept as text and
 * filled through plain setters; id and guId have no setter and are assigned directly.
 */
package com.dalnetix.egeanpedometer.database;

/**
 * 轨迹表 gps 的一行
 */
public class GpsBean {
	public int id;
	public String guId;
	public String CeSn;
	public int CeId;
	public int isConnet;
	public String pn;
	public String DataType;
	public String Long;
	public String Lat;
	public String receiveDate;

	public void setCeSn(String ceSn) {
		CeSn = ceSn;
	}

	public void setCeId(int ceId) {
		CeId = ceId;
	}

	public void setIsConnet(int isConnet) {
		this.isConnet = isConnet;
	}

	public void setPn(String pn) {
		this.pn = pn;
	}

	public void setDataType(String dataType) {
		DataType = dataType;
	}

	/**
	 * The field is named Long, so the parameter takes another name and the assignment needs no
	 * this.
	 */
	public void setLong(String lng) {
		Long = lng;
	}

	public void setLat(String lat) {
		Lat = lat;
	}

	public void setReceiveDate(String receiveDate) {
		this.receiveDate = receiveDate;
	}
}
