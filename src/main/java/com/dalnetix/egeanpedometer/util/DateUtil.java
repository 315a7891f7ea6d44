package com.dalnetix.egeanpedometer.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间工具，运动记录时间统一为 yyyy-MM-dd HH:mm:ss
 */
public class DateUtil {

	private static final String FULL_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String MINUTE_TIME = "yyyy-MM-dd HH:mm";
	private static final String DAY = "yyyy-MM-dd";

	private static final String[] MONTHS = { "一月", "二月", "三月", "四月", "五月",
			"六月", "七月", "八月", "九月", "十月", "十一月", "十二月" };
	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六" };
	// 每个星座的最后一天，下标为月份-1；该日之后是下一个星座
	private static final int[] STAR_END_DAY = { 19, 18, 20, 19, 20, 21, 22, 22,
			22, 23, 22, 21 };
	private static final String[] STARS = { "摩羯座", "水瓶座", "双鱼座", "白羊座",
			"金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座",
			"摩羯座" };

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTime() {
		return formatFullDateTime2NN(new Date());
	}

	/** 当前时间 yyyy-MM-dd HH:mm，与设备同步时间的格式相同 */
	public static String getCurrentTimes() {
		return new SimpleDateFormat(MINUTE_TIME).format(new Date());
	}

	/** time（yyyy-MM-dd HH:mm，可带秒）向前推 minutes 分钟 */
	public static String getExpiredMins(String time, int minutes) {
		return getExpiredAddMins(time, -minutes);
	}

	/** time（yyyy-MM-dd HH:mm，可带秒）向后推 minutes 分钟，格式错误返回null */
	public static String getExpiredAddMins(String time, int minutes) {
		try {
			Date date = new SimpleDateFormat(MINUTE_TIME).parse(time);
			return formatFullDateTime2NN(new Date(date.getTime() + minutes
					* 60 * 1000L));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 解析 yyyy-MM-dd HH:mm:ss，格式错误返回null */
	public static Date getDateTime(String time) {
		try {
			return new SimpleDateFormat(FULL_TIME).parse(time);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String formatFullDateTime2NN(Date date) {
		return new SimpleDateFormat(FULL_TIME).format(date);
	}

	/** 由生日 yyyy-MM-dd（可带时间）计算周岁，还没过生日的减一岁；格式错误返回0 */
	public static int formatDateForAge(String birth) {
		try {
			Calendar born = Calendar.getInstance();
			born.setTime(new SimpleDateFormat(DAY).parse(birth));
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
			if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
					|| now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
					&& now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH)) {
				age--;
			}
			return age;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 星座 */
	public static String getConstellation(int month, int day) {
		return day > STAR_END_DAY[month - 1] ? STARS[month] : STARS[month - 1];
	}

	/** 月份名称，month 为1-12 */
	public static String getMonths(int month) {
		return MONTHS[month - 1];
	}

	/** 日期（yyyy-MM-dd开头）是星期几，格式错误返回"" */
	public static String StringDatas(String date) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat(DAY).parse(date));
			return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static int getYear(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.YEAR);
	}

	/** 月份1-12 */
	public static int getMonth(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.MONTH) + 1;
	}

	/** 前一个月的同一天 yyyy-MM-dd */
	public static String getBeforeDates(Date date) {
		return addMonths(date, -1);
	}

	/** 后一个月的同一天 yyyy-MM-dd */
	public static String getAfterDates(Date date) {
		return addMonths(date, 1);
	}

	/** 解析 yyyy-MM-dd，格式错误返回null */
	public static Date getDate(String date) {
		try {
			return new SimpleDateFormat(DAY).parse(date);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String addMonths(Date date, int months) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.MONTH, months);
		return new SimpleDateFormat(DAY).format(c.getTime());
	}
}
