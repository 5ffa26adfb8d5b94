/* Stand-in for the Baidu Map SDK (a map renderer and map service, not rebuilt here): only what the app calls. */
package com.baidu.mapapi;

/** Empty result holder: the app does not read this result type. */
public class MKBusLineResult {
}
