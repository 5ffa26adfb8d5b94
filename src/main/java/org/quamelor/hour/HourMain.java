/*
 * Hub screen for one section of the app: a three-column grid of six image-and-label tiles, each
 * opening a further screen. getData builds the tile maps, and SimpleAdapter binds their img and
 * name keys to the menuitem layout views. ItemListener maps a tapped position back to its
 * destination. Tile order in getData and the case numbers in ItemListener must stay in step, since
 * the listener only sees the position.
 */
package org.quamelor.hour;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.quamelor.good_igo.MainMenuActivity;
import org.quamelor.good_igo.R;

public class HourMain extends Activity{
	private GridView gridView = null;
	private RelativeLayout relat = null;
	private TextView bustitle = null;
	private Button back = null;   
	private SimpleAdapter adapter = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);
		// Must run before the grid is configured below, because it assigns gridView.
		banding();
		adapter = new SimpleAdapter(this, getData(), R.layout.menuitem, 
				new String[]{"img", "name"}, 
				new int[]{R.id.itemimg, R.id.itemname});
		gridView.setNumColumns(3);   
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new ItemListener());
		
		
		
	}

	private void banding(){
		
		relat = (RelativeLayout)findViewById(R.id.relat);
		bustitle = (TextView)findViewById(R.id.bustitle);
		back = (Button)findViewById(R.id.backmain);
		gridView = (GridView)findViewById(R.id.menuitem);
		
		bustitle.setText(R.string.hour);
		relat.setBackgroundResource(R.drawable.t2);
		
		// Returns to MainMenuActivity; FLAG_ACTIVITY_CLEAR_TOP closes any activities above an
		// existing instance of it in the task instead of stacking a new copy on top.
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HourMain.this, MainMenuActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Each map is one tile: img is a drawable resource id and name is the label. The list index
	 * becomes the grid position, so the first map is position 0.
	 */
	private List<Map<String, Object>> getData() {   
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();   
          
       Map<String, Object> map = new HashMap<String, Object>();   
       map.put("img", R.drawable.lyfw_button1);   
       map.put("name", "精品活动");   
       list.add(map); 
       
       map = new HashMap<String, Object>();   
       map.put("img", R.drawable.lyfw_button2);   
       map.put("name", "行游天下");
       list.add(map);   
       
       map = new HashMap<String, Object>();   
       map.put("img", R.drawable.lyfw_button3);   
       map.put("name", "达人游记");   
       list.add(map);   
       
       map = new HashMap<String, Object>();   
       map.put("img", R.drawable.lyfw_button4);   
       map.put("name", "旅游常识");
       list.add(map);   
       
       map = new HashMap<String, Object>();   
       map.put("img", R.drawable.lyfw_button5);   
       map.put("name", "出游天气");   
       list.add(map);   
       
       map = new HashMap<String, Object>();   
       map.put("img", R.drawable.video);   
       map.put("name", "景点视频");
       list.add(map);   
       
        return list;   
    }
	
	/**
	 * Positions 1 to 3 share one destination, HourWorld, and differ only in the tour extra, which
	 * carries the tile's own label; HourWorld shows it as its title and sends it as the query
	 * category. Position 0 opens Action, position 4 opens Weather, and position 5 only shows a
	 * toast. Any position outside 0 to 5 falls through the switch and does nothing.
	 */
	private class ItemListener implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long arg3) {
			Intent intent = new Intent();
			switch (position) {
			case 0:
				intent.setClass(HourMain.this, Action.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case 1:
				intent.setClass(HourMain.this, HourWorld.class);
				intent.putExtra("tour", "行游天下");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case 2:
				intent.setClass(HourMain.this, HourWorld.class);
				intent.putExtra("tour", "达人游记");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case 3:
				intent.setClass(HourMain.this, HourWorld.class);
				intent.putExtra("tour", "旅游常识");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case 4:
				intent.setClass(HourMain.this, Weather.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case 5: 
				Toast.makeText(HourMain.this, "暂时未提供视频服务", Toast.LENGTH_LONG).show();
				break;
			}
		}

	}
}
