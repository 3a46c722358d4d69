/*
 * Turns the weather XML into a list of WeatherInfo through SAX callbacks. It counts element depth
 * so that an outer weather element (depth 2) opens and closes an entry, while an inner one (depth
 * 3) supplies that entry's description; text of other children such as date is buffered and then
 * dropped.
 */
package com.dorvovik.smartlogistics.weather;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * SAX handler for the weather service's reply:
 * {@code <weathers><weather city=".."><date>..</date><weather>晴</weather><temperature>..</temperature></weather>..</weathers>}.
 * Each outer weather element becomes one WeatherInfo; the inner one is its description.
 */
public class WeatherHandler extends DefaultHandler {
	private final ArrayList<WeatherInfo> weathers = new ArrayList<WeatherInfo>();
	private final StringBuilder text = new StringBuilder();
	private WeatherInfo current;
	private int depth;

	public ArrayList<WeatherInfo> getWeathers() {
		return weathers;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		depth++;
		// The buffer is reset at every start tag, so text that a parent held before a child never
		// mixes into the child's value.
		text.setLength(0);
		if (depth == 2 && "weather".equals(name(localName, qName))) {
			current = new WeatherInfo();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (current != null && "weather".equals(name(localName, qName))) {
			if (depth == 3) {
				current.setWeather(text.toString().trim());
			} else if (depth == 2) {
				weathers.add(current);
				current = null;
			}
		}
		// Depth drops only after the checks above, so those checks still see the closing element's
		// own depth.
		depth--;
	}

	private static String name(String localName, String qName) {
		return localName == null || localName.isEmpty() ? qName : localName;
	}
}
