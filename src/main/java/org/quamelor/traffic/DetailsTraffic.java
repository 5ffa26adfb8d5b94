/*
 * Shows a list of results fetched from a web service, and picks its columns and row layout from
 * the methodName Intent extra, which must be JPServiceInfo, HCServiceInfo or QCServiceInfo.
 * onCreate reads the extras and title views, builds a header row of TextViews sized as fractions
 * of the screen width, then starts a worker thread that calls ConnWebService.getData and packs the
 * Storage columns into a Bundle. Handler h gets that Bundle on the UI thread, copies the columns
 * into the activity's parallel String arrays and passes them to the inner TrafficAdapter. The
 * adapter's constructors write those same outer arrays, and each getView builds a new row whose
 * column widths match the header's.
 */
package org.quamelor.traffic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.quamelor.data.AlertShow;
import org.quamelor.data.ConnWebService;
import org.quamelor.data.Storage;
import org.quamelor.good_igo.R;

public class DetailsTraffic extends Activity {
	
	private LinearLayout linear = null;
	private LinearLayout linearlist = null;

	
	/**
	 * Total width that every header and row column is a fraction of; it must be set in onCreate
	 * before setLayout reads it.
	 */
	private int width = 0;
	private String methodName = null;
	private String date = null;
	private String terminus = null;
	private String station = null;

	private Storage storage = null;
	private ConnWebService conn = null;
	private ListView listView = null;
	private TextView stationtitle = null;
	private TextView citytitle = null;
	private TextView datetitle = null;
	private TextView bustitle = null;

	private Button back = null;
	private TrafficAdapter trafficAdapter = null;
	
	/**
	 * Parallel result columns with one entry per list row at the same index. The handler fills
	 * them and TrafficAdapter's constructors reassign them. getCount takes the row count from
	 * qtime alone, so any column a row reads must be at least that long.
	 */
	private String[] qtime = null;
	private String[] jtime = null;
	private String[] company = null;
	private String[] ji_no = null;
	private String[] checi = null;
	private String[] qstation = null;
	private String[] jstation = null;
	private String[] price = null;
	private String[] price_huo = null;
	
	/**
	 * Header cells; which of them get text and get added to linear depends on methodName, and
	 * text00 and text07 are each used by one service only.
	 */
	private TextView text00 = null;
	private TextView text01 = null;
	private TextView text02 = null;
	private TextView text03 = null;
	private TextView text04 = null;
	private TextView text05 = null;
	private TextView text06 = null;
	private TextView text07 = null;
	
	
	/**
	 * Shown by ansy and dismissed at the end of handleMessage in every branch.
	 */
	private ProgressDialog dialog = null;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android rejects the request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.traffic_details);
		width = AlertShow.disp(this);
		// setStoage must run first because it sets methodName, which both setLayout and ansy
		// branch on.
		setStoage();
		setLayout();
		ansy();
	}

	/**
	 * Reads the query extras and binds the title views; methodName must be present, since every
	 * branch calls equals on it.
	 */
	private void setStoage() {
		Intent intent = this.getIntent();
		methodName = intent.getStringExtra("methodName");
		date = intent.getStringExtra("date");
		terminus = intent.getStringExtra("terminus");
		station = intent.getStringExtra("station");
		String date2 = intent.getStringExtra("date2");
		listView = (ListView) findViewById(R.id.trafficlist);
		back = (Button) findViewById(R.id.traback);
		bustitle = (TextView) findViewById(R.id.bustitle);
		stationtitle = (TextView) findViewById(R.id.stationtitle);
		citytitle = (TextView) findViewById(R.id.citytitle);
		datetitle = (TextView) findViewById(R.id.datetitle);
		stationtitle.setText(station);
		citytitle.setText(terminus);
		// For QCServiceInfo the title shows date2, while the query in ansy still sends date.
		if (methodName.equals("QCServiceInfo")) 
			datetitle.setText(date2);
		else 
			datetitle.setText(date);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DetailsTraffic.this.finish();
			}
		});
	}
	
	/**
	 * Shows the progress dialog, then fetches on a new thread so the network call stays off the UI
	 * thread; every outcome, including a failed fetch, reaches the handler as one message.
	 */
	private void ansy()
	{
		dialog = AlertShow.showProgress(DetailsTraffic.this, "数据加载中，请稍候 …");
		// Only JPServiceInfo passes an explicit WSDL address; the other services use the
		// four-argument constructor.
		if (methodName.equals("JPServiceInfo")) {
			String WSDL = "http://webservice.example/JPService.asmx?wsdl";
			conn = new ConnWebService(WSDL, methodName, station, terminus, date);
		} else {
			conn = new ConnWebService(methodName, station, terminus, date);
		}
		new Thread() {
			@Override
			public void run() {
				// A null result leaves the Bundle empty, which the handler reads as a service
				// error rather than as "no results".
				String[] data = conn.getData();
				
				Bundle b = new Bundle();
				
				if (data != null) {
					// A first element of "0" marks an empty result; the handler then shows a toast
					// and closes the screen.
					if (data[0].equals("0")) {
						b.putString("alert", "alert");
					}else
					{
						// Storage's getters are reused as generic column accessors
						storage = new Storage(data);
						// These keys must match the ones handleMessage reads. The getter-to-column
						// pairing is positional only: for example, the price column comes from
						// getPiao and price_huo from imageHttp.
						b.putStringArray("qtime", storage.id());
						b.putStringArray("jtime", storage.title());
						b.putStringArray("company", storage.time());
						b.putStringArray("ji_no", storage.price());
						b.putStringArray("checi", storage.image());
						b.putStringArray("qstation", storage.kilomster());
						b.putStringArray("jstation", storage.getDatatime());
						b.putStringArray("price", storage.getPiao());
						b.putStringArray("price_huo", storage.imageHttp());
					
					}
				}
				// obtainMessage ties the message to h, and h was created as a field while the
				// activity was built on the main thread, so sendToTarget delivers the Bundle to
				// the UI thread.
				Message msg = h.obtainMessage();
				msg.setData(b);
				msg.sendToTarget();

			}

		}.start();
	}
	
	
	/**
	 * Gives three outcomes: an "alert" key shows a toast and finishes, a missing qtime column
	 * shows the no-service dialog, and otherwise an adapter is built for the current service.
	 */
	Handler h = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String alert = b.getString("alert");
			qtime = b.getStringArray("qtime");
			jtime = b.getStringArray("jtime");
			company = b.getStringArray("company");
			ji_no = b.getStringArray("ji_no");
			checi = b.getStringArray("checi");
			qstation = b.getStringArray("qstation");
			jstation = b.getStringArray("jstation");
			price = b.getStringArray("price");
			price_huo = b.getStringArray("price_huo");

			// alert and qtime are both null only when getData returned null, because the success
			// path always puts qtime.
			if (alert == null) {
				if (qtime == null) {

					AlertShow.showAlertDialog(DetailsTraffic.this,
							R.drawable.infoicon, R.string.netEX,
							R.string.nosevrice, R.string.Ensure);
				}else{
					// Each service uses a different constructor. HC drops jtime and jstation and
					// adds price_huo. QC passes jstation and qstation into the checi01 and
					// qstation01 slots, so for QC the checi array then holds the jstation column.
					if (methodName.equals("JPServiceInfo")) {
						bustitle.setText(R.string.feititle);
						trafficAdapter = new TrafficAdapter(DetailsTraffic.this, qtime, jtime, company, ji_no, checi, 
								qstation, jstation, price, methodName);
					}else if(methodName.equals("HCServiceInfo"))
					{
						bustitle.setText(R.string.huotitle);
						trafficAdapter = new TrafficAdapter(DetailsTraffic.this, qtime, company, ji_no, checi, 
								qstation, price_huo, price, methodName);
					}else if (methodName.equals("QCServiceInfo")) {
						bustitle.setText(R.string.bustitle);
						trafficAdapter = new TrafficAdapter(DetailsTraffic.this, qtime, jtime, company, ji_no, 
								jstation, qstation, methodName);
					}
					// Only the three known methodName values build an adapter here.
					listView.setAdapter(trafficAdapter);
				}
			}else if (alert.equals("alert")) {
				Toast.makeText(DetailsTraffic.this, R.string.no_resut, Toast.LENGTH_SHORT).show();
				finish();
			}
			// Runs after every branch, including the one that calls finish.
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};
		
	
	/**
	 * Creates all eight header cells, but only the current service's cells get labels and are
	 * added by ji_layout or layout.
	 */
	private void setLayout() {
		text00 = new TextView(DetailsTraffic.this);
		text01 = new TextView(DetailsTraffic.this);
		text02 = new TextView(DetailsTraffic.this);
		text03 = new TextView(DetailsTraffic.this);
		text04 = new TextView(DetailsTraffic.this);
		text05 = new TextView(DetailsTraffic.this);
		text06 = new TextView(DetailsTraffic.this);
		text07 = new TextView(DetailsTraffic.this);
		
		linear = (LinearLayout) findViewById(R.id.linear);
		linear.setOrientation(LinearLayout.HORIZONTAL);
		if (methodName.equals("JPServiceInfo")) {
			text01.setText(R.string.feitime);
			text02.setText(R.string.hangban);
			text03.setText(R.string.jiage);
			text04.setText(R.string.actionding);
			ji_layout();
		}else if (methodName.equals("HCServiceInfo")) {
			text00.setText(R.string.fazhuan);
			text01.setText(R.string.checi1);
			text02.setText(R.string.fatitle);
			text03.setText(R.string.daotime);
			text04.setText(R.string.dizhuan);
			text05.setText(R.string.piaoxain);
			text06.setText(R.string.piaojia);
			layout();
		}else if (methodName.equals("QCServiceInfo")) {
			text01.setText(R.string.fatitle);
			text02.setText(R.string.checi1);
			text03.setText(R.string.daotitle);
			text04.setText(R.string.chexin);
			text05.setText(R.string.chepiao1);
			text06.setText(R.string.piaojia);
			text07.setText(R.string.actionding);
			layout();
		}
	}
	
	/**
	 * Four columns at width/6, width/2, width/6 and width/6. For width 720 that gives 120, 360,
	 * 120 and 120, which sum to 720. jiLayout uses the same widths so rows line up under these
	 * headers.
	 */
	private void ji_layout()
	{
		text01.setTextSize(13);
		text01.setTextColor(Color.BLACK);
		text01.setGravity(Gravity.CENTER);
		text01.setLayoutParams(new ViewGroup.LayoutParams(width/6, ViewGroup.LayoutParams.WRAP_CONTENT));
		linear.addView(text01);
		text02.setTextSize(13);
		text02.setTextColor(Color.BLACK);
		text02.setGravity(Gravity.CENTER);
		text02.setLayoutParams(new ViewGroup.LayoutParams(width/2, ViewGroup.LayoutParams.WRAP_CONTENT));
		linear.addView(text02);
		text03.setTextSize(13);
		text03.setTextColor(Color.BLACK);
		text03.setGravity(Gravity.CENTER);
		text03.setLayoutParams(new ViewGroup.LayoutParams(width/6, ViewGroup.LayoutParams.WRAP_CONTENT));
		linear.addView(text03);
		text04.setTextSize(13);
		text04.setTextColor(Color.BLACK);
		text04.setGravity(Gravity.CENTER);
		text04.setLayoutParams(new ViewGroup.LayoutParams(width/6, ViewGroup.LayoutParams.WRAP_CONTENT));
		linear.addView(text04);
	}

	/**
	 * Seven columns of width/7 each. HC inserts text00 as the third column and QC appends text07,
	 * so both end with seven cells. Screen order follows the addView order, not the text index.
	 * For width 720, integer division gives 102 per cell, 714 in all, leaving 6 pixels unused.
	 */
	private void layout() {
		text01.setTextSize(11);
		text01.setTextColor(Color.BLACK);
		text01.setGravity(Gravity.CENTER);
		text01.setLayoutParams(new ViewGroup.LayoutParams(width/7, ViewGroup.LayoutParams.WRAP_CONTENT));
		linear.addView(text01);
		text02.setTextSize(11);
		text02.setTextColor(Color.BLACK);
		text02.setGravity(Gravity.CENTER);
		text02.setLayoutParams(new ViewGroup.LayoutParams(width/7, ViewGroup.LayoutParams.WRAP_CONTENT));
		linear.addView(text02);
		if (methodName.equals("HCServiceInfo")) {
			text00.setTextSize(11);
			text00.setTextColor(Color.BLACK);
			text00.setGravity(Gravity.CENTER);
			text00.setLayoutParams(new ViewGroup.LayoutParams(width/7, ViewGroup.LayoutParams.WRAP_CONTENT));
			linear.addView(text00);
		}
		text03.setTextSize(11);
		text03.setTextColor(Color.BLACK);
		text03.setGravity(Gravity.CENTER);
		text03.setLayoutParams(new ViewGroup.LayoutParams(width/7, ViewGroup.LayoutParams.WRAP_CONTENT));
		linear.addView(text03);
		text04.setTextSize(11);
		text04.setTextColor(Color.BLACK);
		text04.setGravity(Gravity.CENTER);
		text04.setLayoutParams(new ViewGroup.LayoutParams(width/7, ViewGroup.LayoutParams.WRAP_CONTENT));
		linear.addView(text04);
		text05.setTextSize(11);
		text05.setTextColor(Color.BLACK);
		text05.setGravity(Gravity.CENTER);
		text05.setLayoutParams(new ViewGroup.LayoutParams(width/7, ViewGroup.LayoutParams.WRAP_CONTENT));
		linear.addView(text05);
		text06.setTextSize(11);
		text06.setTextColor(Color.BLACK);
		text06.setGravity(Gravity.CENTER);
		text06.setLayoutParams(new ViewGroup.LayoutParams(width/7, ViewGroup.LayoutParams.WRAP_CONTENT));
		linear.addView(text06);
		if (methodName.equals("QCServiceInfo")) {
			text07.setTextSize(11);
			text07.setTextColor(Color.BLACK);
			text07.setGravity(Gravity.CENTER);
			text07.setLayoutParams(new ViewGroup.LayoutParams(width/7, ViewGroup.LayoutParams.WRAP_CONTENT));
			linear.addView(text07);
		}
	}

	/**
	 * Has no array fields of its own: its constructors and getView read and write the activity's
	 * arrays and methodName directly.
	 */
	private class TrafficAdapter extends BaseAdapter{
		
		private Context context = null;
		private TextView text00 = null;
		private TextView text01 = null;
		private TextView text02 = null;
		private TextView text03 = null;
		private TextView text04 = null;
		private TextView text05 = null;
		private TextView text06 = null;
		private ImageView button = null;

		/**
		 * Six-column constructor, used for QCServiceInfo.
		 */
		public TrafficAdapter(Context context, String[] qtime01, String[] jtime01, String[] company01, String[] ji_no01, 
				String[] checi01, String[] qstation01, String methodName01) {
			this.context = context;
			qtime = qtime01;
			jtime = jtime01;
			company = company01;
			ji_no = ji_no01;
			checi = checi01;
			qstation = qstation01;
			methodName = methodName01;
		}

		/**
		 * Constructor without jtime and jstation, used for HCServiceInfo.
		 */
		public TrafficAdapter(Context context, String[] qtime01, String[] company01, String[] ji_no01, 
				String[] checi01, String[] qstation01, String[] price_huo01, String[] price01, String methodName01) {
			this.context = context;
			qtime = qtime01;
			company = company01;
			ji_no = ji_no01;
			checi = checi01;
			qstation = qstation01;
			price_huo = price_huo01;
			price = price01;
			methodName = methodName01;
		}
		
		/**
		 * Full constructor, used for JPServiceInfo.
		 */
		public TrafficAdapter(Context context, String[] qtime01, String[] jtime01, String[] company01, String[] ji_no01, 
				String[] checi01, String[] qstation01, String[] jstation01, String[] price01, String methodName01) {
			this.context = context;
			qtime = qtime01;
			jtime = jtime01;
			company = company01;
			ji_no = ji_no01;
			checi = checi01;
			qstation = qstation01;
			jstation = jstation01;
			price = price01;
			methodName = methodName01;
		}

		@Override
		public int getCount() {
			return qtime.length;
		}

		/**
		 * Returns the position itself, since rows are read from the parallel arrays by index.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(context).inflate(
					R.layout.trafficlist, null);
			
			linearlist = (LinearLayout)view.findViewById(R.id.linearlist);
			text00 = new TextView(context);
			text01 = new TextView(context);
			text02 = new TextView(context);
			text03 = new TextView(context);
			text04 = new TextView(context);
			text05 = new TextView(context);
			text06 = new TextView(context);
			button = new ImageView(context);
			
			// The tag is set, but none of the click listeners here read it.
			button.setTag(position);
			
			if (methodName.equals("JPServiceInfo")) {
				// The leading newline moves the two times down; the second cell joins company and
				// ji_no, puts checi in parentheses, then adds qstation and jstation on separate
				// lines. For example "A", "12" and "B" give "A12 (B)".
				text01.setText("\n" + qtime[position] + "\n" +jtime[position]);
				text02.setText(company[position] + ji_no[position] + 
						" ("+ checi[position] +")" + "\n" + qstation[position] + "\n" + jstation[position]);
				text03.setText("¥"+ price[position]);
				jiLayout();
				
			}else if (methodName.equals("HCServiceInfo")) {
				// After otherLayout the shown order is qtime, checi, company, qstation, ji_no,
				// price, then price_huo with a currency sign, matching the header order from
				// layout.
				text00.setText(company[position]);
				text01.setText(qtime[position]);
				text02.setText(checi[position]);
				text03.setText(qstation[position]);
				text04.setText(ji_no[position]);
				text05.setText(price[position]);
				text06.setText("¥"+price_huo[position]);
				otherLayout(methodName);
			}else if (methodName.equals("QCServiceInfo")){
				// Here checi holds the jstation column assigned by the six-column constructor, and
				// the text05 value decides which button image otherLayout uses.
				text01.setText(qtime[position]);
				text02.setText(jtime[position]);
				text03.setText(company[position]);
				text04.setText(ji_no[position]);
				text05.setText(checi[position]);
				text06.setText("¥"+qstation[position]);
				otherLayout(methodName);
			}
			return view;
		}

		/**
		 * Widths match ji_layout's header. The button opens the dialer with a fixed number filled
		 * in; ACTION_DIAL only shows the dialer and does not place the call.
		 */
		private void jiLayout() {
			text01.setLineSpacing(5, 1.0f);
			text01.setTextColor(Color.BLACK);
			text01.setGravity(Gravity.CENTER);
			text01.setLayoutParams(new ViewGroup.LayoutParams(width / 6, ViewGroup.LayoutParams.WRAP_CONTENT));
			linearlist.addView(text01);
			
			text02.setLineSpacing(5, 1.0f);
			text02.setTextColor(Color.BLACK);
			text02.setGravity(Gravity.CENTER);
			text02.setLayoutParams(new ViewGroup.LayoutParams(width / 2,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			linearlist.addView(text02);
			
			text03.setTextColor(Color.BLACK);
			text03.setGravity(Gravity.CENTER);
			text03.setLayoutParams(new ViewGroup.LayoutParams(width / 6,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			linearlist.addView(text03);
			
			button.setLayoutParams(new ViewGroup.LayoutParams(width / 6,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			button.setImageResource(R.drawable.dg);
			linearlist.addView(button);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse("tel:5550100100");
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
				}
			});
		}

		/**
		 * Every cell gets a fixed height of 18 pixels. HC adds seven text cells; QC adds six text
		 * cells plus the button, so each row has seven cells under the seven headers.
		 */
		private void otherLayout(String methodName) {
			text01.setTextSize(11);
			text01.setTextColor(Color.BLACK);
			text01.setGravity(Gravity.CENTER);
			text01.setLayoutParams(new ViewGroup.LayoutParams(width / 7,18));
			linearlist.addView(text01);

			text02.setTextSize(11);
			text02.setTextColor(Color.BLACK);
			text02.setGravity(Gravity.CENTER);
			text02.setLayoutParams(new ViewGroup.LayoutParams(width / 7,18));
			linearlist.addView(text02);

			if (methodName.equals("HCServiceInfo")) {
				text00.setTextSize(11);
				text00.setTextColor(Color.BLACK);
				text00.setGravity(Gravity.CENTER);
				text00.setLayoutParams(new ViewGroup.LayoutParams(width / 7,18));
				linearlist.addView(text00);
			}
			text03.setTextSize(11);
			text03.setTextColor(Color.BLACK);
			text03.setGravity(Gravity.CENTER);
			text03.setLayoutParams(new ViewGroup.LayoutParams(width / 7,18));
			linearlist.addView(text03);

			text04.setTextSize(11);
			text04.setTextColor(Color.BLACK);
			text04.setGravity(Gravity.CENTER);
			text04.setLayoutParams(new ViewGroup.LayoutParams(width / 7,18));
			linearlist.addView(text04);

			text05.setTextSize(11);
			text05.setTextColor(Color.BLACK);
			text05.setGravity(Gravity.CENTER);
			text05.setLayoutParams(new ViewGroup.LayoutParams(width / 7,18));
			linearlist.addView(text05);

			text06.setTextSize(11);
			text06.setTextColor(Color.BLACK);
			text06.setGravity(Gravity.CENTER);
			text06.setLayoutParams(new ViewGroup.LayoutParams(width / 7,18));
			linearlist.addView(text06);
				
			if (methodName.equals("QCServiceInfo")) {
				button.setLayoutParams(new ViewGroup.LayoutParams(width / 7, ViewGroup.LayoutParams.WRAP_CONTENT));
				// When the fifth column reads "NO", the button shows bdg and gets no listener, so
				// tapping it does nothing; otherwise it shows dg and opens the dialer.
				if (text05.getText().equals("NO")) {
					button.setImageResource(R.drawable.bdg);
				}else{
					button.setImageResource(R.drawable.dg);
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Uri uri = Uri.parse("tel:5550100100");
							Intent intent = new Intent(Intent.ACTION_DIAL, uri);
							startActivity(intent);
						}
					});
				}
				linearlist.addView(button);
			}
		}
	}
}
