/* Stand-in for the Baidu Map SDK (a map renderer and map service, not rebuilt here): only what the app calls. */
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	/** How near, in pixels, a tap must fall to an item to hit it. */
	private static final int HIT = 20;
	private final List<Item> items = new ArrayList<Item>();

	/** Items are drawn as dots; the marker is not drawn. */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	/**
	 * Returns the marker unchanged, while the library sets its bounds so its bottom centre sits on
	 * the point.
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public Item getItem(int i) {
		return items.get(i);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		for (Item item : items) {
			Point p = mapView.getProjection().toPixels(item.getPoint(), null);
			canvas.drawCircle(p.x, p.y, 6, paint);
		}
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(point, null);
		for (int i = 0; i < items.size(); i++) {
			Point p = projection.toPixels(items.get(i).getPoint(), null);
			if (Math.abs(p.x - tap.x) <= HIT && Math.abs(p.y - tap.y) <= HIT) {
				return onTap(i);
			}
		}
		return false;
	}

	protected boolean onTap(int index) {
		return true;
	}
}
