/*
 * Drives the map screen end to end under Robolectric: a simulated GPS fix makes the screen add its
 * route, and a synthetic touch on the route's end point decides what the screen toasts and plays.
 * The @Before hook makes every MediaPlayer report a 1000 ms medium and records each player's
 * shadow in players, in creation order. Tests can then count the players and read their states.
 * tapRouteEnd must come after the screen is started, because it waits for the two overlays that
 * the fix leads to.
 */
package org.quamelor.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.RouteOverlay;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.quamelor.AppTestBase;
import org.quamelor.good_igo.R;
import org.quamelor.tuan_lu_men.DetailsActivity;
import org.quamelor.tuan_lu_men.ScenicAcivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

public class BaiduMapTest extends AppTestBase {
	/**
	 * JUnit makes a new instance for each test method, so this list starts empty in every test,
	 * and index 0 is the first player made.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void audio() {
		// Every data source reports a 1000 ms duration and no preparation delay, so preparing a
		// player never waits on the clock.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/** Waits for the route after a fix, then taps the route's end as a finger would. */
	private static void tapRouteEnd(BaiduMap map) {
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		LoaderTest.fix(30.5000, 114.3000);
		waitUntil(() -> view.getOverlays().size() == 2);
		tapEnd(view);
	}

	private static void tapEnd(MapView view) {
		// Overlay 1 is read as the route and its item 1 as the end point; item 0 would be the
		// start.
		OverlayItem end = ((RouteOverlay) view.getOverlays().get(1)).getItem(1);
		Point p = view.getProjection().toPixels(end.getPoint(), null);
		long now = SystemClock.uptimeMillis();
		// Only an ACTION_UP at the end point's pixel is sent, with no ACTION_DOWN before it.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y, 0));
		idle();
	}

	@Test
	public void ticketMapDrawsRouteAndEndTapPlaysTheAudioGuide() {
		ScenicAcivity tickets = fromMenu(2, ScenicAcivity.class);
		ListView list = loaded(tickets, R.id.listView);
		clickItem(list, 0);
		DetailsActivity details = next(tickets, DetailsActivity.class);
		click(details, R.id.map);
		BaiduMap map = next(details, BaiduMap.class);
		tapRouteEnd(map);
		assertEquals("欢乐谷", toast());
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// A second tap on the same end must end the first player and start a new one, so players
		// grows from 1 to 2.
		tapEnd((MapView) map.findViewById(R.id.bmapView));
		assertEquals(2, players.size());
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
	}

	@Test
	public void spotWithoutGuidePlaysNothingAndUnknownSpotIsNotFound() {
		tapRouteEnd(start(BaiduMap.class, new Intent().putExtra("title", "武汉,黄鹤楼")));
		assertEquals("黄鹤楼", toast());
		assertTrue(players.isEmpty());

		// This spot is expected not to resolve, so only the toast is awaited and no overlay count
		// is checked.
		start(BaiduMap.class, new Intent().putExtra("title", "恩施,清江画廊"));
		LoaderTest.fix(30.5000, 114.3000);
		waitUntil(() -> "抱歉，未找到结果".equals(toast()));
	}
}
