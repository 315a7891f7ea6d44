/*
 * Immutable pair of temperature text and weather text, built by DataUtil.getWeatherJson from the
 * parsed reply.
 */
package com.dalnetix.egeanpedometer.domain;

/**
 * 天气：温度文字和天气现象（如“晴”）
 */
public class WeatherInfo {

	private String temp;
	private String weather;

	public WeatherInfo(String temp, String weather) {
		super();
		this.temp = temp;
		this.weather = weather;
	}

	public String getTemp() {
		return temp;
	}

	public String getWeather() {
		return weather;
	}
}
