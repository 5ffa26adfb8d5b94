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
import java.util.List;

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
		shadowOf(manager).simulateLocation(location);
		idle();
	}

	/** Runs Loader from its Intent and creates the list it opens; returns the rows' distance texts. */
	private static List<String> distances(Intent loaderIntent) {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(Loader.class.getName(), loaderIntent.getComponent().getClassName());
		Robolectric.buildService(Loader.class, loaderIntent).create().startCommand(0, 1);
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent list = shadowOf(app).getNextStartedActivity();
		assertEquals(ScenicAcivity.class.getName(), list.getComponent().getClassName());
		ScenicAcivity scenic = start(ScenicAcivity.class, list);
		ListView rows = loaded(scenic, R.id.listView);
		row(rows, rows.getCount() - 1).performClick();
		waitUntil(() -> rows.getFooterViewsCount() == 0);
		List<String> sizes = new ArrayList<String>();
		for (int i = 0; i < rows.getCount() - rows.getFooterViewsCount(); i++) {
			sizes.add(text(row(rows, i), R.id.jintitle) + ":" + text(row(rows, i), R.id.citysize));
		}
		return sizes;
	}

	@Test
	public void distanceButtonLocatesThenListsSortedDistances() {
		ScenicAcivity tickets = fromMenu(2, ScenicAcivity.class);
		ListView list = loaded(tickets, R.id.listView);
		click(tickets, R.id.btn02);
		Application app = RuntimeEnvironment.getApplication();
		Intent site = shadowOf(app).getNextStartedService();
		assertEquals(SiteService.class.getName(), site.getComponent().getClassName());
		assertEquals("1", site.getStringExtra("PXFS"));
		Robolectric.buildService(SiteService.class, site).create().startCommand(0, 1);
		fix(30.5440, 114.3020);

		List<String> sizes = distances(shadowOf(app).getNextStartedService());
		assertEquals(21, sizes.size());
		assertEquals("黄鹤楼:距景点还有0.0公里", sizes.get(0));
		assertTrue(sizes.contains("欢乐谷:距景点还有10.6公里"));
		assertEquals("清江画廊:暂时无法解析", sizes.get(20));
	}

	@Test
	public void missingFixGivesNoDistances() {
		Intent loader = new Intent(RuntimeEnvironment.getApplication(), Loader.class)
				.putExtra("lat1", "8888").putExtra("lng1", "8888").putExtra("PXFS", "1");
		for (String size : distances(loader)) {
			assertTrue(size, size.endsWith(":暂时无法解析"));
		}
	}
}
