/* Stand-in for the Baidu Map SDK (a map renderer and map service, not rebuilt here): only what the app calls. */
package com.baidu.mapapi;

public class MKDrivingRouteResult {
	private final MKPlanNode start;
	private final MKPlanNode end;

	public MKDrivingRouteResult(MKPlanNode start, MKPlanNode end) {
		this.start = start;
		this.end = end;
	}

	public MKPlanNode getStart() {
		return start;
	}

	public MKPlanNode getEnd() {
		return end;
	}

	/**
	 * The index is ignored: every call builds a new plan with a single route straight from start
	 * to end, while the SDK returns planned routes.
	 */
	public MKRoutePlan getPlan(int index) {
		return new MKRoutePlan(new MKRoute(start.pt, end.pt));
	}
}
