/*
 * Tests the distance-sorted ticket list. The distance button starts SiteService, a simulated GPS
 * fix then leads to Loader being started, and Loader opens ScenicAcivity with each spot's distance
 * text. fix feeds a GPS location through the shadow LocationManager, and BaiduMapTest uses it too.
 * Robolectric only records started services, so distanceList builds Loader by hand from its
 * intent, opens the list it asked for and clicks the footer once to show all rows. sizes reads the
 * shown rows into an ordered map that the assertions compare.
 */
package org.quamelor.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.quamelor.AppTestBase;
import org.quamelor.good_igo.R;
import org.quamelor.tuan_lu_men.ScenicAcivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoaderTest extends AppTestBase {

	/** Gives a GPS fix as the device would. */
	static void fix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// simulateLocation hands the fix to the listeners registered for GPS, such as the
		// forwarder that MKLocationManager adds.
		shadowOf(manager).simulateLocation(location);
		idle();
	}

	/** Runs Loader from its Intent and creates the list it opens, with all its rows shown. */
	private static ScenicAcivity distanceList(Intent loaderIntent) {
		Application app = RuntimeEnvironment.getApplication();
		// The intent is checked first because the service is built straight from it, whatever
		// component it names.
		assertEquals(Loader.class.getName(), loaderIntent.getComponent().getClassName());
		// startCommand(0, 1) passes flags 0 and start id 1, as the system would for a first start.
		Robolectric.buildService(Loader.class, loaderIntent).create().startCommand(0, 1);
		// The list is started only after Loader's work is done, so the test polls for it instead
		// of reading it at once.
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent list = shadowOf(app).getNextStartedActivity();
		assertEquals(ScenicAcivity.class.getName(), list.getComponent().getClassName());
		ScenicAcivity scenic = start(ScenicAcivity.class, list);
		ListView rows = loaded(scenic, R.id.listView);
		// The last row is the footer; clicking it should load the remaining rows, and the footer
		// goes away once they are shown.
		row(rows, rows.getCount() - 1).performClick();
		waitUntil(() -> rows.getFooterViewsCount() == 0);
		return scenic;
	}

	/** The shown rows' spots with their distance texts, in list order. */
	private static Map<String, String> sizes(ListView rows) {
		Map<String, String> sizes = new LinkedHashMap<String, String>();
		// Footer rows sit at the end of the count and are left out.
		for (int i = 0; i < rows.getCount() - rows.getFooterViewsCount(); i++) {
			// Keyed by title, so a duplicate title would keep only the later row's distance.
			sizes.put(text(row(rows, i), R.id.jintitle), text(row(rows, i), R.id.citysize));
		}
		return sizes;
	}

	@Test
	public void distanceButtonLocatesThenListsSortedDistances() {
		ScenicAcivity tickets = fromMenu(2, ScenicAcivity.class);
		loaded(tickets, R.id.listView);
		click(tickets, R.id.btn02);
		Application app = RuntimeEnvironment.getApplication();
		Intent site = shadowOf(app).getNextStartedService();
		assertEquals(SiteService.class.getName(), site.getComponent().getClassName());
		assertEquals("1", site.getStringExtra("PXFS"));
		Robolectric.buildService(SiteService.class, site).create().startCommand(0, 1);
		// The fix is given only after SiteService has started, so the service can receive it.
		fix(30.5440, 114.3020);

		// The next started service must be Loader; distanceList asserts this before running it.
		ScenicAcivity nearest = distanceList(shadowOf(app).getNextStartedService());
		ListView rows = (ListView) nearest.findViewById(R.id.listView);
		Map<String, String> sizes = sizes(rows);
		// 21 spots: 20 with a distance and one unresolved, which is checked below.
		assertEquals(21, sizes.size());
		assertEquals("距景点还有0.0公里", sizes.get("黄鹤楼"));
		assertEquals("距景点还有10.6公里", sizes.get("欢乐谷"));
		// Nearest first by number (one-digit before two- and three-digit), the unresolved spot last.
		double last = 0;
		// subList(0, 20) leaves out the unresolved last row, which has no number to parse; for
		// example 0.0 then 10.6 passes, but 10.6 then 9.8 fails.
		for (String size : new ArrayList<String>(sizes.values()).subList(0, 20)) {
			double km = Double.parseDouble(size.replace("距景点还有", "").replace("公里", ""));
			assertTrue(size, km >= last);
			last = km;
		}
		// The farthest resolved spot is over 100 km away, so comparing the texts instead of the
		// numbers would put "100" before "9".
		assertTrue(last > 100);
		assertEquals("暂时无法解析", text(row(rows, 20), R.id.citysize));

		// Each row opens its own ticket.
		for (int i = 0; i < 21; i++) {
			clickItem(rows, i);
			Intent details = shadowOf(nearest).getNextStartedActivity();
			assertEquals(text(row(rows, i), R.id.jintitle), details.getStringExtra("title"));
			// The row shows the price with a ¥ prefix, while the extra carries the bare number.
			assertEquals(text(row(rows, i), R.id.jinprice), "¥" + details.getStringExtra("price"));
		}

		// Sorted by price, no spot shows another spot's distance.
		Object shown = rows.getAdapter();
		click(nearest, R.id.btn03);
		waitUntil(() -> rows.getAdapter() != shown);
		// The price-sorted list pages again, so one footer row is back.
		assertEquals(1, rows.getFooterViewsCount());
		for (Map.Entry<String, String> row : sizes(rows).entrySet()) {
			// Each row must show either the locate prompt or the same distance it had under that
			// title before the sort.
			assertTrue(row.toString(), row.getValue().equals("点击“重新定位”可得到距离...")
					|| row.getValue().equals(sizes.get(row.getKey())));
		}
	}

	@Test
	public void missingFixGivesNoDistances() {
		// 8888 in both coordinates is this test's form of a missing fix; every row must then read
		// as unresolved.
		Intent loader = new Intent(RuntimeEnvironment.getApplication(), Loader.class)
				.putExtra("lat1", "8888").putExtra("lng1", "8888").putExtra("PXFS", "1");
		ListView rows = (ListView) distanceList(loader).findViewById(R.id.listView);
		for (String size : sizes(rows).values()) {
			assertEquals("暂时无法解析", size);
		}
	}
}
