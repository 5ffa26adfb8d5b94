/*
 * Checks the article screens reached from the services menu. Tiles 1 to 3 each open HourWorld for
 * one category, and its list is filled from the service. Picking an article opens TourDetailes,
 * which fetches the article and shows its title and its HTML in a WebView.
 */
package org.quamelor.hour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.quamelor.AppTestBase;
import org.quamelor.good_igo.R;

public class HourWorldTest extends AppTestBase {

	/**
	 * Each call opens a fresh services menu, so one test can visit several categories.
	 */
	private static HourWorld category(int tile) {
		HourMain hour = fromMenu(3, HourMain.class);
		clickItem((GridView) hour.findViewById(R.id.menuitem), tile);
		return next(hour, HourWorld.class);
	}

	@Test
	public void articleListOpensArticlePage() {
		HourWorld world = category(1);
		assertEquals("行游天下", text(world, R.id.bustitle));
		ListView list = loaded(world, R.id.hourList);
		assertEquals("秋游东湖", list.getAdapter().getItem(0));
		clickItem(list, 0);
		TourDetailes page = next(world, TourDetailes.class);
		// The title is set only when the article arrives, so waiting on it also waits for the
		// HTML.
		waitUntil(() -> text(page, R.id.bustitle).equals("秋游东湖"));
		// The shadow records the last loadDataWithBaseURL call, and its data field is the HTML
		// string that was passed.
		String html = shadowOf((WebView) page.findViewById(R.id.detailes)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("东湖是中国最大的城中湖之一"));
	}

	@Test
	public void eachCategoryListsOnlyItsOwnArticles() {
		// Each category gives a different count and different titles, which shows that the list
		// follows the chosen category.
		assertEquals(3, loaded(category(1), R.id.hourList).getCount());
		ListView travelogues = loaded(category(2), R.id.hourList);
		assertEquals(2, travelogues.getCount());
		assertEquals("木兰天池一日", travelogues.getAdapter().getItem(1));
		assertEquals("温泉泡浴须知", loaded(category(3), R.id.hourList).getAdapter().getItem(1));
	}

	@Test
	public void unknownArticleEndsInTheServiceAlert() {
		// The detail screen is started directly with an id that the test name treats as unknown.
		TourDetailes page = start(TourDetailes.class, new Intent().putExtra("id", "999"));
		waitUntil(() -> "服务暂时不可用，请稍后再试".equals(alertMessage()));
		// The title stays empty because no article was shown.
		assertEquals("", text(page, R.id.bustitle));
		assertFalse(progressShowing());
	}
}
