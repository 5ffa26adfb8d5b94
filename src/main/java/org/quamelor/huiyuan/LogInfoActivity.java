/*
 * One login form that serves three modes, chosen by the methodName extra: member login
 * "UserLogInfo2", merchant login "PartnerLogInfo" and merchant verification "PartnerforXFJInfo".
 * getIntentData binds the views and adjusts the form for the mode. The login button checks both
 * fields, shows a progress dialog and calls ConnWebService on a worker thread. That thread stores
 * the member token and posts the first answer element to a local Handler. On success the handler
 * either closes the screen (member login) or reopens this activity in verification mode, carrying
 * the merchant account.
 */
package org.quamelor.huiyuan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.quamelor.data.AlertShow;
import org.quamelor.data.ConnWebService;
import org.quamelor.good_igo.MainMenuActivity;
import org.quamelor.good_igo.R;

public class LogInfoActivity extends Activity {
	/**
	 * Must be set by the caller; getIntentData calls equals on it before anything else uses it.
	 */
	private String methodName = null;
	private TextView title = null;
	private TextView text01 = null;
	private TextView text02 = null;
	private TextView ver_no = null;
	private TextView ver_mex = null;
	private Button back = null;
	private Button login = null;
	private EditText loguser = null;
	private EditText mexcode = null;
	private ProgressDialog dialog = null;
	private SharedPreferences sp = null;
	/**
	 * Set only when the activity is opened in verification mode after a merchant login; it is the
	 * merchant account sent with each verification.
	 */
	private String strKeyName01 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loginfo);
		// Must run before the listeners are set, because it binds back and login.
		getIntentData();
		// Two separate ButtonListener instances, each holding its own reused Intent.
		back.setOnClickListener(new ButtonListener());
		login.setOnClickListener(new ButtonListener());

	}

	// 获取传递过来的数据
	private void getIntentData() {
		Intent intent = this.getIntent();
		methodName = intent.getStringExtra("methodName");
		strKeyName01 = intent.getStringExtra("strKeyName");
		title = (TextView) findViewById(R.id.title);
		text01 = (TextView) findViewById(R.id.text01); // 忘记密码
		text02 = (TextView) findViewById(R.id.text02); // 注册新帐号、订单验证
		ver_no = (TextView) findViewById(R.id.ver_no);
		ver_mex = (TextView) findViewById(R.id.ver_mex);
		back = (Button) findViewById(R.id.back);
		login = (Button) findViewById(R.id.login);
		loguser = (EditText) findViewById(R.id.loguser);
		mexcode = (EditText) findViewById(R.id.mexcode);
		if (methodName.equals("UserLogInfo2")) {
			title.setText(R.string.vip);
			text02.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LogInfoActivity.this,
							RequestVIP.class);
					intent.putExtra("methodName", "UserRegInfo");
					startActivity(intent);
				}
			});
		} else if (methodName.equals("PartnerLogInfo")) {
			title.setText(R.string.req);
			text01.setVisibility(View.GONE);
			text02.setVisibility(View.GONE);
		} else if (methodName.equals("PartnerforXFJInfo")) {
			title.setText(R.string.verify);
			text01.setVisibility(View.GONE);
			text02.setVisibility(View.GONE);
			ver_no.setText(R.string.ver_no);
			ver_mex.setText(R.string.ver_mex);
			// Replaces the field's transformation so the second field shows its text as typed,
			// with only line breaks hidden.
			mexcode.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			login.setBackgroundResource(R.drawable.yanzheng);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Any touch not consumed by a child view hides the soft keyboard while the input method
		// is active.
		if (imm.isActive()) { // 判断软键盘是开还是关
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	private class ButtonListener implements OnClickListener {
		/**
		 * The login path's handler later reuses this same Intent, adding extras to it before
		 * starting the verification screen.
		 */
		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				intent.setClass(LogInfoActivity.this, MainMenuActivity.class);
				// 把该页面从栈中抛出，此时此页面不是栈顶页面。
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case R.id.login:
				// Declared final so the worker thread and the handler can read them.
				final String strKeyName = loguser.getText().toString();
				final String strKeyPWD = mexcode.getText().toString();
				if (strKeyName.equals("")) {
					Toast.makeText(LogInfoActivity.this, R.string.lognull, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (strKeyPWD.equals("")) {
					Toast.makeText(LogInfoActivity.this, R.string.mexnull, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// 验证数据
				if (strKeyPWD.equals("") & strKeyPWD.equals("")) {
					return;
				}
				dialog = AlertShow.showProgress(LogInfoActivity.this,
						"连接中，请稍候 …");
				// Created in onClick on the main thread, so handleMessage runs there and may show
				// toasts and dialogs.
				final Handler h = new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						String verify = msg.getData().getString("verify");
						// In verification mode "1" means success and "0" means failure. verify is
						// null when the service gave no answer, which counts as a failure.
						if (methodName.equals("PartnerforXFJInfo")
								&& "1".equals(verify)) {// 商家验证
							Toast.makeText(LogInfoActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
						}
						if (verify == null || verify.equals("0")) {
							if (methodName.equals("PartnerforXFJInfo")) {
								Toast.makeText(LogInfoActivity.this, "验证失败", Toast.LENGTH_SHORT)
										.show();
							} else {
								AlertShow
										.showAlertDialog(LogInfoActivity.this,
												R.drawable.infoicon,
												R.string.fail, R.string.loginfail,
												R.string.Ensure);
							}
						} else {
							// The worker thread has already stored the member token, so finish
							// just returns to the screen that opened the login.
							if (methodName.equals("UserLogInfo2")) {
								finish();
							} else if (methodName.equals("PartnerLogInfo")) {// 商户登录成功，传递账号跳转到验证页面
								// For example, a merchant who logs in as "m1" opens a new
								// LogInfoActivity with methodName "PartnerforXFJInfo" and
								// strKeyName "m1", which that instance reads into strKeyName01.
								intent.setClass(LogInfoActivity.this,
										LogInfoActivity.class);
								intent.putExtra("methodName",
										"PartnerforXFJInfo");
								intent.putExtra("strKeyName", strKeyName);
								LogInfoActivity.this.startActivity(intent);
							}
						}
						// The dialog is closed after every answer, whether it is a success, a
						// failure or no answer.
						dialog.dismiss();
					}
				};
				new Thread() {
					public void run() {
						ConnWebService conn = null;
						String verify = null;
						// Verification sends the stored merchant account first, then the two typed
						// fields, in the order strKeyName01, strKeyPWD, strKeyName.
						if (methodName.equals("PartnerforXFJInfo")) {
							conn = new ConnWebService(methodName, strKeyName01,
									strKeyPWD, strKeyName);
						} else {
							conn = new ConnWebService(methodName, strKeyName,strKeyPWD);
						}
						// Only the first element of the result is used; no answer leaves verify null.
						String[] answer = conn.getData();
						verify = answer == null ? null : answer[0];
						// Only the member login's answer is the login token that the menus read
						// under "verify"; with no answer the stored login stays as it was.
						if (methodName.equals("UserLogInfo2") && verify != null) {
							sp = getSharedPreferences("goodigologindata", MODE_PRIVATE);
							Editor editor = sp.edit();
							editor.putString("verify", verify);		
							editor.commit();
						}
						Bundle b = new Bundle();
						b.putString("verify", verify);
						Message msg = h.obtainMessage();
						msg.setData(b);
						msg.sendToTarget();
					}
				}.start();
				break;
			}

		}

	}

}
