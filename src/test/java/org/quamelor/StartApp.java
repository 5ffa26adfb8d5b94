/*
 * Launches the splash screen and lets three seconds of fake main-looper time pass, so its delayed
 * switch to the main menu runs. It then prints each tile's name from the grid's adapter to
 * standard output. Beyond the class check inside next(), it asserts nothing.
 */
package org.quamelor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.quamelor.good_igo.GoodIGoActivity;
import org.quamelor.good_igo.MainMenuActivity;
import org.quamelor.good_igo.R;
import org.robolectric.Robolectric;

/** The start: launches the app under Robolectric and prints the main menu's tiles. */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		GoodIGoActivity splash = Robolectric.buildActivity(GoodIGoActivity.class).setup().get();
		// idleFor advances Robolectric's clock, so delayed messages run; a plain idle() would
		// leave the splash screen in place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		MainMenuActivity menu = next(splash, MainMenuActivity.class);
		GridView grid = (GridView) menu.findViewById(R.id.menuitem);
		System.out.println("Main menu:");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each adapter item is a Map, and the tile label sits under the key "name".
			System.out.println("  " + ((Map<?, ?>) grid.getAdapter().getItem(i)).get("name"));
		}
	}
}
