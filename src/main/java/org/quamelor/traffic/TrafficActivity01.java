/*
 * Lets the user pick a departure city, an arrival city and a travel date from the next seven days,
 * then opens the traffic detail screen with those choices. The saved cities are read once in
 * onCreate from the "city" preferences. The "methodName" extra picks the title and is forwarded
 * with every activity started here. onCreate must call bandData before the other setup steps,
 * because each of them uses the views it looks up.
 */
package org.quamelor.traffic;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.quamelor.good_igo.R;

public class TrafficActivity01 extends Activity {

	private Button sose = null;
	private Button back = null;
	private Spinner editdate = null;
	/**
	 * Read from the launching intent. It picks the title and is added to every outgoing intent.
	 */
	private String methodName = null;
	private SimpleDateFormat dFormat = null;
	private String[] time = null;
	/**
	 * Stays null until the spinner reports a selection. That value is what the search button
	 * passes on as "date".
	 */
	private String date = null;
	private TextView bustitle = null;
	private Button station_city = null;
	private Button terminus_city = null;
	private String stationCity = null;
	private String terminusCity = null;
	private SharedPreferences sp = null;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic01);
		methodName = this.getIntent().getStringExtra("methodName");
		sp = getSharedPreferences("city", MODE_PRIVATE);
		bandData();
		traffic_title();
		setCityButton();
		getDate();
		setListener();
	}

	private void setCityButton() {
		// If a key is missing, the default city is used. The null branches in stationConfig and
		// terminusConfig only matter if null reaches them.
		stationCity = sp.getString("station", "武汉");
		terminusCity = sp.getString("terminus", "北京");
		stationConfig(stationCity);
		terminusConfig(terminusCity);
	}

	private void traffic_title() {
		// Any other methodName leaves the title text from the layout unchanged.
		if (methodName.equals("JPServiceInfo")) {
			bustitle.setText(R.string.feititle);
		}
		if (methodName.equals("HCServiceInfo")) {
			bustitle.setText(R.string.huotitle);
		}
	}

	// 设置始发地
	private void stationConfig(String cityName) {
		if (cityName == null) {
			stationCity = "武汉";
		} else {
			stationCity = cityName;
		}
		// The tabs push the arrow mark away from the city name on the button face.
		String suffix = "\t\t\t\t》";
		String showCity = stationCity + suffix;
		station_city.setTextSize(16);
		station_city.setText(showCity);
	}

	// 设置终点站
	private void terminusConfig(String cityName) {
		if (cityName == null) {
			terminusCity = "北京";
		} else {
			terminusCity = cityName;
		}
		String suffix = "\t\t\t\t》";
		String showCity = terminusCity + suffix;
		terminus_city.setTextSize(16);
		terminus_city.setText(showCity);
	}

	private void getDate() {
		time = new String[7];
		// Each date is formatted as yyyy-MM-dd, starting with today.
		dFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < 7; i++) {
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			time[i] = dFormat.format(calendar.getTime());
			// Calendar is lenient by default, so setting day 31 to 32 rolls over to the first of
			// the next month instead of failing.
			calendar.set(Calendar.DAY_OF_MONTH, day + 1);
		}
		ArrayAdapter<CharSequence> adapterDate = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, time);
		adapterDate
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		editdate.setAdapter(adapterDate);
		editdate.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The selected entry is the formatted date string itself.
				date = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void bandData() {
		back = (Button) findViewById(R.id.traback);
		sose = (Button) findViewById(R.id.sose);
		bustitle = (TextView) findViewById(R.id.bustitle);
		station_city = (Button) findViewById(R.id.stationctiy);
		terminus_city = (Button) findViewById(R.id.terminusctiy);
		editdate = (Spinner) findViewById(R.id.editdate);
	}

	private void setListener() {
		station_city.setOnClickListener(new ButtonListener());
		terminus_city.setOnClickListener(new ButtonListener());
		sose.setOnClickListener(new ButtonListener());
		back.setOnClickListener(new ButtonListener());
	}

	/**
	 * 按钮事件监听
	 */
	private class ButtonListener implements OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent();
			// Set before the switch, so both city buttons and the search button carry methodName.
			// The back button ignores it.
			intent.putExtra("methodName", methodName);
			switch (v.getId()) {
			case R.id.stationctiy:
				intent.setClass(TrafficActivity01.this, SelectCity.class);
				// If the target is already in the task, the activities above it are cleared and
				// the existing instance is brought forward.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The isFlag and row values are the only extras that tell the two city-button
				// launches apart.
				intent.putExtra("isFlag", "station");
				intent.putExtra("row", "row1");
				startActivity(intent);
				break;
			case R.id.terminusctiy:
				intent.setClass(TrafficActivity01.this, SelectCity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("isFlag", "terminus");
				intent.putExtra("row", "row2");
				startActivity(intent);
				break;
			case R.id.sose:
				intent.setClass(TrafficActivity01.this, DetailsTraffic.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Sends the city fields as set when the buttons were configured in onCreate.
				intent.putExtra("station", stationCity);
				intent.putExtra("terminus", terminusCity);
				intent.putExtra("date", date);
				startActivity(intent);
				break;
			case R.id.traback:
				finish();
				break;
			}
		}
	}
}
