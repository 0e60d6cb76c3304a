/*
 * Shows the end screen after a drawing: the author name, the question, the coin count, a win sound
 * and a frame animation. It also calls TWord.Draw_Finish. onCreate builds the fullscreen layout,
 * the banner ad and the animation object. onStart fills in the text, starts the animation and
 * enables the confirm button after 500 ms. The back key is swallowed, so the confirm button, which
 * calls finish, is the only way out.
 */
package com.priritro.mydrawuguesspaire;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doudou.network.Network;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class DrawFinishActivity extends Activity {
    private AdView adView;
    AdRequest adRequest;
    AnimationDrawable animation;
    ImageView imageAnim;
    TextView txt;
    LinearLayout lay;
    LinearLayout layout;
    Button btn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Network.init(this);
        //gives you fullscreen of app
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This comes after requestWindowFeature, because Android requires window features to be
        // requested before content is set.
        setContentView(R.layout.draw_finish);
		// TWord's music and parameter setup come after this assignment, and onResume sets it again
		// so it points back to this screen.
		TWord.mCurrentContext = this;
		TWord.PlayMusicInit();
		TWord.ParametersInit();
		
        //Create the Ad, pass in context, AdSize and ID
        adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        //get the main linear layout
        layout = (LinearLayout) findViewById(R.id.linearLayoutAdv1);
        //add the adview to this layout
        layout.addView(adView);
        //create an adRequest object
        adRequest = new AdRequest();
        //ask the ad for the request
        adView.loadAd(adRequest); 	
        TWord.ObjLang((TextView) findViewById(R.id.txtUserName1));
        TWord.ObjLang((TextView) findViewById(R.id.txtMenuTitle1));
        TWord.ObjLang((TextView) findViewById(R.id.textView03));
	       animation = new AnimationDrawable();
	        //从xml文件中读取图片资源到动画对象
	        imageAnim = (ImageView)findViewById(R.id.imgani);
            // Clears the foreground image so that it can't cover the animated background drawable.
            imageAnim.setImageBitmap(null);

            imageAnim.setBackgroundResource(R.drawable.anim);
      	      //获得动画对象
        	animation = (AnimationDrawable)imageAnim.getBackground();
   
    }
    //鍵值控制
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK){
         	return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }    
    @Override
    protected void onStart() {
		
		//說明與圖片顯示
		lay = (LinearLayout) findViewById(R.id.layPriceFinish);
		lay.setVisibility(View.VISIBLE);
		
		//顯示使用者名稱，顯示學習字彙  		
		txt = (TextView) findViewById(R.id.txtMenuTitle1);
		txt.setText(TWord.lang("作者是：" + TWord.UserNameStr));
		txt = (TextView) findViewById(R.id.txtUserName1);
		// Text goes through TWord.lang before display, as it does for the title line above.
		txt.setText(TWord.lang("畫畫的題目是："+TWord.Question));
		
		TWord.PlayMusic(TWord.MathWinID);
		
		txt = (TextView) findViewById(R.id.txtDrawCoin);
		txt.setText(Integer.toString(TWord.coins));

		//確認按鈕設定上下

		lay = (LinearLayout) findViewById(R.id.layConfirmFinish);
		lay.setVisibility(View.VISIBLE);
		
        btn = (Button) findViewById(R.id.btnDrawFinisha);
        TWord.ObjLang(btn);
        btn.setOnClickListener(btnClickListener);  
        
        TWord.Draw_Finish();

        
        // The animation starts in a posted Runnable, because AnimationDrawable.start called during
        // onStart may not run before the view is attached.
        imageAnim.post(new Starter()); 
        
        // After 500 ms this Handler enables the button. onStart runs again on each return to the
        // activity, so the delay repeats each time.
        Handler b = new Handler();
        //等待0.5秒    
        b.postDelayed(new Runnable() {       
        @Override        
        public void run() { 
                   //按鈕設為開啟
                   btn.setEnabled(true);}   },   500);
        
        super.onStart();
    }
	private OnClickListener btnClickListener =new OnClickListener() {
		public void onClick(View topview){

	        switch(topview.getId()){
	            case R.id.btnDrawFinisha:{
	            	// Only the confirm button's id is handled. It closes this screen.
	            	finish();
	                break;
	            }
	         }
		}
	};	
	protected void onResume() {
		super.onResume();
		TWord.mCurrentContext = this;
	}

    @Override
    protected void onDestroy() {
        // Destroys the banner view before the activity goes away.
        adView.destroy();
        super.onDestroy();
    }
    class Starter implements Runnable {
        
        public void run() {
                
                animation.start();
        }
    
}}
