/* Stand-in for the Baidu Map SDK (a map renderer and map service, not rebuilt here): only what the app calls. */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

/** Driving search: the end node's name is geocoded in its city over HTTP, off the main thread. */
public class MKSearch {
	public static final int RESULT_NOT_FOUND = 100;
	private static final String GEOCODER = "http://geocoder.example/geocoder?output=json";
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/**
	 * startCity is ignored and only end.name is geocoded, whereas the SDK plans a driving route
	 * between both nodes.
	 */
	public int drivingSearch(String startCity, final MKPlanNode start, final String endCity, final MKPlanNode end) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final GeoPoint point = geocode(endCity, end.name);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (point == null) {
							listener.onGetDrivingRouteResult(null, RESULT_NOT_FOUND);
						} else {
							MKPlanNode found = new MKPlanNode();
							found.name = end.name;
							found.pt = point;
							listener.onGetDrivingRouteResult(new MKDrivingRouteResult(start, found), 0);
						}
					}
				});
			}
		}.start();
		return 0;
	}

	private static GeoPoint geocode(String city, String name) {
		try {
			InputStream in = new URL(GEOCODER + "&city=" + URLEncoder.encode(city, "utf-8")
					+ "&address=" + URLEncoder.encode(name, "utf-8")).openStream();
			Scanner scanner = new Scanner(in, "utf-8").useDelimiter("\\A");
			JSONObject answer = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
			in.close();
			JSONObject location = answer.getJSONObject("result").getJSONObject("location");
			return new GeoPoint((int) (location.getDouble("lat") * 1E6), (int) (location.getDouble("lng") * 1E6));
		} catch (Exception e) {
			return null;
		}
	}
}
