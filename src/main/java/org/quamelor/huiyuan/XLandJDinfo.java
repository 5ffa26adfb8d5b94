/*
 * Shows a one-line order confirmation built from the title, shu and price extras sent by
 * TableItem, and the back button just finishes the activity.
 */
package org.quamelor.huiyuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import org.quamelor.good_igo.R;

public class XLandJDinfo extends Activity{

	private TextView state=null;
	private Button back=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.state);	
		state=(TextView) findViewById(R.id.state);	
		back=(Button) findViewById(R.id.back);
		
		Intent intent=getIntent();
		String title=intent.getStringExtra("title");
		String shu=intent.getStringExtra("shu");
		String price=intent.getStringExtra("price");
		
	// String concatenation turns a missing extra into the text "null" inside the sentence rather
	// than failing.
	state.setText("您已成功订购“"+title+"” "+shu+"套，共计: "+price+"元。");
	
	back.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
			
		}
	});
	
	
	}
}
