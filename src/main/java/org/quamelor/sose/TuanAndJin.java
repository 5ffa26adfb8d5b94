/*
 * Shows a list of search results fetched from a web service, using the method name and site passed
 * in the starting intent. onCreate reads the intent, then asny shows a progress dialog and starts
 * a worker thread. That thread calls service.getData, packs the Storage arrays into a Bundle and
 * sends it to Handler h. The handler stores the arrays, builds a MyAdapter or reports an empty or
 * failed result, and dismisses the dialog. Item clicks read the arrays the handler stored, so they
 * rely on it having run, and open DetailsActivity for the chosen row.
 */
package org.quamelor.sose;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import org.quamelor.data.AlertShow;
import org.quamelor.data.ConnWebService;
import org.quamelor.data.MyAdapter;
import org.quamelor.data.Storage;
import org.quamelor.good_igo.R;
import org.quamelor.tuan_lu_men.DetailsActivity;

/**
 * 团购、金券搜索详情列表
 */
public class TuanAndJin extends Activity {
	private ListView list = null;
	private Button back = null;
	
	private String methodName = null;
	private String site = null;
	
	private MyAdapter myAdapter = null;
	private Storage storage = null;
	private ConnWebService service = null;
	private ProgressDialog dialog = null;
	
	/**
	 * Parallel arrays filled by the handler; the click listener indexes them by list position, so
	 * they must stay aligned with the adapter rows.
	 */
	private String[] id = null;
	private String[] title = null;
	private String[] time = null;
	private String[] price = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.soselist);
		// Must run before asny, because the service is built from methodName and site.
		this.getIntentData();
		this.asny();
		this.backLintener();
	}
	
	/**
	 * 接收意图数据
	 */
	private void getIntentData() {
		Intent intent = this.getIntent();
		methodName = intent.getStringExtra("methodName");
		site = intent.getStringExtra("site");
		
		list = (ListView)this.findViewById(R.id.soselist);
	}
	
	/**
	 * 在后台线程中下载数据
	 */
	public void asny() {
		// This dialog is dismissed at the end of handleMessage on every path.
		dialog = AlertShow.showProgress(this, "数据加载中，请稍候 …");
		service = new ConnWebService(methodName, "<USERNAME>",
				"<PASSWORD>", site);

		new Thread() {
			@Override
			public void run() {
				String[] data = service.getData();
				Bundle b = new Bundle();
					// When data is null the bundle stays empty, so the handler finds neither alert
					// nor title and shows the network-error dialog.
					if(data != null) {
						// A first element of "0" marks an empty result; the handler then shows a
						// toast and closes the activity.
						if(data[0].equals("0")) {
							b.putString("alert", "alert");
						}else {
							storage = new Storage(data);
							b.putStringArray("id", storage.id());
							b.putStringArray("url01", storage.imageHttp());
							b.putStringArray("url02", storage.image());
							b.putStringArray("title", storage.title());
							b.putStringArray("time", storage.time());
							b.putStringArray("price", storage.price());
						}
					}
							
				 // h is created with the activity on the main thread, so handleMessage runs there
				 // and may touch the views.
				 Message msg = h.obtainMessage();
				 msg.setData(b);
 				 msg.sendToTarget();
			}
		}.start() ; 
	}
	
	/**
	 * 创建Handler对象实现从后台线程访问UI
	 */
	Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			
			String alert = b.getString("alert");
			id = b.getStringArray("id");
			title = b.getStringArray("title");
			time = b.getStringArray("time");
			price = b.getStringArray("price");
			
			String[] url01 = b.getStringArray("url01");
			String[] url02 = b.getStringArray("url02");
			
			if(alert == null) {
				// A null title here means the worker filled nothing, that is getData returned
				// null.
				if(title == null) {
					AlertShow.showAlertDialog(TuanAndJin.this, R.drawable.infoicon, R.string.netEX, 
							  R.string.nosevrice, R.string.Ensure);
				}else {
					if(myAdapter != null) {
						myAdapter.notifyDataSetChanged();
					}
					// Only TGSSInfo and XLSSInfo build an adapter: TGSSInfo uses both image URL
					// arrays, while XLSSInfo uses only url02. Any other name keeps the previous
					// adapter, which is null on first load.
					if(methodName.equals("TGSSInfo")) {
						myAdapter = new MyAdapter(TuanAndJin.this, url01,
								url02, title, time, price, methodName);
					}else if(methodName.equals("XLSSInfo")){
						myAdapter = new MyAdapter(TuanAndJin.this, url02,
								title, time, price, methodName);
					}
					list.setAdapter(myAdapter);
					list.setOnItemClickListener(new ListItemClickListener());
				}
			}else if(alert.equals("alert")) {
				Toast.makeText(TuanAndJin.this, R.string.no_resut, Toast.LENGTH_SHORT).show();
				TuanAndJin.this.finish();
			}
			if(dialog != null) {
				dialog.dismiss();
			}
		}
	};
	
	/**
	 * 返回键监听
	 */
	private void backLintener() {
		back = (Button)this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TuanAndJin.this.finish();
			}
		});
	}
	
	/**
	 * ListView点击监听
	 */
	private class ListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			String webId = null;
			// The position matches the adapter row order, which follows the arrays the handler
			// stored.
			String id01= id[position];
				
			Intent intent = new Intent(TuanAndJin.this, DetailsActivity.class);
			
			// The detail page address and the value sent as price depend on methodName; for any
			// other name webId stays null.
			if(methodName.equals("TGSSInfo")) {
				webId = "http://www.shop.example/sj/TGInfo.aspx?" + "TGID=" + id01;
				intent.putExtra("price", time[position]);
			}else if(methodName.equals("XLSSInfo")){
				webId = "http://www.shop.example/sj/XLInfo.aspx?" + "XLID=" + id01;
				intent.putExtra("price", price[position]);
			}
			
			intent.putExtra("id", id01);
			intent.putExtra("methodName", methodName);
			intent.putExtra("title", title[position]);
			// The same title is sent under two keys.
			intent.putExtra("title02", title[position]);
			intent.putExtra("webId", webId);
			
			startActivity(intent);
		}
	}
}
