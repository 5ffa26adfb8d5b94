/* Stand-in for the Baidu Map SDK (a map renderer and map service, not rebuilt here): only what the app calls. */
package com.baidu.mapapi;

public class MKRoutePlan {
	private final MKRoute route;

	public MKRoutePlan(MKRoute route) {
		this.route = route;
	}

	/**
	 * The index is ignored, unlike the SDK, which returns the route at that index.
	 */
	public MKRoute getRoute(int index) {
		return route;
	}
}
