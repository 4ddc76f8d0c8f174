/*
 * Confirmation step for an outgoing call to the static outnumber, acting only when static outstart
 * is 1. onCreate looks the number up through GetSQL: on no match it finishes, a region passing
 * GetOutGong is dialled directly, and otherwise it draws a system-overlay confirmation and an
 * optional close/edit panel, stores call flags and starts ServiceWindow. yesButtonClick dials the
 * number and noButtonClick kills the app's process. onPause removes any overlay and finishes the
 * activity whenever the screen leaves the foreground.
 */
package com.org.teledata;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class WinOutcallActivity extends Activity {
	View layout;
	TextView atxnumer;
	TextView atxcountry;
	TextView atxreg;
	TextView opertx;
	TextView acitytx;
	TextView operview;
    public String operName;
    public boolean operRet;
	WindowManager windowM = null;
	WindowManager.LayoutParams layoutParams;
	LayoutInflater layoutInflater;
	private boolean yesCall = false; // Разрешать исходящие вызовы
	/**
	 * Static, so the value persists across instances; onCreate looks it up and both dial paths
	 * build their tel: URI from it.
	 */
	public static String outnumber = "+79036000000"; // исходящий номер в авмомкбиле
	/**
	 * onCreate does anything only when this is 1; the confirmation branch resets it to 0, while
	 * the direct-dial branch leaves it at 1.
	 */
	public static int outstart=0;
	public static boolean showwin=false;  //показывать  окошко
	int delh;  //отступ от экрана в px
	private boolean dbWindow; //распологаем окопко в низу или вверху экрана
	private boolean showbutton; //показывать кнопки закрыть и редактировать
	

	int checkBDPN;
	String numerBDPN="";
	
	
    public WinOutcallActivity() {
    }

	
	@SuppressLint("NewApi")
	@Override
	public Window getWindow() {
		return super.getWindow();	   	
	}	
	
	protected void onPause() {
		if (windowM!=null)
			windowM.removeView(layout);			
		// The screen ends, not the process: the started ServiceWindow and the static marks that let
		// the app's own call through must outlive it.
		finish();
		super.onPause();
	}
	
	protected void onStop() {
		 Log.v("Infonumber", "onStop");
		 super.onStop();
	}
	
	@Override
	protected void onDestroy() {	
		super.onDestroy();
	}
	
	 // Если нажали ДА
	public void yesButtonClick(View v) {
		// showwin turns true only if PhoneStateBroadcastReceiver.outCall_on was false at the tap;
		// the mark is cleared either way, and showwin decides below whether DoFreemem is created.
		if (!PhoneStateBroadcastReceiver.outCall_on)
			showwin = true;
		PhoneStateBroadcastReceiver.outCall_on = false;
		
		this.yesCall = false;
		// commit writes synchronously, so YesOutCall is stored as false before the call intent
		// goes out.
		this.savePreferences();  // разрешить вызов
		if (windowM!=null){
			windowM.removeView(layout);
			// Nulling windowM after removal stops the onPause that follows when the dialler comes
			// to the front from removing the same view again, which WindowManager rejects with an
			// exception.
			windowM = null;
		}		
	    String uri = "tel:" + outnumber;
	    // ACTION_CALL dials without a confirmation step in the dialler and requires CALL_PHONE,
	    // one of the permissions StartApp requests.
	    Intent intent = new Intent(Intent.ACTION_CALL);
	    intent.setData(Uri.parse(uri));
	    this.startActivity(intent);  // осуществлчем вызов
	    ServiceWindow.flag_outcall = 3;		
		if ( showwin )
			new DoFreemem(WinOutcallActivity.this, 100, 0);	    

	}	// Если нажали НЕТ	
	public void noButtonClick(View v) {		
		if (windowM!=null)
			windowM.removeView(layout);
		// Ends the app's whole process at once, including any ServiceWindow running in it.
		android.os.Process.killProcess(android.os.Process.myPid() );
		new DoFreemem(WinOutcallActivity.this, 200, 0);
		this.finish();
	}
	 
    @SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);    	
    	if ( outstart==1){
        	this.loadPreferences();
	    	// Each of the three branches below calls closedbr before it leaves.
	    	GetSQL msql = new GetSQL(WinOutcallActivity.this);	    	  
	    	if (msql.GetNumber(outnumber)){
	        	// str_region comes from the GetNumber lookup just made; any GetOutGong result
	        	// above 0 skips the confirmation and dials at once.
	        	if (msql.GetOutGong( msql.str_region )>0){
	        		msql.closedbr();
	        		String uri = "tel:" + outnumber;
	    		    Intent intent = new Intent(Intent.ACTION_CALL);
	    		    intent.setData(Uri.parse(uri));
	    		    this.startActivity(intent);  // осуществлчем вызов	        		
	        		finish();
	        	}				
	        	else{
	        		msql.closedbr();
	        		// Reset so that a later start without outstart set again finishes immediately.
	        		outstart = 0;
		    		this.ShowOutgongMessage();
		    		editcont(WinOutcallActivity.this);
		    		ServiceWindow.flag_outcall = 4;	
		    		if ( dbWindow)
		    			ServiceWindow.dbWin = true;
		    		// These flag values match those saveoutwin just stored, which ServiseReceiver
		    		// reloads on a restart broadcast.
		    		ServiceWindow.flag_call = 1;
					ServiceWindow.phonenumber = outnumber;
					Intent serviceI = new Intent(this, ServiceWindow.class);
					startService(serviceI);		        		
	        	}	
	    	}	
	    	else {
	    		msql.closedbr();
	    		finish();
	    	}
    	} 
    	else finish();
	}
    
    /**
     * Writes the keys ServiseReceiver.loadPreferences reads, so a restart broadcast after this
     * point restores ServiceWindow with these flags instead of the defaults 1 and 0.
     */
    protected void saveoutwin(Context context) {		//возврат настроек как было
  
		SharedPreferences mySharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);				
		SharedPreferences.Editor preferencesEditor = mySharedPreferences.edit();
		preferencesEditor.putInt("flag_call", 1);    
		preferencesEditor.putInt("flag_outcall", 4);
		preferencesEditor.commit();	
		
	}
    
    @SuppressLint("InflateParams")
	public void ShowOutgongMessage() { 
    	// Preferences are saved before the overlay is built, so they are written even when addView
    	// fails.
    	this.saveoutwin(this);
		this.layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
		this.layout = this.layoutInflater.inflate(R.layout.win_outcall, null);
		try { 	
			// TYPE_SYSTEM_ALERT needs overlay permission. Without it addView throws, the exception
			// is dropped, no confirmation appears and windowM is cleared so onPause removes nothing.
			this.layoutParams=new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT
					, WindowManager.LayoutParams.WRAP_CONTENT
					, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
					, WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | 
					WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | 
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | 
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					, PixelFormat.TRANSLUCENT);	 
			// Added to the flags passed to the constructor.
			this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;	
			// With no focus the overlay takes no key input, so keys go to the window underneath;
			// NOT_TOUCH_MODAL passes touches outside it there as well.
			this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;			
			this.layoutParams.x = 0;
			// A fixed offset of 500; the stored delh positions only the button panel.
			this.layoutParams.y = 500;	
			this.windowM = (WindowManager)getSystemService(WINDOW_SERVICE);		       
			this.windowM.addView(this.layout, this.layoutParams);		 
		 } 
		 catch (Exception e) {
			 this.windowM = null;
		 }	     
	}
    // Загружаем настройки   
	private void loadPreferences() {	
		SharedPreferences mySharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
	    // Defaults when unset: dblwin false, a 25 px offset, and btnshow false, which means no
	    // panel.
	    dbWindow = mySharedPreferences.getBoolean("dblwin", false);
	    delh = mySharedPreferences.getInt("delh",25);        
		showbutton = mySharedPreferences.getBoolean("btnshow", false);
	}	
	// Сохраняем настройки
	 protected void savePreferences() {
		SharedPreferences mySharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);				
		SharedPreferences.Editor preferencesEditor = mySharedPreferences.edit();
		// yesButtonClick, the only caller here, sets yesCall to false first.
		preferencesEditor.putBoolean("YesOutCall", this.yesCall);
		preferencesEditor.commit();
	}  
	 // процедура вывода кнопок закрыть и контакт в wincloseedit
	@SuppressLint("InflateParams")
	private void editcont(Context icontext){
		// The panel is drawn only when the btnshow preference was on; otherwise this does nothing.
		if ( showbutton ){	
			LayoutInflater inflater = (LayoutInflater) icontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
		    final View layout = inflater.inflate(R.layout.wincloseedit , null);	
	        // One listener instance serves the panel root and both icons.
	        MyOnTouchListener monTouch = new MyOnTouchListener(this);
	        layout.setOnTouchListener(monTouch);	        			
			ImageView imgclk = layout.findViewById(R.id.imageCloseWin);		
			imgclk.setOnTouchListener(monTouch);
			imgclk = layout.findViewById(R.id.imageEditContact);
			imgclk.setOnTouchListener(monTouch);
			final WindowManager wm = (WindowManager) icontext.getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT
					, WindowManager.LayoutParams.WRAP_CONTENT
					, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
					, (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
					   WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
					   WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
					, PixelFormat.TRANSLUCENT
					);
			  params.gravity = Gravity.CENTER_HORIZONTAL;
			  // With only horizontal gravity, y is the delh offset from loadPreferences, 25 by
			  // default.
			  params.y = delh;
			  // Like the confirmation: without overlay permission addView throws and no panel appears.
			  try {
				  wm.addView(layout, params);			
			  } 
			  catch (Exception e) {
			  }
		}	
	}

}
