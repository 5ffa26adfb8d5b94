package com.baidu.mapapi;

/* Stand-in for the Baidu Map SDK (a map renderer and map service, not rebuilt here): only what the app calls. */
public class MKPlanNode {
	public GeoPoint pt;
	public String name;
}
