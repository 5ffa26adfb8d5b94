/*
 * Tests booking from a details screen through OrderActivity to the payment screen AlixDemo.
 * Booking needs a logged-in member. The order screen multiplies the price by the count, may offer
 * a cash coupon in a dialog, and after the order is placed starts AlixDemo with the subject, the
 * price and a trade number that begins with GO. placed polls for that start because it does not
 * happen at once. order starts OrderActivity directly with the extras it reads.
 */
package org.quamelor.tuan_lu_men;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;

import org.junit.Test;
import org.quamelor.AppTestBase;
import org.quamelor.alipay.AlixDemo;
import org.quamelor.good_igo.R;
import org.robolectric.shadows.ShadowAlertDialog;

public class OrderActivityTest extends AppTestBase {

	private static AlixDemo placed(OrderActivity order) {
		waitUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
		return next(order, AlixDemo.class);
	}

	@Test
	public void bookingAsksLoginThenOffersCouponAndPlacesTheOrder() {
		ItemListActivity deals = fromMenu(0, ItemListActivity.class);
		ListView list = loaded(deals, R.id.listView);
		clickItem(list, 0);
		DetailsActivity details = next(deals, DetailsActivity.class);
		click(details, R.id.yvding);
		assertEquals("请先登录再预订", alertMessage());

		logIn(MEMBER);
		click(details, R.id.yvding);
		OrderActivity order = next(details, OrderActivity.class);
		assertEquals("1", text(order, R.id.order_no));
		assertEquals("¥150", text(order, R.id.order_allprice));
		type(order, R.id.order_no, "2");
		click(order, R.id.order_shop);
		// 2 × ¥150 = ¥300, recomputed when the order button is pressed.
		assertEquals("¥300", text(order, R.id.order_allprice));
		AlertDialog coupon = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否使用现金券", shadowOf(coupon).getTitle().toString());
		// Picks coupon 0 and confirms it; ¥300 becoming ¥280 means the coupon takes off 20.
		coupon.getListView().performItemClick(coupon.getListView(), 0, 0);
		coupon.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlixDemo pay = placed(order);
		assertEquals("欢乐谷双人套票", text(pay, R.id.subject));
		assertEquals("¥280", text(pay, R.id.price));
		// The body carries the count of 2 and a trade number that begins with GO.
		assertTrue(text(pay, R.id.body).startsWith("数量：2\n订单号：GO"));
	}

	private static OrderActivity order(String methodName, String id, String title, String price) {
		Intent intent = new Intent().putExtra("methodName", methodName).putExtra("id", id)
				.putExtra("title", title).putExtra("price", price);
		return start(OrderActivity.class, intent);
	}

	@Test
	public void couponIsOfferedOnlyFromStartPriceWithABalance() {
		logIn(MEMBER);
		// At 45 no coupon dialog comes, only the progress dialog, and the price reaches the
		// payment screen unchanged.
		OrderActivity below = order("TGforScenicInfo", "102", "黄鹤楼夜游门票", "45");
		click(below, R.id.order_shop);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		assertEquals("45", placed(below).getIntent().getStringExtra("price"));

		// A member string whose fields after ## are zero, which this test uses as a member without
		// balance.
		logIn("13800000002##0##0");
		OrderActivity noBalance = order("XLforlineInfo", "301", "武汉三日游", "680");
		click(noBalance, R.id.order_shop);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		assertTrue(placed(noBalance).getIntent().getStringExtra("out_trade_no").startsWith("GO"));

		OrderActivity spring = order("WQZQInfo", "201", "九宫山温泉一日游", "168");
		click(spring, R.id.order_shop);
		assertTrue(placed(spring).getIntent().getStringExtra("out_trade_no").startsWith("GO"));
	}

	@Test
	public void emptyCountOrNoServicePlacesNoOrder() {
		logIn(MEMBER);
		OrderActivity order = order("TGforScenicInfo", "102", "黄鹤楼夜游门票", "45");
		// The count is cleared, and then a touch on the screen comes before the order button is
		// pressed.
		type(order, R.id.order_no, "");
		order.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		click(order, R.id.order_shop);
		assertEquals("请输入正确的数量", toast());

		type(order, R.id.order_no, "1");
		offline(() -> {
			click(order, R.id.order_shop);
			waitUntil(() -> "服务暂时不可用，请稍后再试".equals(alertMessage()));
		});
		// With the service down, no progress dialog stays open and no payment screen is started.
		assertFalse(progressShowing());
		assertNull(shadowOf(order).getNextStartedActivity());
	}
}
