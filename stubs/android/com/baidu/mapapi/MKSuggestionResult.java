package com.baidu.mapapi;

/* Stand-in for the Baidu Map SDK (a map renderer and map service, not rebuilt here): only what the app calls. */
/** Empty result holder: the app does not read this result type. */
public class MKSuggestionResult {
}
