/* Stand-in for the Baidu Map SDK (a map renderer and map service, not rebuilt here): only what the app calls. */
package com.baidu.mapapi;

/** A route as the straight leg from its start to its end. */
public class MKRoute {
	private final GeoPoint start;
	private final GeoPoint end;

	/**
	 * Only the two ends are kept; the SDK's route also has steps.
	 */
	public MKRoute(GeoPoint start, GeoPoint end) {
		this.start = start;
		this.end = end;
	}

	public GeoPoint getStart() {
		return start;
	}

	public GeoPoint getEnd() {
		return end;
	}
}
