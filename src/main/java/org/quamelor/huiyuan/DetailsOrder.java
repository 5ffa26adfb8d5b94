/*
 * Shows the items of one order in a list. onCreate reads the verify and out_trade_no extras, and
 * asny calls the "UserforXFJInfo" web service on a background thread while a progress dialog
 * shows. The thread puts the Storage id, title and time arrays into a Bundle under odd, coder and
 * stateinfo and posts it to handler h. Handler h stores the arrays in the fields, then either
 * fills the list through setListData and getData or shows a network alert, and finally closes the
 * dialog.
 */
package org.quamelor.huiyuan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.quamelor.data.AlertShow;
import org.quamelor.data.ConnWebService;
import org.quamelor.data.Storage;
import org.quamelor.good_igo.R;

public class DetailsOrder extends Activity {
	private ConnWebService service = null;
	private Storage storage = null;
	private ProgressDialog dialog = null;
	private ListView listView = null;
	// 三个数组分别存储列表每一项的三列数据
	private String[] odd = null;
	private String[] coder = null;
	private String[] stateinfo = null;
	private Button back = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.detailsorder);
		listView = (ListView) this.findViewById(R.id.order_item);
		back = (Button) this.findViewById(R.id.back);
		// This only starts the load; the list stays empty until h receives the result.
		getIntentData();

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 将数据写入到listveiw当中
	private void setListData() {

		// The keys bind in order: odd to R.id.odd, coder to R.id.coder and stateinfo to
		// R.id.stateinfo. The stateinfo value is an Integer drawable id, not text.
		SimpleAdapter adapter = new SimpleAdapter(this, getData(),
				R.layout.order_item, new String[] { "odd", "coder",
						"stateinfo" }, new int[] { R.id.odd, R.id.coder,
						R.id.stateinfo });
		listView.setAdapter(adapter);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		String verify = intent.getStringExtra("verify");
		String out_trade_no = intent.getStringExtra("out_trade_no");
		asny("UserforXFJInfo", verify, out_trade_no);
	}

	// 生成列表适配器所需的数据
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// An empty odd array gives an empty list and so an empty ListView.
		int count = odd.length;
		for (int i = 0; i < count; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("odd", odd[i]);
			map.put("coder", coder[i]);
			// Only the exact string "已使用" selects make; any other state gets no_make. For example,
			// states {"已使用", "x"} give rows with make and no_make.
			if (stateinfo[i].equals("已使用")) {
				map.put("stateinfo", R.drawable.make);
			} else {
				map.put("stateinfo", R.drawable.no_make);
			}
			list.add(map);
		}
		return list;
	}

	private void asny(String methodName, String verify, String out_trade_no) {
		dialog = AlertShow.showProgress(this, "数据加载中，请稍候 …");
		service = new ConnWebService(methodName, verify, out_trade_no);
		new Thread() {
			public void run() {
				String[] data = service.getData();
				Bundle b = new Bundle();
				// If the service returns null the Bundle stays empty, so h reads null for odd and
				// takes the alert path.
				if (data != null) {
					storage = new Storage(data);
					b.putStringArray("odd", storage.id());
					b.putStringArray("coder", storage.title());
					b.putStringArray("stateinfo", storage.time());
				}

				// obtainMessage ties the message to h, so sendToTarget delivers it on the thread
				// that created h (the main thread), where the views may be changed.
				Message msg = h.obtainMessage();
				msg.setData(b);
				msg.sendToTarget();
			}
		}.start();
	}

	Handler h = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			odd = b.getStringArray("odd");
			coder = b.getStringArray("coder");
			stateinfo = b.getStringArray("stateinfo");
			if (odd == null) {
				AlertShow.showAlertDialog(DetailsOrder.this,
						R.drawable.infoicon, R.string.netEX, R.string.nosevrice,
						R.string.Ensure);
			} else {
				setListData();
			}
			// The dialog is closed on both the alert path and the list path.
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};
}
