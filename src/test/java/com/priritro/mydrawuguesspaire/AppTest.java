package com.priritro.mydrawuguesspaire;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Runs the app as a player does: from the launcher activity, tapping what a player taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void freshApp() {
		// TWord keeps its state in static fields, which outlive one test's app.
		TWord.soundPool = null;
		TWord.backPlayer = null;
		TWord.mProcessDialog = null;
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1600, 0));
	}

	void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Starts the launcher activity of the manifest and waits past the splash. */
	ActivityController<Menu1Activity> startMenu() {
		return startMenu(6100);
	}

	ActivityController<Menu1Activity> startMenu(long wait) {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.priritro.mydrawuguesspaire");
		if (!launch.getComponent().getClassName().equals(Menu1Activity.class.getName()))
			throw new AssertionError("launcher: " + launch);
		ActivityController<Menu1Activity> menu = Robolectric.buildActivity(Menu1Activity.class, launch).setup();
		idle(wait);
		return menu;
	}

	/**
	 * Starts the activity that the parent started last, as the system would: the parent stops,
	 * the new one comes to the front with the focus.
	 */
	<T extends Activity> ActivityController<T> open(ActivityController<? extends Activity> parent, Class<T> cls) {
		Intent intent = shadowOf(parent.get()).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(cls.getName()))
			throw new AssertionError("not started: " + cls.getSimpleName() + ", got " + intent);
		parent.pause().stop();
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		c.windowFocusChanged(true);
		return c;
	}

	/** Leaves the child, so that the parent below it comes back. */
	void close(ActivityController<? extends Activity> child, ActivityController<? extends Activity> parent) {
		child.pause().stop().destroy();
		parent.restart().start().resume();
		idle(10);
	}

	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle(10);
	}

	// A finger touching down on the view: the drawing screens pause or replay on it.
	void touch(View v) {
		finger(v, MotionEvent.ACTION_DOWN, 50, 50);
	}

	void finger(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	// A finger stroke from (x0, y0) to (x1, y1) in the given number of moves.
	void stroke(View v, float x0, float y0, float x1, float y1, int moves) {
		finger(v, MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= moves; i++)
			finger(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / moves, y0 + (y1 - y0) * i / moves);
		finger(v, MotionEvent.ACTION_UP, x1, y1);
	}

	ActivityController<DrawSubjectActivity> startDrawMenu() {
		ActivityController<Menu1Activity> menu = startMenu();
		click(menu.get(), R.id.zimageButton2);
		return open(menu, DrawSubjectActivity.class);
	}

	/** Draws the first offered idiom with one stroke of the given moves and saves it. */
	String makeDrawing(ActivityController<DrawSubjectActivity> subject, int moves) {
		return makeDrawing(subject, moves, 20, 300);
	}

	/** The same, with the stroke from y0 to y1 (a negative y counts up from the bottom). */
	String makeDrawing(ActivityController<DrawSubjectActivity> subject, int moves, float y0, float y1) {
		click(subject.get(), R.id.btnSubjToSel);
		idle(400);
		String idiom = ((TextView) subject.get().findViewById(R.id.btnSubject0)).getText().toString();
		click(subject.get(), R.id.btnSubject0);
		ActivityController<FingerDrawActivity> draw = open(subject, FingerDrawActivity.class);
		View v = draw.get().findViewById(R.id.drawMyView1);
		stroke(v, 20, y0 < 0 ? v.getHeight() + y0 : y0, 300, y1 < 0 ? v.getHeight() + y1 : y1, moves);
		click(draw.get(), R.id.btnDrawFinish);
		ActivityController<DrawFinishActivity> finish = open(draw, DrawFinishActivity.class);
		draw.destroy();
		click(finish.get(), R.id.btnDrawFinisha);
		close(finish, subject);
		return idiom;
	}
}
