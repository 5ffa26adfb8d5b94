/*
 * Collects a bus trip's departure station, destination and travel date, and passes them to
 * DetailsTraffic. onCreate binds the views, fills the station spinner from a resource array, fills
 * the date spinner with today and the next six days, then wires the search button. The spinner
 * listeners keep station, date and date2 current as fields. ButtonListener reads those fields
 * together with the typed destination when it builds the intent.
 */
package org.quamelor.traffic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.quamelor.good_igo.R;

public class TrafficActivity extends Activity {
	private Button sose = null;
	private Button back = null;
	private Spinner congcity = null;
	private EditText daocity = null;
	private Spinner editdate = null;
	private String station = null;
	private String methodName = null;
	private SimpleDateFormat dFormat = null;
	private String[] time = null;
	private String date = null;
	private String date2 = null;
	private TextView bustitle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无窗口标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic);

		// Order matters: bandData finds the views the next two calls fill, and getSpinnerData sets
		// methodName, which the date listener checks.
		bandData();
		getSpinnerData();
		getDate();

		// 点击事件
		sose.setOnClickListener(new ButtonListener());

	}

	// 数据适配
	private void getSpinnerData() {

		Intent intent = getIntent();
		methodName = intent.getStringExtra("methodName");
		ArrayAdapter<CharSequence> adapterterminus = null;
		// QCServiceInfo is the only branch that creates an adapter, so callers must pass that
		// value; it also sets the bus title.
		if (methodName.equals("QCServiceInfo")) {
			bustitle.setText(R.string.bustitle);
			adapterterminus = ArrayAdapter.createFromResource(this,
					R.array.qiche_station, android.R.layout.simple_spinner_item);
		}

		adapterterminus
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		congcity.setAdapter(adapterterminus);
		congcity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Holds the station text for ButtonListener; it stays null until the spinner
				// reports a selection.
				station = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	// 获得当前日期到以后6天的日期并适配
	private void getDate() {

		time = new String[7];
		dFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		// Each pass formats the current day, then sets DATE to day + 1. Calendar is lenient by
		// default, so setting 32 in January rolls over to February 1. The result is seven strings
		// with today first.
		for (int i = 0; i < 7; i++) {
			int day = c.get(Calendar.DATE);
			time[i] = dFormat.format(c.getTime());
			c.set(Calendar.DATE, day + 1);
		}
		ArrayAdapter<CharSequence> adapterDate = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, time);
		adapterDate
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		editdate.setAdapter(adapterDate);
		editdate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 汽车时记录所选日期的序号和文本
				if (methodName.equals("QCServiceInfo")) {
					// date is the day offset as text, "0" for today up to "6"; date2 is the
					// yyyy-MM-dd label.
					date = "" + position;
					date2 = parent.getItemAtPosition(position).toString();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	// 数据绑定
	public void bandData() {

		back = (Button) findViewById(R.id.traback);
		sose = (Button) findViewById(R.id.sose);
		congcity = (Spinner) findViewById(R.id.congctiy);
		daocity = (EditText) findViewById(R.id.daoctiy);
		editdate = (Spinner) findViewById(R.id.editdate);
		bustitle = (TextView) findViewById(R.id.bustitle);
		// Back closes this screen without passing anything on.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}

		});
	}

	// 确定及启动另一个Activity
	private class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// The destination is free text rather than a spinner, so it may be empty.
			String terminus = daocity.getText().toString();

			Intent intent = new Intent(TrafficActivity.this,
					DetailsTraffic.class);
			intent.putExtra("methodName", methodName);

			// 汽车
			intent.putExtra("station", station);
			intent.putExtra("terminus", terminus);
			intent.putExtra("date", date);
			intent.putExtra("date2", date2);

			// This screen is not finished, so it stays beneath the details screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

	}

}
