/*
 * Menu screen of a drawing game: the user either picks one of three database-drawn subjects to
 * draw, or browses, modifies or uploads saved drawings shown in a list. Which panel appears is
 * chosen by the static TWord.ReturnMode, which is persisted to the "Account" preferences on each
 * menu choice and read again in onCreate (through ret_main_menu) and onRestart. Modes 2, 3 and 4
 * map to the list states 7, 8 and 9, which decide what a list click does before goGuessIntent
 * opens DrawGuessActivity. List rows read drawing ids from the shared TWord.idCursor at the same
 * positions the adapter reports, so that cursor must line up with QusNum.
 */
package com.priritro.mydrawuguesspaire;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.doudou.network.Network;

import java.util.Random;

public class DrawSubjectActivity extends Activity {

	Intent CopyIntent;  //版權宣告

	/**
	 * Indexes 0 to 4 are: pick subject, watch gallery, modify drawing, upload, leave.
	 */
	Button[] btnSelSubj = new Button[5]; //命題組按鍵
	/**
	 * Indexes 0 to 2 are the three subject choices, 3 regenerates them and 4 opens the drawing
	 * instructions.
	 */
	Button[] btnSubject = new Button[5]; //提題組按鍵
	/**
	 * Subj and SubjID are parallel: index i holds the text and database number shown on
	 * btnSubject[i], filled by GenQus.
	 */
	String[] Subj = new String[3]; //題目
	int[] SubjID = new int[3];    //題目號碼,可重覆取
	Intent guessIntent ; //用來轉換至 DrawGuessActivity
	Intent drawIntent ; //用來轉換至作畫 FingerDrawActivity
	Random r = new Random();  //亂數產生器
	Button btn;
	/**
	 * While true, subject and list clicks are ignored; set by GenQus for 360 ms and by
	 * goGuessIntent until onResume clears it.
	 */
	boolean zkeyDisable; 
	Toast toast;
	private TextView txt;
	private LinearLayout drawSubLayout;
	private LinearLayout instructionLayout;
	private LinearLayout selQuestionLayout;
	private LinearLayout itemListLayout;


	private SharedPreferences prefs;
	private SharedPreferences.Editor prefEdit;
	private TextView txtMenuTitle;
	private LinearLayout lay;
	/**
	 * Row count the list adapter reports; it must be updated before notifyDataSetChanged or
	 * setAdapter so rows and cursor positions agree.
	 */
	private int QusNum;
	/**
	 * 7 watch, 8 modify, 9 upload; set from ReturnMode 2, 3 and 4 and read by the list click
	 * handler and the adapter.
	 */
	int state = 0;
	MyAdapterd adapterd = null;
	DbProFun myDb;
	Cursor c;


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Network.init(this); // init network
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.draw_subject);

		// Mode 0 keeps the file private to the app; the editor is kept so each menu choice can
		// commit at once.
		prefs = getSharedPreferences("Account", 0);
		prefEdit = prefs.edit();

		//宣告此activity為目前使用者mCurrentActivity
		TWord.mCurrentContext = this;
		TWord.PlayMusicInit();		
		TWord.ParametersInit();
		TWord.PlayMusic(TWord.ClickID);

		myDb = new DbProFun();
		//取得選單按鍵物件
		btnSelSubj[0] = (Button) findViewById(R.id.btnSubjToSel);
		btnSelSubj[1] = (Button) findViewById(R.id.btnExamWatch);
		// Without an SD card the gallery button gets a different label.
		if (!TWord.sdcard)
			btnSelSubj[1].setText("圖 庫 觀 賞");
		btnSelSubj[2] = (Button) findViewById(R.id.btnExamModify);
		btnSelSubj[3] = (Button) findViewById(R.id.btnUpload);
		btnSelSubj[4] = (Button) findViewById(R.id.btnSubjRet);
		for (int i = 0; i < 5; i++){
			btnSelSubj[i].setOnClickListener(btnSelSubjClickListener);
		}
		btnSubject[0] = (Button) findViewById(R.id.btnSubject0);
		btnSubject[1] = (Button) findViewById(R.id.btnSubject1);
		btnSubject[2] = (Button) findViewById(R.id.btnSubject2);
		btnSubject[3] = (Button) findViewById(R.id.btnReGenSubj);
		btnSubject[4] = (Button) findViewById(R.id.btnDrawInstruction);

		for (int i = 0; i < 5; i++){
			btnSubject[i].setOnClickListener(btnSubjectClickListener);
		}
		btn = (Button) findViewById(R.id.btnExamRet1);
		btn.setOnClickListener(btnSubjectClickListener);

		btn = (Button) findViewById(R.id.btnInstructionRet);
		btn.setOnClickListener(btnSubjectClickListener);

		r.setSeed(System.currentTimeMillis()); //亂數種子 			
		txtMenuTitle = (TextView) findViewById(R.id.txtMenuTitle2);

		itemListLayout = (LinearLayout)  findViewById(R.id.layListView1);
		drawSubLayout = (LinearLayout)  findViewById(R.id.laySelSubj);
		selQuestionLayout = (LinearLayout)  findViewById(R.id.laySelSubject);
		instructionLayout = (LinearLayout)  findViewById(R.id.layInstruction);

		adapterd = new MyAdapterd(this);  //取得題目用	
		// The click listener is attached now, but the adapter is only attached when ret_main_menu
		// enters a list mode.
		lstPrefer = (ListView) DrawSubjectActivity.this
				.findViewById(R.id.listView2);

		lstPrefer.setOnItemClickListener(lstPreferListener);

		guessIntent = new Intent(DrawSubjectActivity.this, DrawGuessActivity.class);
		drawIntent = new Intent(DrawSubjectActivity.this, FingerDrawActivity.class);
		CopyIntent = new Intent(DrawSubjectActivity.this, CopyRighrActivity.class);   //Copy Right news board activity

		init_language();

		// Without a user name the screen closes at once; otherwise the panel follows the
		// ReturnMode restored from earlier runs.
		if (TWord.UserNameStr == null)
			finish();
		else
			ret_main_menu();	
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		TWord.PlayMusic(TWord.ClickID);

		// Coming back from another activity, list modes recount the drawings and refresh rows so
		// edits made there show; ReturnMode 0 or 5 falls to default and shows the main menu panel.
		switch (TWord.ReturnMode){
		case 2:   //觀賞圖檔
			// select draw-files
			QusNum = myDb.reqCountOfAppUID(TWord.UserNameStr);
			adapterd.notifyDataSetChanged();
			state = 7;
			break;
		case 3:   //修改圖檔
			// select draw-files
			QusNum = myDb.reqCountOfAppUID(TWord.UserNameStr);
			adapterd.notifyDataSetChanged();
			state = 8;
			break;
		case 4:  //上傳作品
			// Upload mode passes an extra SQL condition that leaves out rows whose Description is
			// '1000'.
			QusNum = myDb.reqCountOfAppUID(TWord.UserNameStr,
					"AND Description <> '1000'");
			adapterd.notifyDataSetChanged();
			state = 9;
			break;
		default:	
			selQuestionLayout.setVisibility(View.GONE);
			itemListLayout.setVisibility(View.GONE);
			lstPrefer.setVisibility(View.GONE);
			drawSubLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clicks are re-enabled here because goGuessIntent leaves them blocked while the next
		// activity is shown.
		zkeyDisable = false;
		TWord.mCurrentContext = this;
		TWord.BackMusicStart();	
	}

	@Override
	protected void onPause() {
		super.onPause();
		TWord.BackMusicPause();
	}

	protected void onDestroy() {
		super.onDestroy();	
		// The shared list cursor is closed when this screen goes away.
		if (TWord.idCursor != null)
			TWord.idCursor.close();
	};

	/**
	 * Runs ObjLang on all five buttons of both arrays, then on the extra text and return views.
	 */
	private void init_language(){
		for (int i = 0; i < 5; i++){
			TWord.ObjLang(btnSelSubj[i]);
			TWord.ObjLang(btnSubject[i]);
		}
		TWord.ObjLang((TextView) DrawSubjectActivity.this.findViewById(R.id.txtDontLike));
		TWord.ObjLang((TextView) DrawSubjectActivity.this.findViewById(R.id.btnReGenSubj));
		btn = (Button) DrawSubjectActivity.this.findViewById(R.id.btnExamRet1);
		TWord.ObjLang(btn);
	}

	/**
	 * Same as change_title but with the fixed screen title.
	 */
	private void return_game_title() {
		lay = (LinearLayout) DrawSubjectActivity.this
				.findViewById(R.id.layGameTitle2);
		lay.setVisibility(View.GONE);
		lay = (LinearLayout) DrawSubjectActivity.this
				.findViewById(R.id.layMenuTitle2);
		lay.setVisibility(View.VISIBLE);
		txtMenuTitle.setText(TWord.lang("塗鴉出題"));
	}

	private void change_title(String title) {
		lay = (LinearLayout) DrawSubjectActivity.this
				.findViewById(R.id.layGameTitle2);
		lay.setVisibility(View.GONE);
		lay = (LinearLayout) DrawSubjectActivity.this
				.findViewById(R.id.layMenuTitle2);
		lay.setVisibility(View.VISIBLE);
		txtMenuTitle.setText(TWord.lang(title));
	}

	private ListView lstPrefer;

	private OnItemClickListener lstPreferListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> a, View v, int pos,
				long arg3) {
			// For states 7, 8 and 9, the clicked position selects the cursor row, e.g. pos 2 reads
			// column 0 of the third row as the drawing id; that id and the state go into TWord,
			// the id is committed to preferences, then the guess screen is opened.
			if (!zkeyDisable) {

				switch (state) {
				case 7: // 觀賞圖檔
				case 8: // 修改圖檔
					TWord.state = state;
					TWord.idCursor.moveToPosition(pos);
					TWord.SelDrawFileId = TWord.idCursor.getInt(0);
					prefEdit.putInt("SelDrawFileId", TWord.SelDrawFileId);
					prefEdit.commit();
					goGuessIntent();
					break;
				case 9: // 上傳作品
					TWord.state = state;
					TWord.idCursor.moveToPosition(pos);
					TWord.SelDrawFileId = TWord.idCursor.getInt(0);
					prefEdit.putInt("SelDrawFileId", TWord.SelDrawFileId);
					prefEdit.commit();
					goGuessIntent();
					break;
				default:
					break;
				}
			}
		}
	};

	private OnClickListener btnSelSubjClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Menu choices store ReturnMode and commit it before switching panels, so onRestart
			// and a later onCreate show the same panel.
			switch (v.getId()) {

			case R.id.btnSubjToSel:
				TWord.PlayMusic(TWord.ClickID);			
				drawSubLayout.setVisibility(View.GONE);
				itemListLayout.setVisibility(View.GONE);
				lstPrefer.setVisibility(View.GONE);
				txt = (TextView) DrawSubjectActivity.this
						.findViewById(R.id.txtCoinsd);
				txt.setText(Integer.toString(TWord.coins));
				selQuestionLayout.setVisibility(View.VISIBLE);	
				change_title("請選擇要作畫的題目");
				GenQus();   //重新選題
				// Mode 5 has no case of its own, so returning from this path shows the main menu
				// panel.
				TWord.ReturnMode = 5;
				prefEdit.putInt("ReturnMode", TWord.ReturnMode);
				prefEdit.commit();

				break;

			case R.id.btnExamWatch: //觀賞圖庫
				TWord.PlayMusic(TWord.ClickID);
				TWord.ReturnMode = 2; // 觀賞圖檔，取自己的圖
				prefEdit.putInt("ReturnMode", TWord.ReturnMode);
				prefEdit.commit();				
				ret_main_menu();					
				break;

			case R.id.btnExamModify://修改圖檔
				TWord.PlayMusic(TWord.ClickID);				

				TWord.ReturnMode = 3;  //修改圖檔，取自己的圖
				prefEdit.putInt("ReturnMode", TWord.ReturnMode);
				prefEdit.commit();
				ret_main_menu();			
				break;

			case R.id.btnUpload: //上傳圖庫  			
				TWord.ReturnMode = 4;  //上傳圖庫，取本機的圖		
				prefEdit.putInt("ReturnMode", TWord.ReturnMode);
				prefEdit.commit();				
				TWord.copyright_mode = 1;
				startActivity(CopyIntent);  //  版權宣告				
				ret_main_menu();			
				break;

			case R.id.btnSubjRet:      //Return leaving	      	 
				finish(); 
				break;
			}
		}
	};

	private OnClickListener btnSubjectClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every handled click first resets ReturnMode to 0, so returning from the drawing
			// screen lands on the main menu panel.
			if (!zkeyDisable) {
				TWord.ReturnMode = 0;
				prefEdit.putInt("ReturnMode", TWord.ReturnMode);
				prefEdit.commit();

				switch (v.getId()) {

				case R.id.btnInstructionRet: //離開說明
					TWord.PlayMusic(TWord.ClickID);
					selQuestionLayout.setVisibility(View.VISIBLE);
					change_title("請選擇要作畫的題目");
					instructionLayout.setVisibility(View.GONE);
					break;

				case R.id.btnSubject0:
					// Uses the subject GenQus placed at this index before opening
					// FingerDrawActivity.
					TWord.QuestionID = SubjID[0];
					TWord.Question = Subj[0].trim();
					startActivity(drawIntent);
					break;

				case R.id.btnSubject1:
					TWord.QuestionID = SubjID[1];
					TWord.Question = Subj[1].trim();
					startActivity(drawIntent);
					break;

				case R.id.btnSubject2:
					TWord.QuestionID = SubjID[2];
					TWord.Question = Subj[2].trim();
					startActivity(drawIntent);
					break;

				case R.id.btnReGenSubj: //重新選題
					if (!zkeyDisable) {
						TWord.PlayMusic(TWord.ClickID);
						GenQus();
					}
					break;

				case R.id.btnDrawInstruction: //作畫說明
					TWord.PlayMusic(TWord.ClickID);
					selQuestionLayout.setVisibility(View.GONE);
					lay = (LinearLayout) DrawSubjectActivity.this
							.findViewById(R.id.layMenuTitle2);
					lay.setVisibility(View.GONE);
					instructionLayout.setVisibility(View.VISIBLE);
					break;

				// Leaving the list returns to the main panel in watch or modify mode, but closes
				// the whole screen in upload mode.
				case R.id.btnExamRet1: //離開圖檔清單
					itemListLayout.setVisibility(View.GONE);
					lstPrefer.setVisibility(View.GONE);
					return_game_title();
					if (state == 7 || state == 8) {
						drawSubLayout.setVisibility(View.VISIBLE);
						TWord.PlayMusic(TWord.ClickID);
					} else if (state == 9) {
						finish();
					}
					break;

				default:
					break;
				}
			}
		}
	};

	/**
	 * Counts the user's drawings, attaches the adapter and shows only the list panel; shared by
	 * watch and modify modes.
	 */
	private void zgetCountofUserDrawFile() {        
		QusNum = myDb.reqCountOfAppUID(TWord.UserNameStr); 
		lstPrefer.setAdapter(adapterd);
		drawSubLayout.setVisibility(View.GONE);
		selQuestionLayout.setVisibility(View.GONE);
		itemListLayout.setVisibility(View.VISIBLE);
		lstPrefer.setVisibility(View.VISIBLE);
	}


	/**
	 * Picks the visible panel from ReturnMode; any value other than 2, 3 or 4 shows the main menu.
	 */
	private void ret_main_menu() {
		switch (TWord.ReturnMode){
		case 2:   //觀賞圖檔，取自己的圖
			zgetCountofUserDrawFile();
			change_title("請選擇要觀賞的圖檔");
			state = 7;
			break;
		case 3:   //修改圖檔，取自己的圖
			zgetCountofUserDrawFile();
			change_title("請選擇修改的圖檔");
			state = 8;
			break;
		case 4:  //上傳圖庫，取本機的圖
			QusNum = myDb.reqCountOfAppUID(TWord.UserNameStr, "AND Description <> '1000'");
			lstPrefer.setAdapter(adapterd);
			drawSubLayout.setVisibility(View.GONE);
			selQuestionLayout.setVisibility(View.GONE);
			itemListLayout.setVisibility(View.VISIBLE);
			lstPrefer.setVisibility(View.VISIBLE);
			change_title("請選擇要上傳的圖檔");
			state = 9;
			break;
		default:	
			selQuestionLayout.setVisibility(View.GONE);
			itemListLayout.setVisibility(View.GONE);
			lstPrefer.setVisibility(View.GONE);
			drawSubLayout.setVisibility(View.VISIBLE);
			break;
		}	    
	}

	/**
	 * Blocks further clicks, shows a wait toast near the top, then starts the guess screen 300 ms
	 * later on the main thread.
	 */
	private void goGuessIntent(){
		zkeyDisable = true;

		Toast toast = Toast.makeText(getApplicationContext(),
				TWord.lang("作品內容準備中 ! 請稍候 ..."), Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
		toast.show();

		TWord.PlayMusic(TWord.ClickID);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				startActivity(guessIntent);
			}
		}, 300);
	}

	/**
	 * Blocks clicks for 360 ms, asks the database for subjects and fills the three choices.
	 */
	private void GenQus() {
		zkeyDisable=true;	
		Cursor cur = myDb.reqQuesofQuestion(); 
		//可重複試題
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {	    		  
				zkeyDisable = false;						
			}
		}, 360);  //封鎖狀態

		// Only a result of exactly three rows replaces the subjects; any other count keeps the
		// previous texts and ids.
		if (cur.getCount() == 3){
			for (int i = 0; i < 3; i++){   //供命題題目
				cur.moveToPosition(i);
				btnSubject[i].setText(cur.getString(1).trim()); //題目
				// Column 0 is the subject number, column 1 its text.
				SubjID[i] = cur.getInt(0);  //編號，題庫資料庫編號
				Subj[i] = cur.getString(1).trim();
			}

		}	// end of if (cur)   	

		// Runs ObjLang on indexes 0 to 3, so the regenerate button is handled along with the three
		// subjects.
		for (int i = 0; i < 4; i++)
			TWord.ObjLang(btnSubject[i]);

		cur.close();		

	}


	/**
	 * Rows for the drawing list: count is QusNum, item and id are the position itself.
	 */
	public class MyAdapterd extends BaseAdapter {
		private LayoutInflater myInflater;

		public MyAdapterd(Context c) {
			myInflater = LayoutInflater.from(c);
		}

		public int getCount() {
			return QusNum;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			Menu1Activity.ViewHolder holder;
			int DrawId;

			// New rows are inflated once and keep a Menu1Activity.ViewHolder in their tag;
			// recycled rows reuse it.
			if (convertView == null) {

				convertView = myInflater.inflate(R.layout.mylayoutc, null);
				holder = new Menu1Activity.ViewHolder();
				holder.txt = (TextView) convertView
						.findViewById(R.id.txtSelectUserQus);
				convertView.setTag(holder);
			} else {
				holder = (Menu1Activity.ViewHolder) convertView.getTag();
			}
			// Column 0 of the cursor row at this position is the drawing id, whose subject text is
			// looked up and shown.
			if (state == 9) { // 上傳圖庫，取本機的圖
				TWord.idCursor.moveToPosition(position);
				DrawId = TWord.idCursor.getInt(0);	
			} else {      // 取自己的圖
				TWord.idCursor.moveToPosition(position);
				DrawId = TWord.idCursor.getInt(0);				
			}
			holder.txt.setText(TWord.lang(myDb.reqIndexofQuestionAppUID(DrawId)));
			return convertView;
		}

	}

}
