/*
 * Registers a phone number with a password through the UserRegInfo web service call. The shared
 * click listener checks the inputs in a fixed order and stops at the first failure with a toast:
 * empty number, length other than 11, first two digits other than 13, 15 or 18, empty password,
 * then a confirmation mismatch. Only when every check passes is the service called, and a
 * successful answer returns the user to MainMenuActivity.
 */
package org.quamelor.huiyuan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.quamelor.data.AlertShow;
import org.quamelor.data.ConnWebService;
import org.quamelor.good_igo.MainMenuActivity;
import org.quamelor.good_igo.R;

public class RequestVIP extends Activity {

	private Button back = null;
	private Button request = null;
	private EditText loguser = null;
	private EditText mexcode = null;
	private EditText ok_mexcode = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView adds content, so this call
		// stays above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.request);
		// Binds the buttons and text fields from the layout just set; it must run before the
		// listeners are attached below, since every view field starts as null.
		getIntentData();

		// Two instances of the same listener class; onClick picks the action by the id of the
		// clicked view, so a new button needs its own case there.
		back.setOnClickListener(new ButtonListener());
		request.setOnClickListener(new ButtonListener());
	}
	
	private void getIntentData() {
		back = (Button) findViewById(R.id.back);
		request = (Button) findViewById(R.id.request);
		loguser = (EditText) findViewById(R.id.loguser);
		mexcode = (EditText) findViewById(R.id.mexcode);
		ok_mexcode = (EditText) findViewById(R.id.ok_mexcode);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only touches no child view consumed reach here. This hides the soft keyboard while the
		// input method is active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	private class ButtonListener implements View.OnClickListener {

		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {

			case R.id.back:
				intent.setClass(RequestVIP.this,MainMenuActivity.class);
				// With CLEAR_TOP, if MainMenuActivity is already in the task, the activities above
				// it, this one included, are closed instead of a new menu being stacked on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case R.id.request:
				@SuppressWarnings("unused")
				final String phone,strKeyName, strKeyPWD,ok_strKeyPWD;

				// Example trace: 13812345678 is non-empty, 11 characters long and starts with 13,
				// so it reaches the password checks; 12812345678 passes the length check but fails
				// the prefix test and shows the wrong-number toast.
				strKeyName=loguser.getText().toString();

				strKeyPWD = mexcode.getText().toString();
				ok_strKeyPWD=ok_mexcode.getText().toString();

				if (strKeyName.equals("")) {
					Toast.makeText(RequestVIP.this, R.string.lognull,
							Toast.LENGTH_SHORT).show();
				} else if (strKeyName.length()!=11) {
					Toast.makeText(RequestVIP.this, "请输入正确的手机号！",
							Toast.LENGTH_SHORT).show();
				} else if(strKeyName.length()==11){
				// The first two characters of the 11; only exact matches of 13, 15 or 18 pass, so
				// a number starting with 14 or 17 is rejected.
				phone=strKeyName.substring(0, 2);
				System.out.println(phone);
				if(phone.equals("13")||phone.equals("15")||phone.equals("18")){
					// Password checks run only for an accepted number: an empty password first,
					// then an exact, case-sensitive match against the confirmation field.
					if(strKeyPWD .equals("")){
						Toast.makeText(RequestVIP.this, R.string.mexnull,
								Toast.LENGTH_SHORT).show();
					}else if(!strKeyPWD.equals(ok_strKeyPWD )){
						Toast.makeText(RequestVIP.this, R.string.ok_mexnull,
								Toast.LENGTH_SHORT).show();
					} else {
						// The number and password are sent exactly as typed with no trimming, so
						// spaces count toward the length check and are part of what is registered.
						ConnWebService conn = new ConnWebService(
								"UserRegInfo", strKeyName,strKeyPWD);
						// Registration counts as done only when the first returned element is "1".
						// Any other value shows the already-registered message, and no answer the
						// service alert.
						String[] answer = conn.getData();
						if (answer == null) {
							AlertShow.showAlertDialog(RequestVIP.this, R.drawable.infoicon,
									R.string.netEX, R.string.nosevrice, R.string.Ensure);
						} else if (answer[0].equals("1")) {
							Toast.makeText(RequestVIP.this, R.string.ok_request,
									Toast.LENGTH_SHORT).show();
							Intent it = new Intent(RequestVIP.this,
									MainMenuActivity.class);
							// Same CLEAR_TOP return as the back button, taken only after the
							// success toast has been shown.
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(it);
						} else {
							Toast.makeText(RequestVIP.this, "改手机号已被注册，请用其他手机号注册，如忘记密码，请拨打4000000000咨询！", Toast.LENGTH_SHORT)
							.show();
						}
					}
				}else{
					Toast.makeText(RequestVIP.this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
				}
				}

				break;
			default:
				break;
			}
		}
	}
}
