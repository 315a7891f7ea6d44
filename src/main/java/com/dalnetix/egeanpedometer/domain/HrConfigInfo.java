/*
 * Holds per-pn settings as six strings: upper and lower hr limits, a wb vibration number, a mark
 * and a daily step plan. No check ties the two limits together, so a lower value above the upper
 * one is stored as is.
 */
package com.dalnetix.egeanpedometer.domain;

public class HrConfigInfo {
	private String pn;
	private String hr_upper_limit;
	private String hr_lower_limit;
	private String wb_vibration_no;
	private String mark;
	private String day_step_plan;

	public String getPn() {
		return pn;
	}

	public void setPn(String pn) {
		this.pn = pn;
	}

	public String getHr_upper_limit() {
		return hr_upper_limit;
	}

	public void setHr_upper_limit(String hr_upper_limit) {
		this.hr_upper_limit = hr_upper_limit;
	}

	public String getHr_lower_limit() {
		return hr_lower_limit;
	}

	public void setHr_lower_limit(String hr_lower_limit) {
		this.hr_lower_limit = hr_lower_limit;
	}

	public String getWb_vibration_no() {
		return wb_vibration_no;
	}

	public void setWb_vibration_no(String wb_vibration_no) {
		this.wb_vibration_no = wb_vibration_no;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getDay_step_plan() {
		return day_step_plan;
	}

	public void setDay_step_plan(String day_step_plan) {
		this.day_step_plan = day_step_plan;
	}

	/**
	 * Leaves every field null until the setters run.
	 */
	public HrConfigInfo() {
		super();
	}

	/**
	 * Parameters follow the field order, and each is a String, so numeric limits must be passed as
	 * text.
	 */
	public HrConfigInfo(String pn, String hr_upper_limit,
			String hr_lower_limit, String wb_vibration_no, String mark,
			String day_step_plan) {
		super();
		this.pn = pn;
		this.hr_upper_limit = hr_upper_limit;
		this.hr_lower_limit = hr_lower_limit;
		this.wb_vibration_no = wb_vibration_no;
		this.mark = mark;
		this.day_step_plan = day_step_plan;
	}
}
