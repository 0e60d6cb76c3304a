/*
 * Drives the guess screen under Robolectric, reaching it through the main menu's guess button.
 * Each test taps letter buttons, slots and controls, then checks the views, the static fields of
 * TWord, the "Account" shared preferences and the GuessOK table. startGuess sets the shared fields
 * gc and g, so it must run before fill, text, tableColor or readAnswer. Coin checks start from
 * Guest000001's fresh balance of 200 unless a test writes another value before startGuess.
 */
package com.priritro.mydrawuguesspaire;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class GuessTest extends AppTest {
	/**
	 * The eighteen letter buttons of the answer pool, in layout order. fill scans them in this
	 * order and takes the first visible button whose text matches, so a repeated letter is taken
	 * from the earliest button still shown.
	 */
	static final int[] POOL = { R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
			R.id.Button6, R.id.Button7, R.id.Button8, R.id.Button9, R.id.Button10, R.id.Button11, R.id.Buttona,
			R.id.Buttonb, R.id.Buttonc, R.id.Buttond, R.id.Buttone, R.id.Buttonf };

	ActivityController<GuessActivity> gc;
	GuessActivity g;

	/**
	 * Writes into the same "Account" preferences the app reads. commit is synchronous, so the
	 * value is stored before startGuess or startMenu runs.
	 */
	void prefs(String key, int value) {
		RuntimeEnvironment.getApplication().getSharedPreferences("Account", Context.MODE_PRIVATE).edit()
				.putInt(key, value).commit();
	}

	/**
	 * Returns -1 when the key was never written. wrongAnswerTurnsTheTableRed relies on this to
	 * show that CorrectIndex stayed untouched.
	 */
	int pref(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Account", Context.MODE_PRIVATE).getInt(key, -1);
	}

	/** The main menu's guess button, and the first item playing a moment. */
	GuessActivity startGuess() {
		ActivityController<Menu1Activity> menu = startMenu();
		click(menu.get(), R.id.btnMenu1);
		gc = open(menu, GuessActivity.class);
		g = gc.get();
		// Lets the first drawing play for 1700 ms before the test interacts with it.
		idle(1700);
		return g;
	}

	// Fills the slots with these letters, each taken from the pool.
	void fill(String letters) {
		// One tap places each letter. The break stops at the first match, so a letter that appears
		// twice uses one button per occurrence. A letter with no visible match is skipped silently
		// and only shows up in later assertions.
		for (char ch : letters.toCharArray()) {
			for (int id : POOL) {
				Button b = (Button) g.findViewById(id);
				if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals("" + ch)) {
					click(g, id);
					break;
				}
			}
		}
	}

	String text(int id) {
		return ((TextView) g.findViewById(id)).getText().toString();
	}

	int tableColor() {
		// The cast holds only while the answer table's background is a ColorDrawable.
		return ((ColorDrawable) g.findViewById(R.id.TableLayoutAns).getBackground()).getColor();
	}

	int readAnswer() {
		// Reads the ReadAnswer row of the drawing in TWord.SelDrawFileId. The result of
		// moveToFirst is not checked, so that row must exist. The tests see 1 before the item is
		// solved and 2 after.
		Cursor c = DataBaseHelper.dbn.rawQuery("SELECT ReadAnswer FROM GuessOK WHERE DrawFileId=" + TWord.SelDrawFileId, null);
		c.moveToFirst();
		int r = c.getInt(0);
		c.close();
		return r;
	}

	@Test
	public void rightAnswerTurnsTheTableGreenAndUnlocksTheNextItem() {
		startGuess();
		assertEquals("畫蛇添足", TWord.ans);
		assertTrue(text(R.id.txtAuthor).startsWith("圖作者：塗鴉小達人"));
		StringBuilder pool = new StringBuilder();
		for (int id : POOL)
			pool.append(((Button) g.findViewById(id)).getText());
		// Eighteen characters from eighteen buttons means one letter per button. Every letter of
		// the answer must be among them, or fill could not complete it.
		assertEquals(18, pool.length());
		for (char ch : TWord.ans.toCharArray())
			assertTrue(pool.indexOf("" + ch) >= 0);
		assertEquals(1, readAnswer());
		fill("畫蛇添足");
		assertEquals("恭喜你答對了！", text(R.id.txtDisp));
		// Opaque ARGB green. wrongAnswerTurnsTheTableRed checks 0xFFFF0000, opaque red.
		assertEquals(0xFF00AA00, tableColor());
		assertEquals(1, pref("CorrectIndex"));
		assertEquals(2, readAnswer());
		assertEquals(1, pref("GuessOKCount"));
		// a letter left in the pool, tapped after the right answer, counts it no second time
		for (int id : POOL)
			if (g.findViewById(id).getVisibility() == View.VISIBLE) {
				click(g, id);
				break;
			}
		assertEquals(1, pref("GuessOKCount"));
	}

	@Test
	public void aLongerAnswerAfterAShorterOneGetsItsSlotsBack() {
		// CorrectIndex 1 unlocks the second item, so the selector's zbutton1 can open it later in
		// the test.
		prefs("CorrectIndex", 1);
		startGuess();
		// The answer shown first fills at most four slots, so the fifth slot is hidden.
		assertEquals(View.GONE, g.findViewById(R.id.Button05).getVisibility());
		// Lengthens the second item's answer to six letters, then reopens that item through the
		// selector. The slot row must grow from four to six: Button05 and Button06 come back,
		// while Button07 stays gone.
		DataBaseHelper.dbn.execSQL("UPDATE AppUID SET Question='有志者事竟成' WHERE Question='守株待兔'");
		// onKeyDown is called directly with a back event, which opens the item selector.
		g.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(g, R.id.zbutton1);
		idle(400);
		assertEquals("有志者事竟成", TWord.ans);
		assertEquals(View.VISIBLE, g.findViewById(R.id.Button05).getVisibility());
		assertEquals(View.VISIBLE, g.findViewById(R.id.Button06).getVisibility());
		assertEquals(View.GONE, g.findViewById(R.id.Button07).getVisibility());
		fill("有志者事竟成");
		assertEquals("恭喜你答對了！", text(R.id.txtDisp));
	}

	@Test
	public void pauseAndResumeKeepOneBanner() {
		startGuess();
		// Two pause/resume cycles must not stack banners: the ad layout keeps exactly one child.
		gc.pause().resume();
		gc.pause().resume();
		assertEquals(1, ((LinearLayout) g.findViewById(R.id.linearLayoutAdv1)).getChildCount());
	}

	@Test
	public void wrongAnswerTurnsTheTableRed() {
		startGuess();
		fill("足添蛇");
		// Three letters leave the four-slot answer incomplete, so no verdict shows yet. The fourth
		// letter completes the row in the wrong order.
		assertEquals(View.GONE, g.findViewById(R.id.txtDisp).getVisibility());
		fill("畫");
		assertEquals("喔！喔！你答錯了！", text(R.id.txtDisp));
		assertEquals(0xFFFF0000, tableColor());
		// -1 means CorrectIndex was never written, so a wrong answer unlocks nothing.
		assertEquals(-1, pref("CorrectIndex"));
	}

	@Test
	public void slotTapAndClearTakeLettersBack() {
		startGuess();
		fill("畫蛇");
		// Letters fill the slots left to right, with btnSharea first and Button02 second.
		assertEquals("畫", text(R.id.btnSharea));
		assertEquals("蛇", text(R.id.Button02));
		// Tapping a filled slot empties it. The next letter then goes into that gap, not after the
		// last filled slot.
		click(g, R.id.btnSharea);
		assertEquals("", text(R.id.btnSharea));
		fill("添");
		assertEquals("添", text(R.id.btnSharea));
		// imageButton7 clears every slot and returns all 18 pool buttons to view.
		click(g, R.id.imageButton7);
		assertEquals("", text(R.id.btnSharea));
		assertEquals("", text(R.id.Button02));
		for (int id : POOL)
			assertEquals(View.VISIBLE, g.findViewById(id).getVisibility());
	}

	@Test
	public void tapOnTheDrawingPausesAndReplaysIt() {
		startGuess();
		View drawing = g.findViewById(R.id.myView1);
		// The first tap pauses and shows the replay icon. Even 3000 ms of idle while paused must
		// leave the drawing unfinished.
		touch(drawing);
		assertTrue(g.pauseflg);
		assertEquals(View.VISIBLE, g.findViewById(R.id.imgReplay).getVisibility());
		idle(3000);
		assertFalse(g.finishflg);
		// The second tap resumes, and 3000 ms more is enough for the drawing to finish.
		touch(drawing);
		assertFalse(g.pauseflg);
		idle(3000);
		assertTrue(g.finishflg);
		// A tap on a finished drawing restarts it: finishflg drops and the replay icon hides.
		touch(drawing);
		assertFalse(g.finishflg);
		assertEquals(View.GONE, g.findViewById(R.id.imgReplay).getVisibility());
	}

	@Test
	public void quickFinishDrawsTheRestAtOnce() {
		startGuess();
		click(g, R.id.btnQuickFinish);
		// Quick finish completes the drawing within 20 ms of idle.
		idle(20);
		assertTrue(g.finishflg);
		assertEquals(View.VISIBLE, g.findViewById(R.id.imgReplay).getVisibility());
	}

	@Test
	public void prizeShowsTheIdiomOnceAndFinishGoesToTheNextItem() {
		startGuess();
		fill("畫蛇添足");
		// The help button, pressed after a correct answer, opens the prize panel with the idiom,
		// its explanation and its source. The first solve pays 3 coins, so 200 becomes 203.
		click(g, R.id.btnReqHelp);
		assertEquals(View.VISIBLE, g.findViewById(R.id.layPrice).getVisibility());
		assertEquals("成語 :  畫蛇添足", text(R.id.textView1));
		assertTrue(text(R.id.textView2).startsWith("解釋 :  畫蛇時給蛇添上腳"));
		assertTrue(text(R.id.textView2).contains("出處 :  《戰國策·齊策二》"));
		assertEquals(" +3", text(R.id.txtCoina));
		assertEquals(203, pref("Guest000001"));
		// btnFinish moves on to the next item. GuessPos 1 is the second item, and its author label
		// names level 2.
		click(g, R.id.btnFinish);
		idle(300);
		assertEquals(1, TWord.GuessPos);
		assertEquals("守株待兔", TWord.ans);
		assertTrue(text(R.id.txtAuthor).contains("第2關"));
		// the solved item again: no second prize
		g.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(g, R.id.zbutton0);
		idle(400);
		fill("畫蛇添足");
		click(g, R.id.btnReqHelp);
		// Solving an item that is already solved pays +0, so the balance stays at 203.
		assertEquals(" +0", text(R.id.txtCoina));
		assertEquals(203, pref("Guest000001"));
	}

	@Test
	public void reachingTheLevelThresholdPromotesWithAReward() {
		// With CorrectIndex at 30, this solve reaches a level threshold. The first btnFinish shows
		// the promotion panel instead of moving on. It pays 30 on top of the 3-coin prize (200 + 3
		// + 30 = 233) and sets CorrectLevel to 1. Only the second btnFinish advances to GuessPos
		// 1.
		prefs("CorrectIndex", 30);
		startGuess();
		fill("畫蛇添足");
		click(g, R.id.btnReqHelp);
		click(g, R.id.btnFinish);
		assertEquals("恭喜你, 成語程度升級了 !", text(R.id.textView1));
		assertTrue(text(R.id.textView2).contains("初學者") && text(R.id.textView2).contains("幼稚園"));
		assertEquals(" +30", text(R.id.txtCoina));
		assertEquals(233, pref("Guest000001"));
		assertEquals(1, pref("CorrectLevel"));
		click(g, R.id.btnFinish);
		idle(300);
		assertEquals(1, TWord.GuessPos);
	}

	@Test
	public void revealPaysThirtyCoinsForTheAnswer() {
		startGuess();
		// Revealing costs 30 coins (200 - 30 = 170) and counts as a solve: CorrectIndex becomes 1
		// and ReadAnswer becomes 2, the same as typing the answer.
		click(g, R.id.btnReqAnswer);
		idle(400);
		assertEquals(View.VISIBLE, g.findViewById(R.id.tblWantAns).getVisibility());
		click(g, R.id.btnWantQusYes);
		assertEquals("正確答案 :  畫蛇添足", text(R.id.textView1));
		assertEquals("-30", text(R.id.txtCoina));
		assertEquals(170, pref("Guest000001"));
		assertEquals(1, pref("CorrectIndex"));
		assertEquals(2, readAnswer());
	}

	@Test
	public void revealIsRefusedBelowThirtyCoins() {
		// 29 is one coin short of the 30 the reveal costs. The reveal is refused with a toast,
		// nothing is deducted and the prize panel stays hidden.
		prefs("Guest000001", 29);
		startGuess();
		idle(3000);
		click(g, R.id.btnReqAnswer);
		idle(400);
		click(g, R.id.btnWantQusYes);
		assertEquals("金幣數目不夠唷！", ShadowToast.getTextOfLatestToast());
		assertEquals(29, pref("Guest000001"));
		assertEquals(View.GONE, g.findViewById(R.id.layPrice).getVisibility());
	}

	@Test
	public void declinedRevealOpensTheSelector() {
		startGuess();
		click(g, R.id.btnReqAnswer);
		idle(400);
		// Declining the reveal hides the guess view and opens the item selector instead.
		click(g, R.id.btnWantQusNo);
		assertEquals(View.VISIBLE, g.findViewById(R.id.zSelItemLayout).getVisibility());
		assertEquals(View.GONE, g.findViewById(R.id.guessAllView).getVisibility());
	}

	@Test
	public void askForHelpSharesASnapshot() {
		mountStorage();
		startGuess();
		click(g, R.id.btnReqHelp);
		idle(400);
		File shot = new File(Environment.getExternalStorageDirectory(), "MyDrawUGuessPair/FingerDrawTmp.jpg");
		assertTrue(shot.length() > 0);
		Intent chooser = shadowOf(g).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.parse("file://" + shot.getPath()), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(128, pref("ShareFlags"));
	}

	@Test
	public void askForHelpWithoutExternalStorageShowsAToast() {
		startGuess();
		idle(3000);
		click(g, R.id.btnReqHelp);
		idle(400);
		assertEquals("沒有外部記憶體 ! \n無法使用分享及求助功能 !!!", ShadowToast.getTextOfLatestToast());
		// Without storage, only the toast appears and no chooser starts.
		assertNull(shadowOf(g).getNextStartedActivity());
	}

	@Test
	public void backOpensTheSelectorWhereLockedItemsRefuseAndOpenOnesPlay() {
		startGuess();
		fill("畫蛇添足");
		g.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// After the first item is solved, the selector labels item 1 and the now unlocked item 2
		// by number. Locked item 3 shows a blank label, and zbutton4 is hidden.
		assertEquals(View.VISIBLE, g.findViewById(R.id.zSelItemLayout).getVisibility());
		assertEquals("1", text(R.id.zbutton0));
		assertEquals("2", text(R.id.zbutton1));
		assertEquals(" ", text(R.id.zbutton2));
		assertEquals(View.GONE, g.findViewById(R.id.zbutton4).getVisibility());
		click(g, R.id.zbutton2);
		assertEquals("項目還未解鎖 ! 請先完成前面項目.", ShadowToast.getTextOfLatestToast());
		// zbtnSelItemNext also answers with a toast, the second one in this test, and the selector
		// stays open.
		click(g, R.id.zbtnSelItemNext);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(View.VISIBLE, g.findViewById(R.id.zSelItemLayout).getVisibility());
		// Picking item 2 plays it and stores GuessPos 1, so stored positions count from 0 while
		// labels count from 1.
		click(g, R.id.zbutton1);
		idle(400);
		assertEquals(View.VISIBLE, g.findViewById(R.id.guessAllView).getVisibility());
		assertEquals("守株待兔", TWord.ans);
		assertEquals(1, pref("GuessPos"));
	}

	@Test
	public void olderSelectorStoresThePickedItem() {
		prefs("CorrectIndex", 2);
		startMenu();
		// GuessSelActivity is built directly after startMenu. With CorrectIndex 2, the button
		// labelled 3 (zbutton2) is playable and zbutton3 is locked.
		ActivityController<GuessSelActivity> c = Robolectric.buildActivity(GuessSelActivity.class).setup();
		GuessSelActivity s = c.get();
		assertEquals("3", ((Button) s.findViewById(R.id.zbutton2)).getText().toString());
		s.findViewById(R.id.zbutton3).performClick();
		assertEquals("此項目還未解鎖 ! 請先完成前面項目.", ShadowToast.getTextOfLatestToast());
		s.findViewById(R.id.zbutton2).performClick();
		idle(400);
		// Picking the button labelled 3 stores GuessPos 2 and finishes the selector.
		assertEquals(2, pref("GuessPos"));
		assertTrue(s.isFinishing());
	}
}
