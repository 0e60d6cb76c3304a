package com.priritro.mydrawuguesspaire;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.widget.TextView;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * The state every screen shares, kept in static fields, and the helpers they call: language,
 * sounds, the database handle and the player's progress.
 */
public class TWord {
	static Context mCurrentContext;
	static ProgressDialog mProcessDialog;
	static String mScreenshotPath;
	static boolean sdcard;

	static String UserNameStr;
	static int coins;
	// 0 shows texts as written, 1 in Simplified. Music and BackMusic: 0 on, 1 off.
	static int Language, Music, BackMusic, ExamTypes;
	static String StrLanguage;

	// 1 guess, 2 watch (or the guess selector), 3 modify, 4 upload, 5 pick an idiom.
	static int ReturnMode, state, copyright_mode;
	static int GuessPos, SelDrawFileId, CorrectIndex, CorrectLevel, MaxCount;
	static Cursor idCursor, GuessCursor;
	static String ans, GuessUserName;
	static File userHandleFile;
	static float GuessFactor, GuessYOffset;
	static boolean GuessHightFlg;

	static String Question;
	static int QuestionID;

	static int ClickID, MathWinID, WinMusicID, LostID;
	static SoundPool soundPool;
	static MediaPlayer backPlayer;

	static String lang(String s) {
		if (Language == 1)
			return ZhConverterUtil.toSimple(s);
		return s;
	}

	static void ObjLang(TextView v) {
		v.setText(lang(v.getText().toString()));
	}

	static void PlayMusicInit() {
		if (soundPool != null)
			return;
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		ClickID = soundPool.load(mCurrentContext, R.raw.click, 1);
		MathWinID = soundPool.load(mCurrentContext, R.raw.match_win, 1);
		WinMusicID = soundPool.load(mCurrentContext, R.raw.win_music, 1);
		LostID = soundPool.load(mCurrentContext, R.raw.error, 1);
	}

	static void PlayMusic(int id) {
		if (Music == 0 && soundPool != null)
			soundPool.play(id, 1f, 1f, 0, 0, 1f);
	}

	static void BackMusicStart() {
		if (BackMusic != 0)
			return;
		if (backPlayer == null) {
			backPlayer = MediaPlayer.create(mCurrentContext, R.raw.back02);
			if (backPlayer == null)
				return;
			backPlayer.setLooping(true);
		}
		backPlayer.start();
	}

	static void BackMusicPause() {
		if (backPlayer != null && backPlayer.isPlaying())
			backPlayer.pause();
	}

	static void BackStopAndRelease() {
		if (backPlayer != null) {
			backPlayer.stop();
			backPlayer.release();
			backPlayer = null;
		}
	}

	static void ParametersInit() {
		SharedPreferences prefs = mCurrentContext.getSharedPreferences("Account", Context.MODE_PRIVATE);
		Language = prefs.getInt("Language", Language);
		Music = prefs.getInt("Music", Music);
		BackMusic = prefs.getInt("BackMusic", BackMusic);
	}

	static void MakeSureDBisOpen() {
		DataBaseHelper myDbHelper = new DataBaseHelper(mCurrentContext);
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		DataBaseHelper.dbn = myDbHelper.getWritableDatabase();
	}

	// The number of drawings by other authors, the items of the guess game.
	static void getmax() {
		MaxCount = new DbProFun().reqCountOfAppUID("");
	}

	/**
	 * The i-th (0 to 2999) of the common characters: GB2312's first level, 94 a row from 0xB0A1.
	 */
	static String PosChar(int i) {
		byte[] b = { (byte) (0xB0 + i / 94), (byte) (0xA1 + i % 94) };
		return new String(b, Charset.forName("GBK"));
	}

	// The player's progress, counted in the "Account" preferences.
	static void guessOK() {
		addCount("GuessOKCount");
	}

	static void EngGuessOK() {
		addCount("EngGuessOKCount");
	}

	static void Draw_Finish() {
		addCount("DrawFinishCount");
	}

	static void uploadDrawFileOK() {
		addCount("UploadCount");
	}

	// flag 1 marks a shared drawing, 128 a help request.
	static void shareFileOK(int flag) {
		SharedPreferences prefs = mCurrentContext.getSharedPreferences("Account", Context.MODE_PRIVATE);
		prefs.edit().putInt("ShareFlags", prefs.getInt("ShareFlags", 0) | flag).commit();
	}

	private static void addCount(String key) {
		SharedPreferences prefs = mCurrentContext.getSharedPreferences("Account", Context.MODE_PRIVATE);
		prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
	}
}
