/*
 * Exercises the user's own drawings from the drawing menu. makeDrawing adds drawings, and
 * btnExamWatch, btnExamModify and btnUpload each list them in listView2. pick opens a row in
 * DrawGuessActivity in the mode chosen by the button pressed. Tests cover playback, sharing to a
 * JPEG under MyDrawUGuessPair, deleting a drawing with its file, redrawing the same idiom, and
 * uploading by mail. list, row and pick all read the drawing menu controller in s, so each test
 * sets s first.
 */
package com.priritro.mydrawuguesspaire;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OwnDrawingsTest extends AppTest {
	ActivityController<DrawSubjectActivity> s;

	File folder() {
		return new File(Environment.getExternalStorageDirectory(), "MyDrawUGuessPair");
	}

	ListView list() {
		return (ListView) s.get().findViewById(R.id.listView2);
	}

	String row(int pos) {
		// Builds the row view from the adapter without a view to recycle, then reads the idiom
		// text shown at that position.
		View v = list().getAdapter().getView(pos, null, list());
		return ((TextView) v.findViewById(R.id.txtSelectUserQus)).getText().toString();
	}

	/** Picks a row of the list and opens the drawing screen it starts. */
	ActivityController<DrawGuessActivity> pick(int pos) {
		// pos is passed as the position and also as the item id.
		list().performItemClick(list().getAdapter().getView(pos, null, list()), pos, pos);
		idle(400);
		return open(s, DrawGuessActivity.class);
	}

	@Test
	public void watchListsOwnDrawingsAndPlaysOne() {
		mountStorage();
		s = startDrawMenu();
		String first = makeDrawing(s, 10);
		String second = makeDrawing(s, 10);
		click(s.get(), R.id.btnExamWatch);
		assertEquals(2, list().getAdapter().getCount());
		// The list is newest first, so the second drawing is row 0.
		assertEquals(second, row(0));
		assertEquals(first, row(1));
		ActivityController<DrawGuessActivity> g = pick(1);
		DrawGuessActivity a = g.get();
		assertEquals("觀看畫畫的題目是：" + first, ((TextView) a.findViewById(R.id.txtAuthor2)).getText().toString());
		View drawing = a.findViewById(R.id.myView2);
		// While paused, even 5000 ms of idle leaves the drawing unfinished. After resuming, quick
		// replay finishes it within 200 ms.
		touch(drawing);
		assertTrue(a.pauseflg);
		idle(5000);
		assertFalse(a.finishflg);
		touch(drawing);
		assertFalse(a.pauseflg);
		click(a, R.id.btnQuickReplay1);
		idle(200);
		assertTrue(a.finishflg);
		click(a, R.id.btnShare);
		idle(300);
		assertTrue(new File(folder(), "FingerDrawTmp.jpg").length() > 0);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		// Finishing asks for confirmation. btnGusRet only hides that panel and keeps the screen,
		// while btnGusCancel ends the activity.
		click(a, R.id.btnBrowseFinish);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tblConfirm).getVisibility());
		assertEquals("要結束觀賞？", ((TextView) a.findViewById(R.id.txtConfirmTitle)).getText().toString());
		click(a, R.id.btnGusRet);
		assertEquals(View.GONE, a.findViewById(R.id.tblConfirm).getVisibility());
		assertFalse(a.isFinishing());
		click(a, R.id.btnBrowseFinish);
		click(a, R.id.btnGusCancel);
		assertTrue(a.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sharedPictureKeepsTheBottomOfTheDrawing() throws IOException {
		mountStorage();
		s = startDrawMenu();
		// NATIVE graphics mode makes the saved JPEG decode to real pixels, so its contents can be
		// inspected.
		makeDrawing(s, 10, -3, -3);
		click(s.get(), R.id.btnExamWatch);
		DrawGuessActivity a = pick(0).get();
		click(a, R.id.btnQuickReplay1);
		idle(200);
		click(a, R.id.btnShare);
		idle(300);
		byte[] jpg = Files.readAllBytes(new File(folder(), "FingerDrawTmp.jpg").toPath());
		Bitmap shot = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
		// The shared image must keep the full rHeight. In column 100, the bottom tenth must hold a
		// dark pixel (red below 128), so the lower part was not cropped. With a height of 1000,
		// rows 900 to 999 are scanned.
		assertEquals(globalC.rHeight, shot.getHeight());
		boolean stroke = false;
		for (int y = shot.getHeight() * 9 / 10; y < shot.getHeight(); y++)
			stroke |= Color.red(shot.getPixel(100, y)) < 128;
		assertTrue(stroke);
	}

	@Test
	public void modifyDeletesADrawingWithItsFile() {
		s = startDrawMenu();
		makeDrawing(s, 5);
		String kept = makeDrawing(s, 5);
		click(s.get(), R.id.btnExamModify);
		ActivityController<DrawGuessActivity> g = pick(1);
		// The drawing's zip, which must disappear once the delete is confirmed.
		File zip = TWord.userHandleFile;
		assertTrue(zip.exists());
		assertEquals(View.VISIBLE, g.get().findViewById(R.id.tblDelReDrawRet).getVisibility());
		click(g.get(), R.id.btnDeleteYes);
		// Deleting asks through a dialog. Yes finishes the screen and removes the zip, and back in
		// the list only the other drawing remains.
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("確定要刪除這張圖？", ((TextView) d.findViewById(R.id.txtDialogTitle)).getText().toString());
		d.findViewById(R.id.btnDialogYes).performClick();
		idle(300);
		assertTrue(g.get().isFinishing());
		assertFalse(zip.exists());
		close(g, s);
		assertEquals(1, list().getAdapter().getCount());
		assertEquals(kept, row(0));
	}

	@Test
	public void modifyRedrawsTheSameIdiom() {
		s = startDrawMenu();
		String idiom = makeDrawing(s, 5);
		click(s.get(), R.id.btnExamModify);
		ActivityController<DrawGuessActivity> g = pick(0);
		click(g.get(), R.id.btnDeleteReDraw);
		// QuestionID is zeroed before confirming, so the later query shows the redraw set it again
		// to the same idiom's row.
		TWord.QuestionID = 0;
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogYes).performClick();
		// Confirming the redraw removes the user's drawing, leaving no AppUID rows for
		// Guest000001.
		assertEquals(0, new DbProFun().reqCountOfAppUID("Guest000001"));
		ActivityController<FingerDrawActivity> d = open(g, FingerDrawActivity.class);
		assertEquals(idiom, ((TextView) d.get().findViewById(R.id.txtQ)).getText().toString());
		assertEquals(idiom, TWord.Question);
		Cursor c = DataBaseHelper.dbn.rawQuery("SELECT Question FROM Question WHERE _id=" + TWord.QuestionID, null);
		assertTrue(c.moveToFirst());
		assertEquals(idiom, c.getString(0));
		c.close();
	}

	@Test
	public void uploadShowsTheTermsFirstAndNoReturnsToTheMenu() {
		mountStorage();
		s = startDrawMenu();
		click(s.get(), R.id.btnUpload);
		ActivityController<CopyRighrActivity> c = open(s, CopyRighrActivity.class);
		assertTrue(((TextView) c.get().findViewById(R.id.txtCopyRight)).getText().toString().contains("Guest000001"));
		// Declining the terms finishes that screen. The menu goes back to its subject layout with
		// the list hidden.
		click(c.get(), R.id.btnCopyNo);
		assertTrue(c.get().isFinishing());
		close(c, s);
		assertEquals(View.VISIBLE, s.get().findViewById(R.id.laySelSubj).getVisibility());
		assertEquals(View.GONE, s.get().findViewById(R.id.layListView1).getVisibility());
	}

	@Test
	public void uploadRefusesASmallDrawingAndMailsALargeOne() {
		mountStorage();
		s = startDrawMenu();
		// The newest drawing, the small one, is row 0. Its "上傳" button is refused with a toast,
		// and no mail starts.
		String large = makeDrawing(s, 120);
		makeDrawing(s, 3);
		click(s.get(), R.id.btnUpload);
		ActivityController<CopyRighrActivity> c = open(s, CopyRighrActivity.class);
		click(c.get(), R.id.btnCopyYes);
		close(c, s);
		assertEquals(2, list().getAdapter().getCount());

		ActivityController<DrawGuessActivity> g = pick(0);
		assertEquals("上傳", ((TextView) g.get().findViewById(R.id.btnShare)).getText().toString());
		click(g.get(), R.id.btnShare);
		assertEquals("上傳的圖檔不能太小！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(g.get()).getNextStartedActivity());
		close(g, s);

		// The large drawing is copied to upLoadFileName + "1.zip" and mailed with that file and
		// its idiom in the subject. The upload pays 10 coins, so 200 becomes 210.
		g = pick(1);
		click(g.get(), R.id.btnShare);
		String name = RuntimeEnvironment.getApplication().getSharedPreferences("Account", Context.MODE_PRIVATE)
				.getString("upLoadFileName", "");
		File copy = new File(folder(), name + "1.zip");
		assertTrue(copy.exists());
		assertEquals(210, RuntimeEnvironment.getApplication().getSharedPreferences("Account", Context.MODE_PRIVATE)
				.getInt("Guest000001", 0));
		Intent mail = shadowOf(g.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Uri.fromFile(copy), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(large));
		g.get().finish();
		close(g, s);
		// Once uploaded, the drawing leaves the list. Ordered by _id, the first-made large
		// drawing's Description reads "1000" and the other stays "0".
		assertEquals(1, list().getAdapter().getCount());
		Cursor rows = DataBaseHelper.dbn.rawQuery("SELECT Description FROM AppUID WHERE Relative='User' ORDER BY _id", null);
		rows.moveToFirst();
		assertEquals("1000", rows.getString(0));
		rows.moveToNext();
		assertEquals("0", rows.getString(0));
		rows.close();
	}
}
