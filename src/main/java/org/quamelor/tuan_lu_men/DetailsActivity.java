/*
 * Shows a web page whose URL arrives as the "webId" extra, along with a price label and buttons
 * for booking, going back and opening a map. A progress dialog appears when loading starts, and
 * the WebViewClient dismisses it when a page finishes or fails. Booking is allowed only when the
 * stored "verify" value is not "0"; otherwise a login prompt appears. The views must be bound
 * before the intent data is read, because reading the intent data may make the map button visible.
 */
package org.quamelor.tuan_lu_men;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import org.quamelor.data.AlertShow;
import org.quamelor.good_igo.R;
import org.quamelor.location.BaiduMap;

public class DetailsActivity extends Activity {
	private Button btn = null;
	private WebView webview = null;
	private TextView priceDetails = null;
	private String methodName = null;
	private String title = null;
	private String title02 = null;
	private String price = null;
	private String webId = null;
	private String id = null;
	private Button back = null;
	private Button map = null;
	private String verify = null;

	/**
	 * Created in loadWeb and closed by the WebViewClient callbacks, so loadWeb must run before any
	 * page event.
	 */
	private ProgressDialog dialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.luxiandetails);
		banding();
		this.getIntentData();
		this.loadWeb();
		// The tab adds trailing space after the yuan-marked price.
		priceDetails.setText("¥" + price + "\t");
		btn.setOnClickListener(new ButtonListener());
		back.setOnClickListener(new ButtonListener());
		map.setOnClickListener(new ButtonListener());
	}

	// 绑定控件
	private void banding() {
		btn = (Button) findViewById(R.id.yvding);
		webview = (WebView) findViewById(R.id.webview);
		priceDetails = (TextView) findViewById(R.id.priceDetails);
		back = (Button) this.findViewById(R.id.back);
		map = (Button) this.findViewById(R.id.map);
	}

	/*
	 * 获取上个页面Intent的传值
	 */
	private void getIntentData() {
		Intent intent = this.getIntent();
		// These four extras must be present, since calling trim on a missing extra throws a
		// NullPointerException.
		methodName = intent.getStringExtra("methodName").trim();
		title = intent.getStringExtra("title").trim();
		title02 = intent.getStringExtra("title02").trim();
		price = intent.getStringExtra("price").trim();
		// Not trimmed. webId is used as the URL and id is forwarded to the order screen.
		webId = intent.getStringExtra("webId");
		id = intent.getStringExtra("id");
		// Only this methodName makes the map button visible here.
		if (methodName.equals("JDforScenicInfo")) {
			map.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * WebView的加载网页
	 */
	public void loadWeb() {
		dialog = AlertShow
				.showProgress(DetailsActivity.this, "数据加载中，请稍候 …");
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(webId);
		webview.setWebViewClient(new HelloWebViewClient());
	}

	// 在当前WebView中打开链接，加载结束或出错时关闭进度框
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL here keeps links inside this WebView instead of
			// handing them to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			dialog.dismiss();
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			dialog.dismiss();
		}
	}

	// 按返回键时让WebView后退
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first steps back through the pages visited in the WebView. Once there is no
		// history left, the default handling takes over.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 按钮点击事件监听
	private class ButtonListener implements OnClickListener {
		/**
		 * Each button has its own listener, and repeated clicks reuse this one Intent. Every click
		 * rewrites the same extras with current values.
		 */
		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.yvding:
				SharedPreferences sp = getSharedPreferences("goodigologindata",
						MODE_PRIVATE);
				// A missing key yields "0", which is treated as not logged in.
				verify = sp.getString("verify", "0");
				if (verify.equals("0") || verify == null) {
					AlertShow.loginAlert(DetailsActivity.this, R.string.login_msg);
				} else {
					intent.setClass(DetailsActivity.this, OrderActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("methodName", methodName);
					// The order screen gets title, while the map screen gets title02.
					intent.putExtra("title", title);
					intent.putExtra("price", price);
					intent.putExtra("id", id);
					startActivity(intent);
				}
				break;
			case R.id.back:
				finish();
				break;
			case R.id.map:
				intent.setClass(DetailsActivity.this, BaiduMap.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("title", title02);
				startActivity(intent);
				break;
			}
		}
	}
}
