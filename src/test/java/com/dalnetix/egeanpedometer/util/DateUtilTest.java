package com.dalnetix.egeanpedometer.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateUtilTest {

	/** ReceiverService:65-71: start parsed from custexercise.time, end = start + ExercistTime */
	private static String endTime(String time, String exercistTime) {
		Date date = DateUtil.getDateTime(time);
		long dtat = date.getTime() + Integer.parseInt(exercistTime) * 1000;
		return DateUtil.formatFullDateTime2NN(new Date(dtat));
	}

	@Test
	public void runTimesAreReadBackAsReceiverServiceReadsThem() {
		// UpdateDeviceDataActivity:297-312: the band's "20yy-mm-dd hh:mi", one hour on
		String time = DateUtil.getExpiredAddMins("2015-3-4 9:05", 60);
		assertEquals("2015-03-04 10:05:00", time);
		assertEquals("2015-03-04 11:05:00", endTime(time, "3600"));
		assertEquals("2015-03-04 09:05:00", DateUtil.getExpiredMins(time, 60));

		// HomeFragment:534: the start of a run on the phone
		String now = DateUtil.getCurrentTime();
		assertEquals(now, endTime(now, "0"));
		// UpdateDeviceDataActivity:302-310: a band without a set time counts back from now
		String times = DateUtil.getCurrentTimes();
		assertEquals(times + ":00", endTime(DateUtil.getExpiredMins(times, 60), "3600"));
	}

	@Test
	public void ageAndStarSignOfTwoBirthdays() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar birth = Calendar.getInstance();
		birth.add(Calendar.YEAR, -20);
		assertEquals(20, DateUtil.formatDateForAge(f.format(birth.getTime())));
		birth.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(19, DateUtil.formatDateForAge(f.format(birth.getTime()) + " 00:00:00"));

		assertEquals("水瓶座", DateUtil.getConstellation(1, 20));
		assertEquals("摩羯座", DateUtil.getConstellation(1, 19));
		assertEquals("摩羯座", DateUtil.getConstellation(12, 22));
		assertEquals("射手座", DateUtil.getConstellation(12, 21));
	}
}
