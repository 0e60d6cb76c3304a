/*
 * Acts as the app's main menu. It opens on a splash image, and two ticks of timerRun, 3 s apart,
 * first play a sound, then load the user's coin balance, reveal the menu and start its frame
 * animation. onCreate loads the saved settings from the "Account" preferences into static TWord
 * fields. It also prepares the shared database in DataBaseHelper.dbn and picks a valid guess
 * position. The menu buttons open the guess, draw, config and ad screens or an about dialog, and
 * onStart rotates which ad image is shown. onDestroy deletes temporary upload files and closes the
 * shared cursors and database.
 */
package com.priritro.mydrawuguesspaire;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.doudou.network.Network;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;

public class Menu1Activity extends Activity{
	Button btn; 
	LinearLayout lay;
	LinearLayout layGameTitle;
	TextView txt, txtMenu;
	
	/**
	 * Seeded with the current time in onCreate; getRandomString draws its letters from it.
	 */
	Random r = new Random();
	String[] Subj = new String[3];
	int[] SubjID = new int[3];
	
	Intent guessIntent,
	       drawSubjectIntent,
	       ConfigIntent,
	       AdvIntent;
	RelativeLayout rlay;         
	ImageButton ibtn;
	AlertDialog.Builder builder;
	Toast toast;
	Button 		btnMenu;
	ListView 	lstPrefer;
	ImageButton imgbtnAdv;
	LinearLayout 		lay_return;
	TableLayout 		tbl;
	Cursor c;
	
	int QusNum;
	int UserNum, stickFlag;
	// 畫面狀態
	int state = 0, firsttime;
	ImageView imageAnim;
    AnimationDrawable animation;

	/**
	 * True only while the menu itself is showing. onKeyDown offers the exit dialog only then.
	 * Opening the guess or draw screen clears it, and Return_Main_Menu sets it again from
	 * onRestart.
	 */
	boolean main_menu_flg = true;
	/**
	 * While false, onRestart plays the click sound. onRestart resets it to false every time.
	 */
	boolean ret_Intent = false;
	/**
	 * Selects timerRun's phase: false plays the sound and reschedules, true shows the menu.
	 */
	boolean music_flg = false;
	  private  Handler mHandlerTime = new Handler();
	int ImageIndex = 0;
	
	boolean achieve1_flag = true;
	boolean achieve2_flag = true;
	boolean achieveShare_flag = true;
	boolean achieveUpload_flag = true;
	boolean achieveEnglish_flag = true;
	boolean achieveMid_flag = true;
	boolean achieveHigh_flag = true;
	boolean achieveSpecial_flag = true;
	
	boolean signIn_flag = false;
	 private SQLiteDatabase db = null;	
  final int RC_RESOLVE = 5000, RC_UNUSED = 5001;
  ProgressDialog mLoadingDialog = null;
  
  private DataBaseHelper myDbHelper;
  /**
   * One editor serves the whole activity. Each group of put calls takes effect only at the next
   * commit().
   */
  private SharedPreferences prefs;
  private SharedPreferences.Editor prefEdit;
  
  /**
   * Indexed by globalC.advindex, which onStart cycles through 0 to 4. Index 0 hides the button, so
   * its image is set but never seen. The second array holds the same slots for the "Guess Pairs"
   * build.
   */
  static final int[] imgbtnadvimg = {R.drawable.kidneonadv,
		  R.drawable.kidneonadv,
		  R.drawable.paintproch,
		  R.drawable.stamp2adv,
		  R.drawable.rainbowdoodlekids};
  
  static final int[] imgbtnengadvimg = {R.drawable.kidneonadv,
		  R.drawable.kidneonadveng,
		  R.drawable.paintproeng,
		  R.drawable.stamp2adveng,
		  R.drawable.rainbowdoodlekidseng};
  
  DbProFun myDb;
  
  private String mScreenshotPath;
  
  private final String pkg_name = "com.priritro.mydrawuguesspaire";    
  
  /**
   * Runs twice. Phase one, 3 s after onCreate, plays the win sound, sets music_flg and reposts
   * itself for 3 s later. Phase two reveals the menu and does not repost.
   */
  private Runnable timerRun = new Runnable (){
	   @Override
	   public void run(){
		       if(music_flg == false){
		    	   
		    	   TWord.PlayMusic(TWord.MathWinID);
		    	   
		    	   mHandlerTime.postDelayed(timerRun, 3000);
		    	   music_flg = true;
		       }else{
		    	   
		    	   int temp_coins;
		    	   //讀取會員金錢資料
		    	   temp_coins = prefs.getInt(TWord.UserNameStr, -1);
		    	   
		    	   //判斷是否為第一次進入
		    	   if(temp_coins < 0){
		    		   // A negative result means no balance is stored under this user name. The
		    		   // user then gets 200 coins, and both the name and the balance are saved. A
		    		   // stored value such as 50 is used as it is.
		    		   TWord.coins = 200;
		    		   //寫入會員金錢資料
		    		   prefEdit.putString("UserName", TWord.UserNameStr);
		    		   prefEdit.putInt(TWord.UserNameStr, TWord.coins);
		    		   prefEdit.commit();
		    	   }else{
		    		   TWord.coins = temp_coins;
		    	   }

		    	   //更新主選單資訊
		    	   update_user_info();
		    	   
		    	   // 回主頁面，Visible主頁面、FV遊戲頁面 //
		    	   ImageView img = (ImageView) findViewById(R.id.imgSplash);
		  		   img.setVisibility(View.GONE);
		  		   
		  		   rlay = (RelativeLayout) findViewById(R.id.layMainMenu);
		  		   rlay.setVisibility(View.VISIBLE);
		  		   layGameTitle.setVisibility(View.INVISIBLE);
		  		   
		  		   TWord.BackMusicStart();
		  		   
		  		   // Drops any copy still pending, so the splash sequence ends here.
		  		   mHandlerTime.removeCallbacks(timerRun);
		  		   
		  		  Handler handler = new Handler();
		  		  // The delay lets the menu layout show before the animation runs. Stopping first
		  		  // lets start() begin again from the first frame, because start() has no effect
		  		  // while the animation is running.
		  		  handler.postDelayed(new Runnable() {
		  	            @Override
		  	            public void run() {
		  	            	if (animation.isRunning()) {
		      	                animation.stop();
		      	            }
		      	            animation.start();
		  	            }
		  	        }, 500);
		       }
	   }
  };
  
  
  @Override
protected void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before setContentView, which comes a few steps later.
    requestWindowFeature(Window.FEATURE_NO_TITLE);        //no title bar
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);  // hide notification
    super.onCreate(savedInstanceState);
    
    Network.init(this);
    
    
    setContentView(R.layout.main_layout);
    
    
    DisplayMetrics dm = new DisplayMetrics();  

    getWindowManager().getDefaultDisplay().getMetrics(dm);  

    // The screen size in pixels is kept in static fields so other classes can read it.
    globalC.vWidth = dm.widthPixels;
     
    globalC.vHeight = dm.heightPixels;
    
    db = openOrCreateDatabase("t1.db", MODE_PRIVATE, null );
    
    prefs = getSharedPreferences("Account", MODE_PRIVATE);
    prefEdit = prefs.edit();
    
    // Cleared here, then set from preferences below, with "Guest000001" when no name is stored.
    TWord.UserNameStr = null;
    TWord.mCurrentContext = Menu1Activity.this; 
    
    TWord.PlayMusicInit();
    
  	layGameTitle = (LinearLayout)findViewById(R.id.layGameTitle);
   	layGameTitle.setVisibility(View.GONE);
   	
    
	rlay = (RelativeLayout) findViewById(R.id.layMainMenu);
	rlay.setVisibility(View.GONE);
	
	ImageView img = (ImageView) findViewById(R.id.imgSplash);
	img.setVisibility(View.VISIBLE);  
	
	ibtn = (ImageButton) findViewById(R.id.zimageButton1);
	ibtn.setOnClickListener(btnMenuClickListener);
	
	
	ibtn = (ImageButton) findViewById(R.id.zimageButton2);
	ibtn.setOnClickListener(btnMenuClickListener);   
	
	ibtn = (ImageButton) findViewById(R.id.zimageButton3);
	ibtn.setOnClickListener(btnMenuClickListener);  
	
	ibtn = (ImageButton) findViewById(R.id.zimageButton4);
	ibtn.setOnClickListener(btnMenuClickListener);
	
	btnMenu = (Button) findViewById(R.id.btnMenu1);
	btnMenu.setOnClickListener(btnMenuClickListener);
	
	guessIntent = new Intent(this, GuessActivity.class);
	drawSubjectIntent = new Intent(this, DrawSubjectActivity.class);
	ConfigIntent = new Intent(this, ConfigActivity.class);
	AdvIntent = new Intent(this, AdvActivity.class);
	
	imgbtnAdv = (ImageButton) findViewById(R.id.imgbtnAdv);
	imgbtnAdv.setOnClickListener(imgbtnListener);
	
	   //AlertDialog
    builder = new AlertDialog.Builder(this);
    
    r.setSeed(System.currentTimeMillis());
    db.close();
	
    ret_Intent = false;
    
    TWord.UserNameStr = prefs.getString("UserName", "Guest000001");
    // A provisional balance. Phase two of timerRun replaces it with the stored one.
    TWord.coins = 200;
    
    TWord.StrLanguage = Locale.getDefault().getDisplayName(Locale.US).toString();
		
    // A saved "Language" value always wins. Without one, the default is 1 when the device locale's
    // English display name is "Chinese (China)", and 0 otherwise.
    if (TWord.StrLanguage.equals("Chinese (China)")) { 
			TWord.Language = prefs.getInt("Language", 1);
		}else{
			TWord.Language = prefs.getInt("Language", 0);			
		}    

    TWord.Music = prefs.getInt("Music", 0);   
    TWord.ExamTypes = prefs.getInt("ExamTypes", 0);		// 讀取上次 Exam Types 
    TWord.BackMusic = prefs.getInt("BackMusic", 0);		  
  

	  // The menu starts in mode 0 and persists it, so other screens read the same value from
	  // preferences.
	  TWord.ReturnMode = 0;
	  prefEdit.putInt("ReturnMode", 0);
	  prefEdit.commit();
    
	myDbHelper = new DataBaseHelper(this);
	
 	try {
 		
 		// If the database cannot be created, the failure is rethrown as an Error and startup
 		// stops.
 		myDbHelper.createDataBase();
 		 
 	} catch (IOException ioe) {
 		throw new Error("Unable to create database");
 	}
 	
 	// A static handle shared with other classes. onDestroy closes it.
 	DataBaseHelper.dbn = myDbHelper.getWritableDatabase();
 	
 	
	
	String filefisrtname = prefs.getString("upLoadFileName", "NONE");
    
    // Only on the first launch: a six-letter prefix is stored for upload file names, and the
    // counter starts at 1. onDestroy later deletes the zips numbered from 1 up to one below this
    // counter.
    if(filefisrtname.equals("NONE"))
    {
	    String firstName = getRandomString();
	    prefEdit.putString("upLoadFileName", firstName);
	    prefEdit.putInt("upLoadFileInt", 1);
	    prefEdit.commit();
    }
    
    TWord.GuessPos = prefs.getInt("GuessPos", 0);
    
    myDb = new DbProFun();
    
    int appcount = myDb.reqCountOfAppUID("");
    
    // The saved position wraps to 0 when it is past the row count. For example, GuessPos 7 with 5
    // rows becomes 0. The cursor read next needs at least one row.
    if(TWord.GuessPos >= appcount){
    	TWord.GuessPos = 0;
    }
    
    TWord.idCursor.moveToPosition(TWord.GuessPos);
    TWord.SelDrawFileId = TWord.idCursor.getInt(0);
    TWord.GuessCursor = myDb.reqIndexofAppUID(TWord.SelDrawFileId);
    TWord.GuessCursor.close();
    
    TWord.GuessCursor = DataBaseHelper.dbn.rawQuery("SELECT Question FROM Question ORDER BY random() LIMIT 5", null);
    
       TWord.GuessCursor.close();
       
       // Removing before posting keeps only one timerRun pending.
       mHandlerTime.removeCallbacks(timerRun);                         
        mHandlerTime.postDelayed(timerRun, 3000);   
    
    animation= new AnimationDrawable();
    
    imageAnim = (ImageView) findViewById(R.id.zimageView2);
    
    // Replaces the placeholder above with the drawable resource. onResume starts it and onStop
    // stops it.
    animation = (AnimationDrawable) getResources().getDrawable(R.drawable.anim);
    
    imageAnim.setImageDrawable(animation);
	
  }

  /**
   * Opens a store page chosen by the current ad index. Index 1, 2 or 3 has its own page, and any
   * other index falls through to the last one. At index 0 the button is invisible.
   */
  private View.OnClickListener imgbtnListener = new View.OnClickListener(){
		
		@Override
		public void onClick(View v){
			
			TWord.PlayMusic(TWord.ClickID);
			
			switch(v.getId()){
			
			case R.id.imgbtnAdv :                     //----- Go online
				Intent it;
				
				if(globalC.advindex == 1)
					it = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.priritro.kid.doodle"));
				else if(globalC.advindex == 2)
					it = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.priritro.draw.paintpad"));
				else if(globalC.advindex == 3)
					it = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.priritro.stamp.draw"));
				else
					it = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.priritro.kid.rainbow"));
					
				
				startActivity(it); 	
				break;

				
			}
			
		}
  };
  
  
  
  /**
   * Shared by the guess button and the four image buttons. Each case starts its own screen or
   * dialog.
   */
  private View.OnClickListener btnMenuClickListener = new View.OnClickListener(){
		
		@Override
		public void onClick(View v){
			
			switch(v.getId()){

			case R.id.btnMenu1:                     //----- Go Guess
				

				TWord.PlayMusic(TWord.ClickID);
				
				main_menu_flg = false;				
				
				// Reads the stored position and writes it back unchanged. The commit below saves
				// it together with stickFlag 0 and ReturnMode 1.
				TWord.GuessPos = prefs.getInt("GuessPos", 0);
				
				prefEdit.putInt("GuessPos", TWord.GuessPos);
				 
					   // Kept in a static field so other classes can reach it after the guess
					   // screen starts.
					   TWord.mProcessDialog = new ProgressDialog(TWord.mCurrentContext);
	         	       TWord.mProcessDialog.setMessage(TWord.lang("作品內容準備中 ! 請稍候 ..."));
				       TWord.mProcessDialog.show(); 
				
				TWord.ReturnMode = 1;
				
				prefEdit.putInt("stickFlag", 0);
				prefEdit.putInt("ReturnMode", 1);
				prefEdit.commit();
				
				startActivity(guessIntent);
				
				break;
			
			case R.id.zimageButton1:
				
				startActivity(ConfigIntent);
				
				break;
			
			case R.id.zimageButton2:
				
				main_menu_flg = false;
				// The draw screen opens on its menu, whatever list or selector set ReturnMode last.
				TWord.ReturnMode = 0;
				startActivity(drawSubjectIntent);
				// Marks the draw screen as open. Return_Main_Menu sets it back to 0.
				state = 1;
				
				break;
				
			case R.id.zimageButton4:
				
				TWord.PlayMusic(TWord.ClickID);
				
				MyDialog myDialog = new MyDialog(Menu1Activity.this);
				myDialog.setTitle(getResources().getString(R.string.str_aboutsoftware));
				myDialog.show();
			   
				break;
					
			case R.id.zimageButton3:
				
				TWord.PlayMusic(TWord.ClickID);
				
				startActivity(AdvIntent);
				
				break;
			}
		}
};
		
@Override
protected void onRestart(){
	super.onRestart();
	
	if(ret_Intent == false)
		   TWord.PlayMusic(TWord.ClickID);
	
	ret_Intent = false;
	
	Return_Main_Menu();
	 TWord.BackMusicStart();
}


@Override
protected void onStart() {
		// Moves the ad index forward by one on each start and saves it. For example, a stored 4
		// gives (4+1)%5 = 0, which hides the button, and a stored 0 gives 1.
		globalC.advindex = prefs.getInt("adv", 0);
		globalC.advindex = (globalC.advindex + 1) % imgbtnadvimg.length;
		
		prefEdit.putInt("adv", globalC.advindex);
		prefEdit.commit();	
		
		if(getResources().getString(R.string.app_name).equals("Guess Pairs"))
			imgbtnAdv.setImageResource(imgbtnengadvimg[globalC.advindex]);
		else
			imgbtnAdv.setImageResource(imgbtnadvimg[globalC.advindex]);
		
		if(globalC.advindex== 0){
			imgbtnAdv.setVisibility(View.INVISIBLE);
		}else{
			imgbtnAdv.setVisibility(View.VISIBLE);
		}
		
		super.onStart();
		init_language();
}


  /**
   * Applies TWord's language to the labels of the guess, achievement and leaderboard buttons.
   */
  private void init_language() {
		TWord.ObjLang(btnMenu);
		btn = (Button) findViewById(R.id.Achievement_button); 
		TWord.ObjLang(btn);
		btn = (Button) findViewById(R.id.Leaderboard_button);
		TWord.ObjLang(btn);

  }
  
  /**
   * Writes the current TWord user name and coin count into the menu text views.
   */
  private void update_user_info() {
	  txt = (TextView) findViewById(R.id.txtMenuUser);
	  txt.setText(TWord.lang("使用者：\n" + TWord.UserNameStr));
	  
	  txt = (TextView) findViewById(R.id.txtMenuCoins);
	  txt.setText("" + TWord.coins);
  }
  
  private void Return_Main_Menu() {  
    	update_user_info();
  	   	
      main_menu_flg = true;
  	  state = 0; 
  	  
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean consumed = false;

      if (keyCode == KeyEvent.KEYCODE_BACK) {
          
          consumed = true;
          
          if(main_menu_flg){
            	
            	   final Dialog dialog = new Dialog(this);
            	   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                   dialog.setContentView(R.layout.mydialoglayout);
                   dialog.setCancelable(false);
            	  
                   TextView text = (TextView) dialog.findViewById(R.id.txtDialogTitle);
                   text.setText(TWord.lang("確認要離開程式嗎？"));
                   
                   Button button = (Button) dialog.findViewById(R.id.btnDialogYes);
                   TWord.ObjLang(button);
                   button.setOnClickListener(new View.OnClickListener() {
        				@Override
        				public void onClick(View v) {
        					dialog.dismiss();
        					        finish();         //close Activity
        				}
        		    });
                   
                   Button button1 = (Button) dialog.findViewById(R.id.btnDailogCancel);
                   TWord.ObjLang(button1);
                   button1.setOnClickListener(new View.OnClickListener() {
        				@Override
        				public void onClick(View v) {
        					
        					TWord.PlayMusic(TWord.ClickID);

        					dialog.dismiss();

        				}
        		    });
                   
            	   dialog.show();
          }
      }
      else {
          consumed = super.onKeyDown(keyCode, event);
      }
      return consumed;
  }
  
  @Override
protected void onResume(){
	super.onResume();
	
	// With external storage mounted, files go to a MyDrawUGuessPair folder there. Otherwise they
	// go to the app's internal files directory. The path is also shared through TWord.
	Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	
	if(isSDPresent){
		
		TWord.sdcard = true;
	
	}else{
		
		TWord.sdcard = false;
		
	}
	
	if(TWord.sdcard){
	  	   
		    mScreenshotPath = Environment.getExternalStorageDirectory()+ "/MyDrawUGuessPair";
	   } 
	   else {
			   
			mScreenshotPath = getFilesDir().toString();
	   }
	
	 TWord.mScreenshotPath = mScreenshotPath;
	 
	 File folder = new File(mScreenshotPath);
	   
	   // mkdir creates only the last folder, which is enough because the parent directory already
	   // exists in both cases.
	   if(!folder.exists()){
		   folder.mkdir();
	   }
	
	TWord.mCurrentContext = Menu1Activity.this; 
	
	animation.start();
	
}

  @Override
protected void onPause(){
	super.onPause();
	TWord.BackMusicPause();
}

  @Override
  protected void onStop(){
	super.onStop();
	
	// Stops the animation that onResume started. It also dismisses the loading dialog if one is
	// held.
	animation.stop();  
	
	if(mLoadingDialog != null){
		mLoadingDialog.dismiss();
		mLoadingDialog = null;
	}
  }
  
  @Override
  protected void onDestroy(){
	super.onDestroy();
	TWord.BackStopAndRelease();
	
	File file = new File(mScreenshotPath+"/try.zip");		  
	
	if(file.exists())
		 file.delete();
	  
	file = new File(mScreenshotPath+"/ICEdrawfile.db");		  
	  
	if(file.exists())
		 file.delete();
	
	int secint;
	String filetmp2, filefisrtname;
	
	filefisrtname = prefs.getString("upLoadFileName", "try2");
	
	secint = prefs.getInt("upLoadFileInt", 0);
	
	for(int j = 1; j<secint; j++){
		
		filetmp2 = mScreenshotPath + File.separator + filefisrtname+j+".zip";
		
		  File filetmpFile = new File(filetmp2);
		  
		  if(filetmpFile.exists())
			  filetmpFile.delete();
	}	
	
	try{
		
		if(c!=null)
			c.close();
		
		if(TWord.GuessCursor!=null)
			TWord.GuessCursor.close();
		
		DataBaseHelper.dbn.close();
	
	}catch(Exception e){
		
	}
	
	TWord.BackStopAndRelease();
	
	// Removes any timerRun still pending, so it cannot run after the activity is gone.
	mHandlerTime.removeCallbacks(timerRun);
  }
  
  /**
   * Builds a six-character string. Each character is 97 plus nextInt(25), that is 0 to 24, so the
   * letters range from 'a' to 'y'.
   */
  private String getRandomString() {

	    char tmpChar = (char)(97 + r.nextInt(25));
	    
	    String tmpString = Character.toString(tmpChar);
	    String retString = tmpString;

	    tmpChar = (char)(97 + r.nextInt(25));
	    tmpString = Character.toString(tmpChar);
	    retString = retString + tmpString;

	    tmpChar = (char)(97 + r.nextInt(25));
	    tmpString = Character.toString(tmpChar);
	    retString = retString + tmpString;

	    tmpChar = (char)(97 + r.nextInt(25));
	    tmpString = Character.toString(tmpChar);
	    retString = retString + tmpString;

	    tmpChar = (char)(97 + r.nextInt(25));
	    tmpString = Character.toString(tmpChar);
	    retString = retString + tmpString;

	    tmpChar = (char)(97 + r.nextInt(25));
	    tmpString = Character.toString(tmpChar);
	    retString = retString + tmpString;

	    return retString;
}
  
  static class ViewHolder {
	        TextView txt;
  }
  
  /**
   * The about dialog. The close button only dismisses it, and any other click opens this app's
   * store page and then dismisses it. btn is reused, so after the constructor it refers to the
   * close button.
   */
  class MyDialog extends Dialog implements View.OnClickListener {
	  TextView txt;
	  Button btn;
	  String str;
	  
	  public MyDialog(Context context) {
			super(context);
		   setContentView(R.layout.dialog);
		   btn = (Button) findViewById(R.id.btnRate);
		   btn.setOnClickListener(this);
		   btn = (Button) findViewById(R.id.btnClose);
		   btn.setOnClickListener(this);
	  }
	  
	  @Override
	  public void onClick(View v) {
		   
		  if(v.getId() == R.id.btnClose){
				TWord.PlayMusic(TWord.ClickID);
			   this.dismiss();
		  }
		  else{
			  str = "market://details?id=com.priritro.mydrawuguesspaire";
			  TWord.PlayMusic(TWord.ClickID);
			  
			  Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
			  startActivity(it); 	
			  this.dismiss();
		 }
		  
	  }
  }
}
