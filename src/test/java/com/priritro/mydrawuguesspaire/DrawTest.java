/*
 * Drives the draw flow the way a player does: from the menu, through picking an idiom, finger
 * drawing and the finish screen. It then checks what was stored: the AppUID row, the zip file and
 * the command file that playback extracts. Each test starts a fresh app through AppTest's helpers.
 * The database checks rely on a new player named Guest000001 with 200 coins.
 */
package com.priritro.mydrawuguesspaire;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class DrawTest extends AppTest {

	String text(ActivityController<?> c, int id) {
		return ((TextView) c.get().findViewById(id)).getText().toString();
	}

	/**
	 * These are the three offered idioms joined into one string, compared to detect a reroll.
	 */
	String offered(ActivityController<DrawSubjectActivity> s) {
		return text(s, R.id.btnSubject0) + text(s, R.id.btnSubject1) + text(s, R.id.btnSubject2);
	}

	@Test
	public void drawMenuOffersThreeIdiomsWithRerollAndInstructions() {
		ActivityController<DrawSubjectActivity> s = startDrawMenu();
		click(s.get(), R.id.btnSubjToSel);
		assertEquals(View.VISIBLE, s.get().findViewById(R.id.laySelSubject).getVisibility());
		assertEquals("200", text(s, R.id.txtCoinsd));
		int[] ids = { R.id.btnSubject0, R.id.btnSubject1, R.id.btnSubject2 };
		for (int id : ids) {
			// Each offered text must match exactly one row of Question.
			Cursor c = DataBaseHelper.dbn.rawQuery("SELECT _id FROM Question WHERE Question=?", new String[] { text(s, id) });
			assertEquals(1, c.getCount());
			c.close();
		}
		String first = offered(s);
		// A reroll may draw the same three idioms, so the test retries up to 20 times, idling 400
		// ms before each click.
		for (int i = 0; i < 20 && offered(s).equals(first); i++) {
			idle(400);
			click(s.get(), R.id.btnReGenSubj);
		}
		assertNotEquals(first, offered(s));
		idle(400);
		click(s.get(), R.id.btnDrawInstruction);
		assertEquals(View.VISIBLE, s.get().findViewById(R.id.layInstruction).getVisibility());
		assertEquals(View.GONE, s.get().findViewById(R.id.laySelSubject).getVisibility());
		click(s.get(), R.id.btnInstructionRet);
		assertEquals(View.GONE, s.get().findViewById(R.id.layInstruction).getVisibility());
		assertEquals(View.VISIBLE, s.get().findViewById(R.id.laySelSubject).getVisibility());
	}

	@Test
	public void drawScreenOpensOnItsMenuAfterTheGuessSelector() {
		ActivityController<Menu1Activity> menu = startMenu();
		click(menu.get(), R.id.btnMenu1);
		ActivityController<GuessActivity> g = open(menu, GuessActivity.class);
		idle(1700);
		// Back, then the return button, leaves the guess selector. The draw menu must still open
		// on its subject panel, not its list.
		g.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(g.get(), R.id.zbtnSelItemRet);
		close(g, menu);
		click(menu.get(), R.id.zimageButton2);
		ActivityController<DrawSubjectActivity> s = open(menu, DrawSubjectActivity.class);
		assertEquals(View.VISIBLE, s.get().findViewById(R.id.laySelSubj).getVisibility());
		assertEquals(View.GONE, s.get().findViewById(R.id.layListView1).getVisibility());
	}

	@Test
	public void finishedDrawingIsSavedAsThePlayersOwnAndPlaysBack() throws IOException {
		ActivityController<DrawSubjectActivity> s = startDrawMenu();
		click(s.get(), R.id.btnSubjToSel);
		idle(400);
		String idiom = text(s, R.id.btnSubject1);
		click(s.get(), R.id.btnSubject1);
		ActivityController<FingerDrawActivity> d = open(s, FingerDrawActivity.class);
		assertEquals(idiom, text(d, R.id.txtQ));
		View canvas = d.get().findViewById(R.id.drawMyView1);
		int w = canvas.getWidth(), h = canvas.getHeight();
		// The red pen and a stroke from (w/4, h/4) to (w/2, h/2) in 3 moves. This writes C 255 255
		// 0 0, the default width, S 250 250, three M lines and T.
		click(d.get(), R.id.ImageButtonP1);
		stroke(canvas, w / 4, h / 4, w / 2, h / 2, 3);
		// Clearing writes E. The pen is then set to 0xFF0033CC, recorded as C 255 0 51 204, with
		// width 16.
		click(d.get(), R.id.imageButton8);
		click(d.get(), R.id.ImageButtonP7);
		click(d.get(), R.id.ImageButton03);
		stroke(canvas, w / 2, h / 10, w / 2, h / 2, 2);
		// A down and an up at one point with no move in between is a dot, P 100 100. No pen lines
		// come first, because the pen was already written.
		finger(canvas, MotionEvent.ACTION_DOWN, w / 10, h / 10);
		finger(canvas, MotionEvent.ACTION_UP, w / 10, h / 10);
		// The eraser pen is white, giving C 255 255 255 255, and the width stays 16.
		click(d.get(), R.id.imageButton9);
		stroke(canvas, w / 2, h / 10, w / 2, h / 5, 1);
		click(d.get(), R.id.btnDrawFinish);
		assertTrue(d.get().isFinishing());

		Cursor c = DataBaseHelper.dbn.rawQuery("SELECT Question, Relative, FileName, Description, def FROM AppUID WHERE UserName=?",
				new String[] { "Guest000001" });
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(idiom, c.getString(0));
		assertEquals("User", c.getString(1));
		// The test expects the zip in the app's files folder.
		File zip = new File(d.get().getFilesDir(), c.getString(2));
		assertEquals("0", c.getString(3));
		assertNotNull(c.getString(4));
		c.close();
		assertTrue(zip.exists());

		ActivityController<DrawFinishActivity> f = open(d, DrawFinishActivity.class);
		assertEquals("作者是：Guest000001", text(f, R.id.txtMenuTitle1));
		assertEquals("畫畫的題目是：" + idiom, text(f, R.id.txtUserName1));
		assertEquals("200", text(f, R.id.txtDrawCoin));
		click(f.get(), R.id.btnDrawFinisha);
		assertTrue(f.get().isFinishing());
		close(f, s);
		assertEquals(View.VISIBLE, s.get().findViewById(R.id.laySelSubj).getVisibility());

		// watching it plays back what was drawn
		click(s.get(), R.id.btnExamWatch);
		android.widget.ListView list = (android.widget.ListView) s.get().findViewById(R.id.listView2);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		idle(400);
		ActivityController<DrawGuessActivity> g = open(s, DrawGuessActivity.class);
		// Idles 20 seconds so the playback can run to the end and set finishflg.
		idle(20000);
		assertTrue(g.get().finishflg);
		List<String> lines = new ArrayList<>();
		// Playback leaves ICEdrawfile.db in the files folder. M lines are reduced to their letter
		// because only their count is checked.
		BufferedReader r = new BufferedReader(new FileReader(new File(d.get().getFilesDir(), "ICEdrawfile.db")));
		for (String line; (line = r.readLine()) != null;)
			lines.add(line.split(" ")[0].equals("M") ? "M" : line);
		r.close();
		// The file holds each width divided by the factor. For example, width 16 with a factor of
		// 2 is stored as W 8. The first stroke used the default width 4.
		int wide = Math.round(16 / TWord.GuessFactor);
		assertEquals(List.of("C 255 255 0 0", "W " + Math.round(4 / TWord.GuessFactor), "S 250 250", "M", "M", "M", "T",
				"E",
				"C 255 0 51 204", "W " + wide, "S 500 100", "M", "M", "T",
				"P 100 100",
				"C 255 255 255 255", "W " + wide, "S 500 100", "M", "T"), lines);
	}

	@Test
	public void leavingTheDrawingUnfinishedSavesNothing() {
		ActivityController<DrawSubjectActivity> s = startDrawMenu();
		click(s.get(), R.id.btnSubjToSel);
		idle(400);
		click(s.get(), R.id.btnSubject0);
		ActivityController<FingerDrawActivity> d = open(s, FingerDrawActivity.class);
		stroke(d.get().findViewById(R.id.drawMyView1), 10, 10, 100, 100, 5);
		click(d.get(), R.id.btnDrawRet);
		assertTrue(d.get().isFinishing());
		// The return button finishes without saving, so the database has no row and the folder has
		// no zip.
		assertEquals(0, new DbProFun().reqCountOfAppUID("Guest000001"));
		assertEquals(0, d.get().getFilesDir().listFiles((dir, name) -> name.endsWith(".zip")).length);
	}
}
