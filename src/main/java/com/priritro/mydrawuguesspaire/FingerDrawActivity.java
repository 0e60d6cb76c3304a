package com.priritro.mydrawuguesspaire;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Draws TWord.Question with a finger and records every action in the format of ICEdrawfile.db,
 * which GuessActivity and DrawGuessActivity play back. Finishing saves it as the player's own
 * drawing.
 */
public class FingerDrawActivity extends Activity {
	// The colours of the pens ImageButtonP0 to ImageButtonP11.
	static final int[] PenColor = { 0xFF000000, 0xFFFF0000, 0xFFFF8800, 0xFFFFDD00, 0xFF66CC00, 0xFF007A33,
			0xFF33BBFF, 0xFF0033CC, 0xFF8800CC, 0xFFFF66AA, 0xFF884400, 0xFF999999 };
	static final int[] PenId = { R.id.ImageButtonP0, R.id.ImageButtonP1, R.id.ImageButtonP2, R.id.ImageButtonP3,
			R.id.ImageButtonP4, R.id.ImageButtonP5, R.id.ImageButtonP6, R.id.ImageButtonP7, R.id.ImageButtonP8,
			R.id.ImageButtonP9, R.id.ImageButtonP10, R.id.ImageButtonP11 };
	// The pen widths in pixels of ImageButton01 to ImageButton03.
	static final int[] PenWidth = { 3, 8, 16 };
	static final int[] WidthId = { R.id.ImageButton01, R.id.ImageButton02, R.id.ImageButton03 };

	MyView vvv;
	TextView txt;
	Button btn;
	ImageButton imgbtn;
	// The commands so far, one a line.
	StringBuilder drawCmd = new StringBuilder();
	// penChanged: the next stroke or dot writes the pen's colour and width first.
	boolean penChanged = true, moved = false;
	float mX, mY;
	// The factor playback multiplies the widths by, so the file holds width / factor.
	float factor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.draw);

		TWord.mCurrentContext = this;
		TWord.PlayMusicInit();
		TWord.ParametersInit();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		factor = (float) Math.sqrt(dm.widthPixels * dm.widthPixels + dm.heightPixels * dm.heightPixels) / 576;

		txt = (TextView) findViewById(R.id.txtQ);
		txt.setText(TWord.lang(TWord.Question));

		vvv = (MyView) findViewById(R.id.drawMyView1);
		vvv.setOnTouchListener(drawListener);

		for (int i = 0; i < PenId.length; i++) {
			imgbtn = (ImageButton) findViewById(PenId[i]);
			imgbtn.setBackgroundColor(PenColor[i]);
			imgbtn.setOnClickListener(btnListener);
		}
		for (int i = 0; i < WidthId.length; i++) {
			findViewById(WidthId[i]).setOnClickListener(btnListener);
		}
		findViewById(R.id.imageButton9).setOnClickListener(btnListener);
		findViewById(R.id.imageButton8).setOnClickListener(btnListener);
		btn = (Button) findViewById(R.id.btnDrawRet);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnListener);
		btn = (Button) findViewById(R.id.btnDrawFinish);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnListener);
	}

	private OnClickListener btnListener = new OnClickListener() {
		public void onClick(View v) {
			TWord.PlayMusic(TWord.ClickID);
			switch (v.getId()) {
			case R.id.imageButton9: // eraser: the background colour
				vvv.mPaint.setColor(MyView.BACKGROUND);
				penChanged = true;
				break;
			case R.id.imageButton8: // clear
				vvv.clearscreen();
				drawCmd.append("E\n");
				break;
			case R.id.btnDrawRet:
				finish();
				break;
			case R.id.btnDrawFinish:
				saveDrawing();
				break;
			default:
				for (int i = 0; i < PenId.length; i++) {
					if (PenId[i] == v.getId())
						vvv.mPaint.setColor(PenColor[i]);
				}
				for (int i = 0; i < WidthId.length; i++) {
					if (WidthId[i] == v.getId())
						vvv.mPaint.setStrokeWidth(PenWidth[i]);
				}
				penChanged = true;
				break;
			}
		}
	};

	// Strokes are smoothed as playback does: each point is the control of a curve to the midpoint.
	private OnTouchListener drawListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				vvv.mPath.reset();
				vvv.mPath.moveTo(x, y);
				mX = x;
				mY = y;
				moved = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!moved) {
					writePen();
					drawCmd.append("S " + posX(mX) + " " + posY(mY) + "\n");
					moved = true;
				}
				vvv.mPath.quadTo(mX, mY, (mX + x) / 2, (mY + y) / 2);
				mX = x;
				mY = y;
				drawCmd.append("M " + posX(x) + " " + posY(y) + "\n");
				break;
			case MotionEvent.ACTION_UP:
				if (moved) {
					vvv.mPath.lineTo(mX, mY);
					vvv.mCanvas.drawPath(vvv.mPath, vvv.mPaint);
					drawCmd.append("T\n");
				} else { // a tap without a move is a dot
					writePen();
					vvv.mPaint.setStyle(Paint.Style.FILL);
					vvv.mCanvas.drawCircle(x, y, vvv.mPaint.getStrokeWidth() / 2, vvv.mPaint);
					vvv.mPaint.setStyle(Paint.Style.STROKE);
					drawCmd.append("P " + posX(x) + " " + posY(y) + "\n");
				}
				vvv.mPath.reset();
				break;
			}
			vvv.invalidate();
			return true;
		}
	};

	private void writePen() {
		if (penChanged) {
			int c = vvv.mPaint.getColor();
			drawCmd.append("C " + Color.alpha(c) + " " + Color.red(c) + " " + Color.green(c) + " " + Color.blue(c) + "\n");
			drawCmd.append("W " + Math.max(1, Math.round(vvv.mPaint.getStrokeWidth() / factor)) + "\n");
			penChanged = false;
		}
	}

	// Coordinates are kept in thousandths of the canvas.
	private int posX(float x) {
		return (int) (x * 1000 / vvv.getWidth());
	}

	private int posY(float y) {
		return (int) (y * 1000 / vvv.getHeight());
	}

	/**
	 * Zips the commands as ICEdrawfile.db under a new name in the storage folder and records the
	 * drawing as the player's own (Relative "User") with the idiom's meaning and source.
	 */
	private void saveDrawing() {
		String fileName = "MyDraw" + System.currentTimeMillis() + ".zip";
		try {
			ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(new File(TWord.mScreenshotPath, fileName)));
			zos.putNextEntry(new ZipEntry("ICEdrawfile.db"));
			zos.write(drawCmd.toString().getBytes());
			zos.closeEntry();
			zos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("Question", TWord.Question);
		cv.put("Relative", "User");
		cv.put("UserName", TWord.UserNameStr);
		cv.put("FileName", fileName);
		cv.put("Description", "0");
		Cursor cur = DataBaseHelper.dbn.rawQuery("SELECT def, quote FROM Question WHERE _id=?",
				new String[] { String.valueOf(TWord.QuestionID) });
		if (cur.moveToFirst()) {
			cv.put("def", cur.getString(0));
			cv.put("quote", cur.getString(1));
		}
		cur.close();
		DataBaseHelper.dbn.insert("AppUID", null, cv);
		startActivity(new Intent(this, DrawFinishActivity.class));
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TWord.mCurrentContext = this;
		TWord.BackMusicStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TWord.BackMusicPause();
	}
}
