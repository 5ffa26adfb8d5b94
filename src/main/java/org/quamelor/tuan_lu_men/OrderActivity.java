/*
 * Order screen: shows the title and unit price from the Intent and recomputes the total from the
 * typed quantity on each touch and on submit. Submitting needs a stored login string made of
 * "##"-separated fields: the first is sent with the order, the second is a cash voucher amount and
 * the third a threshold. A total at or above the threshold, with a positive voucher, first opens a
 * voucher choice dialog. produce then places the order on a background thread and opens AlixDemo
 * with the returned trade number.
 */
package org.quamelor.tuan_lu_men;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.quamelor.alipay.AlixDemo;
import org.quamelor.data.AlertShow;
import org.quamelor.data.ConnWebService;
import org.quamelor.good_igo.R;

public class OrderActivity extends Activity {
	private TextView title = null;
	private TextView order_price = null;
	private TextView order_allprice = null;
	private EditText order_no = null;
	private String title01 = null;
	private String price01 = null;
	private Button order_shop = null;
	private Button back = null;

	private String allprice = null;
	private String id = null;
	private String methodName = null;
	private String verify = null;

	private String no = null;

	private ProgressDialog dialog = null;

	/**
	 * Backs the single voucher checkbox. It lives on the activity, so the choice persists if the
	 * dialog opens again.
	 */
	boolean flags[] = new boolean[1];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.order);

		// banding must come before setContent, which writes to the views, and getIntentData must
		// come before it too, since setContent reads price01.
		banding();
		getIntentData();
		setContent();

		loadBtn();
		order_shop.setOnClickListener(new ButtonListener());
		back.setOnClickListener(new ButtonListener());
	}

	private void getIntentData() { // 读取Intent传入的数据

		Intent intent = this.getIntent();
		title01 = intent.getStringExtra("title");
		// Trimmed because setContent parses it as an int; the Intent must carry "price".
		price01 = intent.getStringExtra("price").trim();
		id = intent.getStringExtra("id");
		methodName = intent.getStringExtra("methodName");
	}

	private void banding() {// 绑定所有UI组件

		title = (TextView) findViewById(R.id.order_title);
		order_price = (TextView) findViewById(R.id.order_price);
		order_allprice = (TextView) findViewById(R.id.order_allprice);
		order_no = (EditText) findViewById(R.id.order_no);
		order_shop = (Button) findViewById(R.id.order_shop);
		back = (Button) findViewById(R.id.back);
	}

	/**
	 * Example: price01 "30" and quantity "3" give num_price 30 times num_no 3, so allprice "90"
	 * and the view shows ¥90.
	 */
	private void setContent() {

		title.setText(title01);
		order_price.setText("¥" + price01);
		no = order_no.getText().toString().trim();
		// A count that is empty or not a whole number leaves the total empty, and no order is
		// placed.
		try {
			int num_no = Integer.parseInt(no);
			int num_price = Integer.parseInt(price01);
			allprice = (num_price * num_no) + "";
		} catch (NumberFormatException e) {
			allprice = "";
		}
		allprice = allprice.trim();
		order_allprice.setText("¥" + allprice);

	}

	private void loadBtn() {

		order_shop.setBackgroundResource(R.drawable.shopping);
	}

	/**
	 * The quantity field has no text listener, so touches reaching the activity are what refresh
	 * the total.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		setContent();
		return super.onTouchEvent(event);
	}

	private class ButtonListener implements OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				OrderActivity.this.finish();
				break;
			case R.id.order_shop:
				setContent();
				// An empty total means the quantity or unit price did not parse, so the order
				// stops at the toast.
				if (allprice.equals("")) {
					Toast.makeText(OrderActivity.this, "请输入正确的数量", Toast.LENGTH_SHORT).show();
					break;
				}
				SharedPreferences sp = getSharedPreferences("goodigologindata",
						MODE_PRIVATE);
				// "0" is the default when no login string is stored, and it leads to the login
				// prompt.
				verify = sp.getString("verify", "0");

				if (verify.equals("0") || verify == null) {
					AlertShow.loginAlert(OrderActivity.this, R.string.login_msg);
				} else {
					String balcanString = verify.split("##")[1];
					String startString = verify.split("##")[2];
					balcanInt = Integer.parseInt(balcanString);
					startInt = Integer.parseInt(startString);
					priceInt = Integer.parseInt(allprice);
					System.out.println("AAA" + priceInt);
					// Example: voucher 20, threshold 100. A total of 120 opens the dialog, and
					// checking the box makes it 100. A total of 80 orders directly at 80.
					if (priceInt < startInt) {// 价格小于起价
						produce();
					} else {
						if (balcanInt > 0) {// 金额大于起价并且有现金券可用
							useBalcan();
						} else {// 有起价但没现金券可用
							produce();

						}
					}
					// Disabled on both paths, so this screen places at most one order.
					order_shop.setEnabled(false);// 让按钮失效
				}
				verify = sp.getString("verify", "0").split("##")[0];
				break;
		
			}
		}

	}

	/**
	 * Set in onClick before useBalcan, so its checkbox listener can recompute allprice.
	 */
	int balcanInt, priceInt, startInt;

	/**
	 * The checkbox switches allprice between priceInt and priceInt minus balcanInt; the confirm
	 * button then calls produce. The service still gets the unit price and quantity, and only
	 * AlixDemo gets the reduced total.
	 */
	private void useBalcan() {
		String[] items = { "使用" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否使用现金券");
		builder.setMultiChoiceItems(items, flags,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						flags[which] = isChecked;
						if (flags[which] == true) {
							allprice = (priceInt - balcanInt) + "";
						} else {
							allprice = priceInt + "";
						}

					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						produce();
					}
				}).show();

	}

	private void produce() {

		dialog = AlertShow.showProgress(OrderActivity.this, "数据加载中，请稍候 …");
		// The order thread sends the member's name, taken here: onClick rewrites the field to it
		// only after the direct path has started this thread.
		final String verify = this.verify.split("##")[0];
		new Thread() {
			ConnWebService conn = null;

			public void run() {

				// The search kinds map to the same order method as their listing kinds.
				if (methodName.equals("TGforScenicInfo")
						|| methodName.equals("TGSSInfo")) {
					conn = new ConnWebService(id, "TGforXDDInfo", verify, no,
							price01, null);

				}

				// Hot springs are lines too: their details page is the line page.
				if (methodName.equals("XLforlineInfo")
						|| methodName.equals("XLSSInfo")
						|| methodName.equals("WQZQInfo")) {
					conn = new ConnWebService(id, "XLforXDDInfo", verify, no,
							price01, null);

				}

				if (methodName.equals("JDforScenicInfo")) {
					conn = new ConnWebService(id, "JDforXDDInfo", verify, no,
							price01, null);
				}

				String[] answer = conn.getData();
				// A failed request closes the dialog and shows the alert on the UI thread, then
				// ends without opening payment.
				if (answer == null) {
					runOnUiThread(new Runnable() {
						public void run() {
							dialog.dismiss();
							AlertShow.showAlertDialog(OrderActivity.this, R.drawable.infoicon,
									R.string.netEX, R.string.nosevrice, R.string.Ensure);
						}
					});
					return;
				}
				// The first element of the service's answer is used as the trade number for
				// payment.
				String out_trade_no = answer[0];
				Intent intent = new Intent();
				intent.setClass(OrderActivity.this, AlixDemo.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				intent.putExtra("title", title01);
				// This is allprice, which already includes any voucher the user checked.
				intent.putExtra("price",allprice);

				intent.putExtra("verify", verify);
				intent.putExtra("no", no);
				intent.putExtra("methodName", methodName);
				intent.putExtra("out_trade_no", out_trade_no);
				
				

				startActivity(intent);

			}
		}.start();

	}

	@Override
	protected void onStop() {
		// Closes the progress dialog when the screen stops, including after produce has opened
		// AlixDemo.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onStop();
	}
}
