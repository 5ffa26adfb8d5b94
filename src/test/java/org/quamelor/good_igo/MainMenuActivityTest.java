/*
 * Covers the main menu reached from the splash screen: its tiles and the linked hotline, tile
 * navigation, exit on two back presses, and the update check that starts when the menu opens. The
 * update check answers through the menu's handler h, so tests wait for dialogs to appear rather
 * than for a fixed time. openMenu drives the splash screen like StartApp does and also checks that
 * the splash screen finishes.
 */
package org.quamelor.good_igo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.quamelor.AppTestBase;
import org.quamelor.hour.HourMain;
import org.quamelor.tuan_lu_men.ItemListActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MainMenuActivityTest extends AppTestBase {

	private static MainMenuActivity openMenu() {
		GoodIGoActivity splash = Robolectric.buildActivity(GoodIGoActivity.class).setup().get();
		// Three seconds of fake time let the splash screen's delayed switch to the menu run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		return next(splash, MainMenuActivity.class);
	}

	@Test
	public void splashOpensMenuWithNineTilesHotlineAndTwoBacksExit() {
		MainMenuActivity menu = openMenu();
		GridView grid = (GridView) menu.findViewById(R.id.menuitem);
		assertEquals(9, grid.getAdapter().getCount());
		assertEquals("特惠精选", ((Map<?, ?>) grid.getAdapter().getItem(0)).get("name"));
		assertEquals("火车票查询", ((Map<?, ?>) grid.getAdapter().getItem(8)).get("name"));
		CharSequence hotline = ((TextView) menu.findViewById(R.id.bustitle)).getText();
		// The title text carries a link, and the first URLSpan within its first twelve characters
		// must hold the tel: URL.
		assertEquals("tel:4000-123-456", ((Spanned) hotline).getSpans(0, 12, URLSpan.class)[0].getURL());

		clickItem(grid, 0);
		Intent deals = shadowOf(menu).getNextStartedActivity();
		assertEquals(ItemListActivity.class.getName(), deals.getComponent().getClassName());
		// The deals tile tells the list screen which service method to use through the methodName
		// extra.
		assertEquals("TGforScenicInfo", deals.getStringExtra("methodName"));
		clickItem(grid, 3);
		assertEquals(HourMain.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		// The two back presses come with no idling between them: the first must leave the menu
		// open, and the second must finish it.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(menu.isFinishing());
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void newerVersionDownloadsWithProgressAndInstallIsRefusedUnsigned() {
		MainMenuActivity menu = openMenu();
		// The update dialog appears only after the version answer has come back from the worker
		// thread.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新的版本是否立即更新", shadowOf(update).getMessage().toString());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// progressDialog is read straight from the menu's field, so the test holds the same dialog
		// the download updates.
		ProgressDialog progress = menu.progressDialog;
		// ProgressDialog is a subclass of AlertDialog, so it counts as the latest alert while the
		// download runs. The wait ends when a newer alert replaces it.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);
		// A progress of 100 shows that the download ran to the end before the dialog closed.
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下载完成，是否安装", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The downloaded package fails its check, so a toast is shown and no install Intent is
		// recorded.
		assertEquals("安装包校验失败", toast());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void failedDownloadClosesProgressAndSaysSo() {
		openMenu();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		// Only the click and the wait run offline. The update check before them went through
		// normally, so the dialog exists.
		offline(() -> {
			update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitUntil(() -> "下载失败".equals(toast()));
		});
		assertFalse(progressShowing());
	}

	@Test
	public void serverVersionNotNewerOpensNoDialog() {
		MainMenuActivity menu = openMenu();
		// The dialog from the real update check is dismissed and the shadow records are reset.
		// After that, getLatestDialog is null unless the hand-made reply shows a new dialog.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().dismiss();
		ShadowDialog.reset();
		Bundle b = new Bundle();
		// The reply is built with the "id" key and String-array shape that the handler reads, and
		// carries a version the test name calls not newer.
		b.putStringArray("id", new String[] { "1.3" });
		Message msg = menu.h.obtainMessage();
		msg.setData(b);
		msg.sendToTarget();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNull(dialog);
	}
}
