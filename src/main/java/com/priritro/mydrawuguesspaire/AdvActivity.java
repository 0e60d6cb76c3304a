/*
 * Builds a column of four banner image buttons and one text button in code, with no layout file.
 * Each banner carries a store URI as its tag. One shared listener plays the click sound, then
 * either finishes the screen or opens the tapped banner's URI with a view intent. The screen sets
 * TWord's shared context and loads its sound pool before anything can play.
 */
package com.priritro.mydrawuguesspaire;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * More apps: the banners of indexes 1 to 4 that Menu1Activity rotates, each opening the same store
 * page as the banner does, and a way back.
 */
public class AdvActivity extends Activity {
	/**
	 * AdvUri[i - 1] is paired with image advimg[i] in the loop below, so entry 0 goes with image
	 * index 1. The order here must follow the image arrays.
	 */
	static final String[] AdvUri = { "market://details?id=com.priritro.kid.doodle",
			"market://details?id=com.priritro.draw.paintpad",
			"market://details?id=com.priritro.stamp.draw",
			"market://details?id=com.priritro.kid.rainbow" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// PlayMusicInit loads the sounds through mCurrentContext, so the context has to be set
		// first. When the pool already exists, PlayMusicInit returns at once.
		TWord.mCurrentContext = this;
		TWord.PlayMusicInit();

		int[] advimg = Menu1Activity.imgbtnadvimg;
		// When the app name resource reads "Guess Pairs", the English banner images are used.
		if (getResources().getString(R.string.app_name).equals("Guess Pairs"))
			advimg = Menu1Activity.imgbtnengadvimg;

		LinearLayout lay = new LinearLayout(this);
		lay.setOrientation(LinearLayout.VERTICAL);
		for (int i = 1; i <= 4; i++) {
			ImageButton imgbtn = new ImageButton(this);
			imgbtn.setImageResource(advimg[i]);
			imgbtn.setTag(AdvUri[i - 1]);
			imgbtn.setOnClickListener(btnListener);
			lay.addView(imgbtn);
		}
		Button btn = new Button(this);
		btn.setText(TWord.lang("返回"));
		btn.setOnClickListener(btnListener);
		lay.addView(btn);
		setContentView(lay);
	}

	private OnClickListener btnListener = new OnClickListener() {
		public void onClick(View v) {
			TWord.PlayMusic(TWord.ClickID);
			// Only the text button has no tag, so a null tag means leaving the screen.
			if (v.getTag() == null)
				finish();
			else
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) v.getTag())));
		}
	};
}
