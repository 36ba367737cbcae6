/*
 * Shows a floating window during a phone call, filled either with a contact's details or with just
 * the formatted number and call statistics, and removes it when the call ends or times out. A
 * start command runs startService, which asks GetSQL whether the number qualifies and then calls
 * ShowWin, which picks ShowContact or showbase from the contact lookup and preferences. Both
 * builders add the view to the WindowManager, style it from preferences, and start a DoIncrement
 * thread that polls the static call flags every 500 ms. When the flags leave the active state or
 * the tick count passes stoptime, the thread removes the view and records the number. The call
 * flags, phone number and view are static and shared with ServiseReceiver and winclose, so the
 * receiver sets phonenumber and the flags before it starts the service.
 */
package com.lordevo.org.callwindow;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.IBinder;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordevo.org.callwindow.alarm.Manager_Servise;

@SuppressLint("NewApi")
public class ServiceWindow extends Service {

	/**
	 * Call state shared between threads: 1 keeps DoIncrement polling, and 3 marks a call ended by
	 * the timeout. volatile makes a change written by one thread visible to the polling loop on
	 * another.
	 */
	public static volatile int flag_call, flag_outcall;
	/**
	 * phonenumber is written by ServiseReceiver before it starts the service and read by
	 * startService.
	 */
	public static String wsstr_city, wsstr_region, wsretSQLCountry,
			phonenumber;

	LayoutInflater localLayoutInflater;
	private TextView atxnumer, txtfamil, txtType,
			txtfirma, txtdolch, txtpost, txtnote, txttoastReport, txtnumberContact;
	public static int ringlivel = 0;
	/**
	 * Tick limit for DoIncrement, where one tick is 500 ms; loadPreferenceswindows overwrites it
	 * before each window's thread starts.
	 */
	public static int stoptime = 300;
	int levelRing;
	/**
	 * Set in both onCreate and onStartCommand and passed to helpers such as NameContacts,
	 * ContactData and DoFreemem.
	 */
	private static Context thisContext;
	/**
	 * windowM, localLayoutParams and layout are static so the static winclose can resize whichever
	 * window is currently shown.
	 */
	public static WindowManager windowM;
	static WindowManager.LayoutParams localLayoutParams;
	static View layout = null;
	public static int selectsetting = 1;
	/**
	 * Set to 7 once startService runs, and ServiseReceiver then declines to start the service
	 * again.
	 */
	public static int indServ=0;
	private String  strContactData;
	
	int intfontsize;
	private int intfontsizeCont,intfontsizeFIO;
	int textcolor,wincolor, bordercolor,alfalevel;
	private int contactFIOcolor,contacttext;
	String wiget_name = "";
	/**
	 * Read by winclose: false shrinks the window to 1x1, and true restores the parameters saved
	 * when it was added.
	 */
	static boolean ocvisiblewin = true;
	/**
	 * Display switches filled by loadPreferences; each one gates a section of the window or its
	 * styling.
	 */
	private boolean notContact, showContact, bcheckFoto, bcheckAdres,
			bcheckFirma, bcheckDolchnost, bcheckPrim, bcheckNumber,
			bcheckNumberContact, yesCall, statisCheckCall,bcheckFIO,typeWindows,
			win3d;

	private GetSQL sql;
	private ContactData cdat;
	/**
	 * Number of the current call, used for the call-count queries and for the database insert when
	 * DoIncrement ends.
	 */
	public String wiget_number = "";
	int silent_level;
	boolean blnumerhave = false;
	public boolean startring = true;
	int fontsize = 10;
	private int xtoast, ytoast;
	int winsizefont = 10;

	/**
	 * START_REDELIVER_INTENT asks the system to restart the service with the last intent if its
	 * process is killed; what to show comes from the static fields, not from the intent.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		thisContext = this;
		startService();
		return START_REDELIVER_INTENT;
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		startService();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		stopSelf();
		// startService depends on this object, so it can only work after onCreate has run.
		sql = new GetSQL(this);
		thisContext = this;
	}

	/**
	 * Sends the same stop broadcast that ServiseReceiver turns into stopService for this class.
	 */
	public void stopmyserv() {
		Intent in = new Intent("MyStopService");
		in.putExtra("Data", "Stop");
		sendBroadcast(in);
	}

	@Override
	public void onDestroy() {
	}
	/**
	 * Rebuilds the alarm's PendingIntent with the same action and request code so the system
	 * matches the existing one; extras take no part in that matching. It is then cancelled both as
	 * a PendingIntent and in AlarmManager.
	 */
	public void cancelAlarm(Context context,int m_alarmId) {
		AlarmManager m_alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(PhoneStateBroadcastReceiver.ALARM_ACTION_Infonumer);
		alarmIntent.putExtra("AlarmID", m_alarmId);

		PendingIntent alarmPI = PendingIntent.getBroadcast(context, m_alarmId,
				alarmIntent, 0);
		alarmPI.cancel();

		m_alarmMgr.cancel(alarmPI);
	}
	/**
	 * Marks the service as started, asks GetSQL whether this number should get a window, and shows
	 * it if so. Any exception cancels the alarm and hands cleanup to DoFreemem with onfreememory
	 * set, which also lets ServiseReceiver handle broadcasts again.
	 */
	private void startService() {
		try {
			indServ = 7;
			if (sql.GetNumber(phonenumber))
				ShowWin(phonenumber);
				} catch (Exception e) {
				cancelAlarm(this,Manager_Servise.id_ALRM);
			DoFreemem.onfreememory = true;
			new DoFreemem(thisContext,500,0);
		}
	}

	/**
	 * Keeps the first lencod characters (country code length plus one) and lays out the rest as
	 * (xxx)xxx-xx-xx. With a one-digit code and "+71234567890", lencod is 2 and the prefix is
	 * "+7"; the loop appends "(123)" at i 3, "456" at i 6, "-78" at i 8 and "-90" at i 10, giving
	 * "+7(123)456-78-90". Digits past that go into the last group, and input too short for a
	 * group's substring throws, which the callers' catch blocks handle.
	 */
	private String formatnumber(String outnumber) {
		int lencod = (sql.str_flagcountry.length()) + 1;
		int lennum = outnumber.length();
		String numer = outnumber.substring(0, lencod);
		for (int i = lencod + 1; i < lennum; i++) {
			if (i == lencod + 1)
				numer = numer + "(" + outnumber.substring(lencod, lencod + 3) + ")";

			if (i == lencod + 4)
				numer = numer + outnumber.substring(lencod + 3, lencod + 6);                                              	
			
			if (i == lencod + 6)
				numer = numer + "-" + outnumber.substring(lencod + 6, lencod + 8);
			
			if (i == lencod + 8)
				numer = numer + "-" + outnumber.substring(lencod + 8);

		}
		return numer;
	}
	@SuppressLint("InflateParams")
	private void showbase(final String number) {
		// Raises the calling thread's scheduling priority before the window is built; the raised
		// priority stays after this method returns.
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		try {
			localLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = localLayoutInflater.inflate(R.layout.win_number, null);
				// typeWindows picks either an overlay that only shows over the lock screen, or one
				// that also turns the screen on, keeps it on and lets touches outside the window
				// pass to windows behind it.
				if (typeWindows) 
	    	        localLayoutParams = new WindowManager.LayoutParams(
	    	        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
	    	        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
	    	        PixelFormat.TRANSLUCENT);
	    	        else
		    	    localLayoutParams = new WindowManager.LayoutParams(
		    	    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
		    	    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
		    	    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
		    	    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
		    	    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
		    	    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL ,
		    	    PixelFormat.TRANSLUCENT);
	    	        // Offsets read by loadPreferences, defaulting to 0.
	    	        localLayoutParams.x = xtoast;
					localLayoutParams.y = ytoast;
					windowM = (WindowManager) getSystemService(WINDOW_SERVICE);	
	        	    // A failed addView goes on to the cleanup below, and no window is filled.
	        	    windowM.addView(layout, localLayoutParams);
			// Must run before the DoIncrement thread starts, since it sets flag_outcall and
			// stoptime, which the thread reads.
			loadPreferenceswindows();
			GradientDrawable shape = (GradientDrawable) layout
					.getBackground();
			// With win3d the background becomes a wincolor-white-wincolor gradient; setColors
			// needs API 16, so older devices keep the drawable's fill from the layout.
			if (win3d){
			int[] colors = {wincolor,  Color.WHITE,wincolor};
					if (android.os.Build.VERSION.SDK_INT > 15)
						shape.setColors(colors);	
			} else {
				shape.setColor(wincolor);	
			}
			// alfalevel runs 0 to 255 (default 0xFF, opaque) and applies to the whole background
			// drawable.
			shape.setAlpha(alfalevel);
			// рамка окна
			shape.setStroke(2, bordercolor);
			//-----Номер телефона----------------------------------
			if (bcheckNumber){
			atxnumer = (TextView) layout.findViewById(R.id.txNumber);
			// Sizes are raw pixels scaled from the font preference: with the default 12, the
			// number is 16.8 px.
			atxnumer.setTextSize(TypedValue.COMPLEX_UNIT_PX,  winsizefont*1.4f);
			atxnumer.setTextColor(textcolor);
			atxnumer.setText(formatnumber(number));
			}
			TextView atxsize = (TextView) layout.findViewById(R.id.TextSizenum);
			atxsize.setTextSize(TypedValue.COMPLEX_UNIT_PX,  winsizefont*1.0f);
			atxsize.setText("");
			txttoastReport = (TextView) layout
					.findViewById(R.id.textReportwin);
			txttoastReport.setTextColor(textcolor);
////-----Если показ отчета -------------------------------------------
			if (statisCheckCall) {
				// Count, date and time are queried for wiget_number, which ShowWin set before
				// calling here.
				int countR = sql.countcall(wiget_number);
				txttoastReport.setText(String.valueOf(countR));
				TextView txtdateReport = (TextView) layout
						.findViewById(R.id.textVDate);
				txtdateReport.setTextColor(textcolor);
				TextView txttimeReport = (TextView) layout
						.findViewById(R.id.textVtime);
				// Adds to the red byte, up to 0xFF: 0xFF000000 gives 0xFF550000.
				txttimeReport.setTextColor(Color.argb(Color.alpha(textcolor), Math.min(0xFF, Color.red(textcolor) + 0x55), Color.green(textcolor), Color.blue(textcolor)));
				txtdateReport.setText(sql.timedatecall(wiget_number));
				txttimeReport.setText(sql.timestr);
				txttoastReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,  winsizefont*1.0f);			
				txttimeReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,  winsizefont*0.6f);
				txtdateReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,  winsizefont*0.5f);

			}
	    	// Polling runs at low priority off this thread; it keeps the window until the call
	    	// flags change or stoptime ticks pass, then removes it.
	    	Thread th = new Thread(new DoIncrement());
			th.setPriority(Thread.MIN_PRIORITY);
	    	th.start();
			} catch (Exception e) {
				// Any failure while building, including addView, ends the same way as in
				// startService.
				cancelAlarm(this,Manager_Servise.id_ALRM);
				DoFreemem.onfreememory = true;
				new DoFreemem(thisContext,500,0);
			}
	}

	@SuppressLint("InflateParams")
	private void ShowContact(final String number) {
		// Same window setup as showbase but with the contact layout, and the same order: add the
		// view, load the window preferences, then fill it.
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		try {
			localLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = localLayoutInflater.inflate(R.layout.win_contact, null);
				if (typeWindows) 
	    	        localLayoutParams = new WindowManager.LayoutParams(
	    	        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
	    	        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
	    	        PixelFormat.TRANSLUCENT);
	    	        else
		    	    localLayoutParams = new WindowManager.LayoutParams(
		    	    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
		    	    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
		    	    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
		    	    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
		    	    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
		    	    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL ,
		    	    PixelFormat.TRANSLUCENT);
	    	        localLayoutParams.x = xtoast;
					localLayoutParams.y = ytoast;
					windowM = (WindowManager) getSystemService(WINDOW_SERVICE);	
	        	    windowM.addView(layout, localLayoutParams);

			loadPreferenceswindows();
			cdat = new ContactData();
			// Fills cdat for this number; each field below shows only when it is non-null and its
			// preference is on.
			cdat.getcontacdata(thisContext, number);
			//---------------Номер телефона сверху------------------------------
			if (bcheckNumberContact) {
				txtnumberContact = (TextView) layout
						.findViewById(R.id.txNumberContact);
				txtnumberContact.setTextSize(TypedValue.COMPLEX_UNIT_PX, intfontsizeCont*1.4f);
				txtnumberContact.setTextColor(contactFIOcolor);
				txtnumberContact.setText(formatnumber(number));

			}
			// ---- ФИО сверху-----------------------------------------------
			if ((cdat.Name1 != null) & bcheckFIO) {
				txtfamil = (TextView) layout.findViewById(R.id.textfamil);
				txtfamil.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						intfontsizeFIO);
				txtfamil.setTextColor(contactFIOcolor);
				txtfamil.setText(cdat.Name1);
			}
			// ---- Тип телефона-----------------------------------------------
			txtType = (TextView) layout.findViewById(R.id.textVtype);
			// The phone type is shown regardless of the switches; strphonetype also names the
			// drawable picked further down.
			txtType.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					intfontsizeCont);
			txtType.setTextColor(contacttext);
			txtType.setText(cdat.strphonetype);
			// ---- Фирма---------------------------------------------
			if ((cdat.orgName != null)&bcheckFirma) {
				txtfirma = (TextView) layout
						.findViewById(R.id.txtfirma);
				txtfirma.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						intfontsizeCont);
				txtfirma.setTextColor(contacttext);
				txtfirma.setText(cdat.orgName);
			}
			// ------Должность----------------------------------------------
			if ((cdat.orgDolch != null)&bcheckDolchnost) {
				txtdolch = (TextView) layout.findViewById(R.id.txtdolchnoost);
				txtdolch.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						intfontsizeCont);
				txtdolch.setTextColor(contacttext);
				txtdolch.setText(cdat.orgDolch);
			}
			// ------Адрес----------------------------------------------
			if ((cdat.straddress != null)&bcheckAdres) {
				txtpost = (TextView) layout.findViewById(R.id.txtpost);
				txtpost.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						intfontsizeCont*0.9f);
				txtpost.setTextColor(contacttext);
				txtpost.setText(cdat.straddress);
			}
			// ------Заметка------------------------------------------------
			if ((cdat.strprim != null)&bcheckPrim) {
				txtnote = (TextView) layout.findViewById(R.id.txtnote);
				txtnote.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						intfontsizeCont);
				txtnote.setTextColor(contacttext);
				txtnote.setText(cdat.strprim);
			}
			// ---------------------------------------------------
			if (bcheckFoto) {
				// PhoneLookup matches the number to contacts, and when several rows match, the
				// loop keeps the last row's _ID. Any failure here is swallowed, so the rest of the
				// window still fills.
				try {
					ContentResolver contentResolver = getContentResolver();
					Uri uri = Uri.withAppendedPath(
							ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
							Uri.encode(number));
					String[] projection = new String[] {
							ContactsContract.PhoneLookup.DISPLAY_NAME,
							ContactsContract.PhoneLookup._ID };

					Cursor cursor = contentResolver.query(uri, projection,
							null, null, null);
					long longIDContact  = 0;
					if (cursor != null) {
						while (cursor.moveToNext()) {
							longIDContact = cursor
									.getLong(cursor
											.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
						}
						cursor.close();
					}
					// Only a positive ID loads a photo; 0 means no match, and a null bitmap leaves
					// the layout's own image in place.
					if (longIDContact > 0) {
						ImageView imagefoto = (ImageView) layout
								.findViewById(R.id.photocontact);
						Bitmap bm = ContactPhotoHelper.loadContactPhoto(
								getContentResolver(), longIDContact,
								thisContext);	
						if (bm != null) {
							imagefoto.setImageBitmap(bm);
						}
					}
				} catch (Exception e) {						
				}
			}
			// ---Окно-----------------------------------------------	
			GradientDrawable shape = (GradientDrawable) layout
					.getBackground();
			if (win3d){
			int[] colors = {wincolor,  Color.WHITE,wincolor};
					if (android.os.Build.VERSION.SDK_INT > 15)
						shape.setColors(colors);	
			} else {
				shape.setColor(wincolor);	
			}
			//------------------------------------------------------
			shape.setAlpha(alfalevel);
			// рамка окна
			shape.setStroke(2, bordercolor);

			ImageView imgtype = (ImageView) layout
					.findViewById(R.id.imgPhonetype);
			// Подключение рисунков
			int imgtypeResourceId = 0;
			try {
				// The phone type string is used as a drawable name as is; getIdentifier returns 0
				// when no drawable has that name.
				imgtypeResourceId = getResources().getIdentifier(
						cdat.strphonetype, "drawable",
						"com.lordevo.org.callwindow");
			} catch (Resources.NotFoundException ex) {
			}
			
			try {
				imgtype.setImageResource(imgtypeResourceId);
			} catch (Resources.NotFoundException ex) {
			}

			// ------Если показ отчета ----------------------------------------------
			txttoastReport = (TextView) layout
					.findViewById(R.id.textReportwin);
			txttoastReport.setTextColor(textcolor);
			if (statisCheckCall) {
				// Same report block as in showbase, but sized from the contact font: with the
				// default 14, time and date get 11.2 px.
				int countR = sql.countcall(wiget_number);
				txttoastReport.setText(String.valueOf(countR));
				TextView txtdateReport = (TextView) layout
						.findViewById(R.id.textVDate);
				txtdateReport.setTextColor(textcolor);
				TextView txttimeReport = (TextView) layout
						.findViewById(R.id.textVtime);
				txttimeReport.setTextColor(Color.argb(Color.alpha(textcolor), Math.min(0xFF, Color.red(textcolor) + 0x55), Color.green(textcolor), Color.blue(textcolor)));
				txtdateReport.setText(sql.timedatecall(wiget_number));
				txttimeReport.setText(sql.timestr);

				txttoastReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,  intfontsizeCont);		
				txttimeReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,  intfontsizeCont*0.8f);
				txtdateReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,  intfontsizeCont*0.8f);
			}
			// Same polling thread as in showbase, started only after the window is filled.
			Thread th = new Thread(new DoIncrement());
			th.setPriority(Thread.MIN_PRIORITY);
			th.start();
			} catch (Exception e) {
				cancelAlarm(this,Manager_Servise.id_ALRM);
				DoFreemem.onfreememory = true;
				new DoFreemem(thisContext,500,0);
			}
	}

	/**
	 * Preferences load first because both builders read them. A name found with showContact set
	 * gives the contact window. Otherwise the plain window appears for an unknown number, when
	 * notContact is set, or for an outgoing call (flag_outcall 1); a known contact with
	 * showContact off and none of these gets no window.
	 */
	private void ShowWin(final String number) {	
		loadPreferences();
		try {
//-------		
			wiget_number = number;
			NameContacts namec = new NameContacts(thisContext);	
			strContactData = namec.GetName(number);
			wiget_name = strContactData;		                                 
//-------
			if ((strContactData!=null)&showContact) {
				ShowContact(number);     	            	
			} else {
				if (((strContactData == null)|notContact) | (flag_outcall == 1)) {
					if (strContactData == null)
						strContactData ="неизвестно";
					showbase(number);     							
				}  		
			}
		} catch (Exception e) {
			// Unlike the builders, a failure here only cancels the alarm.
			cancelAlarm(this,Manager_Servise.id_ALRM);
		}
	}

	/**
	 * Reads display settings into fields, with defaults when a key is absent, for example colorWin
	 * 0xEE444444 and alfaLevel 0xFF.
	 */
	private void loadPreferences() {
		// ------Переменные--------------------------------------------------------------------------------------------------------------
		SharedPreferences mySharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(thisContext);
		notContact = mySharedPreferences.getBoolean("asContact", true);
		showContact = mySharedPreferences.getBoolean("prfCheckContact", true);
		xtoast = mySharedPreferences.getInt("intXPosition", 0);
		ytoast = mySharedPreferences.getInt("intYPosition", 0);
		levelRing = mySharedPreferences.getInt("levelRing", 6);
		blnumerhave = mySharedPreferences.getBoolean("silent", false);
		silent_level = mySharedPreferences.getInt("sILENT1", 2);
		winsizefont = mySharedPreferences.getInt("fontSizeWin", 12);
		wincolor = mySharedPreferences.getInt("colorWin", 0xEE444444);
		textcolor = mySharedPreferences.getInt("colorText", 0xFF000000);
		bordercolor = mySharedPreferences.getInt("colorBorder", 0xEE777777);
			alfalevel = mySharedPreferences.getInt("alfaLevel", 0xFF);
	    //--------------------------------------------------------------------------------------------------
		intfontsize = mySharedPreferences.getInt("fontSizeWin", 15);
		contactFIOcolor = mySharedPreferences.getInt("colorFIO", 0xFF000000);
		contacttext = mySharedPreferences.getInt("colorContact", 0xFF000000);
		intfontsizeCont = mySharedPreferences.getInt("fontSizeCont", 14);
		intfontsizeFIO = mySharedPreferences.getInt("fontSizeFIO", 16);
		bcheckFoto = mySharedPreferences.getBoolean("chFoto", true);
		bcheckAdres = mySharedPreferences.getBoolean("chAdres", true);
		bcheckFirma = mySharedPreferences.getBoolean("chFirma ", true);
		bcheckDolchnost = mySharedPreferences.getBoolean("chDolchnost", true);
		bcheckPrim = mySharedPreferences.getBoolean("chPrim", true);
		bcheckNumber = mySharedPreferences.getBoolean("chNumberon", true);
		bcheckNumberContact = mySharedPreferences.getBoolean("chNumContact", true);
		yesCall = mySharedPreferences.getBoolean("YesOutCall", true);
		statisCheckCall = mySharedPreferences.getBoolean("countInCall", true);
		bcheckFIO = mySharedPreferences.getBoolean("bcheckFIO", true);
		typeWindows = mySharedPreferences.getBoolean("typewindows", true);
		win3d = mySharedPreferences.getBoolean("win3d", true);
	}
	
	/**
	 * Writes back only the silent flag, its level and the outgoing-call switch; commit writes
	 * synchronously.
	 */
	protected void savePreferences() {
		SharedPreferences mySharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(thisContext);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean("silent", blnumerhave);
		editor.putInt("sILENT1", silent_level);
		editor.putBoolean("YesOutCall", yesCall);
		editor.commit();
	}
	// ------Окно--------------------------------------------------------------------------------------------------------------

	public void loadPreferenceswindows() {
		SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The stored flag replaces the static value set by ServiseReceiver; 1 selects the outgoing
		// timeout and 2 the incoming one.
		flag_outcall = mySharedPreferences.getInt("flag_outcall", 0);
		// A set check flag means a fixed 5*60 = 300. Otherwise the stored value applies,
		// defaulting to 200. Any other flag keeps 300, not the last call's doubled value.
		stoptime = 5*60;
		if (flag_outcall == 2) {		   
		boolean checkin = mySharedPreferences.getBoolean("checkin", true);
		if (checkin) {
	        	stoptime =5*60;
	        } else {
	        	stoptime = mySharedPreferences.getInt("timeincall", 200);
	        	}
		   }	    

		if (flag_outcall == 1) {		   
			boolean checkout = mySharedPreferences.getBoolean("checkout", true);
			if (checkout) {
		       	stoptime =5*60;
		        } else {
		        	stoptime = mySharedPreferences.getInt("timeoutcall", 200);
		        	}
			   }	    
		// DoIncrement ticks every 500 ms, so doubling turns seconds into ticks: 300 seconds
		// becomes 600 ticks.
		stoptime = stoptime*2;
		}
		/**
		 * Hides or restores the window without removing it: hidden is a 1x1 overlay, and shown
		 * uses the parameters saved when the window was added. Needs windowM and layout from an
		 * earlier show.
		 */
		public static void winclose(){
			if (ocvisiblewin == false) {
			WindowManager.LayoutParams param = new WindowManager.LayoutParams(
					0, 0,WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
					WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
					PixelFormat.TRANSLUCENT);
			param.height = 1;
			param.width = 1;
			windowM.updateViewLayout(layout, param);
			} else windowM.updateViewLayout(layout, localLayoutParams);
		}

	/**
	 * Counts half-second ticks while a call is active (flag_call or flag_outcall equal to 1). Past
	 * stoptime it marks the call as timed out, broadcasts a stop and cancels the alarm; the
	 * changed flags end the loop at the next check.
	 */
	class DoIncrement implements Runnable {
		
		/**
		 * Each window gets a new instance, so the count starts at 0 per call.
		 */
		int timCall=0;

		@Override
	public void run() {
		while ((flag_call == 1) | (flag_outcall == 1)) {
        	timCall++;
           // With the default 300-second limit, stoptime is 600, so this fires on tick 601, about
           // five minutes in.
           if (timCall>stoptime) {	        	
        	flag_call = 3;
        	if (flag_outcall == 1) 	flag_outcall = 3;
        	Intent in = new Intent("MyStopService");
		    in.putExtra("Data", "Stop");
		    sendBroadcast(in);
		    Manager_Servise ml_cancel = new Manager_Servise(thisContext);
		    ml_cancel.cancelAlarm(thisContext,Manager_Servise.id_ALRM);
		    new DoFreemem(thisContext,50,0);
           }
	    try {
	    Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		}

	    
		// onfreememory stays false while the window is torn down and is set again at the end;
		// ServiseReceiver ignores broadcasts while it is false.
		DoFreemem.onfreememory = false;
		PhoneStateBroadcastReceiver.stopApp = false;
	    // removeView errors are swallowed, and layout then keeps its old value.
	    if ((layout!=null)& (windowM!=null)){
	    try {
			windowM.removeView(layout);
			layout = null;
		    } catch (Exception e) {
			}
	    }
	    //-------Записываем номер в базу------------------
	    if (flag_outcall != 3) {  	
	    	// Reached unless an outgoing call hit the timeout (flag_outcall 3); a timed-out
	    	// outgoing call is not stored, and its flag is reset to 0 instead.
	    	sql.sql_insert(wiget_number);

	    DoFreemem.onfreememory = true;
		new DoFreemem(thisContext,500,0);
	    } else flag_outcall = 0;
	    //------------------------------------
	    DoFreemem.onfreememory = true;
		new DoFreemem(thisContext,500,0);
	}

}

}
