/*
 * Groups seven string totals under one pn value: mileage, exercise time, calorie, week mileage,
 * month mileage and total_number. They are set through one of two constructors or through the
 * setters. Every figure is a String, so summing or comparing them numerically needs the caller to
 * parse them first.
 */
package com.dalnetix.egeanpedometer.domain;

public class CumUserInfo {

	private String pn;
	private String total_mileage;
	private String total_exercise_time;
	private String total_calorie;
	private String week_mileage;
	private String month_mileage;
	private String total_number;

	public String getPn() {
		return pn;
	}

	public void setPn(String pn) {
		this.pn = pn;
	}

	public String getTotal_number() {
		return total_number;
	}

	public void setTotal_number(String total_number) {
		this.total_number = total_number;
	}

	public String getTotal_mileage() {
		return total_mileage;
	}

	public void setTotal_mileage(String total_mileage) {
		this.total_mileage = total_mileage;
	}

	public String getTotal_exercise_time() {
		return total_exercise_time;
	}

	public void setTotal_exercise_time(String total_exercise_time) {
		this.total_exercise_time = total_exercise_time;
	}

	public String getTotal_calorie() {
		return total_calorie;
	}

	public void setTotal_calorie(String total_calorie) {
		this.total_calorie = total_calorie;
	}

	public String getWeek_mileage() {
		return week_mileage;
	}

	public void setWeek_mileage(String week_mileage) {
		this.week_mileage = week_mileage;
	}

	public String getMonth_mileage() {
		return month_mileage;
	}

	public void setMonth_mileage(String month_mileage) {
		this.month_mileage = month_mileage;
	}

	/**
	 * Leaves every field null.
	 */
	public CumUserInfo() {
		super();
	}

	/**
	 * This six-argument form omits total_number, which therefore stays null, so callers reading
	 * getTotal_number after this constructor must handle null.
	 */
	public CumUserInfo(String pn, String total_mileage,
			String total_exercise_time, String total_calorie,
			String week_mileage, String month_mileage) {
		super();
		this.pn = pn;
		this.total_mileage = total_mileage;
		this.total_exercise_time = total_exercise_time;
		this.total_calorie = total_calorie;
		this.week_mileage = week_mileage;
		this.month_mileage = month_mileage;
	}

	/**
	 * This seven-argument form puts total_number second, before total_mileage, while its field is
	 * declared last. Positional arguments must follow this parameter list, not the declaration
	 * order.
	 */
	public CumUserInfo(String pn, String total_number, String total_mileage,
			String total_exercise_time, String total_calorie,
			String week_mileage, String month_mileage) {
		super();
		this.pn = pn;
		this.total_number = total_number;
		this.total_mileage = total_mileage;
		this.total_exercise_time = total_exercise_time;
		this.total_calorie = total_calorie;
		this.week_mileage = week_mileage;
		this.month_mileage = month_mileage;
	}

}
