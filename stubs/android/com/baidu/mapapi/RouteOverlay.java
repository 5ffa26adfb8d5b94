/* Stand-in for the Baidu Map SDK (a map renderer and map service, not rebuilt here): only what the app calls. */
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/** A route drawn as a line with two items: 0 its start, 1 its end. */
public class RouteOverlay extends ItemizedOverlay<OverlayItem> {
	private final List<OverlayItem> route = new ArrayList<OverlayItem>();

	public RouteOverlay(Activity activity, MapView mapView) {
		super(null);
	}

	/**
	 * Only the route's two ends become items, and draw joins them straight, whereas the SDK
	 * follows the route's full path.
	 */
	public void setData(MKRoute data) {
		route.clear();
		route.add(new OverlayItem(data.getStart(), "起点", ""));
		route.add(new OverlayItem(data.getEnd(), "终点", ""));
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return route.get(i);
	}

	@Override
	public int size() {
		return route.size();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (size() == 2) {
			Paint paint = new Paint();
			paint.setColor(Color.BLUE);
			paint.setStrokeWidth(4);
			Point a = mapView.getProjection().toPixels(getItem(0).getPoint(), null);
			Point b = mapView.getProjection().toPixels(getItem(1).getPoint(), null);
			canvas.drawLine(a.x, a.y, b.x, b.y, paint);
		}
		super.draw(canvas, mapView, shadow);
	}
}
