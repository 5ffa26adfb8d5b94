/*
 * Tests the services menu opened from main-menu tile 3: its six tiles, a tile that only shows a
 * toast, and the back button to the main menu. It also covers the event screen Action, whose
 * picture loads on a worker thread and which shows the service alert when the service cannot be
 * reached.
 */
package org.quamelor.hour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.quamelor.AppTestBase;
import org.quamelor.good_igo.MainMenuActivity;
import org.quamelor.good_igo.R;

public class HourMainTest extends AppTestBase {

	@Test
	public void servicesMenuHasSixTilesVideoToastAndBackToMainMenu() {
		HourMain hour = fromMenu(3, HourMain.class);
		GridView grid = (GridView) hour.findViewById(R.id.menuitem);
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("旅游服务", text(hour, R.id.bustitle));
		clickItem(grid, 5);
		assertEquals("暂时未提供视频服务", toast());
		// Tile 5 shows only the toast and records no Intent.
		assertNull(shadowOf(hour).getNextStartedActivity());
		click(hour, R.id.backmain);
		Intent back = shadowOf(hour).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), back.getComponent().getClassName());
	}

	@Test
	public void eventPictureIsFetchedAndShown() {
		HourMain hour = fromMenu(3, HourMain.class);
		clickItem((GridView) hour.findViewById(R.id.menuitem), 0);
		Action action = next(hour, Action.class);
		ImageView picture = (ImageView) action.findViewById(R.id.action);
		// The drawable appears only after the download finishes, so the assertion is the wait
		// itself.
		waitUntil(() -> picture.getDrawable() != null);
	}

	@Test
	public void eventWithoutServiceEndsInTheAlert() {
		HourMain hour = fromMenu(3, HourMain.class);
		clickItem((GridView) hour.findViewById(R.id.menuitem), 0);
		// The Action screen starts its request while it is being created, so its creation happens
		// inside offline.
		offline(() -> {
			next(hour, Action.class);
			waitUntil(() -> "服务暂时不可用，请稍后再试".equals(alertMessage()));
		});
		// After the failure the progress dialog must be closed, not just covered by the alert.
		assertFalse(progressShowing());
	}
}
