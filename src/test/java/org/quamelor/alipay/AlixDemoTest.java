/*
 * Goes from the member's deal orders to the payment screen and checks both AliPay outcomes. The
 * test chooses the outcome through AliPay.setResultStatus. An unpaid answer only shows a toast and
 * stays on the screen. A paid answer opens PayState, whose button then leads to the member menu.
 */
package org.quamelor.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.alipay.android.app.sdk.AliPay;

import org.junit.After;
import org.junit.Test;
import org.quamelor.AppTestBase;
import org.quamelor.good_igo.R;
import org.quamelor.huiyuan.HuiyuanActivity;
import org.quamelor.huiyuan.PayState;
import org.quamelor.huiyuan.TableItem;

public class AlixDemoTest extends AppTestBase {

	@After
	public void unpaidAgain() {
		// The result status is static, so it is reset after every test; otherwise a paid status
		// would carry over into the next test.
		AliPay.setResultStatus(AliPay.UNPAID);
	}

	@Test
	public void unpaidAnswerShowsMessageAndPaidOpensPayStateBackToMembers() {
		logIn(MEMBER);
		TableItem orders = fromMember(0, TableItem.class);
		ListView list = loaded(orders, R.id.huilist);
		((LinearLayout) row(list, 1)).getChildAt(4).performClick();
		// The fifth child of row 1, index 4, is the row's button, and for this unpaid order it
		// opens AlixDemo.
		AlixDemo pay = next(orders, AlixDemo.class);
		assertEquals("¥45", text(pay, R.id.price));

		click(pay, R.id.queding);
		assertEquals("支付未完成", toast());
		// No Intent was recorded, so the unpaid answer started no screen.
		assertNull(shadowOf(pay).getNextStartedActivity());

		AliPay.setResultStatus(AliPay.PAID);
		click(pay, R.id.queding);
		PayState done = next(pay, PayState.class);
		click(done, R.id.queding);
		// Pressing the button on PayState records an Intent for HuiyuanActivity.
		assertEquals(HuiyuanActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
	}
}
