/*
 * Tests the flight and train query screens, which are both TrafficActivity01. The start and end
 * fields each open SelectCity, a picked row comes back as a new TrafficActivity01, and the search
 * button opens DetailsTraffic with the timetable. Because pick and results chain these screens,
 * each test carries the latest query screen forward. Flight cities can be narrowed through a
 * 26-cell letter grid, while train stations are picked from rows only. Cells are read by row and
 * child index with TrafficActivityTest.cell.
 */
package org.quamelor.traffic;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.quamelor.AppTestBase;
import org.quamelor.good_igo.R;

public class TrafficActivity01Test extends AppTestBase {

	private static ListView cities(SelectCity select) {
		return (ListView) select.findViewById(R.id.listCity);
	}

	/** Picks a city on SelectCity and comes back to the TrafficActivity01 it starts. */
	private static TrafficActivity01 pick(SelectCity select, int position) {
		clickItem(cities(select), position);
		return next(select, TrafficActivity01.class);
	}

	private static DetailsTraffic results(TrafficActivity01 query) {
		click(query, R.id.sose);
		DetailsTraffic found = next(query, DetailsTraffic.class);
		loaded(found, R.id.trafficlist);
		return found;
	}

	@Test
	public void flightCityFromLetterGridComesBackAndIsSearched() {
		TrafficActivity01 query = fromMenu(7, TrafficActivity01.class);
		assertEquals("飞机票查询", text(query, R.id.bustitle));
		// The start field comes preset; only the end is picked in this test.
		assertEquals("武汉\t\t\t\t》", text(query, R.id.stationctiy));
		click(query, R.id.terminusctiy);
		SelectCity select = next(query, SelectCity.class);
		assertEquals("热门城市", text(select, R.id.header));
		assertEquals(12, cities(select).getCount());
		GridView letters = (GridView) select.findViewById(R.id.gridCity);
		assertEquals(26, letters.getAdapter().getCount());
		// Grid cells count from A at 0, so cell 8 is a letter without cities and only shows a
		// toast; cell 18 is S, which changes the header and the list.
		clickItem(letters, 8);
		assertEquals("该字母下暂无城市", toast());
		clickItem(letters, 18);
		assertEquals("按字母S查找", text(select, R.id.header));
		// Row 1 of the S list becomes the end city asserted below.
		query = pick(select, 1);
		assertEquals("上海\t\t\t\t》", text(query, R.id.terminusctiy));

		ListView list = (ListView) results(query).findViewById(R.id.trafficlist);
		assertEquals(1, list.getCount());
		// The first cell starts with a newline, so the departure and arrival times each sit on
		// their own line.
		assertEquals("\n09:20\n10:45", TrafficActivityTest.cell(list, 0, 0));
		assertEquals("东航MU2502 (空客320)\n天河机场\n虹桥机场", TrafficActivityTest.cell(list, 0, 1));
		assertEquals("¥750", TrafficActivityTest.cell(list, 0, 2));
	}

	@Test
	public void trainStationsByRowWithoutLetterGrid() {
		TrafficActivity01 query = fromMenu(8, TrafficActivity01.class);
		assertEquals("火车票查询", text(query, R.id.bustitle));
		click(query, R.id.stationctiy);
		SelectCity from = next(query, SelectCity.class);
		assertEquals(View.GONE, from.findViewById(R.id.gridCity).getVisibility());
		// The start list has 15 stations and the end list 32, so SelectCity's rows depend on which
		// field opened it.
		assertEquals(15, cities(from).getCount());
		query = pick(from, 0);
		click(query, R.id.terminusctiy);
		SelectCity to = next(query, SelectCity.class);
		assertEquals(32, cities(to).getCount());
		query = pick(to, 6);
		assertEquals("北京西\t\t\t\t》", text(query, R.id.terminusctiy));

		DetailsTraffic found = results(query);
		ListView list = (ListView) found.findViewById(R.id.trafficlist);
		assertEquals(2, list.getCount());
		// Train rows have seven text cells, read in order from index 0 to 6.
		String[] expected = { "G502", "08:00", "武汉", "12:56", "北京西", "二等座", "¥520" };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], TrafficActivityTest.cell(list, 0, i));
		}
	}
}
