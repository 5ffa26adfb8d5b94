/*
 * Static dialog helpers that screens call with their own Context; they keep no state. showProgress
 * hands back the dialog it showed, so the caller owns it and must dismiss it. The alert helpers
 * take string and drawable resource ids rather than text. loginAlert leads to LogInfoActivity with
 * methodName UserLogInfo2, the login mode the member tests expect.
 */
package org.quamelor.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;

import org.quamelor.good_igo.R;
import org.quamelor.huiyuan.LogInfoActivity;

/**
 * 提示框：进度框、提示对话框、登录提示和屏幕宽度
 */
public class AlertShow {

	/**
	 * 显示进度框
	 */
	public static ProgressDialog showProgress(Context context, String text) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(text);
		dialog.show();
		return dialog;
	}

	/**
	 * 显示提示对话框，按钮关闭对话框
	 */
	public static void showAlertDialog(Context context, int icon, int title,
			int message, int button) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title)
				.setMessage(message).setPositiveButton(button, null).show();
	}

	/**
	 * 未登录提示，确定后打开会员登录
	 */
	public static void loginAlert(final Context context, int message) {
		// The context is final so that the click listener can use it later. Starting an activity
		// from a Context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, which is not set
		// here. The Cancel button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(context).setIcon(R.drawable.infoicon)
				.setTitle(R.string.no_log).setMessage(message)
				.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, LogInfoActivity.class);
						intent.putExtra("methodName", "UserLogInfo2");
						context.startActivity(intent);
					}
				}).setNegativeButton(R.string.Cancel, null).show();
	}

	/**
	 * 当前屏幕宽度（像素）
	 */
	public static int disp(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics fills dm with the default display's current metrics, so the returned width
		// follows the orientation at the moment of the call.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
