/*
 * Shows the pref1 preference screen and routes clicks on its keys to other screens, to a
 * permission request, to a region-exclusion dialog backed by a DB cursor, or to PrefTask runs that
 * load or save tables and export settings. Exported settings use "value qt_key" fields ending in
 * tabs; onLoad reads them back through loadSetting, writes typed values into the default
 * SharedPreferences, and rebuilds the screen through onResume. The change listener is registered
 * in onCreate and onResume and unregistered in onPause; it keeps prfCheckContact tied to
 * asContact. A separate dialog maps the Wtimeout value to a list of fixed choices.
 */
package com.lordevo.org.callwindow.preference;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lordevo.org.callwindow.R;
import com.lordevo.org.callwindow.db.DB;
import com.lordevo.org.callwindow.setting.SettingMessag;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

@SuppressWarnings("deprecation")
public class PreferenceDependencies extends PreferenceActivity
	implements SharedPreferences.OnSharedPreferenceChangeListener {	
	
	boolean win3d;
	int wincolor,textcolor,contacttext;
	
	int bordercolor, levelRing;
	
	
	public static boolean stopApp=true;
	
	int alfalevel;
	
	AlertDialog.Builder adb;

	SharedPreferences prefs;

	Context context;
	public static String callNumber, phonenumber;

	int brflag_call, brflag_outcall, intfontsize, intfontsizeCont, ringlivel, silent_level, timeincall,contactFIOcolor;
	
	SharedPreferences.OnSharedPreferenceChangeListener listener;

	DB db;
	Cursor cursor;
	/**
	 * Id shared by showDialog in the noretcall branch and the switch in onCreateDialog.
	 */
	final int DIALOG_CURSOR = 3;
	

	boolean saveTable, levelUpring, statisCheckCall, yesCheckCall,
			yesCall, outCall_on, trial = true, openDB = false;
	boolean typewindows;

	boolean bcheckNumberContact, bchackTime, bcheckFIO, bcheckOper, bcheckNumber,
			bcheckAdres, bcheckPrim, bcheckDolchnost, bcheckFoto, bcheckOperData,
			bcheckGraf, bcheckFlag, bcheckFirma;

	boolean bluetooth, checkbuetooth, showContact;

	/**
	 * onCreate adds pref1 only when this is 1; onResume adds pref1 in every case.
	 */
	public static int vg1 = 1;
		

	String wiget_name = "", wiget_number = "";
	boolean blnumerhave = false, startring = true, checkin, checkout;

	Toast toast;
	LayoutInflater localLayoutInflater;

	int intfontsizeFIO, indServ = 0;
	Preference unknow;
	CheckBoxPreference CheckBoxASContact;
	boolean connect_gsm = false;
	String phoneNumber = "";
			
	public static int OVERLAY_PERMISSION_REQ_CODE=1234;
	public static int MT_PERMISSIONS_REQUEST_READ_CONTACTS=1298;
	
	
	@SuppressLint("NewApi")
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference){
			    
	    if (preference.getKey().equals("keywin")) {
		}
	    
	    if (preference.getKey().equals("onkey"))  // расположение сообщений
		{
			Intent intent = new Intent(this, WinPosicTest.class);
			startActivity(intent);
		}
	    
	    

	    if (preference.getKey().equals("timeoutwin"))   // время показа окна
		{
			// timeoutWin is filled from Wtimeout, defaulting to 300, before TimeShow opens.
			loadPreferencestime();
			
	    	Intent intent = new Intent(this, TimeShow.class);
			startActivity(intent);
			
		}
		
		if (preference.getKey().equals("openperm")) { 
			
		// The overlay settings screen and runtime permissions start at API 23. Both permissions
		// go in one request, since a second request sent while the first is pending is dropped.
		if (Build.VERSION.SDK_INT > 22) {	
			
			Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
			Uri.parse("package:" + getPackageName()));
			startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
		
			//  PERMISSION READ_PHONE_STATE, READ_CONTACTS
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS },
					MT_PERMISSIONS_REQUEST_READ_CONTACTS);
			
		}
			
		}
	

		if (preference.getKey().equals("noretcall")) {
			// Lets onDestroy close db; this branch is the only place db is opened, once.
			if (!openDB) {
			openDB = true;
			db = new DB(this);
			// открываем подключение
			db.open();
			// получаем курсор
			cursor = db.getAllData();
			// The activity deactivates and requeries the cursor with its own lifecycle.
			startManagingCursor(cursor);
			}
			// The deprecated dialog API calls onCreateDialog only on the first call for an id and
			// reuses that dialog afterwards.
			showDialog(DIALOG_CURSOR);
		}

		if (preference.getKey().equals("ringVolPref")) 
		{

		}

		if (preference.getKey().equals("onfont"))      //  настройка шрифта	
			{
			// SettingMessag reads this static before it starts; 0 here, 1 for onContactfont.
			SettingMessag.selectsetting = 0;			
			Intent intent = new Intent(this, SettingMessag.class);			
			startActivity(intent);

		}
		
		if (preference.getKey().equals("onContactfont"))     //  настройка шрифта	
		{
		SettingMessag.selectsetting = 1;	
		Intent intent = new Intent(this, SettingMessag.class);			
		startActivity(intent);

		}		

		if (preference.getKey().equals("onload"))   //  загрузка данных
				{
			
		// Mode 2 with importTab false, so PrefTask reads incall.txt, bl.txt and bdpn_oper.txt even
		// if none of them is in Downloads.
		PrefTask mt = new PrefTask();
		mt.setparametr(this,"call_info", 2,
			"Загрузка данных","incall.txt","",false);
		mt.execute();
		}

		if (preference.getKey().equals("onsave"))   //   сохранение данных
		{

		PrefTask mt = new PrefTask();

		// Mode 1 exports call_info to incall.txt, along with b_list and bdpn_oper.
		mt.setparametr(this,"call_info", 1,
		"Сохранение данных","incall.txt","",false);
		mt.execute();

		}

		if (preference.getKey().equals("onsavesetting"))   //   сохранение настроек
		{
		// Written in the form onLoad reads back: numbers, booleans and phoneNumber.
		String str = "";
		// The non-short-circuit | keeps every non-String value plus phoneNumber. For example, an
		// int Wtimeout of 300 becomes "300 qt_Wtimeout\t", and a true boolean asContact becomes
		// "true qt_asContact\t".
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet())
			if (!(entry.getValue() instanceof String) | entry.getKey().equals("phoneNumber"))
				str = str + entry.getValue() + " qt_" + entry.getKey() + "\t";
		PrefTask mt = new PrefTask();
		// setting.txt is also the name onLoad passes to loadSetting.
		mt.setparametr(this,"", 4,
		"Сохранение настроек","setting.txt",str,false);
		mt.execute();
		}

		return super.onPreferenceTreeClick(preferenceScreen, preference);

	}
	
	/**
	 * The thread only waits until PrefTask.work becomes 0 and then ends.
	 */
	public void sltask() {
		Thread th = new Thread(new DoEvent(this));
		th.start();
	}

	class DoEvent implements Runnable {

		Context mcontext;

		public DoEvent(Context context) {
			mcontext = context;

		}

		public void run() { 
		 

			try {
				// Polls every 300 ms; the loop never exits while work stays 1, and an interrupt
				// also ends it.
				while (PrefTask.work == 1) {
					Thread.sleep(300);
				}

																
			} catch (InterruptedException e) {
			}

		}

	}
	
	
	

	  //  загрузка настроек из файла 
    //////////////////////////////////////////////////
    //////////////////////////////////////////////////
    //////////////////////////////////////////////////
 	
	public void onLoad(View v) {
		
	// Returns null when the file is missing and an empty array when its first line has no tab.
	strSetting = loadSetting("setting.txt");
		
	if (strSetting != null)
	{
		
	SharedPreferences mySharedPreferences = PreferenceManager
	.getDefaultSharedPreferences(this);
	SharedPreferences.Editor editor = mySharedPreferences.edit();
	
	int intparam = 0;
		// Indexes past the end of strSetting throw inside the try and are skipped, as are
		// malformed fields, so at most 49 fields are applied.
		for (int i = 0; i < 49; i++) 
		{
		try {	
			// For "300 qt_Wtimeout\t", start is 4 and end is 15, so vParam is "300" and vname is
			// "Wtimeout".
			int start = strSetting[i].indexOf("qt_");	
		    int end = strSetting[i].indexOf("\t");	
		    String	vParam = strSetting[i].substring(0, start).trim();
			String vname =  strSetting[i].substring(start + 3, end);
			
			 // phoneNumber is the only value restored as a String, which matches the export that
			 // keeps it while dropping other strings.
			 if (vname.equals("phoneNumber")) {
				 editor.putString(vname, vParam);
			 }else
		    
		    if (vParam.equals("true") | vParam.equals("false")) {		    	
			editor.putBoolean(vname, Boolean.parseBoolean(vParam));
			} else {
				intparam=0;
			  // Any value that is neither boolean nor an int is stored as 0.
			  try { intparam = Integer.parseInt(vParam);} catch (Exception e1){} 	
			  editor.putInt(vname, intparam);}
			
		    
			} catch (Exception er) {
				
		    }				
		}	
	
	// commit writes synchronously before onResume rebuilds the screen from the new values.
	editor.commit();
	
	}
	

	// A direct call that rebuilds the preference screen, so the restored values show at once.
	onResume();
    Toast.makeText(this, strSetting != null ? "Настройки восстановлены" : "Файл настроек не прочитан", Toast.LENGTH_LONG).show();	
	}
	
 //  загрузка настроек из файла 
    //////////////////////////////////////////////////
    //////////////////////////////////////////////////
    //////////////////////////////////////////////////
			
			
	public String[] loadSetting(String filename) {
		
		// Holds up to 100 tab-separated fields from the line.
		String[] strins=new String[100];		
		int i=0; 
		// Sets the static EXPORT_DIR_NAME to the external storage root plus /infonumber/, which
		// the reader below uses.
		String sdPath = Environment.getExternalStorageDirectory().getPath();	
		EXPORT_DIR_NAME = sdPath + "/infonumber/"; 

		File sdcard = Environment.getExternalStorageDirectory();

		File file = new File(sdcard, "/infonumber/" + filename);
		String[] ss = null;
		
	try {
	    if (file.exists()) {		
		BufferedReader br;
			
		    br = new BufferedReader(new FileReader(EXPORT_DIR_NAME + filename));
		       
		    String line;
			int pos = 0, start = 0;
			
			// Only the first line is read.
			if ((line = br.readLine()) != null)	{
					i = 0;
					start = 0;
					pos = 0;
					pos = line.indexOf("\t", start);
				// Splitting stops at the first tab that is missing or at position 0, and any text
				// after the last tab is dropped. For example, "1 qt_a\ttrue qt_b\t" gives the
				// fields "1 qt_a" and "true qt_b".
				while  (pos > 0) {
						strins[i] = line.substring(start, pos);
						start = pos + 1;
						pos = line.indexOf("\t", start);						
						i++;
				}
				}
				
			
		    	ss = new String[i];
				for( i=0; i < ss.length; i++)
				{
					try {
						// The tab is added back because onLoad uses it to find where the key name
						// ends.
						ss[i] = strins[i]+"\t";
						
					} catch (Exception e) {break;}
					
				}
					
			br.close();
	   } } 
		catch (IOException e) {
		}	
		
		return ss;
		
	}
	

    	
	@SuppressLint("NewApi")
	@Override
	protected void onStart() {
		super.onStart();
		// Turns on the action bar's up affordance, which onOptionsItemSelected answers through
		// android.R.id.home.
		if (android.os.Build.VERSION.SDK_INT > 11) {
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);

		}
	}


	@Override
	protected void onDestroy() {
		// db exists only if the noretcall branch opened it, so this check prevents closing a null
		// db.
		if (openDB) {
			openDB = false;
			db.close();
		}
		super.onDestroy();
	}

	/**
	 * Handle all kinds of Action Bar button-clicks
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	/**
	 * Sized 49 to match the loop in onLoad, but replaced by whatever loadSetting returns.
	 */
	String[] strSetting=new String[49];
	String nameS;
	int timeoutcall = 200, fontsize = 10, winsizefont = 10;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	
		if (vg1 == 1) {
			addPreferencesFromResource(R.xml.pref1);	
					
			}
		

		context = getApplicationContext();
		
		// prefs is the same default store that onsavesetting exports and that
		// onSharedPreferenceChanged reads.
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.registerOnSharedPreferenceChangeListener(this);
		
		   
		
		}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the screen before inflating again prevents duplicate entries, and the
		// preferences pick up the current stored values.
		getPreferenceScreen().removeAll();
		
		addPreferencesFromResource(R.xml.pref1);
		
	
	
	// Pairs with the unregister in onPause, so changes are only handled while the activity is in
	// the foreground.
	getPreferenceScreen().getSharedPreferences()
					.registerOnSharedPreferenceChangeListener(this);
	

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		

	}

	protected void savePreferences() {
		// получаем Editor для сохранения изменений в настройках
		SharedPreferences mySharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// записываем в них введенные данные
		editor.putInt("levelRing", ringlivel);
		// записываем изменения
		editor.commit();
	}
 
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		// prfCheckContact доступен только при включённом asContact
		if (key.equals("asContact")) {
			
			CheckBoxASContact = (CheckBoxPreference) findPreference("prfCheckContact");

			// Reads the member prefs rather than the sharedPreferences argument; both refer to the
			// default store.
			if (prefs.getBoolean("asContact", false))
				CheckBoxASContact.setEnabled(true);
			else {
				CheckBoxASContact.setEnabled(false);
				// Unchecking fires this listener again, but with the key prfCheckContact, so there
				// is no repeat of this branch.
				CheckBoxASContact.setChecked(false);
			}
		}
		
	}

	DialogInterface.OnMultiChoiceClickListener myItemsMultiClickListener = new DialogInterface.OnMultiChoiceClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		}
	};

	DialogInterface.OnMultiChoiceClickListener myCursorMultiClickListener = new DialogInterface.OnMultiChoiceClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which, boolean isChecked) {
			// Takes the cursor row at the clicked position, passes its position, new state and
			// region to changeRec, then requeries so the checkboxes follow the stored checked
			// column.
			ListView lv = ((AlertDialog) dialog).getListView();
			// если checked, то помечаем его
			Cursor mycursor = (Cursor) lv.getAdapter().getItem(which);
			String ss = mycursor.getString(mycursor.getColumnIndex("region"));
			db.changeRec(which, isChecked, ss);
			cursor.requery();
		}
	};

	
	@Override
	protected Dialog onCreateDialog(int id) {

		adb = new AlertDialog.Builder(this);
		switch (id) {
		case DIALOG_CURSOR:
			adb.setTitle("Исключить");
			// The checked column gives each row's check state and the region column gives its
			// label.
			adb.setMultiChoiceItems(cursor, "checked", "region",
					myCursorMultiClickListener);
			break;
		default:
			break;
		
		}
		// настраиваем кнопки
		adb.setPositiveButton("Ok", myBtnClickListener);
		return adb.create();
	}
	
	DialogInterface.OnClickListener myBtnClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Ok closes the whole settings activity, not just the dialog.
			PreferenceDependencies.this.finish();
			
			
		}
	
		};
		
	private static String EXPORT_DIR_NAME = "sdcard/infonumber/";
	
	int timeoutWin;
	
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void loadPreferencestime() {
		
		 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	     // Uses a local prefs that hides the field; the default of 300 matches the first choice in
	     // showDialog.
	     timeoutWin = prefs.getInt("Wtimeout",300);
		}	
	
	protected void savePreferencestime() {
		// получаем Editor для сохранения изменений в настройках
		SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// записываем в них введенные данные
		editor.putInt("Wtimeout", timeoutWin);
		// записываем изменения
		editor.commit();
	}
	
	public static String installDate;
	  
	public void showDialog() {
		   
		 String []items = {"Задано системой","10 sec.","20 sec.","30 sec.","1 min.","2 min."}; 
					
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("-------------");

	
			builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					   savePreferencestime();
					  
				      }
	     	});
			
			int posic=-1;
			  
	   // Converts the stored value to a list position. 300 maps to 0 and 240 maps to 5; any other
	   // value leaves posic at -1, so no item is selected.
	   switch (timeoutWin)
		   {
		  case 300:  posic=0; break;  
		  case 20:  posic=1; break;
		  case 40:  posic=2; break;
		  case 60:  posic=3; break;
		  case 120:  posic=4; break;
		  case 240:  posic=5; break;
		   }
	
	  		
			// Picking an item only updates timeoutWin; nothing is stored until Ok calls
			// savePreferencestime, for example position 3 saves Wtimeout as 60.
			builder.setSingleChoiceItems(items, posic,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
													
							  switch(item) {
							   case 0: timeoutWin=300; break;
							   case 1: timeoutWin=20; break;
							   case 2: timeoutWin=40; break;
							   case 3: timeoutWin=60; break;
							   case 4: timeoutWin=120; break;
							   case 5: timeoutWin=240; break;
							       }
							}
							    }
	
			);
			
			
			builder.show();
		}
		
	
	}
