package com.baidu.mapapi;

/* Stand-in for the Baidu Map SDK (a map renderer and map service, not rebuilt here): only what the app calls. */
public class MKAddrInfo {
	public MKGeocoderAddressComponent addressComponents;
}
