package com.priritro.mydrawuguesspaire;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The drawing surface of the guess, draw_guess and draw layouts. Strokes are drawn into mBitmap
 * through mCanvas, the stroke in progress is mPath; onDraw shows both. The bitmap is as large as
 * the screen, so a playback may draw on it before the first layout. Touches are left to the
 * screen's own listener.
 */
public class MyView extends View {
	static final int BACKGROUND = Color.WHITE;

	Bitmap mBitmap;
	Canvas mCanvas;
	Paint mPaint;
	Path mPath = new Path();

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(4);
		mBitmap = Bitmap.createBitmap(getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mBitmap.eraseColor(BACKGROUND);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, 0, 0, null);
		canvas.drawPath(mPath, mPaint);
	}

	void clearscreen() {
		mPath.reset();
		mBitmap.eraseColor(BACKGROUND);
		invalidate();
	}

	// Clears the band from (left, top) to (right, bottom).
	void clearReg(float left, float top, float right, float bottom) {
		Paint p = new Paint();
		p.setColor(BACKGROUND);
		mCanvas.drawRect(left, top, right, bottom, p);
		invalidate();
	}
}
