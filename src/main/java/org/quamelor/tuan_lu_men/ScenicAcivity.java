/*
 * Shows a paged list of records fetched from a web service, with buttons to change the sort order,
 * a search box, and a detail screen opened by tapping a row. onCreate binds the views, installs
 * the listeners, adds the "more" footer, then showContext starts the first fetch. asny calls
 * ConnWebService on a background thread and posts the parsed Storage arrays in a Message to
 * dataHandler. On the main thread, dataHandler copies them into the parallel array fields, builds
 * and sorts the row maps in list, and installs a new ListItemAdapter that starts at 10 rows. Each
 * footer tap adds 10 rows, and onScroll removes the footer once every record is shown.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.quamelor.data.AlertShow;
import org.quamelor.data.AsyncViewTask;
import org.quamelor.data.ConnWebService;
import org.quamelor.data.Storage;
import org.quamelor.good_igo.MainMenuActivity;
import org.quamelor.good_igo.R;
import org.quamelor.location.Loader;
import org.quamelor.location.SiteService;
import org.quamelor.sose.TuanAndJin;

/**
 * Implements OnScrollListener so that dataHandler can register this activity on listView, where it
 * tracks lastItem and decides when to drop the footer.
 */
public class ScenicAcivity extends Activity implements AbsListView.OnScrollListener {

	/**
	 * 查询的方式
	 */
	private String methodName = null;
	/**
	 * 排序方式
	 */
	private String PXFS = "0";
	/**
	 * 微件
	 */
	private ListView listView = null;
	/**
	 * btn01 and btn03 refetch with orders "1" and "3", while btn02 starts the distance service;
	 * their backgrounds mark the selected one.
	 */
	private ImageButton btn01 = null, btn02 = null, btn03 = null;
	private Button back = null;
	/**
	 * WebService 返回值
	 */
	private Storage storage = null;
	/**
	 * Recreated by every asny call with that call's method name and order, then read by the
	 * background thread.
	 */
	private ConnWebService service = null;
	/**
	 * Parallel arrays filled from one reply in dataHandler, so index i in each array describes the
	 * same record. size comes from the launching intent, not the reply, and is null unless the
	 * intent's distances were computed for the order PXFS asks.
	 */
	private String[] id = null, url02 = null, title = null, time = null, size = null, title02 = null;
	/**
	 * 最后一条记录的位置
	 */
	private int lastItem = 0;
	/**
	 * 底部
	 */
	private LinearLayout linearfoot = null;
	/**
	 * 适配器
	 */
	private ListItemAdapter adapter = null;
	/**
	 * LISTVIEW 数据源
	 */
	private List<Map<String, Object>> list = null;
	/**
	 * 加载数据框
	 */
	private ProgressDialog dialog = null;
	
	/**
	 * Its text is sent as the "site" extra when tgcx is clicked; an empty box sends an empty
	 * string.
	 */
	private EditText editprint = null;
	private Button tgcx = null;
	private LinearLayout line = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: setListener and setProg use views that binding looks up, and setProg
		// adds the footer before any adapter is set.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainlist);

		binding();
		setListener();
		setProg();
		showContext();
	}

	/**
	 * 绑定微件
	 */
	private void binding() {
		// Read once from the launching intent and reused by every asny call, including the
		// sort-button refetches.
		methodName = getIntent().getStringExtra("methodName");

		listView = (ListView) findViewById(R.id.listView);
		btn01 = (ImageButton) findViewById(R.id.btn01);
		btn02 = (ImageButton) findViewById(R.id.btn02);
		btn03 = (ImageButton) findViewById(R.id.btn03);
		back = (Button) findViewById(R.id.back);
		editprint = (EditText) findViewById(R.id.editprint);
		tgcx = (Button) findViewById(R.id.tuanx);
		line = (LinearLayout) findViewById(R.id.linear);
		line.setVisibility(View.GONE);
	}

	/**
	 * 数据初始化
	 */
	private void showContext() {
		// The search button always opens TuanAndJin with method "XLSSInfo", whatever methodName
		// this screen was opened with.
		sosoClick("XLSSInfo");
		// Order "1" matches the backgrounds setListener gives the buttons, where btn01 is shown
		// selected.
		PXFS = "1";
		asny(methodName, PXFS);
	}

	/**
	 * 获得UI List里的键值对
	 * 
	 * @return List
	 */
	private List<Map<String, Object>> getData() {
		// Replaces list with one map per title. The loop is bounded by title.length, so the other
		// arrays must be at least that long.
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < title.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("jinimage", url02[i]);
			map.put("jintitle", title[i]);
			map.put("jinprice_text", "预定价：");
			map.put("jinprice", "¥" + time[i]);
			// Stores the record's original position, because the sort in dataHandler reorders the
			// rows and the click listener needs this to reach the parallel arrays.
			map.put("index", i);

			// With no distances, every row gets the placeholder text, which the distance sort
			// places last and getView shows unchanged.
			if (size == null)
				map.put("size", "点击“重新定位”可得到距离...");
			else
				map.put("size", size[i]);
			list.add(map);
		}
		return list;
	}

	private void sosoClick(final String method) {
		tgcx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String site = editprint.getText().toString();

				Intent intent = new Intent();
				intent.setClass(ScenicAcivity.this, TuanAndJin.class);
				intent.putExtra("methodName", method);
				intent.putExtra("site", site);
				// FLAG_ACTIVITY_CLEAR_TOP reuses a TuanAndJin already in the task and closes the
				// activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	/**
	 * 切换方式时，返回不同的LISTVIEW 数据
	 * 
	 * @param methodName
	 *            方法名
	 * @param PXFS
	 *            排序方式
	 */
	private void asny(final String methodName, final String PXFS) {
		// The dialog is kept in a field so dataHandler can dismiss it when the reply arrives.
		dialog = AlertShow.showProgress(this, "数据加载中，请稍候 …");
		service = new ConnWebService(methodName, "SERVICE_USER", "SERVICE_PASSWORD",
				PXFS);
		new Thread() {
			@Override
			public void run() {
				// The network call runs here, off the main thread.
				String[] data = service.getData();
				
				Bundle bundle = getIntent().getExtras();
				// Distances from the intent are used only when they were computed for the order
				// being requested. For example, if the intent carries PXFS "1" and btn03 asks for
				// "3", size becomes null and the rows show the placeholder.
				size = PXFS.equals(bundle.getString("PXFS")) ? bundle.getStringArray("size") : null;
				
				Bundle b = new Bundle();
				// If the call returns null, the bundle stays empty, so every array in dataHandler
				// is null and it shows the network alert.
				if (data != null) {
					storage = new Storage(data);
					b.putStringArray("id", storage.id());
					b.putStringArray("url02", storage.image());
					b.putStringArray("title", storage.title());
					b.putStringArray("time", storage.time());
					b.putStringArray("title02", storage.imageHttp());
					b.putStringArray("size", size);
				}
				// dataHandler was created on the main thread, so handleMessage runs there and can
				// touch the views.
				Message msg = dataHandler.obtainMessage();
				msg.setData(b);
				msg.sendToTarget();
			}
		}.start();
	}

	/**
	 * 底部“更多”栏（点击加载更多数据）
	 */
	private void setProg() {
		// Built once; dataHandler adds it back after onScroll has removed it for an earlier list.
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
	 * 绑定按钮监听器
	 */
	private void setListener() {
		btn01.setBackgroundResource(R.drawable.j11);
		btn02.setBackgroundResource(R.drawable.jl);
		btn03.setBackgroundResource(R.drawable.j66);

		// A single listener class switches on the view id, so each button gets a separate but
		// identical instance.
		btn01.setOnClickListener(new ButtonListener());
		btn02.setOnClickListener(new ButtonListener());
		btn03.setOnClickListener(new ButtonListener());
		back.setOnClickListener(new ButtonListener());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This is the index of the last visible row; for example, with the first visible row at 5
		// and 8 rows visible, lastItem is 12.
		lastItem = firstVisibleItem + visibleItemCount - 1;
        // Once the adapter shows every record, the footer has nothing left to load and is removed.
        if (adapter.count == storage.id().length)
        {
              listView.removeFooterView(linearfoot);
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * 底部栏点击监听器，每次多显示 10 条
	 */
	private class LinearFootListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (adapter.count < storage.id().length) {
				// Posted to the main-thread queue, so the count change and refresh run after this
				// click returns.
				handler.post(new Runnable() {
					@Override
					public void run() {
						adapter.count += 10;
						adapter.notifyDataSetChanged();
						// Scrolls back to the row that was last visible, so the view does not jump
						// after the list grows.
						listView.setSelection(lastItem);
					}
				});
			}
		}
	}

	/**
	 * 按钮监听器
	 *
	 */
	private class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn01:
				btn01.setBackgroundResource(R.drawable.j11);
				btn02.setBackgroundResource(R.drawable.jl);
				btn03.setBackgroundResource(R.drawable.j66);
				PXFS = "1";
				asny(methodName, PXFS);
				break;
			case R.id.btn02:
				btn01.setBackgroundResource(R.drawable.j22);
				btn02.setBackgroundResource(R.drawable.jl1);
				btn03.setBackgroundResource(R.drawable.j66);
				// The dialog is cancelable. Here the list is not refetched; only SiteService is
				// started, with order "1".
				dialog = ProgressDialog.show(ScenicAcivity.this, "", "正在计算距离，请稍候 …",
						true, true);
				startService(new Intent(ScenicAcivity.this, SiteService.class).putExtra("PXFS", "1"));
				break;
			case R.id.btn03:
				btn01.setBackgroundResource(R.drawable.j22);
				btn02.setBackgroundResource(R.drawable.jl);
				btn03.setBackgroundResource(R.drawable.j55);
				PXFS = "3";
				asny(methodName, PXFS);
				break;
			case R.id.back:
				// Any progress dialog still showing is closed before the screen leaves for
				// MainMenuActivity.
				if (dialog != null) {
					dialog.dismiss();
				}
				Intent it = new Intent(ScenicAcivity.this, 
							MainMenuActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 适配器
	 *
	 */
	private class ListItemAdapter extends BaseAdapter {
		private Context context = null;
		private List<Map<String, Object>> listItems = null;
		/**
		 * Number of rows shown. It starts at 10, the footer adds 10 per tap, and getCount trims it
		 * to the final partial page.
		 */
		public int count = 10;

		public ListItemAdapter(Context context,
				List<Map<String, Object>> listItems) {
			this.context = context;
			this.listItems = listItems;
		}

		@Override
		public int getCount() {
			// Clamps count to the data. With 7 records, count becomes 7. With 25 records, taps
			// give 10 and then 20; at 20, pages is 2 and rest is 5, so count becomes 25. With 30
			// records, rest is 0 and count stays at 10, 20, 30.
			int total = title.length;

			if (total < 10) {
				count = total;
			}

			int pages = total / 10;
			int rest = total % 10;

			if (rest != 0) {
				if (count == pages * 10) {
					count += rest;
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View v = LayoutInflater.from(context).inflate(R.layout.jinqulist,
					null);
			ImageView img = (ImageView) v.findViewById(R.id.jinimage);
			TextView txt = (TextView) v.findViewById(R.id.jintitle);
			TextView txt2 = (TextView) v.findViewById(R.id.jinprice_text);
			TextView txt3 = (TextView) v.findViewById(R.id.jinprice);
			TextView txt4 = (TextView) v.findViewById(R.id.citysize);

			// Each row starts with the loading image, and the tag carries the row's jinimage value
			// for the AsyncViewTask that receives the view.
			img.setImageResource(R.drawable.jiazai);
			img.setTag(listItems.get(position).get("jinimage"));
			txt.setText((String) listItems.get(position).get("jintitle"));
			txt2.setText((String) listItems.get(position).get("jinprice_text"));
			txt3.setText((String) listItems.get(position).get("jinprice"));
			
			String size = (String) listItems.get(position).get("size");
			// The two message texts are shown as they are; any other value is treated as a number
			// of kilometres.
			if (size.equals("暂时无法解析"))
				txt4.setText("暂时无法解析");
			else if (size.equals("点击“重新定位”可得到距离..."))
				txt4.setText("点击“重新定位”可得到距离...");
			else
				txt4.setText("距景点还有" + size + "公里");
			AsyncViewTask async = new AsyncViewTask(img);
			async.execute(img);
			return v;
		}
	}

	/**
	 * A plain main-thread handler, used only by the footer listener to post row-count changes.
	 */
	private Handler handler = new Handler();

	/**
	 * 主线程 Handler，接收数据并刷新列表
	 */
	Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();

			// All fields are overwritten by each reply; a failed fetch sets them all to null.
			id = b.getStringArray("id");
			url02 = b.getStringArray("url02");
			title = b.getStringArray("title");
			time = b.getStringArray("time");
			size = b.getStringArray("size");
			title02 = b.getStringArray("title02");
			// A null title means the service returned no data, so no adapter is installed and the
			// previous list stays.
			if (title == null) {
				AlertShow.showAlertDialog(ScenicAcivity.this,
						R.drawable.infoicon, R.string.netEX,
						R.string.nosevrice, R.string.Ensure);
			} else {
				getData();

				// Distances are compared as numbers, nearest first; the message texts come last.
				Collections.sort(list, new Comparator<Map<String, Object>>() {
					@Override
					public int compare(Map<String, Object> object1,
							Map<String, Object> object2) {
						return distance(object1).compareTo(distance(object2));
					}

					// Any value that isn't a number, including the placeholder, ranks as the
					// farthest. For example, "2.5" sorts before the placeholder, and
					// Collections.sort is stable, so rows with placeholders keep their original
					// order.
					private Double distance(Map<String, Object> object) {
						try {
							return Double.valueOf(object.get("size").toString());
						} catch (NumberFormatException e) {
							return Double.MAX_VALUE;
						}
					}
				});

				// A new adapter per reply resets the visible count to 10 for each fetch or sort
				// change.
				adapter = new ListItemAdapter(ScenicAcivity.this, list);
				// onScroll removed the footer once an earlier list was shown whole.
				if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(linearfoot);
				}
				listView.setAdapter(adapter);
				listView.setOnScrollListener(ScenicAcivity.this);
				listView.setFastScrollEnabled(true);
				listView.setOnItemClickListener(new ListItemClickListener());
			}

			// Loader is stopped after every reply, whether or not it succeeded.
			Intent service = new Intent(ScenicAcivity.this,Loader.class);
		    service.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    stopService(service);
			// This closes either the loading dialog from asny or the distance dialog from btn02,
			// whichever was stored last.
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};

	/**
	 * 列表项点击监听器，打开详情页
	 */
	private class ListItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The rows may be sorted by distance, so the row's map gives its record's index.
			int i = (Integer) list.get(position).get("index");
			String id01 = ScenicAcivity.this.id[i];
			
			Intent intent = new Intent(ScenicAcivity.this,DetailsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("methodName", "JDforScenicInfo");
			intent.putExtra("price", ScenicAcivity.this.time[i]);
			// The detail page address is formed by appending the record's id as the MPID
			// parameter.
			String url = "http://www.tour.example/sj/JDInfo.aspx?MPID="
				+ id01;
			intent.putExtra("id", id01);
			intent.putExtra("title", ScenicAcivity.this.title[i]);
			intent.putExtra("title02", ScenicAcivity.this.title02[i]);
			intent.putExtra("webId",url);
			startActivity(intent);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// Hides the soft keyboard on touches that no child view consumed, such as taps outside
		// editprint.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}
}
