/*
 * Shows the detail page of one entry, chosen by the id extra, as HTML in a WebView. asny requests
 * the record on a worker thread and passes two arrays back through a Bundle: the title comes from
 * Storage.id() and the HTML body from Storage.title(). The handler closes the progress dialog
 * opened in asny only on failure. Otherwise the WebViewClient closes it when the page finishes or
 * fails to load.
 */
package org.quamelor.hour;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import org.quamelor.data.AlertShow;
import org.quamelor.data.ConnWebService;
import org.quamelor.data.Storage;
import org.quamelor.good_igo.R;

public class TourDetailes extends Activity {
	private String id = null;
	private ProgressDialog dialog = null;
	private ConnWebService service = null;
	private WebView webView = null;
	private TextView bustitle = null;
	private Button back = null;
	private String mimeType = "text/html";
	private String encoding = "utf-8";
	
	Handler h = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Bundle b = msg.getData();
			String[] title = b.getStringArray("title");
			String[] context = b.getStringArray("context");
			
			if(context == null){
				// No page loads, so onPageFinished never closes the progress dialog.
				dialog.dismiss();
				AlertShow.showAlertDialog(TourDetailes.this, R.drawable.infoicon, R.string.netEX, R.string.nosevrice, R.string.Ensure);
			}else{
				bustitle.setText(title[0]);
				loadWeb(context[0]);
			}
			
			
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {           
		super.onCreate(savedInstanceState);
		// Still valid after super.onCreate because it comes before setContentView, which is the
		// call the window feature must precede.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tour_detailes);	
		webView = (WebView)findViewById(R.id.detailes);
		bustitle = (TextView)findViewById(R.id.bustitle);
		back = (Button)findViewById(R.id.back);
		
		id = this.getIntent().getStringExtra("id");
		
		// Goes to HourMain rather than finishing. CLEAR_TOP closes this screen and the list screen
		// above an existing HourMain in the task.
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TourDetailes.this, HourMain.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		asny();
	}
	
	public void loadWeb(String str) {   
       
		webView.getSettings().setJavaScriptEnabled(true); 
       // The HTML is passed as a string with a null base URL, so relative links in it have nothing
       // to resolve against.
       webView.loadDataWithBaseURL(null,str, mimeType, encoding, null);  
        
        webView.setWebViewClient(new HelloWebViewClient());  
          
    }  
      
    // Web视图  
    private class HelloWebViewClient extends WebViewClient {  

        /**
         * Loading every clicked link in this same WebView keeps navigation inside the screen and
         * builds the history that onKeyDown walks back through.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            view.loadUrl(url);  
            return true;  
        }  

    	@Override
		public void onPageFinished(WebView view, String url) {
			dialog.dismiss();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			dialog.dismiss();
		}
     
       
    }  
    
    
    private void asny(){
    	dialog = AlertShow.showProgress(this, "数据加载中，请稍候 …");
    	service = new ConnWebService("LYFWInfoCX", id);
    	new Thread(){
			@Override
			public void run() {
				String[] datas = service.getData();
				Bundle b = new Bundle();
				if(datas != null){
					Storage data = new Storage(datas);
					b.putStringArray("title", data.id());
					b.putStringArray("context", data.title());
				}
				Message msg = h.obtainMessage();
				msg.setData(b);
				msg.sendToTarget();
			}   
    		
    	}.start();
    }
    
    @Override   
   public boolean onKeyDown(int keyCode, KeyEvent event) {   
       // The back key first steps back through pages opened from links, and leaves the activity
       // only once the WebView has no history left.
       if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {   
    	   webView.goBack();   
           return true;   
       }   
       return super.onKeyDown(keyCode, event);   
   }
}
