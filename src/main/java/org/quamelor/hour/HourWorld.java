/*
 * Lists the entries of one category, named by the tour extra, and opens the detail screen for a
 * tapped entry. onCreate binds the views and reads the category in banding, then asny fetches
 * records on a worker thread and hands the id and title arrays back to the handler h in a Bundle.
 * The handler stores both arrays in fields and fills the list from title. ListItemClickListener
 * later uses id at the same position, so the two arrays are treated as parallel.
 */
package org.quamelor.hour;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.quamelor.data.AlertShow;
import org.quamelor.data.ConnWebService;
import org.quamelor.data.Storage;
import org.quamelor.good_igo.R;

public class HourWorld extends Activity {
	private Button back = null;
	private TextView bustitle = null;
	private ListView hourList = null;
	
	private ProgressDialog dialog = null;
	private ConnWebService service = null;
	
	private String item = null;
	
	private String[] id = null;
	private String[] title = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hour);
		
		// Must precede asny, which passes the item category read here to the service.
		banding();
		
		asny();
		
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HourWorld.this.finish();
			}
		});
	}
	
	private void banding(){
		back = (Button)findViewById(R.id.back);
		bustitle = (TextView)findViewById(R.id.bustitle);
		hourList = (ListView)findViewById(R.id.hourList);
		
		item = getIntent().getStringExtra("tour");
		bustitle.setText(item);
	}
	
	/**
	 * Copies the array element by element into a new list for ArrayAdapter. A null array would
	 * throw, so this is only reached once title is known to be non-null.
	 */
	private List<String>getData(String[] str){
		List<String> data = new ArrayList<String>();
		for(int i=0; i<str.length; i++){
			data.add(str[i]);
		}
		return data;
	}
	
	private void setlist(){
		hourList.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item, this.getData(title)));
		hourList.setOnItemClickListener(new ListItemClickListener());
	}
	
private class ListItemClickListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long arg3) {
			String titleID = id[position];
			Intent intent = new Intent(HourWorld.this, TourDetailes.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("id", titleID);
			startActivity(intent);
		}
		
	}
	
	/**
	 * When datas was null the Bundle is empty, so both arrays come back null and the alert is
	 * shown instead of a list; the dialog is dismissed either way.
	 */
	Handler h = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			id = b.getStringArray("id");
			title = b.getStringArray("title");
			if(title==null){
				AlertShow.showAlertDialog(HourWorld.this, R.drawable.infoicon, R.string.netEX, R.string.nosevrice, R.string.Ensure);
			}else{
				setlist();
			}
			if(dialog != null){
				dialog.dismiss();
			}
		}
		
	};
	
	private void asny(){
		dialog = AlertShow.showProgress(this, "数据加载中，请稍候 …");
		
		service = new ConnWebService("LYFWCX", item, "10");
		new Thread(){

			@Override
			public void run() {
				String[] datas = service.getData();
				Bundle b = new Bundle();
				if(datas != null){
				 Storage data = new Storage(datas);
				 b.putStringArray("id", data.id());
				 b.putStringArray("title", data.title());
				 
				}
				// obtainMessage ties the message to h, so sendToTarget delivers it on the main
				// thread.
				Message msg = h.obtainMessage();
				msg.setData(b);
				msg.sendToTarget();
				
			}
		}.start();
	}
}
