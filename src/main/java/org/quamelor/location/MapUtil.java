/*
 * Geocodes a place name through the Google Geocoding web service and returns "lat,lng" as text. It
 * falls back to "8888,8888" when the reply cannot be parsed.
 */
package org.quamelor.location;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapUtil {
	private static String TAG = "MapUtil";
	
	/*
	 *   根据地址描述,请求Google地图服务返回地址经度纬度
	 */
	public static String getAddressFromLocationName(String addrName) {
		 String what ="8888,8888";
		 JSONObject jsonObject = new JSONObject();
	   try {
	 // The name is percent-encoded as UTF-8 so it can be placed in the query string.
	 String url_name=URLEncoder.encode(addrName, "utf-8");
	 String url="http://maps.google.com/maps/api/geocode/json?address="+url_name+"&sensor=true&language=zh_cn";
		 String jsondata=HttpUtil.httpGet(url);

		   jsonObject=new JSONObject(jsondata);

		   // Reads results[0].geometry.location. An empty results array throws JSONException,
		   // which leaves the fallback value in place.
		   String lat = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
		
		                     .getJSONObject("geometry").getJSONObject("location").getDouble("lat") + "";
		
		                 String lng = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
		
		                     .getJSONObject("geometry").getJSONObject("location").getDouble("lng") + "";
		
			             what =lat + "," + lng;
			             System.out.println(456);
			         

		} 
		catch (JSONException e) {
		
		                 Log.e(TAG, e.getMessage());
		

		} 
		catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	    }
		
	
	
		Log.e(TAG, what);
		
		
		    return what;
	
	}
	
}
