/*
 * Tests the ticket list on menu tile 2. Each row shows a spot, its price and, before any fix, the
 * prompt to locate instead of a distance. Opening a row leads to details with a visible map
 * button, which starts BaiduMap with a title extra made of the city, a comma and the spot.
 */
package org.quamelor.tuan_lu_men;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.quamelor.AppTestBase;
import org.quamelor.good_igo.R;
import org.quamelor.location.BaiduMap;

public class ScenicAcivityTest extends AppTestBase {

	@Test
	public void ticketsFromMenuOpenDetailsWithMapButton() {
		ScenicAcivity tickets = fromMenu(2, ScenicAcivity.class);
		ListView list = loaded(tickets, R.id.listView);
		View first = row(list, 0);
		assertEquals("欢乐谷", text(first, R.id.jintitle));
		assertEquals("¥160", text(first, R.id.jinprice));
		assertEquals("点击“重新定位”可得到距离...", text(first, R.id.citysize));

		clickItem(list, 0);
		DetailsActivity details = next(tickets, DetailsActivity.class);
		assertEquals("¥160\t", text(details, R.id.priceDetails));
		assertEquals(View.VISIBLE, details.findViewById(R.id.map).getVisibility());
		click(details, R.id.map);
		Intent map = shadowOf(details).getNextStartedActivity();
		assertEquals(BaiduMap.class.getName(), map.getComponent().getClassName());
		assertEquals("武汉,欢乐谷", map.getStringExtra("title"));
	}
}
