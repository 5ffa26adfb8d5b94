/*
 * Tests the keyword search from a list screen. search types a keyword into the list's field,
 * presses the search button and returns the results screen that opens. A hit list is checked row
 * by row and must open the details screen. A keyword with no hits must show a toast and finish the
 * results screen.
 */
package org.quamelor.sose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.quamelor.AppTestBase;
import org.quamelor.good_igo.R;
import org.quamelor.tuan_lu_men.DetailsActivity;
import org.quamelor.tuan_lu_men.ItemListActivity;

public class TuanAndJinTest extends AppTestBase {

	private static TuanAndJin search(int tile, String keyword) {
		ItemListActivity list = fromMenu(tile, ItemListActivity.class);
		((EditText) list.findViewById(R.id.editprint)).setText(keyword);
		click(list, R.id.tuanx);
		return next(list, TuanAndJin.class);
	}

	@Test
	public void dealSearchListsHitsWithBuyersAndOpensDetails() {
		// From the deal list on tile 0, this keyword must give exactly three rows.
		TuanAndJin found = search(0, "温泉");
		ListView list = loaded(found, R.id.soselist);
		assertEquals(3, list.getCount());
		View first = row(list, 0);
		assertEquals("九宫山温泉门票", text(first, R.id.team_title));
		assertEquals(View.VISIBLE, first.findViewById(R.id.men_no).getVisibility());
		assertEquals("64人", text(first, R.id.men_no));
		assertEquals("¥128", text(first, R.id.team_price));
		clickItem(list, 0);
		// The details price ends with a tab after the number.
		assertEquals("¥128\t", text(next(found, DetailsActivity.class), R.id.priceDetails));
	}

	@Test
	public void searchWithoutHitShowsToastAndCloses() {
		// Tile 5 opens the lines list, and this keyword must find nothing there.
		TuanAndJin found = search(5, "滑雪");
		waitUntil(found::isFinishing);
		assertEquals("没有查询到相关结果", toast());
	}
}
