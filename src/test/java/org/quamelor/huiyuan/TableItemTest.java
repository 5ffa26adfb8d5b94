/*
 * Tests the order lists of TableItem, reached from member tiles 0 and 2 and through HelpActivity,
 * and reads each row's cells by child index. What the fifth cell opens depends on the order. A
 * paid deal order opens its coupons in DetailsOrder, and a paid line or ticket order opens a
 * summary in XLandJDinfo. An unpaid order opens AlixDemo for payment.
 */
package org.quamelor.huiyuan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.quamelor.AppTestBase;
import org.quamelor.alipay.AlixDemo;
import org.quamelor.good_igo.R;

public class TableItemTest extends AppTestBase {

	/** The row's cells: title, count, total, status, then the button. */
	private static View cell(ListView list, int position, int index) {
		return ((LinearLayout) row(list, position)).getChildAt(index);
	}

	private static int stateIcon(ListView coupons, int position) {
		// getCreatedFromResId returns the resource id the drawable came from, so the icon can be
		// compared with R.drawable values.
		return shadowOf(((ImageView) row(coupons, position).findViewById(R.id.stateinfo)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void paidDealOrderShowsItsCouponsUsedAndUnused() {
		logIn(MEMBER);
		TableItem orders = fromMember(0, TableItem.class);
		ListView list = loaded(orders, R.id.huilist);
		assertEquals("特惠订单", text(orders, R.id.bustitle));
		assertEquals("欢乐谷双人套票", ((TextView) cell(list, 0, 0)).getText().toString());
		assertEquals("已支付", ((TextView) cell(list, 0, 3)).getText().toString());
		cell(list, 0, 4).performClick();
		DetailsOrder coupons = next(orders, DetailsOrder.class);
		ListView items = loaded(coupons, R.id.order_item);
		assertEquals(2, items.getCount());
		assertEquals("GO10011", text(row(items, 0), R.id.odd));
		assertEquals("918274", text(row(items, 1), R.id.coder));
		// The two coupons carry different state icons.
		assertEquals(R.drawable.make, stateIcon(items, 0));
		assertEquals(R.drawable.no_make, stateIcon(items, 1));
	}

	@Test
	public void helpLinksOpenLineOrdersWherePaidShowsSummaryAndUnpaidOpensPayment() {
		logIn(MEMBER);
		HelpActivity help = fromMember(3, HelpActivity.class);
		// The xld link on the help screen opens the line orders in TableItem.
		click(help, R.id.xld);
		TableItem orders = next(help, TableItem.class);
		ListView list = loaded(orders, R.id.huilist);
		assertEquals("未支付", ((TextView) cell(list, 1, 3)).getText().toString());
		cell(list, 0, 4).performClick();
		XLandJDinfo paid = next(orders, XLandJDinfo.class);
		// The summary combines the order's name, count and total.
		assertEquals("您已成功订购“武汉三日游” 1套，共计: 680元。", text(paid, R.id.state));
		cell(list, 1, 4).performClick();
		AlixDemo pay = next(orders, AlixDemo.class);
		assertEquals("武当山两日游", text(pay, R.id.subject));
		assertEquals("¥960", text(pay, R.id.price));

		// Tile 2 lists ticket orders on the same TableItem screen, and a paid ticket opens
		// XLandJDinfo as well.
		TableItem tickets = fromMember(2, TableItem.class);
		cell(loaded(tickets, R.id.huilist), 0, 4).performClick();
		XLandJDinfo ticket = next(tickets, XLandJDinfo.class);
		assertEquals("您已成功订购“欢乐谷” 3套，共计: 480元。", text(ticket, R.id.state));
	}
}
