/*
 * Replays a recorded drawing onto a MyView canvas while the player spells its answer from shuffled
 * letter buttons, and also shows a paged grid for picking which item to play. playTheItem resets
 * the flags and the screen. It then runs readDrawFileAndGetParameters to copy the item's zip to
 * try.zip, setAuthorAndGetQusStatus to load progress and the GuessOK row, setGuessContents to
 * unzip, open the command reader and deal the letters, and clear_allAnswers. Finally it posts
 * timerRun, which draws one command per tick on mHandlerTime. Playback speed and ending are
 * steered by the shared flags pauseflg, finishflg, quickflg, OKFlg and answerflg, which the
 * listeners set. Progress (CorrectIndex, CorrectLevel, coins) lives in SharedPreferences, and a
 * per-item ReadAnswer value lives in the GuessOK table.
 */
package com.priritro.mydrawuguesspaire;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint.Style;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class GuessActivity extends Activity 
{
	/**
	 * Serves two roles: the tick delay in milliseconds for each band of the erase animation, and
	 * the count of drawing commands that may pass between repaints, so at normal speed the view is
	 * invalidated on every 16th command.
	 */
	static final int delay_num = 15;
	AdRequest adRequest;
	private AdView adView;
	LinearLayout layout;
	
	/**
	 * shareflg2 marks a pending help request that timerRun handles when the file ends; shareflg3
	 * then picks the reveal-answer panel when true, or a help snapshot and share when false.
	 * shareflg is read only at the end of playback, where it triggers a canvas-only snapshot.
	 */
	boolean shareflg=false;
	boolean shareflg2=false;
	boolean shareflg3=false;
	
	/**
	 * Set to 10 when the item's zip cannot be copied. Any value above 2 makes onWindowFocusChanged
	 * skip its measuring and makes onResume finish the activity.
	 */
	private int file_error=0;
    private Handler mHandlerTime = new Handler();
	/**
	 * Indices 0 to 17 are the pool of letter buttons and 18 to 25 are the eight answer slots, in
	 * the order setupViewComponents binds them.
	 */
	private Button btn[]=new Button[26];
	RelativeLayout rlay;
	LinearLayout lay;
	TableLayout tbl;
	Button btna;
	TextView txt; 
	ImageView img;
	TableLayout ttt;
	int anslen;
	/**
	 * During the shuffle in setGuessContents, 1 marks a pool button that already holds a letter,
	 * so each of the 18 buttons gets exactly one.
	 */
	int[] flg=new int[18];
    Intent drawIntent;
    byte[ ] fileContent;
	BufferedReader buffreader;
	MyView vvv;
    DbProFun myDb;
    ImageButton imgbtn;
    
    Random r;
 
    /**
     * pnlflg and pnlflg1 hold the open or closed state of two toggle arrows. pauseflg stops
     * timerRun from reposting, and finishflg is set once the command file is exhausted. quickflg
     * and OKFlg both make timerRun run with zero delay. answerflg hides the replay icon at the end
     * because the answer is already known.
     */
    boolean pnlflg=true,pnlflg1=true,pauseflg=false,finishflg=false,quickflg=false,answerflg=false,OKFlg=false;
	/**
	 * eraseflg counts the erase bands still to clear. tty is the top of the next band and ystep
	 * its height. mX and mY are the last scaled point, which S, M and P commands update.
	 */
	private float eraseflg=0f;
	private float   mX, mY,tty,ystep;

    File filetmpFile;
    Cursor cur=null;
    /**
     * For each answer slot, the index (0 to 17) of the pool button whose letter sits there, or -1
     * when the slot is empty. Returning a letter uses this value to show the right pool button
     * again.
     */
    int[] ansflg=new int[8];
    int i,j,k,difficult=1,category=0;
    String descrip;
    
    private SharedPreferences prefs; 
	private SharedPreferences.Editor prefEdit;
	private String mScreenshotPath;
	/**
	 * GuessOKId is the _id of the GuessOK row for this user and drawing. GuessOKType is that row's
	 * ReadAnswer value: 1 for a fresh row and 2 once the item was solved or revealed, and rewards
	 * are paid only while it is below 2.
	 */
	int GuessOKId,GuessOKType;

	private Button[] itbtn=new Button[16];
	/**
	 * Index of the item-grid page, where page p covers items p*16 to p*16+15.
	 */
	private int zPageNum;
	private Button zRetbtn;
	private Button zPrevPagebtn;
	private Button zNextPagebtn;
	LinearLayout itemSelLayout;
	FrameLayout guessAllLayout;
	
	/**
	 * Raised when the +3 reward shows that CorrectIndex has reached zLevelCount for the current
	 * level, and consumed by the next btnFinish press, which shows the level-up screen instead of
	 * advancing.
	 */
	boolean zUpLevelflg=false;
	/**
	 * Handles the item-selection grid: the return button, page buttons and the 16 item buttons.
	 */
	private OnClickListener itembtnListener=new OnClickListener()
    {
    	public void onClick(View v) 
        {
    		int vid = v.getId();
    		switch (vid)
    		{
    			case R.id.zbtnSelItemRet:
    				finish();
    				break;
    				
    			case R.id.zbtnSelItemPrev:
    				TWord.PlayMusic(TWord.ClickID);
    				// (zPageNum-1)*16 >= 0 holds only when zPageNum is at least 1. After stepping
    				// back, Prev is hidden once page 0 is reached, and Next is always shown again.
    				if(((zPageNum-1)*16)>=0) {
    					zPageNum--;
    					zSetupResource(zPageNum);
    					if(((zPageNum-1)*16)<0) zPrevPagebtn.setVisibility(View.GONE);
    					zNextPagebtn.setVisibility(View.VISIBLE);
    				} 
    				break;
    			case R.id.zbtnSelItemNext:
    				TWord.PlayMusic(TWord.ClickID);
    				// A page is locked when its first item index is past CorrectIndex. For
    				// example, with CorrectIndex 20, going from page 0 checks 16 > 20, which is
    				// false, so it opens; from page 1, 32 > 20 shows the locked toast.
    				if( (zPageNum+1)*16 > TWord.CorrectIndex ){
    					String tmpStr;
    					if( TWord.Language < 2) {
    						tmpStr = TWord.lang("項目還未解鎖 ! 請先完成前面項目.");
    					}else{
    						tmpStr = TWord.lang("The question is locked, \nPlease solve unlocked first !");
    					}
        				Toast toast = Toast.makeText(getApplicationContext(), tmpStr , Toast.LENGTH_LONG);        			
        				toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 90);
        				toast.show();
    				} else{
    					// Moves on only when the next page starts at or before MaxCount, and hides
    					// Next once the page after it would start at or beyond MaxCount. For
    					// example, with MaxCount 40, moving to page 2 gives 48 >= 40, so Next is
    					// hidden.
    					if( (zPageNum+1)*16 <= TWord.MaxCount ){
    						zPageNum++;
    						zSetupResource(zPageNum);
    						if( (((zPageNum+1)*16)>=TWord.MaxCount)) zNextPagebtn.setVisibility(View.GONE);
    						zPrevPagebtn.setVisibility(View.VISIBLE);
    					} 
    				}
    				break;
    				
    			default:
    				int i;
    				// Finds which item button was tapped; i reaches 16 when the id matches none of
    				// them, and the click is then ignored.
    				for(i=0;i<itbtn.length;i++){
    					if(itbtn[i].getId()==vid) break;
    				}
    				if(i<16){
    					// zSetupResource gives locked items the label " ", so that text marks a
    					// locked item here.
    					if(itbtn[i].getText().toString().equalsIgnoreCase(" ")) {
    						TWord.PlayMusic(TWord.ClickID);
        					String tmpStr;
        					if( TWord.Language < 2 ){
        						tmpStr= TWord.lang("項目還未解鎖 ! 請先完成前面項目.");
        					}else{
        						tmpStr= TWord.lang("The question is locked, \nPlease solve unlocked first !");
        					}
            				Toast toast = Toast.makeText(getApplicationContext(), tmpStr , Toast.LENGTH_LONG);        			
            				toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 90);
            				toast.show();
    						break; 
    					}
    					// Labels are 1-based item numbers, so label 7 plays GuessPos 6.
    					int tmpNo=Integer.parseInt(itbtn[i].getText().toString());
    					if(tmpNo <= TWord.MaxCount ){
        					TWord.PlayMusic(TWord.ClickID);
        					TWord.mProcessDialog = new ProgressDialog( TWord.mCurrentContext );
        					TWord.mProcessDialog.setMessage( GuessActivity.this.getResources().getString(R.string.prepare_waiting) );
        					TWord.mProcessDialog.show();
        					TWord.GuessPos=tmpNo-1;
        					// ReturnMode 1 is the guessing screen reached from the grid; onKeyDown
        					// sends the back key back to the grid only in this mode.
        					TWord.ReturnMode=1;
        					if(vvv!=null) vvv.clearscreen();
							// The layout switch and the loading in playTheItem run 150 ms later on
							// the main thread, after the progress dialog has been shown.
							Handler handler = new Handler();
							handler.postDelayed(new Runnable()
        						{
        							public void run()
        							{
        				 				guessAllLayout.setVisibility(View.VISIBLE);
        								itemSelLayout.setVisibility(View.GONE);
        								playTheItem();
        							}
        						},
        						150);            					
					}
    				}
        			break;
    		}
    	}
    };

    /**
     * Taps on the canvas pause a running replay, or resume or restart it when it is paused or
     * finished. Nothing happens while the want-answer table, the reward panel or the result text
     * is showing. It returns false only in the case where it acted.
     */
    private OnTouchListener viewListener = new OnTouchListener()
    {
        public boolean onTouch(View v, MotionEvent event)
        {
          boolean retval = true;
          tbl =(TableLayout)findViewById(R.id.tblWantAns);
          if(tbl.getVisibility()==View.VISIBLE) {
          	retval = true;
          } else {
              lay =(LinearLayout)findViewById(R.id.layPrice);
              if(lay.getVisibility()==View.VISIBLE) {
              	retval = true;
              } else {
                  txt = (TextView)findViewById(R.id.txtDisp);
                  if(txt.getVisibility()==View.VISIBLE) {
                  	retval = true;
                  } else {
                		TWord.PlayMusic(TWord.ClickID);
                		// replay resumes from the same place when paused, and clears and rewinds
                		// the file when finished.
                		if(finishflg==true||pauseflg==true) {
                      	replay();
                		} else {
                  		pauseflg=true;
                  		img.setBackgroundResource(R.drawable.guesspause);
                  		img.setVisibility(View.VISIBLE);
                		}
                  	retval = false;
                  }
              }
          }
          
          return (retval);
        }
    };
   
    /**
     * Returns true for every touch so the overlay panels it is attached to consume taps and
     * nothing reaches what lies under them.
     */
    private OnTouchListener layTouchLinster = new OnTouchListener()
    {
        public boolean onTouch(View v, MotionEvent event)
        {
          return(true);
        }
    };
          
    /**
     * Handles the control buttons: next item, reveal-answer yes and no, request answer, help or
     * reward, and finish drawing quickly.
     */
    private OnClickListener btnGiveupListener = new OnClickListener()
    {
        public void onClick(View v)
        {
          switch(v.getId())
          {
              case R.id.btnFinish:
                  // After a level-up a first press shows the level screen and pays zLevelPrice for
                  // the old level before CorrectLevel is raised. For example, at level 0 it adds
                  // 30 coins, names levels 0 and 1, then stores CorrectLevel 1. The next press
                  // takes the else branch and advances.
                  if(zUpLevelflg==true) {
                  	zUpLevelflg=false;
                      txt = (TextView)findViewById(R.id.textView1);
                      txt.setText(TWord.lang("恭喜你, 成語程度升級了 !"));
                      txt = (TextView)findViewById(R.id.textView2);
                      txt.setText(TWord.lang("你將由成語的"+zLevelName[TWord.CorrectLevel]
                    		  +"級別, \n升級到成語的"
                    		  +zLevelName[TWord.CorrectLevel+1]+"級別.\n"));
                      TWord.coins+=zLevelPrice[TWord.CorrectLevel];
                      txt = (TextView)findViewById(R.id.txtCoina);
                      txt.setText(" +"+zLevelPrice[TWord.CorrectLevel]);
                      ++TWord.CorrectLevel;
                      prefEdit.putInt("CorrectLevel", TWord.CorrectLevel);
                      prefEdit.putInt(TWord.UserNameStr,TWord.coins);
                      prefEdit.commit();
                      TWord.PlayMusic(TWord.WinMusicID);
                  } else {
                  	// Stops playback, then after 100 ms moves to the next item; playTheItem wraps
                  	// GuessPos to 0 once it reaches MaxCount.
                  	mHandlerTime.removeCallbacks(timerRun);
                  
                      TWord.mProcessDialog = new ProgressDialog( TWord.mCurrentContext );
                      TWord.mProcessDialog.setMessage(TWord.lang("作品內容準備中 ! 請稍候 ..."));
                      TWord.mProcessDialog.show();
               	 	TWord.PlayMusic(TWord.ClickID);
               		Handler handler = new Handler();
               		handler.postDelayed(new Runnable()
               			{
               			public void run()
               			{
               		        TWord.GuessPos++;
                           if(vvv!=null) vvv.clearscreen();
            					playTheItem();
               			}
               		},
               		100);            
                  }
                  break;
              case R.id.btnWantQusYes:
            	  // Revealing costs 30 coins; with fewer than 30 only a toast is shown and nothing
            	  // is charged.
            	  if(TWord.coins<30) {
                      Toast toast = Toast.makeText(getApplicationContext(), TWord.lang("金幣數目不夠唷！") , Toast.LENGTH_SHORT);        			
                      toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 90);
                      toast.show();
            	  } else {
            		  draw_finish_quickly();
            		  img.setVisibility(View.GONE);
              		TWord.PlayMusic(TWord.MathWinID);
              		TWord.coins-=30;
                 		// CorrectIndex is reread from preferences, and the next item unlocks only
                 		// when this item is at or past the frontier. For example, with
                 		// CorrectIndex 5, playing item 5 raises it to 6, while playing item 3
                 		// leaves it at 5.
                 		TWord.CorrectIndex = prefs.getInt("CorrectIndex",0);
                 		if(TWord.GuessPos>=TWord.CorrectIndex&&TWord.CorrectIndex<TWord.MaxCount) {
                 	      TWord.CorrectIndex++;
                 	      prefEdit.putInt("CorrectIndex", TWord.CorrectIndex);
                 	  	}
                  	prefEdit.putInt(TWord.UserNameStr,TWord.coins);
                  	prefEdit.commit();
                  	// Setting ReadAnswer to 2 means the next load of this item reads GuessOKType
                  	// 2, so solving it later pays no reward.
                  	ContentValues cv=new ContentValues();
                    String comTxt = "_id =" + GuessOKId;
                    cv.put("ReadAnswer", 2);
                    DataBaseHelper.dbn.update("GuessOK", cv, comTxt, null);
                     	tbl =(TableLayout)findViewById(R.id.tblWantAns);
                      tbl.setVisibility(View.GONE);
                     	lay =(LinearLayout)findViewById(R.id.layGuess);
                      lay.setVisibility(View.GONE);
                     	txt = (TextView)findViewById(R.id.textView1);
                      txt.setText(TWord.lang("正確答案 :  "+TWord.ans));
                      txt = (TextView)findViewById(R.id.textView2);
                 	txt.setText(TWord.lang(myDb.reqIndexofDefAppUID(TWord.SelDrawFileId)));
                      txt = (TextView)findViewById(R.id.txtCoina);
                      txt.setText("-30");
                 	lay =(LinearLayout)findViewById(R.id.layPrice);
                      lay.setVisibility(View.VISIBLE);
            	  }
                  break;
              // Declining the reveal closes the panel and returns to the item grid, which also
              // stops playback.
              case R.id.btnWantQusNo:
            	  TWord.PlayMusic(TWord.ClickID);
                  tbl =(TableLayout)findViewById(R.id.tblWantAns);
                  tbl.setVisibility(View.GONE);
                  guessAllLayout.setVisibility(View.GONE);
                  itemSelLayout.setVisibility(View.VISIBLE);
                  zselItemInitital();
                  break;
              // shareflg2 is set first so the end of playback can see the request. If the drawing
              // has finished, the reveal panel appears after 300 ms. Otherwise shareflg3 makes
              // timerRun show that same panel once the fast-forwarded file ends.
              case R.id.btnReqAnswer:
            	  TWord.PlayMusic(TWord.ClickID);
            	  shareflg2=true;
            	  if(finishflg==true) {
            		  shareflg2=false;
                  Handler handler = new Handler();
                  handler.postDelayed(new Runnable()
               			{
   					public void run()
               			{
                        btna = (Button) findViewById(R.id.btnReqHelp);
                        TWord.ObjLang(btna);
                        btna.setVisibility(View.INVISIBLE);
                        OKFlg = true;
                        lay =(LinearLayout)findViewById(R.id.layGuess);
                        lay.setVisibility(View.GONE);
                        tbl =(TableLayout)findViewById(R.id.tblWantAns);
                        tbl.setVisibility(View.VISIBLE);
                        img.setVisibility(View.GONE);
                        rlay = (RelativeLayout) findViewById(R.id.rlayClearAns);
                        rlay.setVisibility(View.GONE);
               			}
               		},
               		300);
                  } else {
                	  shareflg3=true;
                  	quick_draw();
                  }
                  break;
            	  
              case R.id.btnReqHelp:
            	  // Once OKFlg is set the button becomes the reward button. It shows the answer
            	  // and its definition, pays +3 coins while GuessOKType is below 2, and raises
            	  // zUpLevelflg when CorrectIndex has reached the level threshold, for example 30
            	  // at level 0.
            	  if(OKFlg==true) {
                      lay =(LinearLayout)findViewById(R.id.layGuess);
                      lay.setVisibility(View.GONE);
                      txt = (TextView)findViewById(R.id.textView1);
                      txt.setText(TWord.lang("成語 :  "+TWord.ans));
                      txt = (TextView)findViewById(R.id.textView2);
                      txt.setText(TWord.lang(myDb.reqIndexofDefAppUID(TWord.SelDrawFileId)));
                      if(GuessOKType<2) {
        	            	TWord.coins+=3;
        	            	prefEdit.putInt(TWord.UserNameStr,TWord.coins);
        	            	prefEdit.commit();
        	                txt = (TextView)findViewById(R.id.txtCoina);
        	                txt.setText(" +3");
        	                if(zLevelCount[TWord.CorrectLevel] <= TWord.CorrectIndex ) zUpLevelflg=true;
                      } else {
        	                txt = (TextView)findViewById(R.id.txtCoina);
        	                txt.setText(" +0");                     
                      }
                      lay =(LinearLayout)findViewById(R.id.layPrice);
                      lay.setVisibility(View.VISIBLE);
              		TWord.PlayMusic(TWord.WinMusicID);
            	  } else {
                      // Without OKFlg this is a help request: a finished drawing is snapshotted
                      // now and shared after 200 ms, while an unfinished one is fast-forwarded
                      // with shareflg3 false so timerRun snapshots and shares at the end.
                      TWord.PlayMusic(TWord.ClickID);
                      shareflg2=true;
                      if(finishflg==true) {
                    	  BitmapToFile2();               
                      Handler handler = new Handler();
                      handler.postDelayed(new Runnable()
                   			{
       					public void run()
                   			{
                      		// ShareFile reads shareflg2 to pick the help wording, so it is set
                      		// again right before the call.
                      		shareflg2=true;
                      		ShareFile();
                   			}
                   		},
                   		200);
                      } else {
                    	  shareflg3=false;
                          quick_draw();
                      }
            	  }
            	  break;
              case R.id.btnQuickFinish:
            		TWord.PlayMusic(TWord.ClickID);
            		// quickflg makes the remaining lines run with no delay. A paused loop is
            		// restarted here, with any tick still pending removed.
            		if(finishflg==false) {
            		quickflg=true;
                  		if(pauseflg==true) {
                      	pauseflg=false;
                          mHandlerTime.removeCallbacks(timerRun);
                          mHandlerTime.postDelayed(timerRun, 100);
                  		}
            		}
                break;
          }
        }
     };

    /**
     * Handles the letter pool, the answer slots, the clear button and the two panel arrows. Once
     * every slot is filled it checks the guess.
     */
    private OnClickListener btnListener = new OnClickListener()
    {
        public void onClick(View v)
        {
        	TWord.PlayMusic(TWord.ClickID);
            TextView txt = (TextView)findViewById(R.id.txtDisp);
        	
        	
        	// The clear button empties every slot and shows every pool letter again.
        	if(v.getId()==R.id.imageButton7) {
        		clear_allAnswers();
        	} else if(v.getId()==R.id.imageButton1) {
        		imgbtn = (ImageButton)findViewById(R.id.imageButton1);
        		if(pnlflg==true) {
         		imgbtn.setBackgroundResource(R.drawable.arrow_up);
         		pnlflg=false;
         		if(TWord.ReturnMode==2&&TWord.ReturnMode==4) {
                       lay = (LinearLayout)findViewById(R.id.layReplay1);
                       lay.setVisibility(View.GONE);
        		} else {
        			tbl =(TableLayout)findViewById(R.id.TableLayoutAns);
        			tbl.setVisibility(View.GONE);
        			imgbtn = (ImageButton)findViewById(R.id.imageButton7);
            		imgbtn.setVisibility(View.GONE);
        		}
        		} else {
            	 	imgbtn.setBackgroundResource(R.drawable.arrow_down);
            		pnlflg=true;
            		if(TWord.ReturnMode==2&&TWord.ReturnMode==4) {
            			
            		} else {
                   	    lay = (LinearLayout)findViewById(R.id.layQus);
                   	    lay.setVisibility(View.VISIBLE);
                        tbl =(TableLayout)findViewById(R.id.TableLayoutAns);
                        tbl.setVisibility(View.VISIBLE);
                        k=0;
                        for(i=0;i<8;i++) if(ansflg[i]>=0) k++;
                        if(k>0 && !OKFlg) {
                            imgbtn = (ImageButton)findViewById(R.id.imageButton7);
                            imgbtn.setVisibility(View.VISIBLE);                    	
                        }
            		}
        		}
        		return;
        	} else if(v.getId()==R.id.ImageButton01) {
        		imgbtn = (ImageButton)findViewById(R.id.ImageButton01);
        		if(pnlflg1==true) {
         		imgbtn.setBackgroundResource(R.drawable.arrow_down);
         		pnlflg1=false;
        		} else {
        		imgbtn.setBackgroundResource(R.drawable.arrow_up);
        		pnlflg1=true;
        		}
        		return;
        	} else if(OKFlg==false) {
        		tbl =(TableLayout)findViewById(R.id.TableLayoutAns);
                tbl.setVisibility(View.VISIBLE);
        		imgbtn = (ImageButton)findViewById(R.id.imageButton1);
         	    imgbtn.setBackgroundResource(R.drawable.arrow_down);
         	    pnlflg=true;
        		for(i=0;i<btn.length;i++) {
        			if(btn[i].getId()==v.getId()) break;
        		}
        
        		if(i<18) {
        			imgbtn = (ImageButton)findViewById(R.id.imageButton7);
        			imgbtn.setVisibility(View.VISIBLE);
            		k=0;
            		for(j=0;j<8;j++) if(ansflg[j]>=0) k++;
        			// A letter goes to the lowest empty slot and only while fewer than anslen
        			// slots are filled. Its pool button is hidden and ansflg remembers the source.
        			// For example, with anslen 4 and slots 0 and 2 filled, the letter lands in
        			// slot 1.
        			if(k<anslen) {
        				for(j=0;j<8;j++) {
        					if(ansflg[j]<0) {
        						btn[j+18].setText(btn[i].getText().toString());
        						btn[j+18].setBackgroundResource(R.drawable.bga);
        						btn[i].setVisibility(View.INVISIBLE);
        						ansflg[j]=i;
        						break;
        					}
        				}
        			}
        		} else {
        			// Tapping a filled slot sends its letter back: the recorded pool button is
        			// shown again and the slot is emptied. The clear button is hidden when no slot
        			// remains filled.
        			if(ansflg[i-18]>=0) {
        				btn[i].setText("");
                        btn[i].setBackgroundResource(R.drawable.bgc);
                        btn[ansflg[i-18]].setVisibility(View.VISIBLE);
                        ansflg[i-18]=-1;
        			}
            		k=0;
            		for(j=0;j<8;j++) if(ansflg[j]>=0) k++;
            		if(k==0) {
                        imgbtn = (ImageButton)findViewById(R.id.imageButton7);
            			imgbtn.setVisibility(View.GONE);        			
            		}
        		}
        	} else return; // a letter tapped after the answer is right or shown checks nothing again
        	// Because letters always fill the lowest empty slot, filled slots stay among the first
        	// anslen. Once the count reaches anslen, slots 18 onward hold the whole guess in
        	// order, and it is joined and compared. A shorter guess takes the else branch, which
        	// pauses the drawing.
        	k=0;
        	for(j=0;j<8;j++) if(ansflg[j]>=0) k++;
    		tbl =(TableLayout)findViewById(R.id.TableLayoutAns);
        	if(k>=anslen) {
        	i=0;
        	String str="";
        	while(i<anslen) {
        		str+=btn[i+18].getText().toString();
        		i++;
        	}
        	// For category 50 the guess is lowercased before it is compared.
        	if(category==50) str=str.toLowerCase();
        	txt.setVisibility(View.VISIBLE);
		        if(TWord.lang(TWord.ans).equals(str)) 
		        {
		    		tbl.setBackgroundColor(0xFF00AA00);
		        	txt.setText(TWord.lang("恭喜你答對了！"));
		       		TWord.PlayMusic(TWord.MathWinID);
		       		// A right answer unlocks the next item using the same frontier rule as a paid
		       		// reveal. It turns the help button into the reward button, hides the other
		       		// controls and finishes the drawing at full speed. Only while GuessOKType is
		       		// below 2 does it credit the guess and mark the row as answered.
		       		TWord.CorrectIndex = prefs.getInt("CorrectIndex",0);
		       		if(TWord.GuessPos>=TWord.CorrectIndex&&TWord.CorrectIndex<TWord.MaxCount) {
		       	      TWord.CorrectIndex++;
		       	      prefEdit.putInt("CorrectIndex", TWord.CorrectIndex);
		       	      prefEdit.commit();
		       	  	}
		                btna = (Button) findViewById(R.id.btnReqHelp);
		                btna.setBackgroundResource(R.drawable.price_btn);
		                btna = (Button) findViewById(R.id.btnReqAnswer);
		                btna.setVisibility(View.INVISIBLE);
		                btna = (Button) findViewById(R.id.btnQuickFinish);
	                btna.setVisibility(View.INVISIBLE);
	                draw_finish_quickly();
		        	imgbtn = (ImageButton)findViewById(R.id.imageButton7);
		        	imgbtn.setVisibility(View.GONE);        			
		                if(GuessOKType<2) {
			                TWord.guessOK();
			                if(category==50) TWord.EngGuessOK();
		            		ContentValues cv=new ContentValues();
		    	            String comTxt = "_id =" + GuessOKId;
		    	            cv.put("ReadAnswer", 2);
		    	            DataBaseHelper.dbn.update("GuessOK", cv, comTxt, null);
		                }
		        }
		        else 
		        {
		    		// A wrong guess turns the table red and leaves the letters in place, so the
		    		// player can swap them.
		    		tbl.setBackgroundColor(0xFFFF0000);
			    	txt.setText(TWord.lang("喔！喔！你答錯了！"));
			   		TWord.PlayMusic(TWord.LostID);
		        }
        	}
        	else
        	{
        		// While the guess is incomplete the drawing is paused and the table goes back to
        		// its neutral colour.
        		draw_pause();
        		txt.setVisibility(View.GONE);
    			tbl.setBackgroundColor(0x7700CCFF);
 	        }
        }
     };

    // replays the recorded drawing, one command line per tick
    private final Runnable timerRun = new Runnable() 
    {
        // Each run does one step, either one erase band or one command line, and then reposts
        // itself. The chain ends when pauseflg is set or the file runs out. Commands are C colour,
        // W width, S start of stroke, M move, T end of stroke, P dot and E erase.
        public void run() 
        {
        	// The first tick dismisses the loading dialog that the caller showed.
        	if( TWord.mProcessDialog != null )
		    {
		    	TWord.mProcessDialog.dismiss();
		    	TWord.mProcessDialog = null;
		    }

        	// The reader is normally opened by setGuessContents or replay; it is opened here only
        	// when it is still null.
        	if(buffreader==null) {
				try {
	        		buffreader = new BufferedReader(new FileReader(mScreenshotPath+"/ICEdrawfile.db"));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
        	}
        	// An E command erases in 50 horizontal bands, one per delay_num ms, while the fast
        	// modes clear everything at once. For example, with rHeight 1000, ystep is 1000/50+1 =
        	// 21, so the bands cover 1050 px downward from GuessYOffset.
        	if(eraseflg>0) {
        	    	if(TWord.ReturnMode==3||OKFlg==true||quickflg==true) {
                		vvv.clearscreen();
                		eraseflg=0;
                        mHandlerTime.postDelayed(this, 0);            		
        	    	} else {
            		vvv.clearReg(0,tty,globalC.rWidth,tty+ystep);
            		tty+=ystep;
            		eraseflg--;
                	mHandlerTime.postDelayed(this, delay_num);                		
        	    	}
        	} else {
            			try {
        				String line = buffreader.readLine();
        			if (line != null) 
        			{
        				 // Tokens are separated by single spaces, and token 0 names the command.
        				 String[] temp = line.split(" ");
                        if(temp[0].equals("C"))
                        {
                             // C carries four byte values that byteArrayToInt packs into one ARGB
                             // colour.
                             vvv.mPaint.setColor(byteArrayToInt(temp));
                        }
                        else if(temp[0].equals("W"))
                        {
                            // Width values are scaled by GuessFactor so a stroke keeps its look
                            // across screen diagonals.
                            vvv.mPaint.setStrokeWidth((Integer.valueOf(temp[1])) * TWord.GuessFactor);
                        }
                        else if(temp[0].equals("S"))
                        {
                            vvv.mPath.reset();
                            // Coordinates are on a 0 to 1000 grid, scaled to the drawing area and
                            // shifted below the author line. For example, x 500 on a 720 px wide
                            // screen becomes 360.
                            float xxx=(float) (Integer.valueOf(temp[1])*globalC.rWidth/1000.0);
                            float yyy=(float) (Integer.valueOf(temp[2])*globalC.rHeight/1000.0)+TWord.GuessYOffset;
                            vvv.mPath.moveTo(xxx,yyy);                            
                            mX = xxx;
                            mY = yyy;
                	    	// At normal speed the view repaints only when delay_skip passes
                	    	// delay_num. In fast modes nothing repaints until the final invalidate
                	    	// at the end of the file.
                	    	if(TWord.ReturnMode!=3&&OKFlg==false&&quickflg==false) {
                	    		delay_skip++;
                	    		if(delay_skip>delay_num) {
                      	       	vvv.invalidate();
                      	       	delay_skip=0;
                	    		}
                	    	}
                        }
                        else if(temp[0].equals("M"))
                        {
                            float xxx=(float) (Integer.valueOf(temp[1])*globalC.rWidth/1000.0);
                            float yyy=(float) (Integer.valueOf(temp[2])*globalC.rHeight/1000.0)+TWord.GuessYOffset;
                 	    	// Smooths the stroke with a quadratic curve whose control is the
                 	    	// previous point and whose end is the midpoint to the new one.
                 	    	vvv.mPath.quadTo(mX, mY, (mX + xxx)/2, (mY + yyy)/2);
                 	    	mX = xxx;
                 	    	mY = yyy;
                            if(TWord.ReturnMode!=3&&OKFlg==false&&quickflg==false) {
                     	    	delay_skip++;
                     	    	if(delay_skip>delay_num) {
                     	    		vvv.invalidate();
                     	    		delay_skip=0;
                     	    	}
                     		}
                        }
                        else if(temp[0].equals("T"))
                        {
                        	if(!vvv.mPath.isEmpty())	// prevent zero size path
                        	{
                     	    	// A finished stroke is drawn into the bitmap canvas, so later path
                     	    	// resets do not remove it.
                     	    	vvv.mPath.lineTo(mX, mY);
                     	       	vvv.mCanvas.drawPath(vvv.mPath, vvv.mPaint);
                    	      	vvv.mPath.reset();
                        		if(TWord.ReturnMode!=3&&OKFlg==false&&quickflg==false) {
                	    			delay_skip++;
                	    			if(delay_skip>delay_num) {
                               	vvv.invalidate();
                               	delay_skip=0;
                        		}}
                        	}
                        }
                        else if(temp[0].equals("P"))
                        {
                        	// A dot is drawn as a filled circle half the stroke width across. The
                        	// paint goes back to stroke style afterwards because later strokes
                        	// need it.
                        	mX=(float) (Integer.valueOf(temp[1])*globalC.rWidth/1000.0);
                        	mY=(float) (Integer.valueOf(temp[2])*globalC.rHeight/1000.0)+TWord.GuessYOffset;
                        	vvv.mPaint.setStyle(Style.FILL);
                        	vvv.mCanvas.drawCircle(mX, mY, vvv.mPaint.getStrokeWidth() / 2, vvv.mPaint);
                        	vvv.mPaint.setStyle(Style.STROKE);
                     	    vvv.mPath.reset();
                    		if(TWord.ReturnMode!=3&&OKFlg==false&&quickflg==false) {
                	    		delay_skip++;
                	    		if(delay_skip>delay_num) {
                               	vvv.invalidate();
                               	delay_skip=0;
                	    		}
                    		}
                        }
                        else if(temp[0].equals("E"))
                        {
                    		// E does no drawing itself; it sets 50 bands and their height, and the
                    		// following ticks run the erase branch.
                    		eraseflg=50;
                    		tty=TWord.GuessYOffset;
                    		ystep=(float)globalC.rHeight/eraseflg+1;
                        }
                        // A paused player stops the chain here; a tap, replay or
                        // draw_finish_quickly posts it again. The delay is 0 ms in fast modes,
                        // otherwise 33 ms after T, 20 ms after P and 2 ms after any other command.
                        if(pauseflg==false)
                        	if(TWord.ReturnMode==3||OKFlg==true||quickflg==true) {
                                mHandlerTime.postDelayed(this, 0);          			
                        	} else {
                                if(temp[0].equals("T"))
                                {
                                    mHandlerTime.postDelayed(this, 33);
                                }
                                else if(temp[0].equals("P"))
                                {
                                    mHandlerTime.postDelayed(this, 20);
                                }
                                else
                                {
                                    mHandlerTime.postDelayed(this, 2);
                                }
                        	}
                    }
                    else
                    {
                    	// End of file: a pending share or help request runs first, then the
                    	// drawing is marked finished and the replay icon appears unless the answer
                    	// is already known.
                    	if(shareflg==true) {
                    		shareflg=false;
                    		BitmapToFile();               
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable()
                     			{
         					public void run()
                     			{
                        		ShareFile();
                     			}
                     		},
                     		200);
                        } else if(shareflg2==true) {
                    		shareflg2=false;
                        	// With shareflg3 false the whole guess screen is saved and shared as a
                        	// help request; with it true the reveal-answer panel is shown after
                        	// 300 ms.
                        	if(shareflg3==false) {
                        	BitmapToFile2();               
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable()
                     			{
         					public void run()
                     			{
                        		shareflg2=true;
                        		ShareFile();
                     			}
                     		},
                     		200);
                        	} else {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable()
                             			{
                 					public void run()
                             			{
                                    btna = (Button) findViewById(R.id.btnReqHelp);
                                    TWord.ObjLang(btna);
                                    btna.setVisibility(View.INVISIBLE);
                                    OKFlg = true;
                                    lay =(LinearLayout)findViewById(R.id.layGuess);
                                    lay.setVisibility(View.GONE);
                                    tbl =(TableLayout)findViewById(R.id.tblWantAns);
                                    tbl.setVisibility(View.VISIBLE);
                                    img.setVisibility(View.GONE);
                                    rlay = (RelativeLayout) findViewById(R.id.rlayClearAns);
                                    rlay.setVisibility(View.GONE);
                             			}
                             		},
                             		300);
                        	}
                        }
                        // quickflg is cleared so a later replay runs at normal speed unless OKFlg
                        // is set.
                        finishflg = true;
						quickflg=false;
                    	if(answerflg==true) {
                    		img.setVisibility(View.GONE);
                    	} else {
                    	img.setBackgroundResource(R.drawable.guessreplay);
                        img.setVisibility(View.VISIBLE);
                    	}
                        // Repaints once at the end, which shows everything drawn in a fast mode.
                        vvv.invalidate();
                    }
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	}
        }
    };
    
    /**
     * Sets the screen size and stroke scale, chooses and creates the storage folder, registers
     * this activity as TWord's current context, builds the views, and in ReturnMode 1 starts the
     * item.
     */
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        globalC.rWidth = dm.widthPixels;
        globalC.rHeight = dm.heightPixels;
        // Cleared so that the next onWindowFocusChanged measures the real drawing height once.
        TWord.GuessHightFlg=false;
        
        // The stroke scale is the screen diagonal over 576. For example, 720x1280 gives about
        // 1468.6/576, roughly 2.55.
        TWord.GuessFactor = (float) Math.sqrt(globalC.rWidth*globalC.rWidth+globalC.rHeight*globalC.rHeight)/576;
        TWord.getmax();
        prefs = getSharedPreferences("Account", MODE_PRIVATE);
        prefEdit = prefs.edit();
        
        // Files go to a folder on external storage when it is mounted, and otherwise to the app's
        // files directory. onResume repeats this choice.
        Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    	if (isSDPresent)
        	mScreenshotPath = android.os.Environment.getExternalStorageDirectory() + "/MyDrawUGuessPair";
        else
        	mScreenshotPath = getFilesDir().toString();
    	
    	TWord.mScreenshotPath = mScreenshotPath;
		File folder = new File(mScreenshotPath);
		if (!folder.exists()) 
		{
			folder.mkdir();
		}
    	TWord.mCurrentContext = this; 
        TWord.PlayMusicInit();
		TWord.ParametersInit();
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        			          WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.guess);
        
        myDb = new DbProFun();
        drawIntent = new Intent(this, FingerDrawActivity.class);
        setupViewComponents();

        r=new Random();
        r.setSeed(System.currentTimeMillis());

        // In ReturnMode 1 any old ticks and dialog are dropped, a new dialog is shown, and the
        // item loads after 1500 ms.
        if(TWord.ReturnMode==1) {
    	    	mHandlerTime.removeCallbacks(timerRun);
    	    	if( TWord.mProcessDialog != null )
    		    {
    		    	TWord.mProcessDialog.dismiss();
    		    	TWord.mProcessDialog = null;
    		    }
    	        TWord.mProcessDialog = new ProgressDialog( TWord.mCurrentContext );
    	        TWord.mProcessDialog.setMessage(TWord.lang("作品內容準備中 ! 請稍候 ..."));
    	        TWord.mProcessDialog.show();
        	Handler handler = new Handler();
       		handler.postDelayed(new Runnable()
       			{
   				public void run()
       			{
       				playTheItem();
       			}
       		},
       		1500);            
        }
    }

    /**
     * Finds the views and attaches listeners. The order in which btn is filled defines the split
     * used everywhere: pool 0 to 17, answer slots 18 to 25.
     */
    void setupViewComponents() 
    {
        vvv = (MyView) findViewById(R.id.myView1);
        vvv.setOnTouchListener(viewListener);
        
        guessAllLayout = (FrameLayout) findViewById(R.id.guessAllView); 
        guessAllLayout.setVisibility(View.VISIBLE);
        itemSelLayout = (LinearLayout) findViewById(R.id.zSelItemLayout); 
        itemSelLayout.setVisibility(View.GONE);
        
        btn[0]=(Button)findViewById(R.id.button0);
        btn[1]=(Button)findViewById(R.id.button1);
        btn[2]=(Button)findViewById(R.id.button2);
        btn[3]=(Button)findViewById(R.id.button3);
        btn[4]=(Button)findViewById(R.id.button4);
        btn[5]=(Button)findViewById(R.id.button5);
        btn[6]=(Button)findViewById(R.id.Button6);
        btn[7]=(Button)findViewById(R.id.Button7);
        btn[8]=(Button)findViewById(R.id.Button8);
        btn[9]=(Button)findViewById(R.id.Button9);
        btn[10]=(Button)findViewById(R.id.Button10);
        btn[11]=(Button)findViewById(R.id.Button11);
        btn[12]=(Button)findViewById(R.id.Buttona);
        btn[13]=(Button)findViewById(R.id.Buttonb);
        btn[14]=(Button)findViewById(R.id.Buttonc);
        btn[15]=(Button)findViewById(R.id.Buttond);
        btn[16]=(Button)findViewById(R.id.Buttone);
        btn[17]=(Button)findViewById(R.id.Buttonf);
        btn[18]=(Button)findViewById(R.id.btnSharea);
        btn[19]=(Button)findViewById(R.id.Button02);
        btn[20]=(Button)findViewById(R.id.Button03);
        btn[21]=(Button)findViewById(R.id.Button04);
        btn[22]=(Button)findViewById(R.id.Button05);
        btn[23]=(Button)findViewById(R.id.Button06);
        btn[24]=(Button)findViewById(R.id.Button07);
        btn[25]=(Button)findViewById(R.id.Button08);
        
        imgbtn = (ImageButton) findViewById(R.id.imageButton7);
        imgbtn.setOnClickListener(btnListener);
        imgbtn = (ImageButton) findViewById(R.id.imageButton1);
        imgbtn.setBackgroundResource(R.drawable.arrow_down);
        imgbtn.setOnClickListener(btnListener);
        imgbtn = (ImageButton) findViewById(R.id.ImageButton01);
        imgbtn.setBackgroundResource(R.drawable.arrow_up);
        imgbtn.setOnClickListener(btnListener);
        img = (ImageView) findViewById(R.id.imgReplay);
        btna = (Button) findViewById(R.id.btnQuickFinish);
        TWord.ObjLang(btna);
        btna.setOnClickListener(btnGiveupListener);
        btna = (Button) findViewById(R.id.btnReqAnswer);
        TWord.ObjLang(btna);
        btna.setOnClickListener(btnGiveupListener);
        btna = (Button) findViewById(R.id.btnReqHelp);
        TWord.ObjLang(btna);
        btna.setOnClickListener(btnGiveupListener);
        btna = (Button) findViewById(R.id.btnFinish);
        TWord.ObjLang(btna);
        btna.setOnClickListener(btnGiveupListener);
        btna = (Button) findViewById(R.id.btnWantQusNo);
        TWord.ObjLang(btna);
        btna.setOnClickListener(btnGiveupListener);
        btna = (Button) findViewById(R.id.btnWantQusYes);
        TWord.ObjLang(btna);
        btna.setOnClickListener(btnGiveupListener);
        
        lay =(LinearLayout)findViewById(R.id.layGuess);
        lay.setOnTouchListener(layTouchLinster);
        lay =(LinearLayout)findViewById(R.id.layPrice);
        lay.setOnTouchListener(layTouchLinster);
        tbl =(TableLayout)findViewById(R.id.tblWantAns);
        tbl.setOnTouchListener(layTouchLinster);
        TWord.ObjLang((TextView) findViewById(R.id.textView1));
        TWord.ObjLang((TextView) findViewById(R.id.txtWantAnswer));        
        TWord.ObjLang((TextView) findViewById(R.id.txtAuthor));
        
        for(i=0;i<btn.length;i++) {
        	btn[i].setOnClickListener(btnListener);
        }

        itbtn[0]  = (Button) findViewById(R.id.zbutton0);
        itbtn[1]  = (Button) findViewById(R.id.zbutton1);
        itbtn[2]  = (Button) findViewById(R.id.zbutton2);
        itbtn[3]  = (Button) findViewById(R.id.zbutton3);
        itbtn[4]  = (Button) findViewById(R.id.zbutton4);
        itbtn[5]  = (Button) findViewById(R.id.zbutton5);
        itbtn[6]  = (Button) findViewById(R.id.zbutton6);
        itbtn[7]  = (Button) findViewById(R.id.zbutton7);
        itbtn[8]  = (Button) findViewById(R.id.zbutton8);
        itbtn[9]  = (Button) findViewById(R.id.zbutton9);
        itbtn[10] = (Button) findViewById(R.id.zbutton10);
        itbtn[11] = (Button) findViewById(R.id.zbutton11);
        itbtn[12] = (Button) findViewById(R.id.zbutton12);
        itbtn[13] = (Button) findViewById(R.id.zbutton13);
        itbtn[14] = (Button) findViewById(R.id.zbutton14);
        itbtn[15] = (Button) findViewById(R.id.zbutton15);
        for(i=0;i<itbtn.length;i++) {
        	itbtn[i].setOnClickListener(itembtnListener);
        }

        zRetbtn = (Button) findViewById(R.id.zbtnSelItemRet); 
        zNextPagebtn = (Button) findViewById(R.id.zbtnSelItemNext); 
        zPrevPagebtn = (Button) findViewById(R.id.zbtnSelItemPrev); 
        
        zRetbtn.setOnClickListener(itembtnListener);
        zPrevPagebtn.setOnClickListener(itembtnListener);
        zNextPagebtn.setOnClickListener(itembtnListener);
    }

    /**
     * Stops playback, switches to ReturnMode 2 and shows the page holding GuessPos; for example,
     * GuessPos 37 gives page 2. On page 0, Next shows only when MaxCount exceeds 16. On a later
     * page the buttons change only when it is the last page.
     */
    void zselItemInitital()
    {	
    	mHandlerTime.removeCallbacks(timerRun);
        TWord.ReturnMode = 2;
        zPageNum = TWord.GuessPos/16;
        zSetupResource(zPageNum);

    	if(zPageNum==0) {
    		zPrevPagebtn.setVisibility(View.GONE);
    		zNextPagebtn.setVisibility(16 >= TWord.MaxCount ? View.GONE : View.VISIBLE);
    	} else {
			if((zPageNum+1)*16 >= TWord.MaxCount ){
	    		zNextPagebtn.setVisibility(View.GONE);
	    		zPrevPagebtn.setVisibility(View.VISIBLE);
			}
    	}
    }
    
    /**
     * Labels the 16 buttons for items pagenum*16 onward. Buttons past MaxCount are hidden, the
     * current item gets the f10ok look, and the others are marked locked or open.
     */
    void zSetupResource(int pagenum)
    {
		int j = pagenum*16 ;
		int t=0;
        for(int i=0;i<itbtn.length;i++)
    	{
    	 t=i+j;
   		 itbtn[i].setVisibility(View.VISIBLE);
    	 if(t>=TWord.MaxCount) {
    		 itbtn[i].setVisibility(View.GONE);
    		 continue;
    	 }
    	 if(t==TWord.GuessPos) {
    		 itbtn[i].setBackgroundResource(R.drawable.f10ok);
    		 itbtn[i].setText(Integer.toString(t+1));
    		 itbtn[i].setTextColor(0xA0808080);
    		 continue;
    	 }
    	 // Items above CorrectIndex are locked, with the blank label the click listener refuses,
    	 // so items 0..CorrectIndex are open. For example,
    	 // with CorrectIndex 5, labels 1 to 6 are open and 7 onward are locked.
    	 if(t-1 >= TWord.CorrectIndex) {
    		 itbtn[i].setBackgroundResource(R.drawable.f10lock);
    		 itbtn[i].setText(" ");
    		 itbtn[i].setTextColor(0xA0FFFF00);
    	 }else{
    		 itbtn[i].setBackgroundResource(R.drawable.f10blank);
    		 itbtn[i].setText(Integer.toString(t+1));
    		 itbtn[i].setTextColor(0xFF0099FF);
    	 }
    	}
    }

    /**
     * Looks up the item's row, which holds the answer, a source marker, the author name and the
     * file name. It copies the zip to try.zip, from the storage folder when the marker is "User"
     * and from the app assets otherwise. It returns false for no row, a failed copy or an I/O
     * error.
     */
    boolean readDrawFileAndGetParameters()
    {
    	boolean retflg;
			TWord.GuessCursor = myDb.reqIndexofAppUID(TWord.SelDrawFileId);
			file_error=0;
            if(TWord.GuessCursor.getCount() > 0)
            {
			TWord.ans=TWord.GuessCursor.getString(0);
            	TWord.GuessUserName=TWord.GuessCursor.getString(2);
            	String userFileString=TWord.GuessCursor.getString(3);
            	String relativeString=TWord.GuessCursor.getString(1);
			TWord.GuessCursor.close();
			String userSaveString = mScreenshotPath+"/try.zip";
			File foutFile = new File(userSaveString);
			File finFile;
			InputStream finStreamFile;
			boolean strFlag = false;
			TWord.userHandleFile = null;
            if(relativeString!=null) {
            	if(relativeString.equals("User")) {
                    finFile = new File(mScreenshotPath+File.separator+userFileString);
                    TWord.userHandleFile=finFile;
                    if(FileUtils.copyFile(finFile, foutFile)) 
                    {
                    } else {
        				Toast toast = Toast.makeText(getApplicationContext(), TWord.lang("圖檔不存在，請檢查！") , Toast.LENGTH_LONG);        			
        				toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 90);
        				toast.show();
        		      	retflg=false;
        		      	file_error=10;
        		      	return(retflg);
						}
            	} else {
            		strFlag=true;
            	}
            } else {
            	strFlag=true;
            }
            if(strFlag==true) {
            	try {
					finStreamFile=getAssets().open(userFileString);
					if(FileUtils.copyFileStream(finStreamFile,foutFile))
                    {
                    } else {
        				Toast toast = Toast.makeText(getApplicationContext(), TWord.lang("圖檔不存在，請檢查！") , Toast.LENGTH_LONG);        			
        				toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 90);
        				toast.show();
        		      	retflg=false;
        		      	file_error=10;
        		      	return(retflg);
						}
				} catch (IOException e) {
					e.printStackTrace();
        		      	return(false);
				}
            }
     		// file_error was reset to 0 at the start and is set to 10 only on the paths that
     		// return early, so this is true here.
     		retflg=file_error<10;
            } else retflg=false;
     		return(retflg);
    }

    /**
     * Loads progress from preferences, writes the author, item number and level line, and makes
     * sure a GuessOK row exists for this user and drawing. Its ReadAnswer value becomes
     * GuessOKType and its _id becomes GuessOKId.
     */
    void setAuthorAndGetQusStatus()
    {
	      TWord.CorrectIndex = prefs.getInt("CorrectIndex",0);
	      TWord.CorrectLevel = prefs.getInt("CorrectLevel",0);
      
      String tmpString = "圖作者：" + TWord.GuessUserName + "         ";
      tmpString = tmpString + "第"+(TWord.GuessPos+1)+"關   級別:";
    	tmpString = tmpString + zLevelName[TWord.CorrectLevel];
    	txt = (TextView)findViewById(R.id.txtAuthor);
      txt.setText(TWord.lang(tmpString));            

      // look up this user's GuessOK record for the drawing, creating it when missing
    if(cur != null) cur.close();
    // The user name is bound as a parameter, while the integer DrawFileId is joined into the SQL
    // text.
    cur = DataBaseHelper.dbn.rawQuery("SELECT ReadAnswer " +
    		"FROM GuessOK WHERE UserName=?"+" AND "+"DrawFileId="+TWord.SelDrawFileId ,new String[]{String.valueOf(TWord.UserNameStr)});
    if(cur.getCount()==0)
    {
  	    ContentValues cv=new ContentValues();
    	    cv.put("UserName", TWord.UserNameStr);
    	    cv.put("DrawFileId", TWord.SelDrawFileId);
    	    cv.put("ReadAnswer", 1);
    	    DataBaseHelper.dbn.insert("GuessOK", null, cv);
  	    // A new row starts with ReadAnswer 1, so the first solve of this item pays a reward.
  	    GuessOKType=1;
    }
    else
    {
      cur.moveToFirst();
  	    GuessOKType = cur.getInt(0);
    }   	   
    if(cur != null) cur.close();
    cur =  DataBaseHelper.dbn.rawQuery("SELECT _id FROM GuessOK WHERE UserName=?"+" AND "+"DrawFileId="+TWord.SelDrawFileId  , new String[]{String.valueOf(TWord.UserNameStr)});
    if(cur.getCount() > 0) 
    {
    		cur.moveToFirst();
  	    GuessOKId = cur.getInt(0);
    }           
    }
    
    /**
     * Unzips try.zip, opens its drawing commands for timerRun, and deals the answer letters plus
     * filler across the 18 pool buttons in random order.
     */
    void setGuessContents()
    {
        Decompress d = new Decompress(mScreenshotPath+"/try.zip", mScreenshotPath+"/");
        d.unzip();
        // The reader of the item before is closed first.
        try {
        	if(buffreader != null) buffreader.close();
			buffreader = new BufferedReader(new FileReader(mScreenshotPath+"/ICEdrawfile.db"));
    	    } catch (IOException e) {
    		e.printStackTrace();
		}

    	    difficult=3;
    	    category=6;

	      if(cur != null) cur.close();
		// Up to five random questions supply distractor characters that are not already in the
		// string.
		cur = DataBaseHelper.dbn.rawQuery("SELECT Question FROM Question ORDER BY random() LIMIT 5",null);
		cur.moveToFirst();
		// answer characters first, then distinct characters from random questions, up to 18
		String tmpStr=TWord.lang(TWord.ans);
		String qstr;
        i=0;
        while(i<cur.getCount()) {
        	qstr=TWord.lang(cur.getString(0));
	    	    	j=0;
	        	while(j<qstr.length()) {
	        		if(tmpStr.indexOf(qstr.charAt(j))==-1) {
	        			tmpStr+=qstr.charAt(j);
	        			if(tmpStr.length()>=18) break;
	        		}
	        		j++;
	        	}
	    	    	if(tmpStr.length()>=18) break;
	        	cur.moveToNext();
	        	i++;
	        }
	        i=tmpStr.length();
	        // Any shortfall up to 18 is filled with random characters, which are not checked for
	        // duplicates.
	        while(i<18) {
	        	if(category==50) tmpStr+="abcdefghijknmnopqrstuvwxyz".charAt(r.nextInt(26)); 
	        	else tmpStr+=TWord.PosChar(r.nextInt(3000));
	        	i++;
	        }
 			// Only the first anslen slots are shown; for example, a 4-character answer shows slots
 			// 18 to 21 and hides 22 to 25.
 			anslen=TWord.ans.length();
 			i=18;
 			while(i<26) {
 				btn[i].setVisibility(i<anslen+18 ? View.VISIBLE : View.GONE);
 				i++;
 			}
 			i=0;
 			while(i<18) {
 				flg[i]=0;
 				i++;
 			}
 			i=0;
 			while(i<8) {
 				ansflg[i]=-1;
 				i++;
 			}
 			// Each character goes to a random pool button not yet used, retrying on collisions, so
 			// with 18 characters every pool button gets exactly one.
 			i=0;
 			while(i<tmpStr.length()) {
 				do {
 					j=r.nextInt(18);
 				} while(flg[j]!=0);
 				btn[j].setText(tmpStr.substring(i,i+1));
 				flg[j]=1;
 				i++;
 			}
 			if(cur != null) cur.close();
    }
    
   void keepScreenOn() 
   {
      // Keeps the screen on while this activity is resumed; onPause clears the flag.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
   }

    void stopKeepingScreenOn() 
    {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    /**
     * Saves the drawing canvas alone as a JPEG at quality 90 to the file that ShareFile attaches.
     */
    private void BitmapToFile() {
     	File file = new File(mScreenshotPath + File.separator +"FingerDrawTmp.jpg");
    	
    	FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Crops the canvas to the rHeight rows of the drawing, from GuessYOffset down.
        Bitmap bitmap = Bitmap.createBitmap(vvv.mBitmap, 0, (int)TWord.GuessYOffset, vvv.mBitmap.getWidth(), globalC.rHeight);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
     }

  /**
   * Fast-forwards only a drawing that is playing and not yet fast. A running chain sees quickflg
   * on its next tick, and a paused one is restarted after 100 ms.
   */
  void quick_draw()
  {
 	if(finishflg==false&&quickflg==false) {
 		quickflg=true;
       	if(pauseflg==true) {
        	pauseflg=false;
            mHandlerTime.removeCallbacks(timerRun);
            mHandlerTime.postDelayed(timerRun, 100);
 		}
 	}
  }
    /**
     * Captures the whole guess screen, letters and panels included, into the same JPEG file that
     * ShareFile attaches.
     */
    private void BitmapToFile2() {
     	File file = new File(mScreenshotPath + File.separator +"FingerDrawTmp.jpg");
    	// The panel toggle is hidden for the snapshot, so it does not appear in the shared
    	// image, and shown again after it.
    	imgbtn = (ImageButton)findViewById(R.id.imageButton1);
    	imgbtn.setVisibility(View.GONE);
    	FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The cache is turned off, destroyed and turned on again so that getDrawingCache builds it
        // from the current screen.
        guessAllLayout.setDrawingCacheEnabled(false);
        guessAllLayout.destroyDrawingCache();
        guessAllLayout.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(guessAllLayout.getDrawingCache());
        guessAllLayout.setDrawingCacheEnabled(false);
        imgbtn.setVisibility(View.VISIBLE);
        bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bm.recycle();
     }
  
     /**
      * Sends the saved JPEG through the system chooser, with help wording when shareflg2 is set
      * and show-off wording otherwise, and passes 128 or 1 to TWord.shareFileOK accordingly.
      * Without TWord.sdcard it only shows a toast.
      */
     private void ShareFile() {
    	   if (!TWord.sdcard) {
    		   Toast toast = Toast.makeText(getApplicationContext(), TWord.lang("沒有外部記憶體 ! \n無法使用分享及求助功能 !!!") , Toast.LENGTH_SHORT);        			
    		   toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 90);
    		   toast.show();
    	   } else {
    	     	Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
    	    	// The URI points at the same path that BitmapToFile and BitmapToFile2 write.
    	    	Uri screenshotUri = Uri.parse("file://"+mScreenshotPath+"/FingerDrawTmp.jpg");
    	    	if(shareflg2) {
    	 	    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, TWord.lang("幫幫忙 ! 想想這題目的解答, 謝謝 !"));
    	 	    	sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, TWord.lang("動畫猜成語 題目解答求助"));
    		    	shareflg2=false;
    	            TWord.shareFileOK(128);
    	    	} else {
    	 	    	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, TWord.lang("欣賞一下我畫的作品 !"));
    	 	    	sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, TWord.lang("動畫猜成語 作品欣賞"));
                TWord.shareFileOK(1);
    	    	}
    	    	sharingIntent.setType("image/jpg");
    		sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);        	
    		startActivity(Intent.createChooser(sharingIntent,TWord.lang("分享這成語問題來向朋友求助")));
    	   }
     }

  /**
   * OKFlg makes timerRun run with no delay and skip the erase animation. A paused chain is
   * restarted, and answerflg keeps the replay icon hidden when the file ends.
   */
  void draw_finish_quickly()
  {
 	if(pauseflg==false) 
 		OKFlg=true;
 	else {
        pauseflg=false;
    	  	OKFlg=true;
          mHandlerTime.postDelayed(timerRun, 0);
 	}
 	answerflg = true;
 	img.setVisibility(View.GONE);
  }

  /**
   * Pausing applies only while playing; timerRun sees pauseflg on its next tick and stops
   * reposting.
   */
  void draw_pause()
  {
 	if(finishflg==false) 
 	{
		pauseflg = true;
		img.setBackgroundResource(R.drawable.guesspause);
        img.setVisibility(View.VISIBLE);
 	}
  }

  /**
   * Resets the flags and controls for a new item, clamps GuessPos into range, and stores GuessPos
   * and the drawing id in preferences. Playback starts 100 ms later only when the file loads. For
   * example, with MaxCount 40, GuessPos 40 wraps to 0.
   */
  void playTheItem()
  {
 	finishflg=false;
	quickflg=false;
 	answerflg=false;
 	OKFlg = false;
	pauseflg = false;
 	ttt = (TableLayout)findViewById(R.id.TableLayoutAns);
 	ttt.setBackgroundColor(0x7700CCFF);
 	TextView txt = (TextView) findViewById(R.id.txtDisp);
 	txt.setVisibility(View.GONE);
 	btna = (Button) findViewById(R.id.btnReqHelp);	                	
 	btna.setVisibility(View.VISIBLE);
 	btna.setBackgroundResource(R.drawable.help_outbtn);
	btna = (Button) findViewById(R.id.btnReqAnswer);
	btna.setVisibility(View.VISIBLE);
	btna = (Button) findViewById(R.id.btnQuickFinish);
	btna.setVisibility(View.VISIBLE);
 	imgbtn = (ImageButton) findViewById(R.id.imageButton1);
 	imgbtn.setBackgroundResource(R.drawable.arrow_down);
 	rlay = (RelativeLayout) findViewById(R.id.rlayClearAns);
 	rlay.setVisibility(View.VISIBLE);
 	img.setVisibility(View.GONE);
 	TWord.MaxCount = myDb.reqCountOfAppUID("");
 	if(TWord.GuessPos>=TWord.MaxCount) TWord.GuessPos = 0;
    // The drawing id is taken from TWord.idCursor at the row GuessPos.
    TWord.idCursor.moveToPosition(TWord.GuessPos);
 	TWord.SelDrawFileId = TWord.idCursor.getInt(0);
    prefEdit.putInt("GuessPos", TWord.GuessPos);
    prefEdit.putInt("SelDrawFileId", TWord.SelDrawFileId);
    prefEdit.commit();
    
    lay =(LinearLayout)findViewById(R.id.layPrice);
    lay.setVisibility(View.GONE);
    lay =(LinearLayout)findViewById(R.id.layGuess);
    lay.setVisibility(View.VISIBLE);
    if(readDrawFileAndGetParameters()==true) {               
 		setAuthorAndGetQusStatus();
 		setGuessContents();
 		clear_allAnswers(); 
    	mHandlerTime.removeCallbacks(timerRun);
        mHandlerTime.postDelayed(timerRun, 100);
    }
  }

  /**
   * When paused, playback resumes where it stopped. When finished, the canvas is cleared and the
   * command file is reopened from the start.
   */
  private void replay()
  {
	mHandlerTime.removeCallbacks(timerRun);
	  if(pauseflg==false) {
    	vvv.clearscreen();
       	try {
    		buffreader.close();
       	} catch (IOException e1) {
    		e1.printStackTrace();
    	}
			try {
    		buffreader = new BufferedReader(new FileReader(mScreenshotPath+"/ICEdrawfile.db"));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
	  }
    pauseflg = false;
    finishflg = false;
	img.setVisibility(View.GONE);
    mHandlerTime.postDelayed(timerRun, 100);
  }
  
  /**
   * Empties the eight slots, marks them all -1 and shows all 18 pool letters again.
   */
  void clear_allAnswers()
  {
		k=0;
		for(i=0;i<8;i++) ansflg[i]=-1;
		for(i=18;i<=25;i++) {
			btn[i].setText("");
			btn[i].setBackgroundResource(R.drawable.bgc);
		}
		for(i=0;i<18;i++) {
			btn[i].setVisibility(View.VISIBLE);
		}
		imgbtn = (ImageButton)findViewById(R.id.imageButton7);
		imgbtn.setVisibility(View.GONE);
  }

  /**
   * Counts drawing commands since the last repaint during normal-speed playback.
   */
  private int delay_skip=0;

  /**
   * Measures the drawing area once per GuessHightFlg reset: the view height minus the author line,
   * and in ReturnMode 1 also minus the question panel. For example, a 1000 px view with a 60 px
   * author line and a 200 px panel gives rHeight 740 and GuessYOffset 60.
   */
  public void onWindowFocusChanged(boolean hasFocus)
  {
      super.onWindowFocusChanged(hasFocus);
      if(file_error>2) return;
      if(vvv==null) return;
      if( !TWord.GuessHightFlg ) {
          globalC.rHeight = vvv.getHeight();
          txt = (TextView)findViewById(R.id.txtAuthor);
          TWord.GuessYOffset = txt.getHeight();
          globalC.rHeight -= TWord.GuessYOffset;
          switch(TWord.ReturnMode)
          {
	          case 1:
	          	lay =(LinearLayout)findViewById(R.id.layQus);
	          	globalC.rHeight -= lay.getHeight();
	          	break;
      
          }
          TWord.GuessHightFlg = true;
      }
  } 

  /**
   * In ReturnMode 1 the back key returns to the item grid and is consumed; in every other mode it
   * gets the default handling.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) 
  {
      if ((keyCode == KeyEvent.KEYCODE_BACK) && (TWord.ReturnMode==1) ) 
      {
      	TWord.PlayMusic(TWord.ClickID);
        	guessAllLayout.setVisibility(View.GONE);
		itemSelLayout.setVisibility(View.VISIBLE);
		zselItemInitital();
      }
      else
      {
          return(super.onKeyDown(keyCode, event));
      } 
      return true;
  } 

  /**
   * Stops ticks, destroys the banner, then releases the canvas bitmap, the cursor and the command
   * reader.
   */
  public void onDestroy() 
  {
	mHandlerTime.removeCallbacks(timerRun);
	adView.destroy();
      super.onDestroy();
      try 
      {
          if(vvv.mBitmap != null)
          {
        	  vvv.mBitmap.recycle();
          	vvv.mBitmap=null;
          }
          vvv = null;
          if(cur != null) cur.close();
          if(buffreader != null) buffreader.close();
      } 
      catch (IOException e) 
      {
          e.printStackTrace();
      }
  }

  /**
   * Finishes whenever the activity is restarted after being stopped.
   */
  protected void onRestart() 
  {
      super.onRestart();
      finish();
  }
  
  @Override
  protected void onPause() 
  {
      super.onPause();
      stopKeepingScreenOn();
      // Stops playback ticks while the activity is not in front, showing the drawing as paused so
      // that a tap goes on with it, and drops the shared progress dialog.
      mHandlerTime.removeCallbacks(timerRun);
      draw_pause();
      if( TWord.mProcessDialog != null )
      {
      	TWord.mProcessDialog.dismiss();
      	TWord.mProcessDialog = null;
      }     
      TWord.BackMusicPause();
  }
  
  /**
   * Packs tokens 1 to 4 high byte first. For example, "C 255 255 0 0" gives 0xFFFF0000.
   */
  public static int byteArrayToInt(String[]  b) {
      return (Integer.valueOf(b[4])) | (Integer.valueOf(b[3]) << 8) | (Integer.valueOf(b[2]) << 16) | (Integer.valueOf(b[1]) << 24);
  }
  
  protected void onStart() 
  {
      super.onStart();
  }
  
  /**
   * Finishes when loading failed, recomputes the storage path, registers this activity as TWord's
   * context, replaces the banner, keeps the screen on and starts the music.
   */
  protected void onResume() 
  {
      super.onResume();
      
  	if(file_error>2) finish();

      Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
      if (isSDPresent)
          mScreenshotPath = android.os.Environment.getExternalStorageDirectory() + "/MyDrawUGuessPair";
      else
          mScreenshotPath = getFilesDir().toString();
  	
  	TWord.mScreenshotPath = mScreenshotPath;
      File folder = new File(mScreenshotPath);
      if (!folder.exists()) 
      {
          folder.mkdir();
      }
      TWord.mCurrentContext = this; 

		// The banner an earlier resume added goes before the new one.
		if(adView != null) { layout.removeView(adView); adView.destroy(); }
		// A new banner is built and loaded on every resume.
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");   
		layout = (LinearLayout) findViewById(R.id.linearLayoutAdv1);
		layout.addView(adView);
		adRequest = new AdRequest();
		adView.loadAd(adRequest);
		
      keepScreenOn();
      TWord.BackMusicStart();
  }
  /**
   * Level names indexed by CorrectLevel and shown in the author line and on the level-up screen.
   */
  public static final String[] zLevelName ={"初學者","幼稚園","國小","國中","高中"
    	  ,"大學","研究生","講師","專任講師"};
  /**
   * For each level, the CorrectIndex at which the reward button raises zUpLevelflg.
   */
  public static final int[] zLevelCount={30,50,100,200,300,400,500,700,1000};
  /**
   * Coins paid on leaving each level, indexed by the level being left.
   */
  public static final int[] zLevelPrice={30,50,50,100,100,200,200,300,500};
}
