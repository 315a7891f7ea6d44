/*
 * Builds exercise-table records and hands them to DataBaseAdapter for insert or update, and
 * fetches and parses weather text over HTTP. The short addCustExercise stores zero results at the
 * start of a session and the long one stores everything. The two UpdateCustExercise forms call
 * different adapter updates and fill different fields. getWetherMessage feeds getWeatherJson, and
 * a null from the fetch passes through as null.
 */
package com.dalnetix.egeanpedometer.database;

import java.net.URLEncoder;

import org.json.JSONObject;

import android.content.Context;

import com.android.autoUpdate.NetworkTool;
import com.dalnetix.egeanpedometer.domain.WeatherInfo;

/**
 * 运动记录的本地保存，天气查询
 */
public class DataUtil {

	// 天气服务地址，后接城市名（UTF-8编码）
	public static final String WEATHER_URL = "http://weather.pedometer.example/weather?city=";

	/**
	 * 运动开始时保存一条记录，成绩为0
	 * 
	 * @return 新记录的id
	 */
	public static long addCustExercise(String sn, String pn, int planMileage,
			int planExercistTime, int planCalorie, String weather, String time,
			int isConnet, DataBaseAdapter dataBaseAdapter) {
		// Results start as step 0, the five text results as "0" and records as empty, so a new
		// session row reads as nothing done yet.
		return addCustExercise(sn, pn, planMileage, planExercistTime,
				planCalorie, weather, time, 0, "0", "0", "0", "0", "0", "",
				isConnet, dataBaseAdapter);
	}

	/**
	 * 保存一条完整的运动记录
	 * 
	 * @return 新记录的id
	 */
	public static long addCustExercise(String sn, String pn, int planMileage,
			int planExercistTime, int planCalorie, String weather, String time,
			int step, String mileage, String exercistTime, String calorie,
			String averageSpeed, String picMark, String records, int isConnet,
			DataBaseAdapter dataBaseAdapter) {
		return dataBaseAdapter.insertCustExerciseBean(bean(sn, pn, planMileage,
				planExercistTime, planCalorie, weather, time, step, mileage,
				exercistTime, calorie, averageSpeed, picMark, records, isConnet));
	}

	/**
	 * 运动结束时更新成绩和状态，计划、天气和开始时间不变
	 */
	public static long UpdateCustExercise(int id, String sn, int step,
			String mileage, String exercistTime, String calorie,
			String averageSpeed, String picMark, String records, int isConnet,
			DataBaseAdapter dataBaseAdapter) {
		// Only id, sn, the results and the status are set; the plan fields, weather, start time
		// and PN stay unset in this bean.
		CustExerciseBean bean = new CustExerciseBean();
		bean.id = id;
		bean.sn = sn;
		bean.step = step;
		bean.Mileage = mileage;
		bean.ExercistTime = exercistTime;
		bean.Calorie = calorie;
		bean.AverageSpeed = averageSpeed;
		bean.PicMark = picMark;
		bean.Records = records;
		bean.isConnet = isConnet;
		return dataBaseAdapter.updateByCustExercise(bean);
	}

	/**
	 * 用服务器的记录覆盖本地记录的全部字段
	 */
	public static long UpdateCustExercise(int id, String sn, String pn,
			int planMileage, int planExercistTime, int planCalorie,
			String weather, String time, int step, String mileage,
			String exercistTime, String calorie, String averageSpeed,
			String picMark, String records, int isConnet,
			DataBaseAdapter dataBaseAdapter) {
		// Reuses the shared builder so every column is filled, then adds the id that picks the
		// row.
		CustExerciseBean bean = bean(sn, pn, planMileage, planExercistTime,
				planCalorie, weather, time, step, mileage, exercistTime,
				calorie, averageSpeed, picMark, records, isConnet);
		bean.id = id;
		return dataBaseAdapter.updateByCustExercises(bean);
	}

	/**
	 * Copies every argument into a new bean except id, which the update path sets and the insert
	 * path leaves at 0.
	 */
	private static CustExerciseBean bean(String sn, String pn, int planMileage,
			int planExercistTime, int planCalorie, String weather, String time,
			int step, String mileage, String exercistTime, String calorie,
			String averageSpeed, String picMark, String records, int isConnet) {
		CustExerciseBean bean = new CustExerciseBean();
		bean.sn = sn;
		bean.PN = pn;
		bean.PlanMileage = planMileage;
		bean.PlanExercistTime = planExercistTime;
		bean.PlanCalorie = planCalorie;
		bean.Weather = weather;
		bean.time = time;
		bean.step = step;
		bean.Mileage = mileage;
		bean.ExercistTime = exercistTime;
		bean.Calorie = calorie;
		bean.AverageSpeed = averageSpeed;
		bean.PicMark = picMark;
		bean.Records = records;
		bean.isConnet = isConnet;
		return bean;
	}

	/**
	 * 查询城市天气，不能在UI线程调用
	 * 
	 * @return 服务器返回的文本，失败返回null
	 */
	public static String getWetherMessage(Context context, String city) {
		try {
			// The city is URL-encoded as UTF-8, so a name with spaces or non-ASCII characters
			// becomes a valid query value; any network or encoding failure becomes null.
			return NetworkTool.getContent(WEATHER_URL + URLEncoder.encode(city, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解析天气：{"city":"北京","temp":"12℃","weather":"晴"}
	 * 
	 * @return 无法解析返回null
	 */
	public static WeatherInfo getWeatherJson(String result) {
		// A null from getWetherMessage stops here.
		if (result == null) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(result);
			// Only temp and weather are read and the city field is ignored; a missing key throws
			// and yields null.
			return new WeatherInfo(object.getString("temp"),
					object.getString("weather"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
