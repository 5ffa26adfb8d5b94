/*
 * Shows one picture fetched from the web service. A background thread asks ConnWebService for
 * records, wraps them in Storage, downloads and decodes the image at the first id entry, then
 * posts a message to the handler h. The bitmap field is the hand-off between the two threads: the
 * handler reads it only after that message arrives, so it sees either the decoded image or null.
 * The progress dialog opened before the thread starts is closed by that handler on every outcome.
 */
package org.quamelor.hour;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.quamelor.data.AlertShow;
import org.quamelor.data.ConnWebService;
import org.quamelor.data.Storage;
import org.quamelor.good_igo.R;

public class Action extends Activity {
	private Button back = null; 
	private ImageView action = null;  
	private ProgressDialog dialog = null;
	private ConnWebService service = null;
	private Bitmap bitmap = null;
	/**
	 * Created in a field initializer, so it is bound to the main thread's looper and may touch
	 * views.
	 */
	Handler h = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(bitmap == null){
				AlertShow.showAlertDialog(Action.this, R.drawable.infoicon, R.string.netEX, R.string.nosevrice, R.string.Ensure);
			}else{
				action.setImageBitmap(bitmap);
			}
			if(dialog!=null){
				dialog.dismiss();
			}
		}
		
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action);
		// Called before action is looked up, and this still works: the handler's message is
		// processed on the main thread only after onCreate returns, and by then action is set.
		asny();
		action = (ImageView)findViewById(R.id.action);
		back = (Button)findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Action.this.finish();
			}
		});
	}
	private void asny(){
		dialog = AlertShow.showProgress(this, "数据加载中，请稍候 …");
		
		service = new ConnWebService("LYJPHD");
		new Thread(){
			@Override
			public void run() {
				String[] datas = service.getData();
				if(datas != null){
					Storage data = new Storage(datas);
					// the first id field holds the picture URL
					String picurl = data.id()[0];
					try {
						URL url = new URL(picurl);
						HttpURLConnection conn = (HttpURLConnection)url.openConnection();
						conn.setDoInput(true);
						conn.connect();
						InputStream is = conn.getInputStream();
						 // decodeStream returns null when the bytes are not a decodable image, and
						 // the handler reports that the same way as a network failure.
						 bitmap = BitmapFactory.decodeStream(is);
						 is.close();
						 conn.disconnect();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Sent on every outcome: with no bitmap the handler shows the alert, and it always
				// closes the progress dialog.
				Message m = new Message();
				m.what = 1;
				h.sendMessage(m);
			}
		}.start();
		
	}
	
	

}
