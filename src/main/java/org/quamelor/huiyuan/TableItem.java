/*
 * Shows an order list for one of three order kinds, chosen by the methodName extra (TGforDDInfo,
 * XLforDDInfo or JDforDDInfo) and queried with the verify extra. onCreate measures the screen
 * width, binds views, builds a header row and then starts a background thread that calls the web
 * service and splits the answer with Storage. The arrays travel in a Bundle to the handler h on
 * the main thread, which either shows a network alert or installs MyAdapter. Each row shows a
 * status column: "1" offers a detail screen, "0" offers payment through AlixDemo.
 */
package org.quamelor.huiyuan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.quamelor.alipay.AlixDemo;
import org.quamelor.data.AlertShow;
import org.quamelor.data.ConnWebService;
import org.quamelor.data.Storage;
import org.quamelor.good_igo.R;

public class TableItem extends Activity{

	/**
	 * Screen width in pixels; the header and every row split it into one column of width/3 and
	 * four of width/6, so at 480 the cells are 160 + 4 × 80 = 480, while at 500 integer division
	 * gives 166 + 4 × 83 = 498.
	 */
	private int width = 0;
	private String verify = null;
	private String methodName=null;
	private ListView huilist=null;
	private TextView bustitle = null;
	private LinearLayout linearitem=null;
	private LinearLayout listcontext=null;
	private Storage storage=null;
	private ConnWebService conn=null;
	/**
	 * These five arrays are filled by MyAdapter's constructor, and getView and the row click
	 * listeners read them from here when a row is drawn or tapped.
	 */
	private  String[] tuand=null;
	private  String[] shu=null;
	private  String[] allprice=null;
	private  String[] tai=null;
	private  String[] out_trade_no=null;

	private ProgressDialog dialog =null;
	private Button back=null;


	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView, since window features can only be requested before content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiyoudd);
		width =AlertShow.disp(this);//获得当前分辨率
		// Order matters: getIntentData reads methodName and binds linearitem, which setLayout
		// needs, and load also uses methodName and verify.
		getIntentData();
		setLayout();
		load();
	}

	private void getIntentData(){
		Intent intent=getIntent();
		verify=intent.getStringExtra("verify");
		methodName=intent.getStringExtra("methodName");
		bustitle=(TextView) findViewById(R.id.bustitle);
		huilist=(ListView) findViewById(R.id.huilist);
		linearitem=(LinearLayout) findViewById(R.id.linearitem);
		back=(Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	private void setLayout(){
		TextView text01= new TextView(this);
		TextView text02= new TextView(this);
		TextView text03= new TextView(this);
		TextView text04= new TextView(this);
		TextView text05= new TextView(this);
		// A methodName matching none of the three names leaves the first header cell empty and the
		// title as the layout defines it.
		if(methodName.equals("TGforDDInfo")){
			bustitle.setText(R.string.tuand);
			text01.setText(R.string.tuanitem);
		}else if(methodName.equals("XLforDDInfo")){
			bustitle.setText(R.string.xiand);		
			text01.setText(R.string.xianitem);
		}else if(methodName.equals("JDforDDInfo")){
			bustitle.setText(R.string.mend);
			text01.setText(R.string.menitem);
		}
		
		
		text01.setTextSize(15);
		text01.setTextColor(Color.BLACK);
		text01.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		text01.setLayoutParams(new LayoutParams(width/3,LayoutParams.WRAP_CONTENT));
		linearitem.addView(text01);

		text02.setText(R.string.shu);
		text02.setTextSize(15);
		text02.setTextColor(Color.BLACK);
		text02.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		text02.setLayoutParams(new LayoutParams(width/6,LayoutParams.WRAP_CONTENT));
		linearitem.addView(text02);
		
		text03.setText(R.string.allprice);
		text03.setTextSize(15);
		text03.setTextColor(Color.BLACK);
		text03.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		text03.setLayoutParams(new LayoutParams(width/6,LayoutParams.WRAP_CONTENT));
		linearitem.addView(text03);
		
		text04.setText(R.string.tai);
		text04.setTextSize(15);
		text04.setTextColor(Color.BLACK);
		text04.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		text04.setLayoutParams(new LayoutParams(width/6,LayoutParams.WRAP_CONTENT));
		linearitem.addView(text04);
		
		text05.setText(R.string.actionding);
		text05.setTextSize(15);
		text05.setTextColor(Color.BLACK);
		text05.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		text05.setLayoutParams(new LayoutParams(width/6,LayoutParams.WRAP_CONTENT));
		linearitem.addView(text05);
	}
	
	
	private void load(){
		// The progress dialog opens before the thread starts and is closed in h once the result
		// arrives, whether or not data came back.
		dialog = AlertShow.showProgress(this, "数据加载，请稍候... ");
		conn=new ConnWebService(methodName, verify);

		// The web service call runs on this worker thread; views are only touched later in h on
		// the main thread.
		new Thread(){
			@Override
			public void run() {
				String [] data=conn.getData();
				Bundle b= new Bundle();			
				// On a null answer the Bundle stays empty, so h reads tuand as null and shows the
				// network alert.
				if(data != null){
				// Storage getters map to row columns: id() to order numbers, title() to names,
				// time() to the quantity column, price() to totals and image() to the status codes
				// tested in getView.
				storage= new Storage(data);		
				b.putStringArray("out_trade_no", storage.id());
				b.putStringArray("tuand", storage.title());
				b.putStringArray("shu", storage.time());
				b.putStringArray("allprice", storage.price());
				b.putStringArray("tai", storage.image());
				b.putStringArray("id", storage.imageHttp());
				}
				// h is created while the activity is constructed on the main thread, so
				// sendToTarget delivers this message to handleMessage there.
				Message msg = h.obtainMessage();
				msg.setData(b);			
				msg.sendToTarget();						
			}
		}.start();	

	}
	Handler h = new Handler() { //在主线程接收后台加载的数据并填充列表
		public void handleMessage(Message msg) {		
			super.handleMessage(msg);
			Bundle b= msg.getData();
			String[] out_trade_no = b.getStringArray("out_trade_no");
			String[] tuand = b.getStringArray("tuand");
			String[] shu = b.getStringArray("shu");
			String[] allprice = b.getStringArray("allprice");
			String[] tai = b.getStringArray("tai");
			// A missing tuand array is the only failure case checked; the other arrays are passed
			// on as found.
			if(tuand==null){	
				AlertShow.showAlertDialog(TableItem.this,R.drawable.infoicon,R.string.netEX,R.string.nosevrice,R.string.Ensure);
			}else{		
				MyAdapter adapter=new MyAdapter(TableItem.this,out_trade_no,tuand,shu,allprice,tai);
				huilist.setAdapter(adapter);
			}
			if (dialog!=null) {
				dialog.dismiss();
			}
		}
	};
	
	
	
	
	/**
	 * One row per entry of tuand; getItem and getItemId both just return the position.
	 */
	public class MyAdapter extends BaseAdapter{

		private Context context=null;
		private  TextView text01=null;
		private  TextView text02=null;
		private  TextView text03=null;
		private TextView text04=null;
		
		private  ImageView button=null;
		
	/**
	 * The arrays are written to the enclosing activity's fields, not to fields of the adapter, so
	 * the click listeners in getView read those shared fields.
	 */
	public MyAdapter(Context context,String[] out_trade_no01,String[] tuand01,String[] shu01,String[] allprice01,String[] tai01) {
			this.context = context;
			out_trade_no=out_trade_no01;
			tuand=tuand01;
			shu=shu01;
			allprice=allprice01;
			tai=tai01;
			
		}

		@Override
		public int getCount() {
			// The other arrays are indexed with the same positions, so each must be at least as
			// long as tuand or getView throws.
			return tuand.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call and ignores convertView, then fills cells through the
		 * adapter's text01–text04 and button fields, which each call overwrites before setting
		 * their values.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 添加条目
			
			View view=LayoutInflater.from(context).inflate(
					R.layout.huiyuanlist, null);
		
			// listLayout adds its cells to this container, so it must be looked up before
			// listLayout runs.
			listcontext=(LinearLayout) view.findViewById(R.id.listcontext);
			
			listLayout();
			text01.setText(tuand[position]);
			text02.setText(shu[position]);
			text03.setText(allprice[position]);
			// Status "1" shows the paid label and detail icon, and a tap opens DetailsOrder with
			// verify and the order number for group orders, or XLandJDinfo with name, quantity and
			// price for the other two kinds.
			if(tai[position].equals("1")){
				text04.setText(R.string.pay);
				button.setImageResource(R.drawable.ck);
				button.setOnClickListener(new View.OnClickListener() {
		             public void onClick(View v) {
		            	 Intent intent= new Intent();

		            	 if(methodName.equals("TGforDDInfo")){
		            		 intent.setClass(TableItem.this, DetailsOrder.class);
		         			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            		 intent.putExtra("verify", verify);
		            		 intent.putExtra("out_trade_no", out_trade_no[position]);
		            		 startActivity(intent);
		            	 }else{
		            		 intent.setClass(TableItem.this, XLandJDinfo.class);
		         			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            		 intent.putExtra("title", tuand[position]);
		            		 intent.putExtra("shu",shu[position]);
		            		 intent.putExtra("price", allprice[position]);
		            		 startActivity(intent);
		            	 }
		             }
		         });	
				}  
			// Status "0" shows the unpaid label and pay icon; any other status leaves the label
			// empty and the button with no image or listener.
			if(tai[position].equals("0")){
				text04.setText(R.string.unpay);
				button.setImageResource(R.drawable.zf);
				button.setOnClickListener(new View.OnClickListener() {
		             public void onClick(View v) {		     
		            	 // The quantity is passed under the key "no" here, while XLandJDinfo
		            	 // receives it as "shu".
		            	 Intent intent= new Intent(TableItem.this, AlixDemo.class);
            			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            	 intent.putExtra("methodName", methodName);		            	 
		            	 intent.putExtra("out_trade_no", out_trade_no[position]);
		            	 intent.putExtra("title", tuand[position]);	            	 
		            	 intent.putExtra("no",shu[position]);
		            	 intent.putExtra("price", allprice[position]);
		            	 startActivity(intent);
		             }
		         });	
				}
			
			
			return view;
		}

		/**
		 * Builds the row's cells with the same widths as the header in setLayout so the columns
		 * line up, at text size 13 instead of 15.
		 */
		private void listLayout() {
			text01= new TextView(context);
			text02= new TextView(context);
			text03= new TextView(context);
			text04= new TextView(context);
			button= new ImageView(context);
			
			listcontext.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			
			text01.setTextSize(13);
			text01.setTextColor(Color.BLACK);
			text01.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			text01.setLayoutParams(new LayoutParams(width / 3, LayoutParams.WRAP_CONTENT));
			listcontext.addView(text01);
			
			text02.setTextSize(13);
			text02.setTextColor(Color.BLACK);
			text02.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			text02.setLayoutParams(new LayoutParams(width / 6, LayoutParams.WRAP_CONTENT));
			listcontext.addView(text02);
			
			text03.setTextSize(13);
			text03.setTextColor(Color.BLACK);
			text03.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			text03.setLayoutParams(new LayoutParams(width / 6, LayoutParams.WRAP_CONTENT));
			listcontext.addView(text03);
			
			text04.setTextSize(13);
			text04.setTextColor(Color.BLACK);
			text04.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			text04.setLayoutParams(new LayoutParams(width / 6, LayoutParams.WRAP_CONTENT));
			listcontext.addView(text04);
			
			button.setLayoutParams(new LayoutParams(width / 6, LayoutParams.WRAP_CONTENT));
			listcontext.addView(button);
		}

	}
}
