package com.baidu.mapapi;

import android.location.Location;

/* Stand-in for the Baidu Map SDK (a map renderer and map service, not rebuilt here): only what the app calls. */
public interface LocationListener {
	void onLocationChanged(Location location);
}
