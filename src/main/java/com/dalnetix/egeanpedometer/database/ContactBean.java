/*
 * Holds one row of the contact table as public fields, filled one at a time through setters that
 * only assign; pn is the only field with a getter.
 */
package com.dalnetix.egeanpedometer.database;

/**
 * 好友表 contact 的一行，STATUS：1好友 2已申请 3待验证
 */
public class ContactBean {
	/**
	 * id is the local row id; the other fields are stored exactly as given.
	 */
	public int id;
	public String sn;
	public String pn;
	public String account;
	public String name;
	public String niceName;
	public String birth;
	public String photoPath;
	public String height;
	public String waist;
	public String weight;
	public String gendere;
	public String address;
	public String SIGNATURE;
	/**
	 * TOTAL_NUMBER and TOTAL_EXERCISE_TIME are ints, while the mileage and calorie totals are kept
	 * as text.
	 */
	public int TOTAL_NUMBER;
	public String TOTAL_MILEAGE;
	public int TOTAL_EXERCISE_TIME;
	public int STATUS;
	public String TOTAL_CALORIE;
	public String WEEK_MILEAGE;
	public String MONTH_MILEAGE;

	public String getPn() {
		return pn;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setPn(String pn) {
		this.pn = pn;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNiceName(String niceName) {
		this.niceName = niceName;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setWaist(String waist) {
		this.waist = waist;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public void setGendere(String gendere) {
		this.gendere = gendere;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * The parameter is lower case, so plain assignment reaches the upper-case field without this;
	 * the other upper-case setters follow the same pattern.
	 */
	public void setSIGNATURE(String signature) {
		SIGNATURE = signature;
	}

	public void setTOTAL_NUMBER(int total_number) {
		TOTAL_NUMBER = total_number;
	}

	public void setTOTAL_MILEAGE(String total_mileage) {
		TOTAL_MILEAGE = total_mileage;
	}

	public void setTOTAL_EXERCISE_TIME(int total_exercise_time) {
		TOTAL_EXERCISE_TIME = total_exercise_time;
	}

	public void setSTATUS(int status) {
		STATUS = status;
	}

	public void setTOTAL_CALORIE(String total_calorie) {
		TOTAL_CALORIE = total_calorie;
	}

	public void setWEEK_MILEAGE(String week_mileage) {
		WEEK_MILEAGE = week_mileage;
	}

	public void setMONTH_MILEAGE(String month_mileage) {
		MONTH_MILEAGE = month_mileage;
	}
}
