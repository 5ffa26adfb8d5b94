/* Stand-in for the Baidu Map SDK (a map renderer and map service, not rebuilt here): only what the app calls. */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	final Context context;
	boolean started = false;
	private final MKLocationManager locationManager = new MKLocationManager(this);

	public BMapManager(Context context) {
		this.context = context;
	}

	/** The key is not checked: there is no map service here to check it. */
	public boolean init(String key, Object listener) {
		return true;
	}

	public boolean start() {
		started = true;
		return true;
	}

	public boolean stop() {
		started = false;
		return true;
	}

	public void destroy() {
		stop();
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
