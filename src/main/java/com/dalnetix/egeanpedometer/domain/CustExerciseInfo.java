/*
 * Records one exercise entry as nine strings: pn, id, receive and finish dates, mileage, exercise
 * time, calorie, steps and average speed. All of them are kept unparsed and unvalidated.
 */
package com.dalnetix.egeanpedometer.domain;

public class CustExerciseInfo {

	private String pn;
	private String id;
	/**
	 * The fields after id start with a capital letter. The setters take lower-case parameters, so
	 * they assign without "this" and still reach the field. Bean-style introspection names these
	 * properties from the accessors, for example receiveDate rather than ReceiveDate.
	 */
	private String ReceiveDate;
	private String FinishDate;
	private String Mileage;
	private String ExerciseTime;
	private String Calorie;
	private String Steps;
	private String AverageSpeed;

	public String getPn() {
		return pn;
	}

	public void setPn(String pn) {
		this.pn = pn;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReceiveDate() {
		return ReceiveDate;
	}

	public void setReceiveDate(String receiveDate) {
		ReceiveDate = receiveDate;
	}

	public String getFinishDate() {
		return FinishDate;
	}

	public void setFinishDate(String finishDate) {
		FinishDate = finishDate;
	}

	public String getMileage() {
		return Mileage;
	}

	public void setMileage(String mileage) {
		Mileage = mileage;
	}

	public String getExerciseTime() {
		return ExerciseTime;
	}

	public void setExerciseTime(String exerciseTime) {
		ExerciseTime = exerciseTime;
	}

	public String getCalorie() {
		return Calorie;
	}

	public void setCalorie(String calorie) {
		Calorie = calorie;
	}

	public String getSteps() {
		return Steps;
	}

	public void setSteps(String steps) {
		Steps = steps;
	}

	public String getAverageSpeed() {
		return AverageSpeed;
	}

	public void setAverageSpeed(String averageSpeed) {
		AverageSpeed = averageSpeed;
	}

	/**
	 * Leaves every field null.
	 */
	public CustExerciseInfo() {
		super();
	}

	/**
	 * Parameters follow the field declaration order, and all are Strings, so a misordered call
	 * compiles unnoticed.
	 */
	public CustExerciseInfo(String pn, String id, String receiveDate,
			String finishDate, String mileage, String exerciseTime,
			String calorie, String steps, String averageSpeed) {
		super();
		this.pn = pn;
		this.id = id;
		ReceiveDate = receiveDate;
		FinishDate = finishDate;
		Mileage = mileage;
		ExerciseTime = exerciseTime;
		Calorie = calorie;
		Steps = steps;
		AverageSpeed = averageSpeed;
	}

}
