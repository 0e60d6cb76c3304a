/*
 * Opens ConfigActivity from the main menu and checks that its three toggles take effect. Language
 * changes the menu's labels now and after a restart, sound effects control the SoundPool clicks,
 * and music controls TWord.backPlayer. The toggles set TWord's Language, Music and BackMusic
 * fields, and the menu shows the change once the settings screen is closed. A last test covers the
 * more-apps screen's four banners and its back button.
 */
package com.priritro.mydrawuguesspaire;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class SettingsTest extends AppTest {

	ActivityController<ConfigActivity> openSettings(ActivityController<Menu1Activity> menu) {
		click(menu.get(), R.id.zimageButton1);
		return open(menu, ConfigActivity.class);
	}

	boolean checked(ActivityController<ConfigActivity> c, int id) {
		return ((ToggleButton) c.get().findViewById(id)).isChecked();
	}

	@Test
	public void simplifiedChineseShowsOnReturnAndAfterARestart() {
		ActivityController<Menu1Activity> menu = startMenu();
		ActivityController<ConfigActivity> c = openSettings(menu);
		// By default, tglbtn1 is off while sound effects (tglbtn2) and music (tglbtn3) are on.
		// Turning tglbtn1 on sets Language to 1, which gives simplified labels.
		assertFalse(checked(c, R.id.tglbtn1));
		assertTrue(checked(c, R.id.tglbtn2));
		assertTrue(checked(c, R.id.tglbtn3));
		click(c.get(), R.id.tglbtn1);
		assertEquals(1, TWord.Language);
		click(c.get(), R.id.btnConfigRet);
		assertTrue(c.get().isFinishing());
		close(c, menu);
		assertEquals("猜 成 语", ((Button) menu.get().findViewById(R.id.btnMenu1)).getText().toString());
		menu.pause().stop().destroy();

		// Language is reset to 0 in memory, so the restarted menu showing 1 proves the choice was
		// persisted.
		TWord.Language = 0;
		menu = startMenu();
		assertEquals(1, TWord.Language);
		assertEquals("猜 成 语", ((Button) menu.get().findViewById(R.id.btnMenu1)).getText().toString());
		assertTrue(checked(openSettings(menu), R.id.tglbtn1));
	}

	@Test
	public void soundEffectsOffSilencesTheClicks() {
		ActivityController<Menu1Activity> menu = startMenu();
		click(menu.get(), R.id.zimageButton4);
		// The click sound plays while effects are on. After tglbtn2 sets Music to 1, clearPlayed
		// empties the record so that only the second tap is judged.
		assertTrue(shadowOf(TWord.soundPool).wasResourcePlayed(R.raw.click));
		ActivityController<ConfigActivity> c = openSettings(menu);
		click(c.get(), R.id.tglbtn2);
		assertEquals(1, TWord.Music);
		close(c, menu);
		shadowOf(TWord.soundPool).clearPlayed();
		click(menu.get(), R.id.zimageButton4);
		assertFalse(shadowOf(TWord.soundPool).wasResourcePlayed(R.raw.click));
	}

	@Test
	public void backgroundMusicOffStopsIt() {
		ActivityController<Menu1Activity> menu = startMenu();
		assertTrue(TWord.backPlayer.isPlaying());
		ActivityController<ConfigActivity> c = openSettings(menu);
		// Music keeps playing while settings are open and stops on the toggle itself, not on
		// return to the menu.
		assertTrue(TWord.backPlayer.isPlaying());
		click(c.get(), R.id.tglbtn3);
		assertFalse(TWord.backPlayer.isPlaying());
		close(c, menu);
		assertFalse(TWord.backPlayer.isPlaying());
		assertEquals(1, TWord.BackMusic);
	}

	@Test
	public void moreAppsShowsFourBannersEachOpeningItsStorePage() {
		ActivityController<Menu1Activity> menu = startMenu();
		click(menu.get(), R.id.zimageButton3);
		ActivityController<AdvActivity> adv = open(menu, AdvActivity.class);
		// The first child of the content view. Its first four children are the banners in order,
		// and its fifth is the back button.
		ViewGroup lay = (ViewGroup) ((ViewGroup) adv.get().findViewById(android.R.id.content)).getChildAt(0);
		int[] banner = { R.drawable.kidneonadv, R.drawable.paintproch, R.drawable.stamp2adv, R.drawable.rainbowdoodlekids };
		String[] page = { "com.priritro.kid.doodle", "com.priritro.draw.paintpad", "com.priritro.stamp.draw",
				"com.priritro.kid.rainbow" };
		for (int i = 0; i < 4; i++) {
			ImageButton b = (ImageButton) lay.getChildAt(i);
			// Each banner must come from its own drawable and open the store page at the same
			// index.
			assertEquals(banner[i], shadowOf(b.getDrawable()).getCreatedFromResId());
			b.performClick();
			assertEquals("market://details?id=" + page[i], shadowOf(adv.get()).getNextStartedActivity().getDataString());
		}
		assertEquals("返回", ((TextView) lay.getChildAt(4)).getText().toString());
		lay.getChildAt(4).performClick();
		assertTrue(adv.get().isFinishing());
	}
}
