/*
 * Shows a welcome image that fades from full to nearly transparent over two seconds. It then opens
 * the main menu with a zoom transition and finishes itself, so Back does not lead back to it.
 */
package org.quamelor.good_igo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * 主界面介绍Activity
 */
public class GoodIGoActivity extends Activity {
    
	private ImageView welcome = null;   //欢迎界面
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The no-title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        
        welcome = (ImageView) findViewById(R.id.welcome);
        
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.05f);
        alpha.setDuration(2000);//设定动画时间
        // The animation is attached with setAnimation, not started directly, so it begins when the
        // view is drawn. Its end callback drives the switch to the next screen.
        alpha.setAnimationListener(new WelcomeListener());
        welcome.setAnimation(alpha);  
    }
	
	/**
	 * 监听器
	 */
	private class WelcomeListener implements Animation.AnimationListener{

		@Override
		public void onAnimationEnd(Animation animation) {
			Intent intent=new Intent();
			intent.setClass(GoodIGoActivity.this, MainMenuActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
			GoodIGoActivity.this.finish();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
		
	} 
	
}
