/*
 * Checks that the logout tile of the member menu clears the stored login. With no login, the
 * orders tile then asks the user to log in instead of opening orders. Confirming that prompt opens
 * LogInfoActivity with methodName UserLogInfo2, as AlertShow.loginAlert does.
 */
package org.quamelor.huiyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.quamelor.AppTestBase;
import org.quamelor.good_igo.R;
import org.robolectric.shadows.ShadowAlertDialog;

public class HuiyuanActivityTest extends AppTestBase {

	@Test
	public void logoutClearsLoginSoOrdersAskToLogIn() {
		logIn(MEMBER);
		HuiyuanActivity member = fromMenu(4, HuiyuanActivity.class);
		GridView grid = (GridView) member.findViewById(R.id.menuitem);
		clickItem(grid, 7);
		assertEquals("您已退出登录", toast());
		// The value is null, not empty, because logout removes the stored token.
		assertNull(storedLogin());

		clickItem(grid, 2);
		// Nothing is started before the prompt is confirmed.
		assertNull(shadowOf(member).getNextStartedActivity());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先登录再查看订单", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent login = shadowOf(member).getNextStartedActivity();
		assertEquals(LogInfoActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("UserLogInfo2", login.getStringExtra("methodName"));
	}
}
