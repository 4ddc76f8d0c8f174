/*
 * Broadcast receiver that restarts or stops ServiceWindow on the custom actions "MyRestartService"
 * and "MyStopService". It acts only while DoFreemem.onfreememory is true. A restart reloads the
 * stored call flags and number into ServiceWindow's static fields before starting the service.
 */
package com.org.teledata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class ServiseReceiver  extends BroadcastReceiver {
	int brflag_call;      
	int brflag_outcall;
	String phoneNumber = "";
	private Context thisContext;



	@Override
	public void onReceive(Context context, Intent intent) {
		if ( DoFreemem.onfreememory ){
			// loadPreferences reads through thisContext, so it has to be set before that call.
			thisContext = context.getApplicationContext();
			if (intent.getAction().equals("MyRestartService")){		
				  // Any indServ value other than 7 triggers the restart; with 7 the broadcast is
				  // ignored.
				  if ( ServiceWindow.indServ!=7 ){
				      	Toast toast = Toast.makeText(context, "restart window.", Toast.LENGTH_LONG);
				        toast.show();
				        this.loadPreferences();
						// The statics are filled before startService so they are in place when the
						// service starts.
						ServiceWindow.flag_call = brflag_call;   
						ServiceWindow.flag_outcall = brflag_outcall;
						ServiceWindow.phonenumber = phoneNumber;

						Intent serviceI = new Intent(thisContext, ServiceWindow.class);
						thisContext.startService(serviceI);
				  }
			}
			if (intent.getAction().equals("MyStopService")){		
					Intent serviceI = new Intent(thisContext, ServiceWindow.class);
					thisContext.stopService(serviceI);  
			}		
		}

	}
	/** Загружаем настройки */
	private void loadPreferences() {

		SharedPreferences mySharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(thisContext);
		phoneNumber  = mySharedPreferences.getString("phoneNumber", "");
		// WinOutcallActivity.saveoutwin writes 1 and 4 to these keys; the defaults 1 and 0 apply
		// only when they were never stored.
		brflag_call = mySharedPreferences.getInt("flag_call",1);    
		brflag_outcall = mySharedPreferences.getInt("flag_outcall",0);  
	}	
	
}
