/*
 * Shows a driving route on a Baidu map from the device's current position to a named destination,
 * and lets the user tap route nodes for place text and an audio clip. onCreate sets up the map and
 * reads a "city,address" title from the launching intent, then builds the search object and a
 * location listener. onResume registers that listener, so each location fix starts a driving
 * search. The search callback draws an end-point marker and the route overlay. The fields
 * endPoint, cityName, address and mp are shared between the callbacks and the overlays.
 */
package org.quamelor.location;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKGeocoderAddressComponent;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.baidu.mapapi.RouteOverlay;

import java.util.ArrayList;
import java.util.List;

import org.quamelor.good_igo.R;

public class BaiduMap extends MapActivity {
	/**
	 * Created and started in setMap. onPause stops it and onResume starts it again; onDestroy
	 * destroys it and sets it null, so later lifecycle calls skip it.
	 */
	private BMapManager mapManager = null;
	private MapView mMapView = null;
	private MKSearch mSearch = null;
	private String city = null;
	private String address = null;
	private String cityName = null;
	private LocationListener mLocationListener = null;
	/**
	 * Set from the driving result just before the end-point overlay is built, because that
	 * overlay's constructor reads it.
	 */
	private GeoPoint endPoint = null;
	private ProgressDialog dialog = null;
	/** The audio guide last started by a tap; released before the next one and at destroy. */
	private MediaPlayer mp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		         super.onCreate(savedInstanceState);
		         requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		         setContentView(R.layout.baidumap);
		         // setMap must run before the search is created, since mSearch.init needs the
		         // started map manager.
		         setMap();
		         //--------------初始化搜索类------------//
		         mSearch = new MKSearch();
		         mSearch.init(mapManager, new MySearchLocation()); //设置回调
		         // The listener is only built here. It gets fixes once onResume registers it, and
		         // stops getting them when onPause removes it.
		         mLocationListener = new LocationListener() { //LocationListener对象提供了一个回调函数
		             @Override
		             public void onLocationChanged(Location loc) {
		                 if (loc != null) {
		                     // Degrees become integer microdegrees by multiplying by 1E6 and
		                     // truncating; for example, latitude 30.5092301 gives 30509230.
		                     GeoPoint geoPoint = new GeoPoint((int) (loc.getLatitude() * 1E6), (int) (loc.getLongitude() * 1E6));
		                     MKPlanNode stNode = new MKPlanNode();
		                     stNode.pt = geoPoint;
		                     MKPlanNode enNode = new MKPlanNode();
		                     enNode.name = address;
		                     // The start node is the fix, and the end node is looked up by name
		                     // within city. The result arrives later in onGetDrivingRouteResult,
		                     // and every new fix repeats the search.
		                     mSearch.drivingSearch("武汉", stNode, city, enNode);

		                 }
		             }
		         }; 
		    }
	private void setMap(){
		mapManager = new BMapManager(this);
        //填写你们申请到的API Key
        mapManager.init("YOUR_BAIDU_MAP_KEY", null);
        mapManager.start();
        //每个继承自android.app.Activity的类都可以继承此方法，
        //便可以使用百度MapAPI
        super.initMapActivity(mapManager);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.setBuiltInZoomControls(true); //设置启用内置的缩放控件
        mMapView.setDrawOverlayWhenZooming(true);
        // The title extra must contain a comma. The text before the first comma becomes city and
        // the rest becomes address, so "A,B,C" gives city "A" and address "B,C".
        String title = this.getIntent().getStringExtra("title");
		int end = title.indexOf(",");
	    city = title.substring(0, end);
        address = title.substring(end+1);
	    // The initial centre uses the same microdegree units as the fixes, and it stays until a
	    // route result animates the view elsewhere.
	    GeoPoint point = new GeoPoint(30509230, 114397428);
        MapController mMapController = mMapView.getController();//获得mapView得控制权
        // 设置地图中心点
        mMapController.setCenter(point);
        }
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
    /**
     * Receives the asynchronous results of mSearch. Only the address and driving-route callbacks
     * act; the others have empty bodies.
     */
    private class MySearchLocation implements MKSearchListener {
        @Override
        public void onGetAddrResult(MKAddrInfo res, int error) {
            if (error != 0 || res == null) {
                Toast.makeText(BaiduMap.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                return;
            }
            // Keeps the city from a successful address lookup in cityName, which a tap on route
            // node 0 shows. Until this succeeds, that tap shows nothing.
            MKGeocoderAddressComponent component = res.addressComponents;
            cityName=component.city;


        }

		
        @Override
        public void onGetPoiResult(MKPoiResult res, int type, int error) {
        }

        @Override
        public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
            //驾车路线搜索结果
            if (error != 0 || res == null) {
                Toast.makeText(BaiduMap.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                if (dialog != null)
                    dialog.dismiss();
                return;
            }
            // This must come before OverlayText is constructed below, because its constructor
            // places its single marker at endPoint.
            endPoint = res.getEnd().pt;
            // Clearing first stops each new fix from stacking another marker and route on top of
            // the old ones.
            mMapView.getOverlays().clear();
            mMapView.getOverlays().add(new OverlayText(getResources().getDrawable(R.drawable.gps), BaiduMap.this));
            OverlayView routeOverlay = new OverlayView(BaiduMap.this, mMapView);
            // Only the first plan and the first route inside it are drawn.
            routeOverlay.setData(res.getPlan(0).getRoute(0));
            mMapView.getOverlays().add(routeOverlay);
            mMapView.invalidate();
            // Moves the view to the route's start node, which is the fix that triggered this
            // search.
            mMapView.getController().animateTo(res.getStart().pt);
            if (dialog != null)
                dialog.dismiss();
        }

        @Override
        public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
            //公交车路线搜索结果

        }

        @Override
        public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
            //步行路线搜索结果
        }

        @Override
        public void onGetBusDetailResult(MKBusLineResult result, int iError) {
        }
		@Override
		public void onGetRGCShareUrlResult(String arg0, int arg1) {
			
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			
		}

		
    }

    //显示终点信息
    private class OverlayText extends ItemizedOverlay<OverlayItem> {
        /**
         * Holds the single item at endPoint; createItem and size both read from this list.
         */
        private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

        public OverlayText(Drawable marker, Context context) {
            // boundCenterBottom anchors the marker's bottom centre on the item's point.
            super(boundCenterBottom(marker));
            mGeoList.add(new OverlayItem(endPoint, "收听介绍",
                    "point1"));
            // populate must run after the list is filled, since it builds the items through size
            // and createItem.
            populate();
        }

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean isShadow) {
            Projection projection = mapView.getProjection();
            // Draws each item's title in blue, then lets super draw the markers. The text sits 27
            // pixels left of and 32 pixels above the projected point, so a point at (100, 200)
            // gets text at (73, 168).
            for (int i = size() - 1; i >= 0; i--) {
                OverlayItem overLayItem = getItem(i);
                String text = overLayItem.getTitle();
                Point point = projection.toPixels(overLayItem.getPoint(), null);
                Paint paintText = new Paint();
                paintText.setColor(Color.BLUE);
                paintText.setTextSize(12);
                canvas.drawText(text, point.x - 27, point.y - 32, paintText);
            }
            super.draw(canvas, mapView, isShadow);
        }

        @Override
        protected OverlayItem createItem(int i) {
            return mGeoList.get(i);
        }

        @Override
        public int size() {
            return mGeoList.size();
        }
    }

    private class OverlayView extends RouteOverlay {
        //自定义RouteOverlay
        public OverlayView(Activity activity, MapView mapView) {

            super(activity, mapView);
        }

        @Override
        protected boolean onTap(int index) {
            // Index 0 shows the city name. Any other index shows the address and plays a clip only
            // when the address equals one of three names; other names play nothing. A new tap
            // starts the clip again instead of playing a second one over it.
            if(index!=0){
            	Toast.makeText(BaiduMap.this,address, Toast.LENGTH_SHORT).show();	
            	if(mp!=null){
            		mp.release();
            		mp = null;
            	}
            	// Matching uses exact equality with address, so a destination name with any extra
            	// text plays no clip.
            	if(address.equals("赤壁古战场")){
            		mp = MediaPlayer.create(BaiduMap.this, R.raw.chibi);
            	}
            	else if(address.equals("木兰天池")){
            		mp = MediaPlayer.create(BaiduMap.this, R.raw.mulan);
            	}
            	else if(address.equals("欢乐谷")){
            		mp = MediaPlayer.create(BaiduMap.this, R.raw.huanlegu);
            	}
                if(mp!=null)
                mp.start();
            }
            else{
            	if(cityName!=null)
                    Toast.makeText(BaiduMap.this, cityName, Toast.LENGTH_SHORT).show();
            	
            }
            // Returning super's result keeps RouteOverlay's own tap handling.
            return super.onTap(index);
        }
    }
    @Override
    protected void onDestroy() {
        // The player is released before the map manager is destroyed. Setting both to null keeps a
        // second release or destroy from running.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        if (mapManager != null) {
            mapManager.destroy();
            mapManager = null;
        }
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        if (mapManager != null) {
            // Removing the listener here stops fixes, and therefore new driving searches, while
            // the activity is paused.
            mapManager.getLocationManager().removeUpdates(mLocationListener);
            mapManager.stop();
        }
        super.onPause();
    }
    @Override
    protected void onResume() {
        if (mapManager != null) {
            // Registers the listener built in onCreate, so the first fix after resuming triggers a
            // driving search.
            mapManager.getLocationManager().requestLocationUpdates(mLocationListener);
            mapManager.start();
        }
        super.onResume();
    }
}
