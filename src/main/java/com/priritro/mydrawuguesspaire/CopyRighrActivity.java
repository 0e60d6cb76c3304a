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

/**
 * The copyright statement shown before an upload (TWord.copyright_mode 1). Yes goes on to the
 * upload list; no returns the draw menu to its buttons.
 */
public class CopyRighrActivity extends Activity {
	TextView txt;
	Button btn;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.copyright);

		prefs = getSharedPreferences("Account", MODE_PRIVATE);
		prefEdit = prefs.edit();
		TWord.mCurrentContext = this;

		txt = (TextView) findViewById(R.id.txtCopyRight);
		// In any other mode the layout's own text stays, and it is not passed through lang.
		if (TWord.copyright_mode == 1)
			txt.setText(TWord.lang("上傳的圖檔只提供給本系列程式作猜題之用，不可使用於其他用途。\n\n"
					+ "圖檔將以電子郵件寄出，並使用此作者名稱 : " + TWord.UserNameStr + "\n\n"
					+ "每上傳一張圖可得 10 個金幣。同意後請選擇要上傳的圖檔。"));

		btn = (Button) findViewById(R.id.btnCopyYes);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnListener);
		btn = (Button) findViewById(R.id.btnCopyNo);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnListener);
	}

	private OnClickListener btnListener = new OnClickListener() {
		public void onClick(View v) {
			TWord.PlayMusic(TWord.ClickID);
			if (v.getId() == R.id.btnCopyNo) {
				// The value goes into both the static field and the preferences, so a reader of
				// either one sees 0.
				TWord.ReturnMode = 0;
				prefEdit.putInt("ReturnMode", TWord.ReturnMode);
				prefEdit.commit();
			}
			// Yes changes no state here and only closes the screen.
			finish();
		}
	};
}
