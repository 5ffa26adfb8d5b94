/* Stand-in for the Baidu Map SDK (a map renderer and map service, not rebuilt here): only what the app calls. */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** Hands on the fixes of Android's GPS provider while the manager is started. */
public class MKLocationManager {
	private final BMapManager manager;
	private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<LocationListener, android.location.LocationListener>();

	MKLocationManager(BMapManager manager) {
		this.manager = manager;
	}

	private LocationManager system() {
		return (LocationManager) manager.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocationUpdates(final LocationListener listener) {
		android.location.LocationListener forward = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (manager.started) {
					listener.onLocationChanged(location);
				}
			}
		};
		listeners.put(listener, forward);
		// Listens only to Android's GPS provider, with no minimum time or distance, so every
		// simulated fix arrives; the SDK runs its own locator.
		system().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, forward, Looper.getMainLooper());
	}

	public void removeUpdates(LocationListener listener) {
		android.location.LocationListener forward = listeners.remove(listener);
		if (forward != null) {
			system().removeUpdates(forward);
		}
	}
}
