/*
 * A background service that turns a position into distances to scenic places and opens the screen
 * that lists them. onStartCommand parses the position, stops SiteService and runs size on a worker
 * thread. size fetches place data from the web service, geocodes each title with MapUtil, formats
 * each distance in kilometres, and starts ScenicAcivity with the results. The value 8888 marks an
 * unknown coordinate, on either the device side or the place side.
 */
package org.quamelor.location;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.quamelor.data.ConnWebService;
import org.quamelor.data.Storage;
import org.quamelor.tuan_lu_men.ScenicAcivity;

public class Loader extends Service {

	private double lat=0;
	private double lng=0;
	private Storage storage = null;
	private ConnWebService conn = null;
	private String []where = null;
	private String PXFS = null;
	private Thread thread= null;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
			super.onCreate();
	}
    
    //onStart方法就是处理Service要处理的工作的地方了
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		String lat1 = intent.getStringExtra("lat1");
		String lng1=intent.getStringExtra("lng1");
		PXFS = intent.getStringExtra("PXFS");
		// Both extras must be numeric strings; a missing extra makes parseDouble throw.
		lat=Double.parseDouble(lat1);//8888默认表示没取到
		lng = Double.parseDouble(lng1);//8888默认表示没取到
		System.out.println("lat1="+lat);
		System.out.println("lng1="+lng);
		Intent intent_stop = new Intent(this,SiteService.class);
		// Stops the location service that started this one, so no further fixes launch more loads.
		stopService(intent_stop); //停止服务
		Runnable r = new Runnable() {
			@Override
			public void run() {
				size(PXFS);
			}

		};
		thread = new Thread(r);
        thread.start();
      // The short sleep only delays the return; the worker thread keeps running after it.
      try {
          Thread.sleep(100);
      } catch (InterruptedException e) {
      e.printStackTrace();
      }
		// With START_NOT_STICKY, the system does not recreate this service after killing it unless
		// a new start request arrives.
		return Service.START_NOT_STICKY;
	   }
    
	private void size(String PXFS){
	    conn = new ConnWebService("JDforScenicInfo","YOUR_SERVICE_USER","YOUR_SERVICE_PASSWORD",PXFS);
		// When the service call returns null, no activity is started.
		String[] datas=conn.getData();	
		if(datas!=null){
		   	System.out.println(123456);
		   	storage=new Storage(datas);
		   	where=storage.title();
		   	String[] size  =new String[where.length];
		   	for(int i=0;i<where.length;i++){
		    	String latlng = MapUtil.getAddressFromLocationName(where[i]);
			    System.out.println(where[0]);
			    // MapUtil returns "lat,lng", which is split at the last comma.
			    int m = latlng.lastIndexOf(",");
			    double lat2 = Double.parseDouble(latlng.substring(0,m));
			    double lng2= Double.parseDouble(latlng.substring(m+1));
			    System.out.println("lat2="+lat2);
			    System.out.println("lng2="+lng2);
			    // Any unknown coordinate, from the fix or from geocoding, puts a fixed placeholder
			    // text in place of a distance.
			    if(lat==8888||lng==8888||lat2==8888||lng2==8888){
				    size[i]="暂时无法解析";
			    }else{
				    // Metres become kilometres, and one decimal is kept by cutting the string one
				    // character after the point. For example, 12345.6 m gives "12.3456" and then
				    // "12.3".
				    String mjz = this.getDistance(lat, lng, lat2, lng2)/1000+"";
				    size[i] =	mjz.substring(0,mjz.lastIndexOf(".")+2);	        		    
				     System.out.println(size[i]);    
			    }       	    
		   	}    
		   	// The size array has one entry per title, in the same order as where.
		   	Intent intent = new Intent(this,ScenicAcivity.class);
		    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    Bundle b = new Bundle();
		    b.putString("methodName", "JDforScenicInfo");
		    b.putStringArray("size", size);
		    b.putString("PXFS", PXFS);
		    intent.putExtras(b);
		    startActivity(intent);
		}
	}
    
	/**
	 * 根据经纬度，计算两点间距离
	* @param lat1, 纬度1
	* @param lng1, 经度1
	* @param lat2, 纬度2
	* @param lng2, 经度2
	* @return 返回米
	*/
	private double getDistance(double lat1, double lng1, double lat2, double lng2){
			// distanceBetween writes the distance in metres into results[0].
			float[] results = new float[1];
			android.location.Location.distanceBetween(lat1,lng1,lat2,lng2,results);
			return results[0];
	}
	@Override
	public void onDestroy(){
		// Thread.stop() is unsupported on Android, so ask the worker to stop instead
		if(thread!=null)
			thread.interrupt();
		System.out.println("stop");
		super.onDestroy();
	
	}

}
