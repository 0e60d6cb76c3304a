/*
 * Loads the saved settings into TWord's static fields through ParametersInit and shows them on
 * three toggles. Each toggle click writes the new value into TWord and into the "Account"
 * preferences, and every click commits. The two sound toggles are inverted: checked stores 0,
 * which TWord treats as on. Background music follows onResume and onPause, and it also starts or
 * pauses as soon as its toggle changes.
 */
package com.priritro.mydrawuguesspaire;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Settings: the language (tglbtn1 on is Simplified), the sound effects (tglbtn2) and the
 * background music (tglbtn3), each saved in the "Account" preferences and in TWord at once.
 */
public class ConfigActivity extends Activity {
	ToggleButton tglLanguage, tglMusic, tglBackMusic;
	Button btn;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.config);

		prefs = getSharedPreferences("Account", MODE_PRIVATE);
		prefEdit = prefs.edit();
		TWord.mCurrentContext = this;
		TWord.PlayMusicInit();
		// ParametersInit reads the preferences through mCurrentContext, which is set just above.
		// It must also run before the setChecked calls below, or the toggles would show stale
		// values.
		TWord.ParametersInit();

		tglLanguage = (ToggleButton) findViewById(R.id.tglbtn1);
		tglLanguage.setChecked(TWord.Language == 1);
		tglLanguage.setOnClickListener(btnListener);
		tglMusic = (ToggleButton) findViewById(R.id.tglbtn2);
		tglMusic.setChecked(TWord.Music == 0);
		tglMusic.setOnClickListener(btnListener);
		tglBackMusic = (ToggleButton) findViewById(R.id.tglbtn3);
		tglBackMusic.setChecked(TWord.BackMusic == 0);
		tglBackMusic.setOnClickListener(btnListener);

		TWord.ObjLang((TextView) findViewById(R.id.txtConfigTitle1));
		btn = (Button) findViewById(R.id.btnConfigRet);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnListener);
	}

	private OnClickListener btnListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tglbtn1:
				TWord.Language = tglLanguage.isChecked() ? 1 : 0;
				prefEdit.putInt("Language", TWord.Language);
				break;
			case R.id.tglbtn2:
				// For example, unchecking stores 1. PlayMusic then stays silent, and that includes
				// the click played at the end of this same handler.
				TWord.Music = tglMusic.isChecked() ? 0 : 1;
				prefEdit.putInt("Music", TWord.Music);
				break;
			case R.id.tglbtn3:
				TWord.BackMusic = tglBackMusic.isChecked() ? 0 : 1;
				prefEdit.putInt("BackMusic", TWord.BackMusic);
				// The music changes at once here because onResume and onPause only run when the
				// screen itself comes and goes.
				if (TWord.BackMusic == 0)
					TWord.BackMusicStart();
				else
					TWord.BackMusicPause();
				break;
			case R.id.btnConfigRet:
				finish();
				break;
			}
			// This commit runs after every click, including the return button, where nothing new
			// was put. The commit is synchronous.
			prefEdit.commit();
			// The click sound plays only after the setting has changed. Turning the effects off
			// mutes this very click, and turning them on plays it.
			TWord.PlayMusic(TWord.ClickID);
		}
	};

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
