/* Stand-in for the Baidu Map SDK (a map renderer and map service, not rebuilt here): only what the app calls. */
package com.baidu.mapapi;

import android.graphics.Point;

/** Plain projection around the map's centre: one pixel is UNIT millionths of a degree. */
public class Projection {
	/**
	 * The scale is fixed with no zoom level, unlike the SDK, whose scale follows the zoom.
	 */
	static final int UNIT = 100;
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		out.x = mapView.getWidth() / 2 + (point.getLongitudeE6() - mapView.center.getLongitudeE6()) / UNIT;
		out.y = mapView.getHeight() / 2 - (point.getLatitudeE6() - mapView.center.getLatitudeE6()) / UNIT;
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		return new GeoPoint(mapView.center.getLatitudeE6() - (y - mapView.getHeight() / 2) * UNIT,
				mapView.center.getLongitudeE6() + (x - mapView.getWidth() / 2) * UNIT);
	}
}
