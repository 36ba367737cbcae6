/*
 * Runs the database update for the app's database name when the process starts, before the
 * framework's own onCreate and before any activity opens.
 */
package com.lordevo.org.callwindow;

import android.app.Application;

import com.lordevo.org.callwindow.db.DataBaseHelper;
import com.lordevo.org.callwindow.db.DataBaseUpdator;

public class App extends Application {
	
	@Override
	public void onLowMemory() {
	
		super.onLowMemory();
	}
	
    @Override
    public void onCreate() {
    	
    	
    	DataBaseUpdator.updateDB(getApplicationContext(), DataBaseHelper.DB_NAME);
        super.onCreate();
    }
}
