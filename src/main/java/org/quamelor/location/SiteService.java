/*
 * Gets one location fix and hands it to Loader. onStartCommand creates a map manager, registers a
 * location listener and starts the manager. Each fix, or a null fix coded as 8888, is posted as a
 * message to a handler, which starts Loader with the coordinates and PXFS. Loader stops this
 * service when it starts, and onDestroy then removes the listener.
 */
package org.quamelor.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;

public class SiteService extends Service {

	private LocationListener mLocationListener = null;
	private BMapManager mapManager = null;
    private Handler handler = null;
	private String PXFS = null;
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
		PXFS = intent.getStringExtra("PXFS");
		System.out.println("AAAAAAD"); 
	    mapManager = new BMapManager(getApplication());
		/*填写你们申请到的API Key*/
        mapManager.init("YOUR_BAIDU_MAP_KEY", null);
	    // The handler is created in onStartCommand, which runs on the main thread, so
	    // handleMessage and the start of Loader run there.
	    handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				Bundle bundle=msg.getData(); 
				String lat1 = bundle.getString("lat1");
				String lng1=bundle.getString("lng1");
				Intent intent = new Intent(SiteService.this,Loader.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("lat1",lat1);
				intent.putExtra("lng1",lng1);
				intent.putExtra("PXFS",PXFS);
				startService(intent);
			}
	    };
	    
	    mLocationListener = new LocationListener() { //LocationListener对象提供了一个回调函数
            // These values are kept between callbacks, and each fix overwrites both before they
            // are sent.
            String lat1 = null;
        	String lng1 = null;
            @Override
            public void onLocationChanged(Location loc) {
                if(loc != null){
                	 //地理位置
                    lat1 = loc.getLatitude()+"";
                	lng1 = loc.getLongitude()+"";
                }else if(loc==null){
        	           // A null fix sends the 8888 marker, which Loader turns into placeholder
        	           // text instead of a distance.
        	           lat1 = "8888";
                	   lng1 = "8888";
               }
                Message msg = handler.obtainMessage();
            	Bundle bandle = new Bundle();  
            	bandle.putString("lat1",lat1);
            	bandle.putString("lng1",lng1);
            	msg.setData(bandle);
            	msg.sendToTarget();
            }
           };
           // Each start request builds a new manager and listener and replaces the fields, so
           // onDestroy unregisters only the latest pair.
           mapManager.getLocationManager().requestLocationUpdates(mLocationListener);
           mapManager.start();
               
           
		return Service.START_NOT_STICKY;
	}
	@Override
	public void onDestroy(){
		// This relies on onStartCommand having already set mapManager and mLocationListener.
		mapManager.getLocationManager().removeUpdates(mLocationListener);
		mapManager.stop();
		System.out.println("123123");
		super.onDestroy();
		
	}


}
