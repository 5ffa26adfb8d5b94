/*
 * Help screen with three underlined text links and a back button, all handled by one TextListener.
 * Each link reads the stored login token "verify" from the "goodigologindata" preferences and
 * passes a method name to verify: tgd gives "TGforDDInfo", xld gives "XLforDDInfo" and mpd gives
 * "JDforDDInfo". verify then either asks the user to log in or opens TableItem with that method
 * name and the token. binding must run before preferences and setListener, because both use the
 * fields it sets.
 */
package org.quamelor.huiyuan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import org.quamelor.data.AlertShow;
import org.quamelor.good_igo.R;

public class HelpActivity extends Activity {
	private TextView tgd = null;
	private TextView xld = null;
	private TextView mpd = null;
	private Button back = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		binding();
		preferences();
		setListener();
	}

	private void binding() {
		tgd = (TextView) findViewById(R.id.tgd);
		xld = (TextView) findViewById(R.id.xld);
		mpd = (TextView) findViewById(R.id.mpd);
		back = (Button) findViewById(R.id.back);
	}

	private void preferences() {
		// 设置下划线
		tgd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		xld.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mpd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	private void setListener() {
		TextListener l = new TextListener();
		tgd.setOnClickListener(l);
		xld.setOnClickListener(l);
		mpd.setOnClickListener(l);
		back.setOnClickListener(l);
	}

	private class TextListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			SharedPreferences sp = getSharedPreferences("goodigologindata",
					Context.MODE_PRIVATE);
			// The default "0" marks that no login has been stored.
			String verify = sp.getString("verify", "0");
			switch (v.getId()) {
			case R.id.tgd:
				verify("TGforDDInfo", verify);
				break;
			case R.id.xld:
				verify("XLforDDInfo", verify);
				break;
			case R.id.mpd:
				verify("JDforDDInfo", verify);
				break;
			case R.id.back:
				finish();
				break;
			}

		}

		private void verify(String methodName, String verify) {
			// A token of "0" means nobody is logged in, so the user gets a login prompt instead of
			// the order table.
			if (verify.equals("0") || verify == null) {
				AlertShow.loginAlert(HelpActivity.this, R.string.no_login_msg);
			} else {
				Intent intent = new Intent(HelpActivity.this, TableItem.class);
				intent.putExtra("methodName", methodName);
				intent.putExtra("verify", verify);
				// If TableItem is already in the task, CLEAR_TOP removes the activities above it
				// and brings it to the front.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	}
}
