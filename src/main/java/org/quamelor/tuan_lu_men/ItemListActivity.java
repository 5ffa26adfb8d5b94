/*
 * Lists items fetched from a web service for one of four listing kinds, chosen by the "methodName"
 * extra. onCreate binds views, styles the sort buttons, builds a footer and then calls
 * showContext. showContext starts asny, which fetches on a background thread and posts a Bundle of
 * parallel arrays to handler h. h rebuilds the adapter from those arrays and wires the list
 * listeners. Each footer click shows ten more rows, and onScroll drops the footer once every row
 * is shown. A row click opens DetailsActivity with that row's fields, and the search button opens
 * TuanAndJin.
 */
package org.quamelor.tuan_lu_men;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.quamelor.data.AlertShow;
import org.quamelor.data.ConnWebService;
import org.quamelor.data.MyAdapter;
import org.quamelor.data.Storage;
import org.quamelor.good_igo.R;
import org.quamelor.sose.TuanAndJin;

public class ItemListActivity extends Activity implements
		OnScrollListener { // 实现OnScrollListener接口

	/**
	 * Read once from the Intent in binding(). Every branch calls equals on it with no null check,
	 * so the Intent must carry it.
	 */
	private String methodName = null;
	/**
	 * Sort code sent to the service: showContext starts with "1" or "4", and the sort buttons send
	 * "1", "2" or "3".
	 */
	private String PXFS = "0";

	private ListView listView = null;
	private ImageButton btn01 = null;
	private ImageButton btn02 = null;
	private ImageButton btn03 = null;
	private Button back = null;

	private Storage storage = null;
	private ConnWebService service = null;

	/**
	 * Parallel arrays filled by h from each result, so index i in each of them describes list row
	 * i.
	 */
	private String id[] = null;
	private String url01[] = null;
	private String url02[] = null;
	private String title[] = null;
	private String time[] = null;
	private String price[] = null;
	private String size[] = null;

	/**
	 * Used only by the footer listener to post the count change; fetch results arrive on h
	 * instead.
	 */
	private Handler handler = new Handler();
	/**
	 * Last visible position, updated by onScroll; the footer click scrolls back here after the
	 * list grows.
	 */
	private int lastItem = 0;
	private LinearLayout linearfoot = null;

	private MyAdapter myAdapter = null;
	private ProgressDialog dialog = null;

	private LinearLayout relative = null;
	private EditText editprint = null;
	private Button tgcx = null;

	private String title02[] = null;
	/**
	 * Built in a field initializer on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle b = msg.getData();
			id = b.getStringArray("id");
			url01 = b.getStringArray("url01");
			url02 = b.getStringArray("url02");
			title = b.getStringArray("title");
			time = b.getStringArray("time");
			price = b.getStringArray("price");
			size = b.getStringArray("size");
			title02 = b.getStringArray("title02");

			// title is missing only when asny found no data and sent an empty Bundle.
			if (title == null) {
				AlertShow.showAlertDialog(ItemListActivity.this,
						R.drawable.infoicon, R.string.netEX, R.string.nosevrice,
						R.string.Ensure);
			} else {

				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
				}

				// The scenic group listing passes url01 (storage.imageHttp()) to the adapter, and
				// the other three pass url02 (storage.image()).
				if (methodName.equals("TGforScenicInfo")) {
					myAdapter = new MyAdapter(ItemListActivity.this, url01,
							title, time, price, methodName);
				} else if (methodName.equals("XLforlineInfo")) {
					myAdapter = new MyAdapter(ItemListActivity.this, url02,
							title, time, price, methodName);
				} else if (methodName.equals("WQZQInfo")) {
					myAdapter = new MyAdapter(ItemListActivity.this, url02,
							title, time, price, methodName);
				} else if (methodName.equals("JDforScenicInfo")) {
					myAdapter = new MyAdapter(ItemListActivity.this, url02,
							title, time, price, methodName);
				}

				// onScroll removed the footer once an earlier list was shown whole.
				if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(linearfoot);
				}
				// A new adapter and listeners are set on every load, so a re-sort replaces the
				// list and its shown count.
				listView.setAdapter(myAdapter);
				listView.setOnScrollListener(ItemListActivity.this);
				listView.setFastScrollEnabled(true);

				listView.setOnItemClickListener(new ListItemClickListener());

			}

			// Runs on both paths, so the dialog from asny closes whether or not data came back.
			if (dialog != null) {
				dialog.dismiss();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.mainlist);

		// binding must run first: it sets methodName and the views that setListener, setProg and
		// showContext use. showContext comes last because it starts the fetch.
		binding();
		setListener();
		setProg();

		showContext();

	}

	private void binding() {
		methodName = getIntent().getStringExtra("methodName");

		listView = (ListView) findViewById(R.id.listView);
		btn01 = (ImageButton) findViewById(R.id.btn01);
		btn02 = (ImageButton) findViewById(R.id.btn02);
		btn03 = (ImageButton) findViewById(R.id.btn03);
		back = (Button) findViewById(R.id.back);

		relative = (LinearLayout) findViewById(R.id.linear);
		editprint = (EditText) findViewById(R.id.editprint);
		tgcx = (Button) findViewById(R.id.tuanx);

		// With no input type the field does not open the keyboard by itself; the click listener
		// below does.
		editprint.setInputType(InputType.TYPE_NULL);
		editprint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The field takes no input type, so a click asks for the keyboard outright.
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		});

	}

	private void showContext() {

		// Only the two listings with a search bar wire its button; the others hide the bar. Any
		// other methodName starts no fetch, and the list stays empty.
		if (methodName.equals("TGforScenicInfo")) {

			sosoClick("TGSSInfo");
			this.PXFS = "1";
			asny(methodName, PXFS);

		} else if (methodName.equals("XLforlineInfo")) {

			sosoClick("XLSSInfo");
			this.PXFS = "4";
			asny(methodName, PXFS);

		} else if (methodName.equals("WQZQInfo")) {
			relative.setVisibility(View.GONE);
			asny(methodName, null);

		} else if (methodName.equals("JDforScenicInfo")) {
			relative.setVisibility(View.GONE);
			this.PXFS = "1";
			asny(methodName, PXFS);
		}

	}

	/**
	 * The search button opens TuanAndJin with the given search method and the typed text.
	 * CLEAR_TOP reuses an instance already on the stack.
	 */
	private void sosoClick(final String method) {
		tgcx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String site = editprint.getText().toString();
				Intent intent = new Intent();
				intent.setClass(ItemListActivity.this, TuanAndJin.class);
				intent.putExtra("methodName", method);
				intent.putExtra("site", site);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(intent);
			}
		});
	}

	/**
	 * Each call replaces the dialog and service fields. The parameters shadow the fields of the
	 * same names, so the thread uses the values passed in.
	 */
	private void asny(final String methodName, final String PXFS) {

		dialog = AlertShow.showProgress(this, "数据加载中，请稍候 …");
		service = new ConnWebService(methodName, "YOUR_SERVICE_USER",
				"YOUR_SERVICE_PASSWORD", PXFS);
		new Thread() {
			public void run() {
				String size[] = null;
				String data[] = service.getData();
				Bundle b = new Bundle();
				if (data != null) {
					// Kept in a field because the footer listener and onScroll read
					// storage.id().length as the row total.
					storage = new Storage(data);
					b.putStringArray("id", storage.id());
					b.putStringArray("url01", storage.imageHttp());
					b.putStringArray("url02", storage.image());
					b.putStringArray("title", storage.title());
					b.putStringArray("time", storage.time());
					b.putStringArray("price", storage.price());
					b.putStringArray("size", size);
					b.putStringArray("title02", storage.imageHttp());
				}
				// Sent without data too: the handler then shows the alert and closes the dialog.
				Message msg = h.obtainMessage();
				msg.setData(b);
				msg.sendToTarget();
			}
		}.start();
	}

	/**
	 * Builds the footer once: an arrow image beside red text, and a click shows more rows. It is
	 * added here before any adapter exists; h adds it back after onScroll has removed it.
	 */
	private void setProg() {
		linearfoot = new LinearLayout(this);
		linearfoot.setBackgroundResource(R.drawable.listbg);
		linearfoot.setGravity(Gravity.CENTER);

		ImageView prog = new ImageView(this);
		prog.setImageResource(R.drawable.jiantou);
		prog.setPadding(0, 0, 15, 0);
		linearfoot.addView(prog);

		TextView text = new TextView(this);
		text.setTextColor(Color.RED);
		text.setText("点击可预览更多信息...");
		linearfoot.addView(text);

		linearfoot.setOnClickListener(new LinearFootListener());
		listView.addFooterView(linearfoot);
	}

	/**
	 * Only the scenic group listing and the line listing get button images here; the other kinds
	 * keep the layout's images. All four buttons share one listener class that switches on the
	 * view id.
	 */
	private void setListener() {
		if (methodName.equals("TGforScenicInfo")) {
			btn01.setBackgroundResource(R.drawable.j11);
			btn02.setBackgroundResource(R.drawable.j44);
			btn03.setBackgroundResource(R.drawable.j66);
		} else if (methodName.equals("XLforlineInfo")) {
			btn01.setBackgroundResource(R.drawable.t22);
			btn02.setBackgroundResource(R.drawable.t44);
			btn03.setBackgroundResource(R.drawable.t66);
		}

		btn01.setOnClickListener(new ButtonListener());
		btn02.setOnClickListener(new ButtonListener());
		btn03.setOnClickListener(new ButtonListener());
		back.setOnClickListener(new ButtonListener());
	}

	/**
	 * Back closes any dialog and finishes. Each sort button swaps the three images to mark itself
	 * and refetches with its code. For example, btn02 in the scenic group listing sets j22, j33
	 * and j66 and sends "2".
	 */
	private class ButtonListener implements OnClickListener {
		public void onClick(View v) {
			if (size != null) {// 初始化状态
				size = null;
			}
			switch (v.getId()) {
			case R.id.back:
				if (dialog != null) { // 关闭ProgressDialog
					dialog.dismiss();
				}
				ItemListActivity.this.finish();
				break;
			case R.id.btn01:
				if (methodName.equals("TGforScenicInfo")) {
					btn01.setBackgroundResource(R.drawable.j11);
					btn02.setBackgroundResource(R.drawable.j44);
					btn03.setBackgroundResource(R.drawable.j66);
				} else if (methodName.equals("XLforlineInfo")) {
					btn01.setBackgroundResource(R.drawable.t11);
					btn02.setBackgroundResource(R.drawable.t44);
					btn03.setBackgroundResource(R.drawable.t66);
				}

				PXFS = "1";
				asny(methodName, PXFS);
				break;
			case R.id.btn02:
				if (methodName.equals("TGforScenicInfo")) {
					btn01.setBackgroundResource(R.drawable.j22);
					btn02.setBackgroundResource(R.drawable.j33);
					btn03.setBackgroundResource(R.drawable.j66);
				} else if (methodName.equals("XLforlineInfo")) {
					btn01.setBackgroundResource(R.drawable.t22);
					btn02.setBackgroundResource(R.drawable.t33);
					btn03.setBackgroundResource(R.drawable.t66);
				}

				PXFS = "2";
				asny(methodName, PXFS);
				break;
			case R.id.btn03:
				if (methodName.equals("TGforScenicInfo")) {
					btn01.setBackgroundResource(R.drawable.j22);
					btn02.setBackgroundResource(R.drawable.j44);
					btn03.setBackgroundResource(R.drawable.j55);
				} else if (methodName.equals("XLforlineInfo")) {
					btn01.setBackgroundResource(R.drawable.t22);
					btn02.setBackgroundResource(R.drawable.t44);
					btn03.setBackgroundResource(R.drawable.t55);
				}

				PXFS = "3";
				asny(methodName, PXFS);
				break;
			}
		}
	}

	private class ListItemClickListener implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			String url = null;
			String id01 = id[position];
			Intent intent = new Intent(ItemListActivity.this,
					DetailsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// The scenic group and ticket listings pass time[position] as "price", while the line
			// and hot spring listings pass price[position]. Each kind builds its own details page
			// address from the row id.
			if (methodName.equals("TGforScenicInfo")) {
				url = "http://www.shop.example/sj/TGInfo.aspx?TGID=" + id01;
				intent.putExtra("price", time[position]);

				
			} else if (methodName.equals("XLforlineInfo")
					|| methodName.equals("WQZQInfo")) {
				url = "http://www.shop.example/sj/XLInfo.aspx?XLID=" + id01;
				intent.putExtra("price", price[position]);

			} else if (methodName.equals("JDforScenicInfo")) {
				url = "http://www.shop.example/sj/JDInfo.aspx?MPID=" + id01;
				intent.putExtra("price", time[position]);
			}
			// title02 holds the same storage.imageHttp() array as url01, so this passes the row's
			// image address.
			intent.putExtra("title02", title02[position]);
			intent.putExtra("methodName", methodName);
			intent.putExtra("id", id01);
			intent.putExtra("title", title[position]);

			intent.putExtra("webId", url);
			startActivity(intent);
		}
	}

	private class LinearFootListener implements OnClickListener {
		public void onClick(View v) {

			// Example: with 30 rows and a count of 10, two clicks raise the count to 20 and then
			// to 30. After that the check fails and nothing more is added.
			if (myAdapter.count < storage.id().length) {
				handler.post(new Runnable() {
					public void run() {
						myAdapter.count += 10;

						myAdapter.notifyDataSetChanged();// 通知ListView绑定的数据已改变

						listView.setSelection(lastItem);
					}
				});
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 5 and 8 visible gives lastItem 12, the last position on screen.
		lastItem = firstVisibleItem + visibleItemCount - 1;

		// Once the adapter shows as many rows as there are ids, the footer goes; h adds it back on
		// the next load.
		if (myAdapter.count == storage.id().length) {
			listView.removeFooterView(linearfoot);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
