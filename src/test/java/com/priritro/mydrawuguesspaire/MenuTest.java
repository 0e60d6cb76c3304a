/*
 * Checks the main menu under Robolectric: the switch from splash to menu, and the user name and
 * coin balance read from the "Account" preferences. It also covers the banner that rotates with
 * the stored "adv" counter, the exit confirmation on back and the about dialog's rating link.
 * Tests write their preferences before startMenu, because the menu reads them as it starts.
 */
package com.priritro.mydrawuguesspaire;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MenuTest extends AppTest {

	@Test
	public void startShowsTheMenuAfterTheSplash() {
		// With 5500 passed, the splash is still showing and the menu hidden. 600 ms more replaces
		// the splash with the menu. A fresh start names the user Guest000001 with 200 coins and
		// starts the background music.
		Menu1Activity a = startMenu(5500).get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.imgSplash).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.layMainMenu).getVisibility());
		idle(600);
		assertEquals(View.GONE, a.findViewById(R.id.imgSplash).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.layMainMenu).getVisibility());
		assertEquals("使用者：\nGuest000001", ((TextView) a.findViewById(R.id.txtMenuUser)).getText().toString());
		assertEquals("200", ((TextView) a.findViewById(R.id.txtMenuCoins)).getText().toString());
		assertTrue(TWord.backPlayer.isPlaying());
	}

	@Test
	public void laterStartShowsTheStoredBalance() {
		// The balance is stored under a key equal to the user name, so user Amy reads her coins
		// from key "Amy".
		RuntimeEnvironment.getApplication().getSharedPreferences("Account", Context.MODE_PRIVATE).edit()
				.putString("UserName", "Amy").putInt("Amy", 345).commit();
		Menu1Activity a = startMenu().get();
		assertEquals("使用者：\nAmy", ((TextView) a.findViewById(R.id.txtMenuUser)).getText().toString());
		assertEquals("345", ((TextView) a.findViewById(R.id.txtMenuCoins)).getText().toString());
	}

	@Test
	public void bannerRotatesAcrossStartsAndOpensItsStorePage() {
		ActivityController<Menu1Activity> c = startMenu();
		Menu1Activity a = c.get();
		assertEquals(1, globalC.advindex);
		click(a, R.id.imgbtnAdv);
		assertEquals("market://details?id=com.priritro.kid.doodle", shadowOf(a).getNextStartedActivity().getDataString());
		// The first menu is torn down so that the next startMenu reads the new counter.
		c.pause().stop().destroy();
		RuntimeEnvironment.getApplication().getSharedPreferences("Account", Context.MODE_PRIVATE).edit()
				.putInt("adv", 3).commit();
		a = startMenu().get();
		// With adv 3 stored, the next start shows banner 4 and its own store page.
		assertEquals(4, globalC.advindex);
		click(a, R.id.imgbtnAdv);
		assertEquals("market://details?id=com.priritro.kid.rainbow", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void bannerSlotZeroIsHidden() {
		RuntimeEnvironment.getApplication().getSharedPreferences("Account", Context.MODE_PRIVATE).edit()
				.putInt("adv", 4).commit();
		Menu1Activity a = startMenu().get();
		// With adv 4 stored, the start lands on slot zero. The banner is hidden but keeps its
		// space, since it is INVISIBLE and not GONE.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.imgbtnAdv).getVisibility());
	}

	@Test
	public void backAsksBeforeLeaving() {
		Menu1Activity a = startMenu().get();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("確認要離開程式嗎？", ((TextView) d.findViewById(R.id.txtDialogTitle)).getText().toString());
		// Cancel only dismisses the dialog. A second back followed by Yes finishes the activity.
		d.findViewById(R.id.btnDailogCancel).performClick();
		assertFalse(d.isShowing());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogYes).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutRatesThisAppOrCloses() {
		Menu1Activity a = startMenu().get();
		click(a, R.id.zimageButton4);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("關於本軟體", shadowOf(d).getTitle().toString());
		// Rate opens this app's own store page and closes the dialog.
		d.findViewById(R.id.btnRate).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals("market://details?id=com.priritro.mydrawuguesspaire", it.getDataString());
		assertFalse(d.isShowing());
		click(a, R.id.zimageButton4);
		d = ShadowDialog.getLatestDialog();
		// Close only dismisses the dialog, so no activity is started.
		d.findViewById(R.id.btnClose).performClick();
		assertFalse(d.isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
