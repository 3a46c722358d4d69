/* Stand-in for Baidu's PoiSearch: the place search is Baidu's online service, which can't be had here.
 * searchNearby looks in places.json beside this class (places around the default located position and
 * one far away) for the key in a place's name or kind words, within the radius of the given position,
 * nearest first, and answers through the listener on the main thread. */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) {
		listener = l;
	}

	public boolean searchNearby(final PoiNearbySearchOption option) {
		final List<PoiInfo> found = new ArrayList<PoiInfo>();
		try (InputStream in = PoiSearch.class.getResourceAsStream("places.json")) {
			JSONArray places = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			for (int i = 0; i < places.length(); i++) {
				JSONObject p = places.getJSONObject(i);
				PoiInfo info = new PoiInfo();
				info.name = p.getString("name");
				info.address = p.getString("address");
				info.location = new LatLng(p.getDouble("latitude"), p.getDouble("longitude"));
				if ((info.name.contains(option.keyword) || p.getString("kind").contains(option.keyword))
						&& distance(option.location, info.location) <= option.radius)
					found.add(info);
			}
		} catch (Exception e) {
			throw new IllegalStateException("places.json", e);
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(distance(option.location, a.location), distance(option.location, b.location));
			}
		});
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetPoiResult(new PoiResult(found));
			}
		});
		// Always true here, unlike Baidu's, which answers whether the search could be sent.
		return true;
	}

	public void destroy() {
		listener = null;
	}

	/** Metres between two points on the earth (haversine). */
	private static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
