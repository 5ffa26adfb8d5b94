/*
 * Shows a weather report for a city: one for a fixed default city as soon as the screen opens, and
 * another for whatever is typed when the query button is pressed. asny builds a ConnWebService
 * request and runs it on a worker thread. That thread copies five Storage arrays into a Bundle
 * under the temp, cloudy, wind, date and info keys, and the handler h then shows element 0 of each
 * in its text view. No progress dialog is opened here.
 */
package org.quamelor.hour;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.quamelor.data.AlertShow;
import org.quamelor.data.ConnWebService;
import org.quamelor.data.Storage;
import org.quamelor.good_igo.R;

public class Weather extends Activity {
	private Button back = null;
	private Button weatherCX = null;
	private TextView cityText = null;
	private EditText cityEdit = null;
	private String city = null;
	private ProgressDialog dialog = null;
	private ConnWebService service = null;
	
	private TextView weatherDate = null;
	private TextView windText = null;
	private TextView tempText = null;
	private TextView cloudyText = null;
	private TextView weatherInfo = null;
	
	Handler h = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String[] temp = b.getStringArray("temp");
			String[] cloudy = b.getStringArray("cloudy");
			String[] wind = b.getStringArray("wind");
			String[] date = b.getStringArray("date");
			String[] info = b.getStringArray("info");
			// Only temp is checked. When datas was null, all five keys are missing and every array
			// read above is null, so this single test routes the failure to the alert.
			if(temp ==null){
				AlertShow.showAlertDialog(Weather.this, R.drawable.infoicon, R.string.netEX, R.string.nosevrice, R.string.Ensure);
			}else{
				tempText.setText(temp[0]);
				cloudyText.setText(cloudy[0]);
				windText.setText(wind[0]);
				weatherDate.setText(date[0]);
				weatherInfo.setText(info[0]);
			}
			if(dialog != null){
				dialog.dismiss();
			}
		}
		
	}; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather);
		binding();
		asny("武汉");
		back.setOnClickListener(new ButtonListener());
		weatherCX.setOnClickListener(new ButtonListener());
	}
	
	private void binding(){
		back = (Button)findViewById(R.id.back);
		weatherCX = (Button)findViewById(R.id.weatherCX);
		cityText = (TextView)findViewById(R.id.cityText);
		cityEdit = (EditText)findViewById(R.id.cityEdit);
		weatherDate = (TextView)findViewById(R.id.weatherDate);
		windText = (TextView)findViewById(R.id.wind);
		tempText = (TextView)findViewById(R.id.temp);
		cloudyText = (TextView)findViewById(R.id.cloudy);
		weatherInfo = (TextView)findViewById(R.id.weatherInfo);
	}
	
	/**
	 * One instance is attached to each button, and both dispatch on the clicked view's id, so a
	 * new button here also needs its own case below.
	 */
	private class ButtonListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				Weather.this.finish();
				break;
			case R.id.weatherCX:
				city = cityEdit.getText().toString();
				// An empty box sends no request and shows a toast instead. Only exact emptiness is
				// checked, so a field of spaces is still sent.
				if(!city.equals("")){
				asny(city);
				}else{
					Toast.makeText(Weather.this, "内容不能为空", Toast.LENGTH_SHORT).show();
				}
				cityText.setText(city+"天气预报");
				break;
			}
		}
		
	}
	
	/**
	 * Each call replaces service and starts a new thread, so quick repeated queries run side by
	 * side and the handler shows whichever reply arrives last.
	 */
	public void asny(String city){
		service = new ConnWebService("getSupportProvince", city);
		new Thread(){
			@Override
			public void run() {
				String[] datas = service.getData();
				Bundle b = new Bundle();
				if(datas != null){
					Storage data = new Storage(datas);
					b.putStringArray("temp", data.title());
					b.putStringArray("cloudy", data.time());
					b.putStringArray("wind", data.price());
					b.putStringArray("date", data.image());
					b.putStringArray("info", data.imageHttp());
				}
				Message msg = h.obtainMessage();
				msg.setData(b);
				msg.sendToTarget();
			}
			
		}.start();
	}
	
	/**
	 * Activity.onTouchEvent only sees touches that no view consumed, so tapping empty space hides
	 * the soft keyboard opened by cityEdit before passing the event on.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager m = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if(m.isActive()){
			m.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}
	
}
