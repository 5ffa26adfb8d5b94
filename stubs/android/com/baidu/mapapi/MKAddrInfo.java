/* Stand-in for the Baidu Map SDK (a map renderer and map service, not rebuilt here): only what the app calls. */
package com.baidu.mapapi;

public class MKAddrInfo {
	public MKGeocoderAddressComponent addressComponents;
}
