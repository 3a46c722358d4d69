package com.dorvovik.smartlogistics.weather;

/**
 * One day of a weather reply; only the description (e.g. 晴) is shown.
 */
public class WeatherInfo {
	private String weather;

	public String getWeather() {
		return weather;
	}

	/**
	 * Package-private: only the handler fills it.
	 */
	void setWeather(String weather) {
		this.weather = weather;
	}
}
