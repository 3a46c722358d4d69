/*
 * Stand-in for the app's backend server: the area data (provinces, cities, areas of data/area.json,
 * the same content as the app's res/raw/area) with the name and containment look-ups the rules need.
 */
package freightserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

class Places {
	/** One place: its name, its parent's code ("0" for a province) and its coordinates. */
	private static class Place {
		String name, parent;
		double lng, lat;
	}

	private final Map<String, Place> places = new HashMap<>();

	Places(String areaJson) {
		add(JsonParser.parseString(areaJson).getAsJsonArray(), "0");
	}

	private void add(JsonArray list, String parent) {
		for (JsonElement e : list) {
			JsonObject o = e.getAsJsonObject();
			Place p = new Place();
			p.name = o.get("AreaName").getAsString();
			p.parent = parent;
			p.lng = Double.parseDouble(o.get("DongJing").getAsString());
			p.lat = Double.parseDouble(o.get("BeiWei").getAsString());
			String code = o.get("AreaID").getAsString();
			places.put(code, p);
			for (String sub : new String[] { "CityList", "AreaList" }) {
				if (o.has(sub)) {
					add(o.getAsJsonArray(sub), code);
				}
			}
		}
	}

	/** The place's own name, "" when unknown. */
	String name(String code) {
		Place p = code == null ? null : places.get(code);
		return p == null ? "" : p.name;
	}

	/** Province, city and area names joined by sep, e.g. "江苏省—南京市—玄武区"; "" when unknown. */
	String path(String code, String sep) {
		Place p = code == null ? null : places.get(code);
		if (p == null) {
			return "";
		}
		String up = path(p.parent, sep);
		return up.isEmpty() ? p.name : up + sep + p.name;
	}

	/** The city-level name for list rows: an area's city, a city itself, or a province. */
	String cityName(String code) {
		Place p = code == null ? null : places.get(code);
		if (p == null) {
			return "";
		}
		Place up = places.get(p.parent);
		return up != null && places.containsKey(up.parent) ? up.name : p.name;
	}

	/** Whether place inner lies in place outer (or is it). */
	boolean within(String outer, String inner) {
		for (String c = inner; c != null && places.containsKey(c); c = places.get(c).parent) {
			if (c.equals(outer)) {
				return true;
			}
		}
		return false;
	}

	/** Whether one of the two places lies in the other. */
	boolean related(String a, String b) {
		return within(a, b) || within(b, a);
	}

	/** Great-circle distance in km between two points given in degrees. */
	static double km(double lng1, double lat1, double lng2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}
}
