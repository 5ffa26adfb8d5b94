/*
 * Tests the list screens on menu tiles 0, 1 and 5: deals, hot springs and lines. The deal list
 * shows ten rows plus a footer that loads the rest, and each sort button reloads the first page
 * with the footer back. The rows reload after a sort click, so sortBy waits until the first row's
 * title matches. The details screens are checked for their price text, map button and the page
 * they load.
 */
package org.quamelor.tuan_lu_men;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.quamelor.AppTestBase;
import org.quamelor.good_igo.R;

public class ItemListActivityTest extends AppTestBase {

	private static void sortBy(ItemListActivity screen, ListView list, int button, String first) {
		click(screen, button);
		waitUntil(() -> text(row(list, 0), R.id.team_title).equals(first));
	}

	@Test
	public void dealsSortPageAndOpenDetailsWithDealPrice() {
		ItemListActivity deals = fromMenu(0, ItemListActivity.class);
		ListView list = loaded(deals, R.id.listView);
		// Only the ten real rows are counted, without the footer.
		assertEquals(10, list.getCount() - list.getFooterViewsCount());
		View first = row(list, 0);
		assertEquals("欢乐谷双人套票", text(first, R.id.team_title));
		assertEquals("团购价：", text(first, R.id.team_pricetext));
		assertEquals("¥150", text(first, R.id.team_price));
		assertEquals("¥300", text(first, R.id.price));
		// The picture is read from the list's attached child 0; its drawable starts as the jiazai
		// resource and is replaced later.
		ImageView picture = (ImageView) list.getChildAt(0).findViewById(R.id.team_image);
		waitUntil(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.jiazai);

		// Position 10 is the footer after ten rows; clicking it loads the other 13, which gives 23
		// rows and no footer.
		list.getAdapter().getView(10, null, list).performClick();
		waitUntil(() -> list.getFooterViewsCount() == 0);
		assertEquals(23, list.getCount());

		sortBy(deals, list, R.id.btn02, "神农架两日游");
		assertEquals(1, list.getFooterViewsCount());
		// After a sort, only the first page of ten is shown again, plus the footer.
		assertEquals(10, list.getCount() - 1);
		sortBy(deals, list, R.id.btn03, "辛亥革命博物馆导览");
		// Sorting by btn01 brings back the first row of the unsorted list.
		sortBy(deals, list, R.id.btn01, "欢乐谷双人套票");

		clickItem(list, 1);
		DetailsActivity details = next(deals, DetailsActivity.class);
		assertEquals("¥45\t", text(details, R.id.priceDetails));
		// Deal details hide the map button, which ticket details show.
		assertEquals(View.GONE, details.findViewById(R.id.map).getVisibility());
		assertEquals("http://www.shop.example/sj/TGInfo.aspx?TGID=102",
				shadowOf((WebView) details.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void hotSpringsShowPriceAndDaysWithoutSearchBar() {
		ItemListActivity springs = fromMenu(1, ItemListActivity.class);
		ListView list = loaded(springs, R.id.listView);
		// The search bar's container is hidden on this list.
		assertEquals(View.GONE, springs.findViewById(R.id.linear).getVisibility());
		assertEquals(3, list.getCount() - list.getFooterViewsCount());
		View first = row(list, 0);
		assertEquals("九宫山温泉一日游", text(first, R.id.team_title));
		assertEquals("¥168", text(first, R.id.team_price));
		// On this list the price field holds a day count.
		assertEquals("1", text(first, R.id.price));
		clickItem(list, 0);
		assertEquals("¥168\t", text(next(springs, DetailsActivity.class), R.id.priceDetails));
	}

	@Test
	public void listWithoutServiceEndsInTheAlert() {
		// The alert is awaited inside the block, while the service cannot be reached.
		offline(() -> {
			fromMenu(5, ItemListActivity.class);
			waitUntil(() -> "服务暂时不可用，请稍后再试".equals(alertMessage()));
		});
		// The progress dialog must be gone once the alert has shown.
		assertFalse(progressShowing());
	}

	@Test
	public void linesShowPriceAndDaysAndOpenDetails() {
		ItemListActivity lines = fromMenu(5, ItemListActivity.class);
		ListView list = loaded(lines, R.id.listView);
		View second = row(list, 1);
		assertEquals("三峡大坝两日游", text(second, R.id.team_title));
		assertEquals("行程天数：", text(second, R.id.timetext));
		assertEquals("¥560", text(second, R.id.team_price));
		assertEquals("2", text(second, R.id.price));
		clickItem(list, 1);
		DetailsActivity details = next(lines, DetailsActivity.class);
		assertEquals("¥560\t", text(details, R.id.priceDetails));
		// The loaded page must end with the XLID of the clicked line.
		assertTrue(shadowOf((WebView) details.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("XLID=302"));
	}
}
