/*
 * Tests the bus query screen, reached from menu tile 6. search types a destination, presses search
 * and returns the DetailsTraffic it opens. cell, which TrafficActivity01Test also uses, casts a
 * row to LinearLayout and its child to TextView, so it throws ClassCastException on the image
 * child at index 6. The date spinner and a destination without service are checked on their own.
 */
package org.quamelor.traffic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.quamelor.AppTestBase;
import org.quamelor.good_igo.R;

public class TrafficActivityTest extends AppTestBase {

	private static DetailsTraffic search(String destination) {
		TrafficActivity bus = fromMenu(6, TrafficActivity.class);
		type(bus, R.id.daoctiy, destination);
		click(bus, R.id.sose);
		return next(bus, DetailsTraffic.class);
	}

	static String cell(ListView list, int position, int index) {
		return ((TextView) ((LinearLayout) row(list, position)).getChildAt(index)).getText().toString();
	}

	@Test
	public void busTimetableHasSevenColumnsAndGreysFullBuses() {
		DetailsTraffic found = search("咸宁");
		ListView list = loaded(found, R.id.trafficlist);
		assertEquals("傅家坡客运站", text(found, R.id.stationtitle));
		// The header has seven children, one for each of the row's seven cells; the last cell is
		// an image.
		assertEquals(7, ((LinearLayout) found.findViewById(R.id.linear)).getChildCount());
		assertEquals(3, list.getCount());
		assertEquals("07:30", cell(list, 0, 0));
		assertEquals("K8021", cell(list, 0, 1));
		assertEquals("咸宁客运站", cell(list, 0, 2));
		assertEquals("大型高一", cell(list, 0, 3));
		assertEquals("12", cell(list, 0, 4));
		assertEquals("¥38", cell(list, 0, 5));
		ImageView free = (ImageView) ((LinearLayout) row(list, 0)).getChildAt(6);
		ImageView full = (ImageView) ((LinearLayout) row(list, 1)).getChildAt(6);
		// Row 0 has seats left and row 1 is full; the two are told apart by the drawable resource
		// each image was created from.
		assertEquals(R.drawable.dg, shadowOf(free.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.bdg, shadowOf(full.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void sevenDatesStartToday() {
		TrafficActivity bus = fromMenu(6, TrafficActivity.class);
		Spinner dates = (Spinner) bus.findViewById(R.id.editdate);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar day = Calendar.getInstance();
		assertEquals(7, dates.getAdapter().getCount());
		assertEquals(format.format(day.getTime()), dates.getAdapter().getItem(0));
		// Today plus 6 days is the seventh and last entry, at index 6.
		day.add(Calendar.DATE, 6);
		assertEquals(format.format(day.getTime()), dates.getAdapter().getItem(6));
	}

	@Test
	public void routeWithoutServiceShowsNoResultAndCloses() {
		// This destination must have no service, so the screen shows the toast and closes.
		DetailsTraffic found = search("火星");
		waitUntil(found::isFinishing);
		assertEquals("没有查询到相关结果", toast());
	}
}
