/*
 * Member-area menu: a three-column grid of eight icon and name tiles, plus a back button that
 * returns to MainMenuActivity. ItemListener picks the action from the tile position. Positions 0
 * to 2 open TableItem order lists through verify, 3 opens HelpActivity, and 4 opens
 * LogInfoActivity as the merchant login. Position 5 opens RequestVIP registration, 6 opens
 * LogInfoActivity as the member login, and 7 clears the stored login. The order of entries in
 * getData must match these position cases.
 */
package org.quamelor.huiyuan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.quamelor.data.AlertShow;
import org.quamelor.good_igo.MainMenuActivity;
import org.quamelor.good_igo.R;

public class HuiyuanActivity extends Activity {
	private GridView gridView = null;
	private RelativeLayout relat = null;
	private TextView bustitle = null;
	private Button back = null;
	private SimpleAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Reuses the main menu layout; banding then changes its title and background for this
		// screen.
		setContentView(R.layout.mainmenu);
		banding();
		adapter = new SimpleAdapter(this, getData(), R.layout.menuitem,
				new String[] { "img", "name" }, new int[] { R.id.itemimg,
						R.id.itemname });
		// Eight tiles in three columns give rows of 3, 3 and 2.
		gridView.setNumColumns(3);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new ItemListener());
	}

	private void banding() {
		relat = (RelativeLayout) findViewById(R.id.relat);
		bustitle = (TextView) findViewById(R.id.bustitle);
		back = (Button) findViewById(R.id.backmain);
		gridView = (GridView) findViewById(R.id.menuitem);
		bustitle.setText(R.string.huiqv);
		relat.setBackgroundResource(R.drawable.t2);

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HuiyuanActivity.this,
						MainMenuActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		// A tile's position in this list is the position ItemListener switches on, so reordering
		// entries changes what each tile does.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("img", R.drawable.hui2);
		map.put("name", "特惠订单");
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.hui1);
		map.put("name", "线路订单");
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.hui3);
		map.put("name", "门票订单");
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.hui4);
		map.put("name", "手机支付");
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.hui5);
		map.put("name", "商户验证");
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.huiyuanzhuce);
		map.put("name", "会员注册");
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.huiyuandenglu);
		map.put("name", "会员登陆");
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.huiyuandengchu);
		map.put("name", "会员退出");
		list.add(map);

		return list;
	}

	private class ItemListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			SharedPreferences sp = getSharedPreferences("goodigologindata",
					Context.MODE_PRIVATE);
			String verify = sp.getString("verify", "0");
			// Keeps the part before the first "##". For example, "abc##1" becomes "abc"; a value
			// without "##", including the default "0", stays whole.
			verify = verify.split("##")[0];
			switch (position) {
			case 0:
				verify("TGforDDInfo", verify);
				break;
			case 1:
				verify("XLforDDInfo", verify);
				break;
			case 2:
				verify("JDforDDInfo", verify);
				break;
				
			// The cases are not in position order. Position 4, the 商户验证 tile, opens the merchant
			// login, and position 3, the 手机支付 tile, is handled below it and opens HelpActivity.
			case 4:
				Intent intent = new Intent(HuiyuanActivity.this,
						LogInfoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("methodName", "PartnerLogInfo");
				startActivity(intent);
				break;
			case 3:
				Intent intent2 = new Intent(HuiyuanActivity.this,
						HelpActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent2);
				break;
			case 5:
				Intent intent3 = new Intent(HuiyuanActivity.this,
						RequestVIP.class);
				intent3.putExtra("methodName", "UserRegInfo");
				intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent3);
				break;
			case 6:
				Intent intent4 = new Intent(HuiyuanActivity.this,
						LogInfoActivity.class);
				intent4.putExtra("methodName", "UserLogInfo2");
				intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent4);
				break;
			case 7:
				// clear removes every key in "goodigologindata", not only verify, so later reads
				// fall back to "0" and the order tiles ask for a login.
				SharedPreferences.Editor editor = sp.edit();
				editor.clear();
				// commit writes the change at once, before the toast is shown.
				editor.commit();
				Toast.makeText(HuiyuanActivity.this, R.string.ese,
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	}

	private void verify(String methodName, String verify) {
		// Same rule as HelpActivity: a token of "0" triggers the login prompt, any other value
		// opens TableItem.
		if (verify.equals("0") || verify == null) {
			AlertShow.loginAlert(HuiyuanActivity.this, R.string.no_login_msg);
		} else {
			Intent intent = new Intent(HuiyuanActivity.this, TableItem.class);
			intent.putExtra("methodName", methodName);
			intent.putExtra("verify", verify);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
}
