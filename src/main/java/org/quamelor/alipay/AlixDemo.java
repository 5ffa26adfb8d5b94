/*
 * Shows an order whose details arrive as Intent extras and pays for it through the AliPay SDK.
 * onCreate copies the title, no, price and out_trade_no extras into fields, fills the three text
 * views and wires the two buttons. pay() builds the order string from those same fields and calls
 * AliPay synchronously. It then reads the resultStatus value out of the returned text. Any status
 * other than the success one keeps this screen open, so the user can press pay again after the
 * toast.
 */
package org.quamelor.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;

import org.quamelor.good_igo.R;
import org.quamelor.huiyuan.PayState;

/**
 * 支付宝支付：显示订单，支付成功（状态9000）后打开支付结果页
 */
public class AlixDemo extends Activity {
	private String title = null;
	private String no = null;
	private String price = null;
	private String out_trade_no = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, because Android refuses window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alipay);

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		no = intent.getStringExtra("no");
		price = intent.getStringExtra("price");
		out_trade_no = intent.getStringExtra("out_trade_no");

		((TextView) findViewById(R.id.subject)).setText(title);
		((TextView) findViewById(R.id.body)).setText(getString(R.string.order_no) + no
				+ "\n" + getString(R.string.out_trade_noHint) + out_trade_no);
		((TextView) findViewById(R.id.price)).setText("¥" + price);

		Button back = (Button) findViewById(R.id.back);
		Button pay = (Button) findViewById(R.id.queding);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}

	private void pay() {
		// Each value is wrapped in double quotes and the pairs are joined with &, as in
		// out_trade_no="A1"&subject="T"&body="N"&total_fee="45". A missing extra is concatenated
		// as the text null.
		String orderInfo = "out_trade_no=\"" + out_trade_no + "\"&subject=\"" + title
				+ "\"&body=\"" + no + "\"&total_fee=\"" + price + "\"";
		String result = new AliPay(this).pay(orderInfo);
		// The offset 14 is the length of "resultStatus={", and the end is the first "}" in the
		// text. For example, "resultStatus={9000};memo={}" gives substring(14, 18), which is
		// "9000".
		String status = result.substring(result.indexOf("resultStatus={") + 14, result.indexOf("}"));
		if (status.equals("9000")) {
			Intent intent = new Intent(this, PayState.class);
			// With CLEAR_TOP, if PayState already runs in this task, the screens above it are
			// closed rather than a second copy being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			Toast.makeText(this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
