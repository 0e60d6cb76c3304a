/*
 * Shows a full-screen picker of numbered items, sixteen buttons per page, and saves the chosen
 * item before closing. onCreate loads unlock progress (CorrectIndex) and the last position
 * (GuessPos) from the "Account" preferences into TWord's static fields, sets the item total and
 * opens on the page holding GuessPos. zSetupResource then labels, locks or hides each button for
 * that page. One click listener handles return, paging and item buttons: choosing an unlocked item
 * writes GuessPos back to preferences and finishes the activity after a delay, while return and
 * the back key set TWord.ReturnMode to 0.
 */
package com.priritro.mydrawuguesspaire;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class GuessSelActivity extends Activity {
	/**
	 * Item buttons for one page, bound in onCreate; their text doubles as state, holding the
	 * one-based item number or a single space when locked.
	 */
	private Button[] btn = new Button[16];

	private TextView titletxt;
	private Button zRetbtn, zNextPagebtn, zPrevPagebtn;
	/**
	 * Zero-based page shown; page n covers items n*16 through n*16+15.
	 */
	private int zPageNum;
	
    private SharedPreferences prefs;
    private Editor prefEdit; 
    DbProFun myDb;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.guess_sel);
		
		btn[0] = (Button) findViewById(R.id.zbutton0);
		btn[1] = (Button) findViewById(R.id.zbutton1);
		btn[2] = (Button) findViewById(R.id.zbutton2);
		btn[3] = (Button) findViewById(R.id.zbutton3);
		btn[4] = (Button) findViewById(R.id.zbutton4);
		btn[5] = (Button) findViewById(R.id.zbutton5);
		btn[6] = (Button) findViewById(R.id.zbutton6);
		btn[7] = (Button) findViewById(R.id.zbutton7);
		btn[8] = (Button) findViewById(R.id.zbutton8);
		btn[9] = (Button) findViewById(R.id.zbutton9);
		btn[10] = (Button) findViewById(R.id.zbutton10);
		btn[11] = (Button) findViewById(R.id.zbutton11);
		btn[12] = (Button) findViewById(R.id.zbutton12);
		btn[13] = (Button) findViewById(R.id.zbutton13);
		btn[14] = (Button) findViewById(R.id.zbutton14);
		btn[15] = (Button) findViewById(R.id.zbutton15);
		for (int i = 0; i < btn.length; i++) {
			btn[i].setOnClickListener(btnListener); 
		}
		
	    titletxt = (TextView) findViewById(R.id.zSelTitle);
	    TWord.ObjLang(titletxt);
	    
	    zRetbtn = (Button) findViewById(R.id.zbtnSelItemRet); 
	    TWord.ObjLang(zRetbtn);
	    
	    zNextPagebtn = (Button) findViewById(R.id.zbtnSelItemNext); 
	    TWord.ObjLang(zNextPagebtn);
	    
	    zPrevPagebtn = (Button) findViewById(R.id.zbtnSelItemPrev); 
	    TWord.ObjLang(zPrevPagebtn);	    
	    
	    zRetbtn.setOnClickListener(btnListener);
	    zPrevPagebtn.setOnClickListener(btnListener);
	    zNextPagebtn.setOnClickListener(btnListener);
	    
		prefs = getSharedPreferences("Account", MODE_PRIVATE);
		prefEdit = prefs.edit();
		
		TWord.CorrectIndex = prefs.getInt("CorrectIndex", 0);
		TWord.GuessPos = prefs.getInt("GuessPos", 0);
	    
	    myDb = new DbProFun();
	    // MaxCount is fetched from the database only while it is below 260, so a value of 260 or
	    // more is kept as is.
	    if (TWord.MaxCount<260)  TWord.MaxCount = myDb.reqCountOfAppUID("");
	    // Integer division picks the page holding GuessPos: GuessPos 37 gives page 2, whose
	    // buttons show items 33 to 48.
	    zPageNum = TWord.GuessPos/16;
	    zSetupResource(zPageNum);
	    // Next is hidden when this page reaches the end: with MaxCount 40 on page 2, 48 >= 40
	    // hides it.
	    if (zPageNum==0) zPrevPagebtn.setVisibility(View.GONE);
	    if ((zPageNum+1)*16 >= TWord.MaxCount)
	    	zNextPagebtn.setVisibility(View.GONE);
	}
    
    private OnClickListener btnListener = new OnClickListener()
    {
    	@Override
    	public void onClick(View v)
    	{
        	int i;
    		switch(v.getId())
    		{
    		  case R.id.zbtnSelItemRet: //返回鍵
              TWord.ReturnMode = 0;
              finish();  //結束此畫面        	
    		  break;
    		  case R.id.zbtnSelItemPrev: //上一頁
    			TWord.PlayMusic(TWord.ClickID);
    			// Only steps back when zPageNum is at least 1; prev is hidden again once page 0 is
    			// reached, and next is shown because a later page now exists.
    			if ((zPageNum-1)*16 >=0 ) {		  
    			zPageNum--;
    			zSetupResource(zPageNum);
    			if ((zPageNum-1)*16 < 0)  zPrevPagebtn.setVisibility(View.GONE);
    			zNextPagebtn.setVisibility(View.VISIBLE);
    			}
    			break;
    		  case R.id.zbtnSelItemNext: //下一頁
    			TWord.PlayMusic(TWord.ClickID);
    			// Paging forward needs CorrectIndex to reach the first item of the next page: on
    			// page 0, CorrectIndex 10 gives 16 > 10 and only shows the toast, while
    			// CorrectIndex 16 opens page 1; the second check keeps that page start within
    			// MaxCount.
    			if ((zPageNum+1)*16 > TWord.CorrectIndex) {
    			    // 顯示提示訊息
			        Toast toast = Toast.makeText(getApplicationContext(), 
			           TWord.lang("項目還未解鎖 ! 請先完成前面項目."), Toast.LENGTH_LONG);  //項目還未解鎖 ! 請先完成前面項目.
			        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
			        toast.show(); 
    			 } else
          		if ((zPageNum+1)*16 <= TWord.MaxCount) {
        		zPageNum++;
        		zSetupResource(zPageNum);
        		if ((zPageNum+1)*16 >= TWord.MaxCount)  zNextPagebtn.setVisibility(View.GONE);	
        		zPrevPagebtn.setVisibility(View.VISIBLE);
          		 }    			
    		     break;
    		  default:
    		    //查找現行按鈕的位置
    	        for (i=0; i<btn.length; i++) 
    		      if(btn[i].getId()==v.getId()) break;
    	        
    	        // The search leaves i at 16 when the clicked view is none of the item buttons, so
    	        // such clicks do nothing.
    	        if (i<16) { // 找到被按下的編號按鈕

    	        // Locked buttons are recognized by the single-space text that zSetupResource gives
    	        // them.
    	        if (btn[i].getText().toString().equalsIgnoreCase(" ")) {
        			TWord.PlayMusic(TWord.ClickID);
    			    // 項目尚未解鎖 : 顯示提示訊息
			        Toast toast = Toast.makeText(getApplicationContext(), 
			           TWord.lang("此項目還未解鎖 ! 請先完成前面項目."), Toast.LENGTH_LONG); //此項目還未解鎖 ! 請先完成前面項目.
			        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
			        toast.show(); 
    	        } else { //選到的圖面號碼在範圍內才進入
    	          // The text is the one-based item number, so iret - 1 below turns it back into
    	          // the zero-based GuessPos.
    	          int iret = Integer.parseInt(btn[i].getText().toString());    	          
     	          if (iret <= TWord.MaxCount) {
    				TWord.PlayMusic(TWord.ClickID);
    				// Any earlier progress dialog is dismissed before a new one opens on
    				// TWord.mCurrentContext, which onResume sets to this activity.
    				if(TWord.mProcessDialog!= null) {
    					TWord.mProcessDialog.dismiss();
    					TWord.mProcessDialog = null;
    				}				
    				TWord.mProcessDialog = new ProgressDialog(TWord.mCurrentContext);
    				TWord.mProcessDialog.setMessage(TWord.lang("作品內容準備中 ! 請稍候 ..."));
    				TWord.mProcessDialog.show();
    				
       	            TWord.GuessPos =  iret - 1;        	            
              	    prefEdit.putInt("GuessPos", TWord.GuessPos);
  	                prefEdit.commit();
 	    
 	                // 延遲結束畫面
                    Handler handler = new Handler();
                    // The screen closes 300 ms after the choice is saved rather than at once.
                    handler.postDelayed(new Runnable(){
                    public void run(){
                      finish();
                    }
                    }, 300); // 毫秒  	           
    	        	 }
    	          }
    		break;
    		  }
    		} 
    	} // onClick
    };	
    
    void zSetupResource(int pagenum) {
    	// j is the zero-based index of the page's first item, so button i shows item t = i + j.
    	int j = pagenum * 16;
    	
    	for (int i=0; i< btn.length; i++) { 
    		int t = i + j;
    		btn[i].setVisibility(View.VISIBLE);
    		// Slots past MaxCount are hidden, letting the last page hold fewer than 16 buttons.
    		if ( t >= TWord.MaxCount) {
    		    btn[i].setVisibility(View.GONE);    			
    		} else  {
        		// The current position is always shown numbered and highlighted, even where the
        		// lock rule below would lock it.
        		if (t==TWord.GuessPos) { //目前位置
        		    btn[i].setBackgroundResource(R.drawable.f10ok);
        		    btn[i].setText(Integer.toString(t+1));    
        		    // 0xFFFFFFFF - 0x5F7F7F7F evaluates to 0xA0808080, a partly transparent gray.
        		    btn[i].setTextColor( 0xFFFFFFFF - 0x5F7F7F7F);	  
        		} else {
       			
        		// Item t is locked when t - 1 >= CorrectIndex, so items 0 through CorrectIndex are
        		// open: CorrectIndex 5 opens buttons numbered 1 to 6 and locks 7 onward.
        		if (t-1 >=  TWord.CorrectIndex) {
        			//項目尚未解鎖
                    btn[i].setBackgroundResource(R.drawable.f10lock);
                    btn[i].setText(" ");        			
        		}
       		    else {  	       			
                    // 按鈕成為可選狀態
                    btn[i].setBackgroundResource(R.drawable.f10blank);
                    // 設定按鈕的編號
                    btn[i].setText(Integer.toString(t+1));
                    btn[i].setTextColor( 0xFF0099FF);	       		      
        		}
        		}
    		}
    	}
    }
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
      // Key code 4 is the back key; ReturnMode is reset as with the return button, and the key is
      // still passed on to the default handling.
      if(keyCode == 4) {
        TWord.ReturnMode = 0;
      }   
      return super.onKeyDown(keyCode, event);
    }     
    
    protected void onResume() {
        super.onResume();
		// Resumes background music here and pauses it in onPause, so music plays only while this
		// screen is in the foreground.
		TWord.mCurrentContext = this;
		TWord.BackMusicStart(); 	        
    }
    
    protected void onRestart() {
        super.onRestart();
    }
 
    protected void onPause() {
        super.onPause();
		TWord.BackMusicPause();       
    }
    
   protected void onDestroy() {
       super.onDestroy();
    }
}
