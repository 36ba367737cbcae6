/*
 * Main activity of the app. onCreate reads the saved font size, sets static flags on DoFreemem
 * that onDestroy checks again, and cancels a pending alarm broadcast. onStart asks for permissions
 * on the first launch and fills the action bar with a custom layout. Buttons and menu items open
 * the settings or about screens. Helper methods fetch a web page and cut a quoted value out of it,
 * and record the screen size in the default shared preferences.
 */
package com.lordevo.org.callwindow;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lordevo.org.callwindow.alarm.Manager_Servise;
import com.lordevo.org.callwindow.db.DatabaseAssistant;
import com.lordevo.org.callwindow.preference.PreferenceDependencies;
import com.lordevo.org.callwindow.widget.About;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class CallWindow extends Activity {
    boolean trial = true;
    private int heightPixel = 320;
    private int widthPixel = 240;
    public static String numerBDPN="";
    public static boolean onfreememory=false;
    public ProgressDialog dialog;
    
    public static boolean strart=true;
    boolean start;
    	
	@Override
	protected void onDestroy() {
		
		
		// clearmem is a static flag that onCreate sets to true. If it is still set when the
		// activity is destroyed, a DoFreemem is built with this activity and the values 1000 and
		// 0.
		if (DoFreemem.clearmem) 
				new DoFreemem(this,1000, 0);	
		
    	super.onDestroy();
	}

	
	public void onClosemain(View v) {
		finish();
	}
	
	public void onSettting(View v) {
		Intent intent = new Intent();
		// vg1 is set to 1 before the preference screen is launched, the same as on the menu path
		// in onOptionsItemSelected.
		PreferenceDependencies.vg1=1;
		intent.setClass(this, PreferenceDependencies.class);
		startActivity(intent);		
	}

	public void onAbout(View v) {
		Intent intentp = new Intent();
		intentp.setClass(this, About.class);
		startActivity(intentp);
	}
	
	int fontsize;
	DatabaseAssistant dbload;
	SQLiteDatabase localSQLiteDatabase;
    String startDate;
	/**
	 * saveStep and loadStart share the "startapp" key in the default preferences, and the
	 * startDate field carries the value between them.
	 */
	private void saveStep(Context context) {
		SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	    SharedPreferences.Editor editor = mySharedPreferences.edit();
	    editor.putString("startapp", startDate);
	    editor.commit();      
	}
	
	private void loadStart(Context context) {
		SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// When the key has never been written, the default "89878" comes back, and onStart treats
		// that as the first launch.
		startDate = mySharedPreferences.getString("startapp", "89878");
		
	}
	public static int OVERLAY_PERMISSION_REQ_CODE=1234;

	public static int MT_PERMISSIONS_REQUEST_READ_CONTACTS=1298;
	@SuppressLint("NewApi")
	@Override
	protected void onStart() {
		super.onStart();

		// on the first start ask for the overlay, phone state and contacts permissions
		if (Build.VERSION.SDK_INT > 22) {
			loadStart(this);
			// Replacing the default with another value and committing it at once makes later
			// starts skip this block, so the prompts appear only once unless the app data is
			// cleared.
			if (startDate.equals("89878")) {
				startDate= "234567";
				saveStep(this);

				Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + getPackageName()));
				startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);

				// One request for both: a second one sent while the first is pending is dropped.
		    	ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE",
						"android.permission.READ_CONTACTS"}, MT_PERMISSIONS_REQUEST_READ_CONTACTS);

			}
		}
		

		  // Above API 11, the action bar shows the home icon and a custom layout in place of the
		  // title.
		  if (android.os.Build.VERSION.SDK_INT > 11) {
				  ActionBar actionBar = getActionBar();
				  actionBar.setDisplayShowHomeEnabled(true);
                  actionBar.setDisplayShowTitleEnabled(false);
				  actionBar.setDisplayShowCustomEnabled( true );
				  actionBar.setCustomView(R.layout.actionlaoyout);
          }
		
		
	}
		
	/**
	 * The PendingIntent is matched by its action and by request code m_alarmId; extras are not
	 * part of the match. Cancelling both the PendingIntent and the alarm removes the scheduled
	 * broadcast.
	 */
	public void cancelAlarm(Context context,int m_alarmId){

		AlarmManager m_alarmMgr;
		Intent m_alarmIntent;
		m_alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		m_alarmIntent = new Intent(PhoneStateBroadcastReceiver.ALARM_ACTION_Infonumer);
		m_alarmIntent.putExtra("AlarmID",  m_alarmId);
		PendingIntent m_alarmPI = PendingIntent.getBroadcast(context, m_alarmId, m_alarmIntent, 0);
		m_alarmPI.cancel();
		m_alarmMgr.cancel(m_alarmPI);

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		loadPreferences();
    	// A stored font size of 0, which is also the default when nothing is saved, becomes 14.
    	if (fontsize==0)
    		 fontsize=14;

		DoFreemem.onfreememory=true;
		DoFreemem.clearmem=true;

		// Each time the activity is created, it cancels the alarm registered under
		// Manager_Servise.id_ALRM.
		cancelAlarm(this,Manager_Servise.id_ALRM);

	}

    @Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return super.onKeyMultiple(keyCode, repeatCount, event);

	}

	int checkBDPN;


	public void showResult(View v) {
		showDialog(1);
	}

	
	/**
	 * Finds the marker text and returns what lies between the next two double quotes after it. The
	 * marker must be past index 20, so if it is absent (-1) or near the start the result is empty.
	 * Example: marker at 100, quotes at 120 and 130, gives substring(121, 130). If loading returns
	 * null, indexOf throws and the catch returns "not connect".
	 */
	public String instreaminter(String url){
		String strnum="";
		try{			
			String num=loadUrlString(url);
			int istar;
			int iend;
			istar=num.indexOf("Оператор:  <b>");
			if (istar>20) {
				istar=num.indexOf("\"",istar+14);
				iend=num.indexOf("\"", istar+1);
				strnum=num.substring(istar+1, iend);
			}			
		}	
		catch(Exception e) {
			if (strnum.isEmpty())
				 strnum="not connect";
		}
		return strnum;
	}
	
	/**
	 * Sends a request with a browser-like User-Agent and joins every line with a trailing newline.
	 * Any exception, including the one getInputStream throws for an HTTP error status, makes the
	 * result null.
	 */
	public String loadUrlString(String url) {
		try {
		  URL page = new URL(url);
		  HttpURLConnection conn = (HttpURLConnection)page.openConnection();
	      conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.2.6) Gecko/20100625 Firefox/3.6.6");
	      System.out.println(conn.getResponseCode());
		  StringBuilder sb = new StringBuilder();
		  BufferedReader bReader = new BufferedReader(
		                                    new InputStreamReader(conn.getInputStream()));
		  String line = null;
		  while ((line = bReader.readLine()) != null) {
		    sb.append(line);
		    sb.append("\n");
		  }
		  return sb.toString();
		}
		catch(Exception e){}
		return null;
	}
	
	
	public Dialog dial=null;
	private final int IDD_ADDCONT=1;
	private final int IDD_EXIT=0;
	
	private final int IDM_ABOUT=105;

	int colorCode=Color.BLACK;
	int delheigth=10;
	
	/**
	 * Multiplies by a fixed 0.9 and truncates, so 1080 becomes 972. No display density is used.
	 */
	public int convertToDp(int input) {
	    return (int) (input * 0.9f);
	}

	
	/**
	 * The scaled sizes go to width_ and height_, while the raw pixel sizes are stored in fields
	 * and written out by savePreferences.
	 */
	public void getScreenSize(){
	    android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);

	    width_ = convertToDp(metrics.widthPixels);
	    height_ = convertToDp(metrics.heightPixels);
	  
	    heightPixel = metrics.heightPixels;
	    widthPixel = metrics.widthPixels;

	    savePreferences();
	}
	
	public boolean  operRet;
	int height_;
	int width_;
	String[] strinlog=new String[3];
	public String operName="";


	static final int IDM_OPEN = 101, IDM_PREF = 103, IDM_EXIT = 104;
	AnimationDrawable mAnim;

	public TextView tv1;




	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids IDM_PREF and IDM_ABOUT are the ones onOptionsItemSelected switches on.
		menu.add(0, IDM_PREF, 0, "Настройки").setIcon(R.drawable.setting).setAlphabeticShortcut('t');
		menu.add(0, IDM_ABOUT, 0, "О программе").setIcon(R.drawable.aboutpr).setAlphabeticShortcut('a');
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every path returns true, so any selected item is reported as handled, even one with no
		// case.
		Intent intent=new Intent();
		switch (item.getItemId()) {
	      case IDM_OPEN:
	    	  showDialog(0);
	          break;
	     case IDM_PREF:
	    	  PreferenceDependencies.vg1=1;
				intent.setClass(this, PreferenceDependencies.class);
				startActivity(intent);
	     break;
	     case IDM_ABOUT:
	   		Intent intentp = new Intent();
			intentp.setClass(this, About.class);
			startActivity(intentp);  
	     break;

		}
		return true;
	}
	
	
	 /**
	  * Writes under the keys "heightPixel" and "widthPixel". loadPreferences does not read them
	  * back; it reads only "fontsize".
	  */
	 protected void savePreferences(){
	    	SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		    SharedPreferences.Editor editor = mySharedPreferences.edit();
		    editor.putInt("heightPixel", heightPixel);
		    editor.putInt("widthPixel", widthPixel);
		    editor.commit();      
	 }
 
	 
	public void loadPreferences() {
		SharedPreferences mySharedPreferences;
		mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		fontsize=mySharedPreferences.getInt("fontsize", 0);

	}
    	
		    @Override
		    protected void onResume() {
		    	super.onResume();
		    }

}
