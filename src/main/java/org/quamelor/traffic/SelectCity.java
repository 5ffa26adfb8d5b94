/*
 * Lets the user pick a city and saves it as the trip's departure or destination. onCreate binds
 * the views, reads the isFlag, row and methodName extras and hands off to traffic_tool, which
 * fills the list for the requested transport mode. For JPServiceInfo it shows a hot-city list plus
 * an A to Z letter grid whose taps swap in that letter's array. For HCServiceInfo it shows one
 * station list and hides the grid. Every list goes through setList, so element 0 of each array
 * becomes the header and the rest become rows, and tapping a row writes the city to the "city"
 * SharedPreferences and opens TrafficActivity01.
 */
package org.quamelor.traffic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.quamelor.good_igo.R;

/**
 * 选择城市活动
 */
public class SelectCity extends Activity {
	// 选择字符view
	private String[] letters = new String[] { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };
	// 热门城市
	private String[] ailportHot = { "热门城市", "北京", "武汉", "上海", "深圳", "广州",
			"青岛", "成都", "杭州", "天津", "大连", "厦门", "重庆" };
	// 城市
	private String[] ailportA = { "按字母A查找", "阿勒泰", "安康", "阿克苏", "安庆" };
	/**
	 * Every letter array has the same shape: index 0 is the header text that setList shows and
	 * getData skips, so ailportB gives four rows.
	 */
	private String[] ailportB = { "按字母B查找", "包头", "北京", "北海", "保山" };
	private String[] ailportC = { "按字母C查找", "常德", "长春", "朝阳", "赤峰", "长治",
			"重庆", "长海", "长沙", "成都", "常州" };
	private String[] ailportD = { "按字母D查找", "大同", "达县", "丹东", "大连", "敦煌",
			"大庸" };
	private String[] ailportE = { "按字母E查找", "恩施" };
	private String[] ailportF = { "按字母F查找", "福州", "阜阳", "富蕴" };
	private String[] ailportG = { "按字母G查找", "格尔木", "广汉", "赣州", "贵阳", "桂林",
			"广州" };
	private String[] ailportH = { "按字母H查找", "海口", "黑河", "呼和浩特", "合肥", "杭州",
			"海拉尔", "哈密", "衡阳", "哈尔滨", "和田", "汉中" };
	private String[] ailportJ = { "按字母J查找", "景德镇", "嘉峪关", "九江", "晋江", "佳木斯",
			"吉安", "荆州", "酒泉", "济南" };
	private String[] ailportK = { "按字母K查找", "库车", "喀什", "昆明", "库尔勒", "克拉玛依" };
	private String[] ailportL = { "按字母L查找", "梁平", "兰州", "庐山", "拉萨", "林西",
			"连云港", "洛阳", "临沂", "兰州东", "柳州" };
	private String[] ailportM = { "按字母M查找", "牡丹江", "梅县" };
	private String[] ailportN = { "按字母N查找", "南昌", "南充", "宁波", "南京", "南宁",
			"南阳" };
	private String[] ailportQ = { "按字母Q查找", "且末", "庆阳", "齐齐哈尔", "青岛" };
	private String[] ailportS = { "按字母S查找", "上海浦东", "上海", "沈阳", "山海关",
			"汕头", "深圳", "思茅", "三亚" };
	private String[] ailportT = { "按字母T查找", "铜仁", "辽通", "天津", "屯溪", "太原" };
	private String[] ailportW = { "按字母W查找", "乌兰浩特", "乌鲁木齐", "武汉", "万县" };
	private String[] ailportX = { "按字母X查找", "兴城", "襄樊", "西昌", "锡林浩特", "西安",
			"兴宁", "厦门", "西宁", "徐州" };
	private String[] ailportY = { "按字母Y查找", "延安", "银川", "榆林", "宜昌", "伊宁",
			"烟台", "依兰", "延吉" };
	private String[] ailportZ = { "按字母Z查找", "郑州", "昭通", "湛江", "珠海" };
	/**
	 * Used only when row is "row1"; houCity serves every other row value.
	 */
	private String[] houCity1 = { "选择城市", "武汉", "武昌", "汉口", "荆州", "十堰", "鄂州",
			"黄石", "咸宁北", "宜昌东", "黄石东", "随州", "孝感", "荆门", "恩施", "咸宁" };
	private String[] houCity = { "选择城市", "荆州", "十堰", "鄂州", "洛阳龙门", "广州东",
			"武昌", "北京西", "株洲西", "重庆北", "南京南", "广州南", "郑州", "汉口", "长沙南",
			"徐州", "黄石", "咸宁北", "宜昌东", "黄石东", "随州", "孝感", "上海虹桥", "深圳",
			"荆门", "恩施", "杭州", "武汉", "苏州", "咸宁", "上海南", "广州北", "西安北" };

	private GridView gridView = null;
	private ListView listCity = null;
	/**
	 * Which end of the trip is being chosen. CityListener saves under "station" or "terminus" only
	 * when it equals one of those; any other value saves nothing but still navigates.
	 */
	private String isFlag = null;
	/**
	 * Read only for HCServiceInfo, where "row1" selects houCity1.
	 */
	private String row = null;
	/**
	 * Transport mode from the caller, also forwarded to TrafficActivity01.
	 */
	private String methodName = null;
	private TextView header = null;

	private TextView choose = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectcity);
		setTitle(R.string.choosecity);
		// binding must run first, because traffic_tool writes to header, gridView and choose.
		binding();

		Intent intent = getIntent();
		isFlag = intent.getStringExtra("isFlag");
		row = intent.getStringExtra("row");
		methodName = intent.getStringExtra("methodName");
		// The extras must carry methodName, and row for HCServiceInfo, since traffic_tool calls
		// equals on them directly.
		traffic_tool();

	}

	/**
	 * 交通工具的选择判断函数
	 */
	private void traffic_tool() {
		// 判断为飞机时加载数据
		if (methodName.equals("JPServiceInfo")) {
			// Airport mode opens on the hot-city list; ItemListener later replaces it with one
			// letter's list.
			setList(ailportHot);
			setTextLayout();
		}
		// A methodName matching neither branch leaves both the list and the grid without an
		// adapter.
		if (methodName.equals("HCServiceInfo")) {
			System.out.println(row);
			if (row.equals("row1")) {
				setList(houCity1);
			} else {
				setList(houCity);
			}
			// Station mode uses a single list, so the letter grid and its label are hidden.
			gridView.setVisibility(View.GONE);
			choose.setVisibility(View.GONE);
		}
	}

	private void binding() {
		gridView = (GridView) findViewById(R.id.gridCity);
		listCity = (ListView) findViewById(R.id.listCity);
		header = (TextView) findViewById(R.id.header);
		choose = (TextView) findViewById(R.id.choose_text);
	}

	// 列表数据生成函数
	private List<Map<String, Object>> getData(String[] city) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Starts at 1 to skip the header label, so the two-element ailportE yields one row and a
		// one-element array yields an empty list.
		for (int i = 1; i < city.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The "city" key must match the from-array in setList and the lookup in CityListener.
			map.put("city", city[i]);
			list.add(map);

		}
		return list;
	}

	private void setList(String[] city) {
		SimpleAdapter adapter = new SimpleAdapter(this, getData(city),
				R.layout.city, new String[] { "city" },
				new int[] { R.id.city });

		// city needs at least one element, which becomes the header text.
		header.setText(city[0]);
		adapter.notifyDataSetChanged();
		// Setting a new adapter replaces the whole list; the click listener is re-attached each
		// time with the same behaviour.
		listCity.setAdapter(adapter);
		listCity.setOnItemClickListener(new CityListener());

	}

	// 为gridView时的数据填充
	private void setTextLayout() {
		// 13 columns lay the 26 letters out in two rows.
		gridView.setNumColumns(13);
		gridView.setAdapter(new ChooseAdapter(this));
		gridView.setOnItemClickListener(new ItemListener());

	}

	// 数据适配
	private class ChooseAdapter extends BaseAdapter {
		private Context context = null;

		public ChooseAdapter(Context c) {
			context = c;
		}

		@Override
		public int getCount() {
			return letters.length;

		}

		@Override
		public Object getItem(int position) {
			// Item and id are just the position; ItemListener switches on the position and never
			// reads these.
			return position;

		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = new TextView(context);
			tv.setTextColor(Color.BLUE);
			tv.setGravity(Gravity.CENTER);
			tv.setText(letters[position]);
			return tv;

		}

	}

	// 列表点击事件
	private class CityListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// CLEAR_TOP clears the activities above an existing TrafficActivity01 in the task
			// instead of stacking a new one, and finish then removes this picker.
			Intent intent = new Intent(SelectCity.this,
					TrafficActivity01.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			String key = "";
			// The cast holds because SimpleAdapter returns the HashMap objects built in getData.
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) parent
					.getItemAtPosition(position);
			key = map.get("city");

			// 保存城市到SharedPreferences中
			SharedPreferences sp = SelectCity.this.getSharedPreferences("city",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// 出发地
			if (isFlag.equals("station")) {
				editor.putString("station", key);
				editor.commit();
			}
			// 目的地
			if (isFlag.equals("terminus")) {
				editor.putString("terminus", key);
				editor.commit();
			}
			// Both extras are forwarded so the next screen gets the same mode and trip end that
			// this one was opened with.
			intent.putExtra("methodName", methodName);
			intent.putExtra("isFlag", isFlag);
			startActivity(intent);
			finish();
		}
	}

	private class ItemListener implements AdapterView.OnItemClickListener {

		// 点击事件
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Positions follow the letters array: 0 is A and 8 is I. I, O, P, R, U and V
			// (positions 8, 14, 15, 17, 20, 21) have no array, so they show a toast and leave the
			// current list in place.
			switch (position) {
			case 0:
				setList(ailportA);
				break;
			case 1:
				setList(ailportB);
				break;
			case 2:
				setList(ailportC);
				break;
			case 3:
				setList(ailportD);
				break;
			case 4:
				setList(ailportE);
				break;
			case 5:
				setList(ailportF);
				break;
			case 6:
				setList(ailportG);
				break;
			case 7:
				setList(ailportH);
				break;
			case 8:
				// 该字母下没有城市，给出提示
				Toast.makeText(SelectCity.this, R.string.nucity,
						Toast.LENGTH_LONG).show();
				break;
			case 9:
				setList(ailportJ);
				break;
			case 10:
				setList(ailportK);
				break;
			case 11:
				setList(ailportL);
				break;
			case 12:
				setList(ailportM);
				break;
			case 13:
				setList(ailportN);
				break;
			case 14:
				Toast.makeText(SelectCity.this, R.string.nucity,
						Toast.LENGTH_LONG).show();
				break;
			case 15:
				Toast.makeText(SelectCity.this, R.string.nucity,
						Toast.LENGTH_LONG).show();
				break;
			case 16:
				setList(ailportQ);
				break;
			case 17:
				Toast.makeText(SelectCity.this, R.string.nucity,
						Toast.LENGTH_LONG).show();
				break;
			case 18:
				setList(ailportS);
				break;
			case 19:
				setList(ailportT);
				break;
			case 20:
				Toast.makeText(SelectCity.this, R.string.nucity,
						Toast.LENGTH_LONG).show();
				break;
			case 21:
				Toast.makeText(SelectCity.this, R.string.nucity,
						Toast.LENGTH_LONG).show();
				break;
			case 22:
				setList(ailportW);
				break;
			case 23:
				setList(ailportX);
				break;
			case 24:
				setList(ailportY);
				break;
			case 25:
				setList(ailportZ);
				break;
			}
		}

	}

}
