/*
 * Public-field record for one row of the exercise table, built and read by DataUtil; plan targets
 * are ints and results are text.
 */
package com.dalnetix.egeanpedometer.database;

/**
 * 运动记录表 custexercise 的一行，isConnet：2运动中 0待上传 1已同步
 */
public class CustExerciseBean {
	public int id;
	public String sn;
	public String PN;
	public int PlanMileage;
	public int PlanExercistTime;
	public int PlanCalorie;
	public String Weather;
	public int step;
	public String Mileage;
	public String ExercistTime;// 秒
	public String Calorie;
	public String AverageSpeed;
	public String Records;
	public String time;// 开始时间 yyyy-MM-dd HH:mm:ss
	public int isConnet;
	public String PicMark;
}
