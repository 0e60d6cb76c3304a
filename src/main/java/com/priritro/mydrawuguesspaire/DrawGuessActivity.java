/*
 * Plays back a recorded drawing as an animation on a custom view by reading a text script of pen
 * commands, one line per timer step. It also offers replay, fast-forward, share, upload, delete
 * and redraw, depending on TWord.ReturnMode: 2 for viewing, 4 for uploading, 3 for deleting or
 * redrawing. onCreate finds the selected drawing's row, copies its zip from user storage or assets
 * to try.zip, unzips it and opens the script reader. onWindowFocusChanged then measures the
 * drawing area into globalC.rHeight and TWord.GuessYOffset, which scale every coordinate. The
 * timerRun Runnable reposts itself on mHandlerTime, and the touch and button handlers mostly
 * change flags and remove or repost it.
 */
package com.priritro.mydrawuguesspaire;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.doudou.network.Network;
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
import java.io.OutputStream;
import java.util.List;

public class DrawGuessActivity extends Activity
{
	MyView 			vvv;
	Intent 			drawIntent, guessSelIntent;     // 選畫圖紙  猜謎的選項

	DbProFun myDb;

	String         descrip;
	boolean 	   shareflg  = false;
	/**
	 * Set to 10 only when copying the drawing's zip fails; onResume and onWindowFocusChanged test
	 * it against 2, so that case closes the screen and skips measuring.
	 */
	private int    file_error = 0;
	
	File           filetmpFile;
	
	private SharedPreferences prefs;
	private Editor            prefEdit;
	/**
	 * Folder for every working file (try.zip, the unzipped script, the JPEG and the upload
	 * copies). It is the external storage subfolder when that storage is mounted, else the app's
	 * internal files folder, and it is recomputed on each resume.
	 */
	private String mScreenshotPath;
	AdRequest      adRequest;
	private AdView adView;
	LinearLayout   layout, lay;
	RelativeLayout rlay;
	ImageButton    imgbtn;
	RatingBar      bar;
	TextView       txt;
	Button         btna;
	TableLayout    ttt, tbl;
	TableRow       tblrow;
	byte[] fileContent  ;
	ImageView      img;
	/**
	 * Reader on the unzipped stroke script. It keeps its position between timer steps, so a pause
	 * resumes mid-drawing, and only replay from the finished state reopens it at the start.
	 */
	BufferedReader buffreader;


	/**
	 * mX and mY hold the last pen point in screen pixels. tty and ystep track the next band to
	 * clear during the wipe started by an E command.
	 */
	private float mX, mY, tty, ystep;

	/**
	 * Runs timerRun on the UI thread. Callers remove pending posts before reposting, so at most
	 * one chain of steps runs.
	 */
	private Handler mHandlerTime = new Handler();

	int[] flg = new int[18];          // 旗標
	int   GuessOKType, GuessOKId, anslen;

	/**
	 * pauseflg stops the loop from reposting itself, finishflg marks the end of the script, and
	 * quickflg or OKFlg make the loop run with no delay and no per-step redraw. answerflg hides
	 * the overlay image at the end, and shareflg shares the picture once the script is done.
	 */
	boolean pnlflg = true, pnlflg1 = true, pauseflg = false, finishflg = false, quickflg = false, answerflg = false, OKFlg = false;
	private float eraseflg = 0; 		// 紀錄畫面淡出計數

	private Cursor cur = null;

	int[] ansflg=new int[8];

	/**
	 * Taps on the drawing toggle playback: they pause a running playback, and they resume or
	 * restart a paused or finished one. No action type is checked, so each delivered MotionEvent
	 * counts as a tap.
	 */
	private OnTouchListener viewListener = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent e)
		{
			tbl = (TableLayout)findViewById(R.id.tblConfirm);

			// While the confirm panel is open, touches on the drawing are consumed and change
			// nothing.
			if (tbl.getVisibility() == View.VISIBLE)
			{
				return true;
			}	

			TWord.PlayMusic(TWord.ClickID);

			if (finishflg || pauseflg)
			{
				DrawGuessActivity.this.replay();
				return false;
			}

			// Setting the flag alone is enough: timerRun handles the line it is on and then does
			// not repost itself.
			pauseflg=true;
			img.setBackgroundResource(R.drawable.guesspause);
			img.setVisibility(View.VISIBLE);

			return false;
		}
	};

	/**
	 * Consumes every touch on the delete/redraw panel so that it never reaches views beneath it.
	 */
	private OnTouchListener layTouchLinster = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent e)
		{
			return true;
		}
	};

	// 按钮触发事件
	private OnClickListener btnGiveupListener = new OnClickListener() 
	{
		// One listener handles every button; the view id picks the action.
		public void onClick(View v) 
		{   
			switch (v.getId())
			{
			case R.id.btnShare: 
				TWord.PlayMusic(TWord.ClickID);

				// Viewing mode shares a JPEG of the finished picture. If playback is still
				// running, shareflg and fast mode are set, and timerRun does the sharing when it
				// reaches the end of the script.
				if (TWord.ReturnMode==2)
				{
					if (finishflg)
					{
						DrawGuessActivity.this.BitmapToFile();

						Handler handler = new Handler(); 

						handler.postDelayed(new Runnable()
						{
							public void run() 
							{
								DrawGuessActivity.this.ShareFile();
							} 
						}, 200);  
					}
					else
					{
						shareflg = true;	
						quick_draw();
					}

					return;
				}

				// Upload mode checks the size of the unzipped script, not of the zip: under 1000
				// bytes the upload is refused before any file is copied or any coin is added.
				if (TWord.ReturnMode==4)
				{
					if (!finishflg)
					{
						quick_draw();
					}

					// 整理檔案並上船Mail

					File infile = new File(mScreenshotPath+"/ICEdrawfile.db");

					if (infile.length() < 1000)
					{
						Toast toast = Toast.makeText(getApplicationContext(), TWord.lang("上傳的圖檔不能太小！"), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}

					File infile2 = new File(mScreenshotPath+"/try.zip");
					
					String filefisrtname = prefs.getString("upLoadFileName", "try2");
					int secint = prefs.getInt("upLoadFileInt", 0);
					
                    // The upload copy is named from a stored prefix plus a counter, e.g. prefix
                    // "try2" and counter 0 give try20.zip; the counter is then raised to 1, so the
                    // next upload does not overwrite it.
                    filetmpFile = new File(mScreenshotPath + File.separator + filefisrtname + secint + ".zip");
					FileUtils.copyFile(infile2, filetmpFile);

					secint++;
					
					// Ten coins are added for each upload and saved under the key held in
					// TWord.UserNameStr, together with the new counter, before the mail is sent.
					TWord.coins = TWord.coins + 10;
					prefEdit.putInt("upLoadFileInt", secint);
					prefEdit.putInt(TWord.UserNameStr, TWord.coins);
					prefEdit.commit();
					
				    sendMail(filetmpFile);			    
					
				}

				return;

			case R.id.btnGusCancel:
				finish();
				return;

			case R.id.btnQuickReplay1:
				TWord.PlayMusic(TWord.ClickID);

				// Quick replay does nothing once playback is done. If playback is paused, the loop
				// is restarted so the fast mode takes effect, with any step still pending removed.
				if (finishflg) return;

				quickflg=true;

				if (pauseflg)
				{
					pauseflg = false;
					mHandlerTime.removeCallbacks(timerRun);
					mHandlerTime.postDelayed(timerRun, 100);
				}

				return;

				// "再見"
			case R.id.btnBrowseFinish:
				TWord.PlayMusic(TWord.ClickID);

				// Opening the confirm panel also pauses a running playback, so nothing draws
				// behind the question.
				tbl = (TableLayout)findViewById(R.id.tblConfirm);
				tbl.setVisibility(View.VISIBLE);

				txt = (TextView)findViewById(R.id.txtConfirmTitle);
				if (TWord.ReturnMode == 2)
				{
					txt.setText(TWord.lang("要結束觀賞？"));
				}
				else
				{
					txt.setText(TWord.lang("要取消上傳這一張圖？"));
				}

				if (!finishflg)
				{
					pauseflg  = true;
					img.setBackgroundResource(R.drawable.guesspause);
					img.setVisibility(View.VISIBLE);
				}

				return;

			case R.id.btnGusRet:
				TWord.PlayMusic(TWord.ClickID);

				tbl = (TableLayout)findViewById(R.id.tblConfirm);
				// 8 is the value of View.GONE.
				tbl.setVisibility(8);	
				return;

			case R.id.btnDeleteYes:  // 刪除圖單
				final Dialog dialog = new Dialog(DrawGuessActivity.this);

				TWord.PlayMusic(TWord.ClickID); //吹哨子

				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.mydialoglayout);
				dialog.setCancelable(false);
				TextView text = (TextView)dialog.findViewById(R.id.txtDialogTitle);
				text.setText(TWord.lang("確定要刪除這張圖？"));

				Button button = (Button)dialog.findViewById(R.id.btnDialogYes);
				TWord.ObjLang(button);
				button.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v) 
					{						
						// TWord.userHandleFile is set only for drawings stored by the user, so
						// drawings read from assets have just their database row removed.
						if (TWord.userHandleFile != null)
						{
							TWord.userHandleFile.delete();
						}
						DataBaseHelper.dbn.delete("AppUID", "_id="+TWord.SelDrawFileId, null);

						dialog.dismiss();

						Handler handler = new Handler(); 

						handler.postDelayed(new Runnable()
						{
							public void run() 
							{
								DrawGuessActivity.this.finish();
							} 
						}, 200); 
					} 
				});

				Button buttonc = (Button)dialog.findViewById(R.id.btnDailogCancel);
				TWord.ObjLang(buttonc);
				buttonc.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v) 
					{
						TWord.PlayMusic(TWord.ClickID);
						dialog.dismiss();
					} 
				});

				dialog.show();
				return;

			case R.id.btnDeleteCancel:
				finish();
				return;

			case R.id.btnDeleteReDraw:   // 重畫畫圖單
				final Dialog dialog2 = new Dialog(DrawGuessActivity.this);

				TWord.PlayMusic(TWord.ClickID); //吹哨子

				dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog2.setContentView(R.layout.mydialoglayout);
				dialog2.setCancelable(false);
				TextView text2 = (TextView)dialog2.findViewById(R.id.txtDialogTitle);
				text2.setText(TWord.lang("確定要重畫這張圖？"));

				Button button2 = (Button)dialog2.findViewById(R.id.btnDialogYes);
				TWord.ObjLang(button2);
				button2.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v) 
					{
						// The row is deleted before the new drawing exists; the answer is then
						// looked up in the Question table so the drawing screen starts on the same
						// question.
						DataBaseHelper.dbn.delete("AppUID", "_id="+TWord.SelDrawFileId, null);

						TWord.Question = TWord.ans.trim();

						Cursor cur = DataBaseHelper.dbn.rawQuery("SELECT _id FROM Question WHERE Question=?", new String[] { TWord.Question });

						// With no matching question, TWord.QuestionID keeps whatever value it held
						// before.
						if (cur.getCount() > 0) 
						{
							cur.moveToFirst();
							TWord.QuestionID = cur.getInt(0);						
						}
						cur.close();

						dialog2.dismiss();
						// This screen is not finished here; onRestart closes it when the user
						// comes back.
						DrawGuessActivity.this.startActivity(drawIntent);						
					}
				} );

				Button buttonca2 = (Button)dialog2.findViewById(R.id.btnDailogCancel);
				TWord.ObjLang(buttonca2);
				buttonca2.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v) 
					{
						TWord.PlayMusic(TWord.ClickID);
						dialog2.dismiss();
					} 
				});

				dialog2.show();
				return;
			}
		}
	};

	// 計時器函數 , 逐行讀檔並播放畫作
	private final Runnable timerRun = new Runnable()
	{
		// Runs one step of playback: either one wipe band or one script line. It then reposts
		// itself with a delay, or stops on pause or at the end of the file.
		public void run() 
		{
			String st;
			String[] stArry1;

			if (TWord.mProcessDialog != null)
			{
				TWord.mProcessDialog.dismiss();
				TWord.mProcessDialog = null;
			}

			// Opens the script if setGuessContents could not, for example when the file appeared
			// later.
			if (buffreader==null)
			{
				try {
					buffreader=new BufferedReader(new FileReader(mScreenshotPath+"/ICEdrawfile.db"));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

			// A wipe in progress comes before the next script line and reposts itself without
			// checking pauseflg. A pause therefore takes effect only after the wipe and one more
			// line.
			if (eraseflg>0)
			{
				// In fast modes the whole canvas is cleared at once instead of band by band.
				if (TWord.ReturnMode==3 || OKFlg || quickflg)   //洩題
				{
					vvv.clearscreen();
					eraseflg = 0;	
					mHandlerTime.postDelayed(this, 0);
					return;
				}

				// Clears one horizontal band per step. With rHeight 1000, ystep is 1000/50 + 1 =
				// 21, so 50 bands of 21 rows, 15 ms apart, cover 1050 rows below GuessYOffset in
				// about 0.75 s.
				vvv.clearReg(0,tty,globalC.rWidth,tty+ystep);
				tty += ystep;
				eraseflg --;
				mHandlerTime.postDelayed(this, 15);

				return;
			}

			try {
				st=buffreader.readLine();

				if (st!=null)
				{
					// Each line is a command letter followed by space-separated integers; a letter
					// the chain does not know changes nothing and only sets the delay.
					stArry1=st.split(" ");

					if (stArry1[0].equals("C"))
					{
						vvv.mPaint.setColor(byteArrayToInt(stArry1));   // 設定顏色	
					}
					else if (stArry1[0].equals("W"))
					{
						// The stored width is scaled by TWord.GuessFactor, e.g. a width of 4 on a
						// 2.55 factor becomes a 10.2-pixel stroke.
						vvv.mPaint.setStrokeWidth(Integer.valueOf(stArry1[1])*TWord.GuessFactor);  // 設定畫筆寬度
					}
					else if (stArry1[0].equals("S"))   // 開始畫筆
					{
						vvv.mPath.reset();
						float xxx, yyy;

						// Coordinates are stored in thousandths of the drawing area: x 500 on a
						// 720-pixel width gives 500*720/1000.0 = 360. y is scaled by rHeight and
						// shifted down by the author line height.
						xxx = (float) (Integer.valueOf(stArry1[1])*globalC.rWidth/1000.0);
						yyy = (float) (Integer.valueOf(stArry1[2])*globalC.rHeight/1000.0) + TWord.GuessYOffset;

						vvv.mPath.moveTo(xxx, yyy);
						mX = xxx; mY = yyy;

						if (TWord.ReturnMode==3 || OKFlg || quickflg)   //洩題
						{
							;
						}
						else
						{
							vvv.invalidate();   // 重畫畫布
						}
					}
					else if (stArry1[0].equals("M"))   // 繼續畫筆
					{
						float xxx, yyy;

						xxx = (float) (Integer.valueOf(stArry1[1])*globalC.rWidth/1000.0);
						yyy = (float) (Integer.valueOf(stArry1[2])*globalC.rHeight/1000.0) + TWord.GuessYOffset;

						// Smooths the stroke by using the previous point as the control point and
						// ending at the midpoint. From (100,100) toward (200,100) the curve ends
						// at (150,100), and mX/mY move to (200,100).
						vvv.mPath.quadTo(mX, mY, (mX + xxx)/2, (mY + yyy)/2);

						mX = xxx; mY = yyy;  		

						if (TWord.ReturnMode==3 || OKFlg || quickflg)   //洩題
						{
							;
						}
						else
						{
							vvv.invalidate();   // 重畫畫布
						}

					}
					else if (stArry1[0].equals("T"))    // 提筆
					{
						// A pen-up closes the path to the last point and draws it onto the view's
						// backing canvas. After a P command the path is empty, so nothing is drawn
						// twice.
						if (!vvv.mPath.isEmpty())
						{			
							vvv.mPath.lineTo(mX,mY);
							vvv.mCanvas.drawPath(vvv.mPath, vvv.mPaint);
							vvv.mPath.reset();

							if (TWord.ReturnMode==3 || OKFlg || quickflg)   //洩題
							{
								;
							}
							else
							{
								vvv.invalidate();   // 重畫畫布	
							}
						}
					}
					else if (stArry1[0].equals("P"))    // 轉為點點
					{
						// A dot is a filled circle whose diameter equals the stroke width; the
						// paint is set back to STROKE so later paths draw as lines.
						mX = (float) (Integer.valueOf(stArry1[1])*globalC.rWidth/1000.0);
						mY = (float) (Integer.valueOf(stArry1[2])*globalC.rHeight/1000.0) + TWord.GuessYOffset;

						vvv.mPaint.setStyle(Paint.Style.FILL);
						vvv.mCanvas.drawCircle(mX, mY, vvv.mPaint.getStrokeWidth()/2, vvv.mPaint);
						vvv.mPaint.setStyle(Paint.Style.STROKE);

						vvv.mPath.reset();

						if (TWord.ReturnMode==3 || OKFlg || quickflg)   //洩題
						{
							;
						}
						else
						{
							vvv.invalidate();   // 重畫畫布
						}
					}
					else if (stArry1[0].equals("E"))
					{
						// Starts a 50-step wipe from the top of the drawing area, which the branch
						// at the start of run() carries out.
						eraseflg = 50;
						tty = TWord.GuessYOffset;
						ystep = globalC.rHeight/eraseflg+1;
					}

					// When paused, no repost happens; replay, quick_draw or draw_finish_quickly
					// post the loop again.
					if (!pauseflg)
					{
						// Fast modes repost with no delay and skip invalidate on each line; the
						// single invalidate at the end of the file shows the result.
						if (TWord.ReturnMode==3 || OKFlg || quickflg)   //洩題
						{
							mHandlerTime.postDelayed(this, 0);
							return;
						}

						// Pen-up waits 500 ms and a dot 300 ms, so pauses between strokes look
						// natural; every other command waits 30 ms.
						if (stArry1[0].equals("T"))
						{
							mHandlerTime.postDelayed(this, 500);	
						}
						else if (stArry1[0].equals("P"))
						{
							mHandlerTime.postDelayed(this, 300);	
						}
						else
						{	
							mHandlerTime.postDelayed(this, 30);					
						}	
					} 

				}
				else
				{
					// End of script: either the pending share is done now, or, after 300 ms, OKFlg
					// is set, which makes every later replay draw without delays.
					if (shareflg)
					{
						DrawGuessActivity.this.BitmapToFile();

						Handler handler = new Handler(); 

						handler.postDelayed(new Runnable()
						{
							public void run() 
							{
								DrawGuessActivity.this.ShareFile();
							} 
						}, 200);  

						shareflg=false;											
					}
					else
					{
						Handler handler = new Handler(); 
						handler.postDelayed(new Runnable()
						{
							public void run() 
							{								
								OKFlg = true;
								img.setVisibility(View.GONE);								
							}
						}, 300);	
					}

					// quickflg is cleared, so fast-forward applies only to the playback it was
					// pressed in.
					finishflg=true;
					quickflg =false;

					// Shows the replay icon unless draw_finish_quickly has run, in which case the
					// picture is left uncovered.
					if (answerflg)
					{
						img.setVisibility(View.GONE);
					}
					else
					{
						img.setBackgroundResource(R.drawable.guessreplay);  //完畢重新播放
						img.setVisibility(View.VISIBLE);	
					}

					vvv.invalidate();   //待命中

				}
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}

	};


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets up screen size, storage and views, then starts playback for the mode in
		// TWord.ReturnMode; if the drawing's file cannot be read, setup stops before playback.
		super.onCreate(savedInstanceState);

		Network.init(DrawGuessActivity.this);

		DisplayMetrics dm = new DisplayMetrics();    
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// rHeight starts as the full display height; onWindowFocusChanged later shrinks it to the
		// drawing area.
		globalC.rWidth  = dm.widthPixels;
		globalC.rHeight = dm.heightPixels;     // 儲存座標如因為MyView高度要重新調整 , 則需重新設定並cange為true

		TWord.GuessHightFlg = false;

		// The scale for stroke widths is the screen diagonal over 576. For 720x1280 that is about
		// 1468.6/576, roughly 2.55.
		TWord.GuessFactor = (float)Math.sqrt(globalC.rWidth*globalC.rWidth+globalC.rHeight*globalC.rHeight)/576; //要可變動

		TWord.getmax();	

		prefs = getSharedPreferences("Account", 0);		
		prefEdit = prefs.edit();

		Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);  
		
		if (isSDPresent) 
		{  
			mScreenshotPath = Environment.getExternalStorageDirectory()+"/MyDrawUGuessPair";
		}
		else
		{  
			mScreenshotPath = getFilesDir().toString();			
		}
		
		TWord.mScreenshotPath = mScreenshotPath;

		// Create directories
		File folder = new File(mScreenshotPath);

		if (!folder.exists()) 
		{
			folder.mkdir();
		}

		TWord.mCurrentContext = this;

		TWord.PlayMusicInit();

		TWord.ParametersInit();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 

		setContentView(R.layout.draw_guess);

		myDb = new DbProFun();	   // 建立資料庫		

		drawIntent = new Intent(this, FingerDrawActivity.class);
		guessSelIntent =new Intent(this, GuessSelActivity.class);

		setupViewComponents();

		// Modes 2 and 4 show the replay controls; mode 4 also finishes at once through
		// draw_finish_quickly, so the upload screen shows the whole picture.
		if ((TWord.ReturnMode == 2) || (TWord.ReturnMode == 4))
		{
			// Nothing is unzipped or played if the drawing could not be copied.
			if (readDrawFileAndGetParameters() == false)
			{
				return;
			}

			setAuthorAndGetQusStatus();

			setGuessContents();

			tbl = (TableLayout)findViewById(R.id.tblDelReDrawRet);
			tbl.setVisibility(View.GONE );

			lay = (LinearLayout)findViewById(R.id.layReplay1);	
			lay.setVisibility(View.VISIBLE);

			lay = (LinearLayout)findViewById(R.id.layGuess2);
			lay.setVisibility(View.VISIBLE);

			txt = (TextView)findViewById(R.id.txtAuthor2);

			mHandlerTime.removeCallbacks(timerRun);        // 停止timerRun作動
			mHandlerTime.postDelayed(timerRun, 100);   	 // 開始读档畫圖片

			if (TWord.ReturnMode == 2)
			{
				txt.setText(TWord.lang("觀看畫畫的題目是：" + TWord.ans));
			}
			else
			{
				txt.setText(TWord.lang("上傳畫畫的題目是：" + TWord.ans));
				draw_finish_quickly();
			}
		}
		else if (TWord.ReturnMode == 3)
		{
			// Mode 3 shows the delete/redraw panel. The ReturnMode==3 checks in timerRun then draw
			// the picture with no delays.
			if (readDrawFileAndGetParameters() == false)
			{
				return;
			}

			setAuthorAndGetQusStatus();

			setGuessContents();

			lay = (LinearLayout)findViewById(R.id.layGuess2);
			lay.setVisibility(View.GONE);

			txt = (TextView)findViewById(R.id.txtAuthor2);
			txt.setText(TWord.lang("修改的題目是：" + TWord.ans));

			tbl = (TableLayout)findViewById(R.id.tblDelReDrawRet);
			tbl.setVisibility(View.VISIBLE);

			RelativeLayout  rlay = (RelativeLayout)findViewById(R.id.rlayArrow2);
			rlay.setVisibility(View.GONE);

			mHandlerTime.removeCallbacks(timerRun);        // 停止timerRun作動
			// Playback starts only after setGuessContents has unzipped the script and opened the
			// reader.
			mHandlerTime.postDelayed(timerRun, 0);   	 // 開始读档畫圖片
		}
	}

	/**
	 * Looks up the views and sends every button to btnGiveupListener; each button label goes
	 * through TWord.ObjLang.
	 */
	void setupViewComponents()
	{
		vvv = (MyView) findViewById(R.id.myView2);		
		vvv.setOnTouchListener(viewListener);

		img =(ImageView)findViewById(R.id.imgReplay2);

		btna = (Button)findViewById(R.id.btnQuickReplay1);
		TWord.ObjLang(btna);
		btna.setOnClickListener(btnGiveupListener);

		btna = (Button)findViewById(R.id.btnShare);

		// Without the TWord.sdcard flag, the share/upload button is hidden and never wired.
		if (TWord.sdcard)  
		{ 			
			if (TWord.ReturnMode == 4)
			{
				btna.setText("上傳");
			}

			TWord.ObjLang(btna);
			btna.setOnClickListener(btnGiveupListener);
		}
		else
		{
			btna.setVisibility(View.GONE);
		}

		btna = (Button)findViewById(R.id.btnBrowseFinish);
		TWord.ObjLang(btna);
		btna.setOnClickListener(btnGiveupListener);

		btna = (Button)findViewById(R.id.btnGusRet);
		TWord.ObjLang(btna);
		btna.setOnClickListener(btnGiveupListener);

		btna = (Button)findViewById(R.id.btnGusCancel);
		TWord.ObjLang(btna);
		btna.setOnClickListener(btnGiveupListener);

		btna = (Button)findViewById(R.id.btnDeleteYes);
		TWord.ObjLang(btna);
		btna.setOnClickListener(btnGiveupListener);

		btna = (Button)findViewById(R.id.btnDeleteReDraw);
		TWord.ObjLang(btna);
		btna.setOnClickListener(btnGiveupListener);

		btna = (Button)findViewById(R.id.btnDeleteCancel);
		TWord.ObjLang(btna);
		btna.setOnClickListener(btnGiveupListener);

		// The delete/redraw panel gets the consuming listener so taps on it do not toggle
		// playback.
		tbl = (TableLayout)findViewById(R.id.tblDelReDrawRet);
		tbl.setOnTouchListener(layTouchLinster);

		TWord.ObjLang((TextView)findViewById(R.id.txtConfirmTitle));

	}


	/**
	 * Loads the selected drawing's row: column 0 is the answer, 1 the storage kind, 2 the author
	 * and 3 the file name. It copies that file to try.zip and returns false when the row is
	 * missing or the copy or asset open fails.
	 */
	boolean readDrawFileAndGetParameters()
	{	
		TWord.GuessCursor = myDb.reqIndexofAppUID(TWord.SelDrawFileId);        // 讀到對應的檔案
		file_error = 0;

		if (TWord.GuessCursor.getCount() > 0)
		{
			TWord.ans = TWord.GuessCursor.getString(0);						
			TWord.GuessUserName   = TWord.GuessCursor.getString(2);
			String userFileString = TWord.GuessCursor.getString(3);
			String relativeString = TWord.GuessCursor.getString(1);

			TWord.GuessCursor.close();

			String userSaveString = mScreenshotPath+"/try.zip";

			File foutFile=new File(userSaveString);
			TWord.userHandleFile = null;
			boolean strFlag = false;

			// Only the kind "User" reads from the storage folder; null or any other kind reads the
			// file name from the app's assets.
			if (relativeString != null)
			{
				if (relativeString.equals("User"))
				{
					File finFile = new File(mScreenshotPath + File.separator + userFileString);
					TWord.userHandleFile = finFile;

					if (FileUtils.copyFile(finFile, foutFile) == false)
					{
						Toast toast = Toast.makeText(getApplicationContext(), TWord.lang("圖檔不存在，請檢查！"), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
						toast.show();
						file_error = 10;
						return false;
					}
				}
				else
				{
					strFlag = true;	
				}
			}
			else
			{
				strFlag = true;
			}

			if (strFlag)
			{
				try {

					InputStream finStreamFile = getAssets().open(userFileString);

					if (FileUtils.copyFileStream(finStreamFile, foutFile) == false)
					{
						Toast toast = Toast.makeText(getApplicationContext(), TWord.lang("圖檔不存在，請檢查！"), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
						toast.show();
						file_error = 10;
						return false;
					}
				} 
				catch (IOException e1) 
				{
					e1.printStackTrace();
					return false;
				}
			}
		}
		else
		{
			return false;
		}

		if (file_error >= 10)
		{
			return false;
		}

		return true;
	}

	/**
	 * Loads the stored CorrectIndex (0 when absent) and shows the author name.
	 */
	void setAuthorAndGetQusStatus()
	{		
		TWord.CorrectIndex = prefs.getInt("CorrectIndex", 0);		
		txt = (TextView)findViewById(R.id.txtAuthor2);
		txt.setText(TWord.lang("圖畫作者是：" + TWord.GuessUserName));
	}

	/**
	 * Unpacks try.zip into the storage folder and opens the reader on ICEdrawfile.db there, the
	 * script timerRun plays.
	 */
	void setGuessContents()
	{
		Decompress d = new Decompress(mScreenshotPath + "/try.zip", mScreenshotPath + "/");

		d.unzip();

		try {
			buffreader=new BufferedReader(new FileReader(mScreenshotPath+"/ICEdrawfile.db"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}		
	}

	// 底下兩個副程式控制螢幕ＯＳＤ不會因為過一段時間而跳走

	void keepScreenOn()
	{
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	void stopKeepingScreenOn()
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Saves the drawing area of the view's bitmap as FingerDrawTmp.jpg at JPEG quality 90,
	 * replacing any earlier file, for ShareFile to send.
	 */
	private void BitmapToFile()
	{

		Bitmap charBitmap;

		// The crop below needs GuessYOffset + rHeight to fit in the bitmap height. For example,
		// offset 60 and height 1000 take rows 60 to 1059 of a 1280-row bitmap.
		File sfile=new File(mScreenshotPath + File.separator + "FingerDrawTmp.jpg");

		OutputStream oStream = null;

		try {
			oStream = new FileOutputStream(sfile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}			

		// Keeps the rHeight rows of the drawing, which start below the author line at GuessYOffset.
		charBitmap = android.graphics.Bitmap.createBitmap(vvv.mBitmap,0,(int)TWord.GuessYOffset,vvv.mBitmap.getWidth(),globalC.rHeight);	

		charBitmap.compress(Bitmap.CompressFormat.JPEG, 90, oStream);

		try {
			oStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}						

		charBitmap.recycle();

	}

	/**
	 * Switches to fast playback. It does nothing once finished or already fast, and if paused it
	 * restarts the loop, which otherwise picks up the flag on its next step.
	 */
	void quick_draw()
	{
		if (finishflg || quickflg)
		{
			return;
		}

		quickflg=true;

		if (pauseflg)  
		{
			pauseflg = false;
			mHandlerTime.removeCallbacks(timerRun);        // 停止timerRun作動

			mHandlerTime.postDelayed(timerRun, 100);   	 // 開始畫圖片
		}		
	}

	/**
	 * Sends FingerDrawTmp.jpg through the system chooser as a file URI, so BitmapToFile must have
	 * written it first.
	 */
	private void ShareFile()
	{
		if (!TWord.sdcard)
		{
			Toast toast = Toast.makeText(getApplicationContext(), TWord.lang("沒有外部記憶體 !" + " \n" + "無法使用分享及求助功能 !!!"), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
			toast.show();
			return;
		}

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		Uri screenshotUri = Uri.parse("file://" + mScreenshotPath + "/FingerDrawTmp.jpg");

		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, TWord.lang("欣賞一下我畫的作品 !"));      //提供內容
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, TWord.lang("動畫猜成語 作品欣賞"));   //主題

		TWord.shareFileOK(1); //記錄檔案可分享

		sharingIntent.setType("image/jpg");
		sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);

		startActivity(Intent.createChooser(sharingIntent, "Share image using"));  //分享圖片
	}

	/**
	 * Makes playback run without delays from here on, resuming it if paused, and marks that the
	 * end of playback should leave the picture uncovered.
	 */
	void draw_finish_quickly()
	{		
		if (!pauseflg) //無暫停
		{
			OKFlg = true;
		}
		else  //暫停了在重新畫
		{
			pauseflg = false;
			OKFlg    = true;

			mHandlerTime.postDelayed(timerRun, 0);
		}

		answerflg = true;
		img.setVisibility(View.GONE);	
	}

	/**
	 * Only sets the flag and the pause image; the loop stops by not reposting after its current
	 * step, unless callbacks are also removed as onPause does.
	 */
	void draw_pause()
	{
		if (finishflg)
			return;

		pauseflg  = true;
		img.setBackgroundResource(R.drawable.guesspause);  //暫停
		img.setVisibility(View.VISIBLE);
	}

	/**
	 * Prepares a mail with the upload zip attached. If a matching mail app is installed, the
	 * intent goes straight to it, and the last match found is used.
	 */
	private void sendMail(File outFile)
	{
 		final String MailFrom = "uploads@mail.example";       // 收件者

		Uri uriToZip = Uri.fromFile(outFile);	

        final String  sendText = "我只將圖檔提供給 \"你塗我猜\" 系列程式作猜題之用 ! 不可使用於其他用途.\n" + "我願意使用此圖檔的作者名稱 : " + TWord.UserNameStr;

        final Intent  sendIntent = new Intent(android.content.Intent.ACTION_SEND);

	    sendIntent.setType("text/plain");

        PackageManager pm = getPackageManager();

		List<ResolveInfo> matches = pm.queryIntentActivities(sendIntent, 0);
		ResolveInfo best = null;

		for (ResolveInfo info : matches)
		{
			if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))        //Gmail;
				best = info;
		}

		if (best != null)
		{
			sendIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
		}

		sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { MailFrom });  //Google 帳號

		sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, sendText);          	 //提供內容

		sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "成語題目名稱 :" + TWord.ans);   //主題
		sendIntent.setType("*/*");
		sendIntent.putExtra(Intent.EXTRA_STREAM, uriToZip);

		// The row is marked as uploaded before the mail app opens, so this holds even if the user
		// then drops the mail.
		DataBaseHelper.dbn.execSQL("UPDATE AppUID SET Description = '1000' WHERE _id = "+TWord.SelDrawFileId);
		TWord.uploadDrawFileOK();

		startActivityForResult(sendIntent, 0);      //啟動一個剛才指定的Intent

	}


	// 重新播放畫作
	private void replay()
	{	
		// Restarts or resumes playback. From a paused state it goes on from the reader's current
		// line; otherwise it clears the canvas and reopens the script at its first line.
		mHandlerTime.removeCallbacks(timerRun);        // 停止timerRun作動

		if (!pauseflg)
		{
			vvv.clearscreen();

			try {
				buffreader.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			try {
				buffreader=new BufferedReader(new FileReader(mScreenshotPath+"/ICEdrawfile.db"));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		pauseflg = false;
		finishflg = false;
		img.setVisibility(View.GONE);

		mHandlerTime.postDelayed(timerRun, 100);   	 // 開始畫圖片
	}


	/**
	 * Measures the drawing area once per onCreate, guarded by TWord.GuessHightFlg. Only script
	 * lines read after this use the new rHeight and GuessYOffset.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{      
		super.onWindowFocusChanged(hasFocus);  // View元件產生時候

		if (file_error > 2) return;
		if ((vvv == null) || (TWord.GuessHightFlg)) return;

		globalC.rHeight = vvv.getHeight();

		txt = (TextView)findViewById(R.id.txtAuthor2);
		TWord.GuessYOffset = txt.getHeight();

		// Example: a view 1100 high with a 60-pixel author line and an 80-pixel replay bar gives
		// 1100 - 60 - (80 + 3) = 957 pixels of drawing height in modes 2 and 4.
		globalC.rHeight = (int)(globalC.rHeight - TWord.GuessYOffset);

		switch(TWord.ReturnMode)
		{
		case 2:
		case 4:
			lay = (LinearLayout)findViewById(R.id.layReplay1);
			globalC.rHeight -= (lay.getHeight()+3);  //避免重疊		
			break;

		case 3:
			tbl = (TableLayout)findViewById(R.id.tblDelReDrawRet);
			globalC.rHeight -= (tbl.getHeight());
			break;
		}

		TWord.GuessHightFlg=true;	
	}

	// 按BACK時候

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	
		return super.onKeyDown(keyCode, event);
	}	

	/**
	 * Stops the loop before releasing the bitmap and the reader, since a pending step would use
	 * both.
	 */
	@Override
	public void onDestroy()
	{
		mHandlerTime.removeCallbacks(timerRun);        // 停止timerRun作動

		adView.destroy();

		super.onDestroy();

		try {
			if (vvv.mBitmap != null)
			{
				vvv.mBitmap.recycle();
				vvv.mBitmap = null;
			}

			vvv =null;

			if (cur!=null)
			{
				cur.close();	
			}
			if (buffreader!=null)
			{
				buffreader.close();	
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Coming back after being stopped, for example from the redraw, share or mail screen, closes
	 * this screen instead of showing it again.
	 */
	@Override protected void onRestart() 
	{
		super.onRestart();
		finish();
	}

	@Override
	protected void onPause()
	{
		super.onPause();	

		stopKeepingScreenOn();

		// Pausing stops playback and shows the drawing as paused, so that a tap goes on with it.
		mHandlerTime.removeCallbacks(timerRun);        // 停止timerRun作動	
		draw_pause();

		TWord.BackMusicPause();    // 暫停背景音樂
	}

	/**
	 * Packs fields 1 to 4 of a C line into one color, field 1 in the top byte. "C 255 255 0 0"
	 * gives 0xFFFF0000, opaque red. Each field must stay within 0..255, since the shifted parts
	 * are OR'd without masking.
	 */
	public static int byteArrayToInt(String[] b)
	{
		return Integer.valueOf(b[4])|Integer.valueOf(b[3])<<8|Integer.valueOf(b[2])<<16|Integer.valueOf(b[1])<<24;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// A failed file copy closes the screen here, though the rest of the method still runs.
		if (file_error > 2)
		{
			DrawGuessActivity.this.finish();
		}

		Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);  

		if (isSDPresent) 
		{  
			mScreenshotPath = Environment.getExternalStorageDirectory()+"/MyDrawUGuessPair";
		}
		else
		{  
			mScreenshotPath = getFilesDir().toString();		
		}

		TWord.mScreenshotPath = mScreenshotPath;
		// Create directories

		File folder = new File(mScreenshotPath);

		if (!folder.exists()) 
		{
			folder.mkdir();
		}

		TWord.mCurrentContext = this;

		// The banner an earlier resume added goes before the new one.
		if (adView != null) { layout.removeView(adView); adView.destroy(); }
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");       // Look up your site ID from www.admob.com code
		layout = (LinearLayout)findViewById(R.id.linearLayoutAdv2);
		layout.addView(adView);
		adRequest = new AdRequest();
		adView.loadAd(adRequest);

		// The screen stays on while this activity is in the foreground; onPause clears the flag.
		keepScreenOn();
		TWord.BackMusicStart();
	}
}
