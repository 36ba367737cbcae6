/*
 * Turns two broadcasts into starts and stops of ServiceWindow, acting only while
 * DoFreemem.onfreememory is set. A restart copies the call flags and number saved in preferences
 * into ServiceWindow's statics before starting it, unless indServ shows the service already
 * started. A stop broadcast stops the service.
 */
package com.lordevo.org.callwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class  ServiseReceiver  extends BroadcastReceiver {
	//---- Тут запускаем окно и закрываем----------------
	int brflag_call,brflag_outcall;
	private Context thisContext;

	String phoneNumber="";
	
	@Override
    public void onReceive(Context context, Intent intent)  {
		if (DoFreemem.onfreememory) {
		thisContext = context.getApplicationContext();
				if (intent.getAction().equals("MyRestartService")) {
					if (ServiceWindow.indServ != 7) {
					loadPreferences();					    
					ServiceWindow.flag_call = brflag_call;			    
					ServiceWindow.flag_outcall = brflag_outcall;
					ServiceWindow.phonenumber = phoneNumber;
					thisContext.startService(new Intent(thisContext , ServiceWindow.class));// Стартуем показ окна
					}
				}
					    	
					if (intent.getAction().equals("MyStopService")) {
						thisContext.stopService(new Intent(thisContext , ServiceWindow.class));
					}
		}
	}  

	private void loadPreferences() {
		SharedPreferences mySharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(thisContext);
		phoneNumber = mySharedPreferences.getString("phoneNumber", "");
		// With nothing stored, the defaults mean an active incoming call (flag_call 1) with no
		// outgoing flag and an empty number.
		brflag_call = mySharedPreferences.getInt("flag_call", 1);
		brflag_outcall = mySharedPreferences.getInt("flag_outcall", 0);
}

}
