/*
 * Holds one reading as an int id plus string pn, receive date, HrValue and CeSn. These are exposed
 * both through public fields and through getters and setters.
 */
package com.dalnetix.egeanpedometer.domain;

/**
 * info hr:hart rate
 * @ClassName: HrInfo 
 */

public class HrInfo {
	/**
	 * Fields are public, so writes can bypass the setters; id defaults to 0 when the no-argument
	 * constructor is used.
	 */
	public int id;
	public String pn;
	public String ReceiveDate;
	public String HrValue;
	public String CeSn;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPn() {
		return pn;
	}

	public void setPn(String pn) {
		this.pn = pn;
	}

	public String getReceiveDate() {
		return ReceiveDate;
	}

	public void setReceiveDate(String receiveDate) {
		ReceiveDate = receiveDate;
	}

	public String getHrValue() {
		return HrValue;
	}

	public void setHrValue(String hrValue) {
		HrValue = hrValue;
	}

	public String getCeSn() {
		return CeSn;
	}

	public void setCeSn(String ceSn) {
		CeSn = ceSn;
	}

	public HrInfo() {
		super();
	}

	public HrInfo(int id, String pn, String receiveDate, String hrValue,
			String ceSn) {
		super();
		this.id = id;
		this.pn = pn;
		ReceiveDate = receiveDate;
		HrValue = hrValue;
		CeSn = ceSn;
	}

}
