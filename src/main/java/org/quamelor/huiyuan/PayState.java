/*
 * Payment-result screen whose two buttons both return to HuiyuanActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. If the member menu is already in the task, the activities above it,
 * including this one, are removed and the menu comes to the front.
 */
package org.quamelor.huiyuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import org.quamelor.good_igo.R;

public class PayState extends Activity {
	private Button back = null;
	private Button queding = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pay_success);
		back = (Button) this.findViewById(R.id.back);
		queding = (Button) this.findViewById(R.id.queding);

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both handlers build the same Intent separately, so changing one button's
				// destination does not change the other's.
				Intent intent = new Intent(PayState.this, HuiyuanActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		queding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayState.this, HuiyuanActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

}
