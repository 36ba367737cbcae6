/*
 * Shows a sample contact card as a system overlay window, styled from stored preferences, and lets
 * the user move it by dragging across the activity so the chosen position is kept. onCreate loads
 * preferences, measures the screen and calls ShowWin, which inflates the card, fills it with fixed
 * sample text and adds it through the WindowManager at the stored x and y. onTouchEvent moves the
 * added window with updateViewLayout. onPause and onStop remove it and null layout and windowM,
 * and onResume rebuilds it when layout is null. savePreferences runs on pause, stop, destroy and
 * finish.
 */
package com.lordevo.org.callwindow.preference;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordevo.org.callwindow.ContactData;
import com.lordevo.org.callwindow.R;

public class WinPosicTest extends Activity{

	/**
	 * The inflated card. It is null between onPause and the next onResume, which is how onResume
	 * knows to rebuild it.
	 */
	public View layout; 
	View closelayout;
	private LayoutInflater localLayoutInflater;
	private WindowManager.LayoutParams localLayoutParams;

	int xp_old;
	int yp_old;
	public static int selectsetting = 1;
	TextView opertx,txtpost,txtnote,txtType,txtTime;
 	TextView atxnumer,atxreg,atxcountry,acitytx,txttoastReport,txtdateReport,txttimeReport;
	TextView txtNumberContact,operview,txtfamil,txtdolch,txtfirma;
	/**
	 * Overlay position in pixels. loadPreferences reads it from "intXPosition" and "intYPosition",
	 * each touch overwrites it, and it is written back only while selWinPos is true.
	 */
	private int xtoast=0, ytoast=0;
	WindowManager wm;
	/**
	 * Vertical offset set in the else branch of onTouchEvent; every savePreferences call saves it
	 * under "delh".
	 */
	int delh;
	/**
	 * Set to 1 on a touch press and reset to 0 on pause or stop. It is static, so all instances of
	 * the class share it.
	 */
	public static int vg1;
	
	//Boolean varibles check params setting

	boolean bcheckFlag;
	boolean statisCheckCall;
	boolean bcheckGraf;

	boolean bcheckPrim;
	boolean bcheckOperData;
	public static  String installDate;
	boolean bcheckDolchnost;
	boolean bcheckFirma;
	boolean bcheckAdres;
	boolean bcheckFoto;
	boolean bcheckOper;
	boolean bcheckNumberContact;
	boolean bcheckNumber;
	int  widthPixel;
	boolean bcheckFIO;
	/**
	 * width_ and height_ hold the screen size from getScreenSize, not the card's size.
	 */
	private int width_,height_,wincolor,textcolor,bordercolor;
	boolean win3d;
	private int alfalevel;
	int contacttext;
	int widtht;
	int widthtm;
	int intfontsizeCont;
	int intfontsizeFIO;
	private WindowManager windowM;
	/**
	 * Set true in onCreate and never cleared in this class, so onTouchEvent takes the branch that
	 * moves the card and savePreferences stores its position.
	 */
	boolean selWinPos;
	int contactFIOcolor;
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selWinPos = true;
		setContentView(R.layout.win_test_posic);
		// getActionBar exists from API 11, so the action bar with its Up arrow is set up only
		// above API 10.
		if (Build.VERSION.SDK_INT > 10) {  
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
		}
		loadPreferences();
        // Must run before any touch, since onTouchEvent centres the card using these screen sizes.
        getScreenSize();
        ShowWin("+1(555)010-12-34");
	}
	
	
    /**
     * Shows the sample window again after onPause removed it.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	// After onCreate, ShowWin has already set layout, so this only rebuilds the card after
    	// onPause removed it.
    	if (layout == null) ShowWin("+1(555)010-12-34");
    }

    @Override
    protected void onPause() {
    	vg1 = 0;
    	if(windowM!= null){
    		windowM.removeView(layout);
    	}
    	// Nulling windowM here makes the removeView checks in onStop and onDestroy skip, so the
    	// same view is not removed a second time.
    	windowM=null;
    	layout=null;
    	savePreferences();
    	super.onPause();
    }
	@Override
    protected void onStop() {
    	vg1 = 0;
		if(windowM!= null){
			windowM.removeView(layout);
		}
		windowM=null;
		layout=null;
		savePreferences();
    	super.onStop();
    }
	@Override
    protected void onDestroy() {
    	if(windowM!= null){
        	windowM.removeView(layout);
    	}
    	if(wm!=null){
    		wm.removeView(closelayout);
    	}
    	windowM=null;
    	layout=null;
    	savePreferences();
		super.onDestroy();
    }


	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
	
	
@SuppressLint({ "NewApi", "InflateParams" })
private void ShowWin(String number){

	// Reloading here picks up the position saved by onPause, so a rebuilt card reappears where it
	// was last dragged.
	loadPreferences();
	this.localLayoutInflater = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	layout = this.localLayoutInflater.inflate(R.layout.win_contact, null);
	ContactData cdat = new ContactData();

	cdat.strphonetype = "mobile";
	cdat.Name1 = "Name\nFirst Name\nLast Name ";
	cdat.orgName = "Firma";
	cdat.orgDolch = "Function";
	cdat.straddress = "Location caller from your contacts";
	cdat.strprim = "Remarks and notes";
	

	if (statisCheckCall) {
		txttoastReport = (TextView) layout.findViewById(R.id.textReportwin);
		// Sizes are raw pixels scaled from fontSizeCont. With the default 14, the count is 14 px,
		// the date 7 px and the time 8.4 px.
		txttoastReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont*1.0f);
		txttoastReport.setText("123");
		txtdateReport = (TextView) layout.findViewById(R.id.textVDate);
		txtdateReport.setTextColor(textcolor);
		txtdateReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont*0.5f);
		txtdateReport.setText("1.03.2015");
		txttimeReport = (TextView) layout.findViewById(R.id.textVtime);
		// The time uses the text colour with its red channel raised by 0x55 and capped at 0xFF, so
		// the default black 0xFF000000 becomes 0xFF550000.
		txttimeReport.setTextColor(Color.argb(Color.alpha(textcolor), Math.min(0xFF, Color.red(textcolor) + 0x55), Color.green(textcolor), Color.blue(textcolor)));
		txttimeReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont*0.6f);
		txttimeReport.setText("22:14:05");
	}
	if (bcheckNumberContact) {
		txtNumberContact = (TextView) layout.findViewById(R.id.txNumberContact);
		txtNumberContact.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont*1.4f);
		txtNumberContact.setTextColor(contactFIOcolor);
		txtNumberContact.setText("+1(555)010-12-34");
	}

	// Each optional block fills its view only when the matching preference is on; views of skipped
	// blocks keep what the layout gives them.
	if ((cdat.Name1!=null) & (bcheckFIO)) {
		txtfamil  = (TextView) layout.findViewById(R.id.textfamil);
		txtfamil.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeFIO);
		txtfamil.setTextColor(contactFIOcolor );
		txtfamil.setText(cdat.Name1);
	}
	txtType = (TextView) layout.findViewById(R.id.textVtype);
	txtType.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont);
	txtType.setTextColor(contacttext);
	txtType.setText("Home");
	if ((cdat.orgName!=null) & (bcheckFirma)) {
		txtfirma = (TextView) layout.findViewById(R.id.txtfirma);
		txtfirma.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont);
		txtfirma.setTextColor(contacttext);
		txtfirma.setText(cdat.orgName);
	}
	if ((cdat.orgDolch!=null) & (bcheckDolchnost)) {
		txtdolch = (TextView) layout.findViewById(R.id.txtdolchnoost);
		txtdolch.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont);
		txtdolch.setTextColor(contacttext);
		txtdolch.setText(cdat.orgDolch);
	}

	if ((cdat.straddress!=null) & (bcheckAdres)) {
		txtpost = (TextView) layout.findViewById(R.id.txtpost);
		txtpost.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont*0.9f);
		txtpost.setTextColor(contacttext);
		txtpost.setText(cdat.straddress);	
	}


	if ((cdat.strprim!=null) & (bcheckPrim)) {
		txtnote = (TextView) layout.findViewById(R.id.txtnote);
		txtnote.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont);
		txtnote.setTextColor(contacttext);
		txtnote.setText(cdat.strprim);	
	}

	if  (bcheckFoto){
		int imgfotoResourceId = 0;
		// getIdentifier returns 0 when no drawable has that name, so imgfotoResourceId stays 0 in
		// that case.
		try {imgfotoResourceId = getResources().getIdentifier("foto120", "drawable", "com.lordevo.org.callwindow");
		} catch (Resources.NotFoundException e) {}

		ImageView  imagefoto=(ImageView)layout.findViewById(R.id.photocontact);
		imagefoto.setImageResource(imgfotoResourceId);
	}

	//Style ColorWin 	
	GradientDrawable shape = (GradientDrawable) layout.getBackground();
	// The 3D style draws a gradient from the window colour through white and back.
	// setColors(int[]) exists from API 16, so on older versions the background keeps its own
	// colour, while alpha and stroke are still applied.
	if (win3d) {
		int[] arg = {wincolor,Color.WHITE, wincolor};	
		if (Build.VERSION.SDK_INT > 15)  {
			shape.setColors(arg);
		}
	} else shape.setColor(wincolor);
	// alfaLevel runs from 0 to 255, and the default 255 gives a fully opaque card; the border is 2
	// px wide in the border colour.
	shape.setAlpha(alfalevel);
	shape.setStroke(2, bordercolor);

	//draw image phone type
	ImageView imgtype = (ImageView) layout.findViewById(R.id.imgPhonetype);
	int imgtypeResourceId = 0;	
	// The drawable is looked up by the sample phone type name, "mobile".
	try {imgtypeResourceId = getResources().getIdentifier(cdat.strphonetype, "drawable", "com.lordevo.org.callwindow");
	} catch (Resources.NotFoundException e) {}
	imgtype.setImageResource(imgtypeResourceId);

	//window position
	try {
		// Kept in a field so the params built on each touch in onTouchEvent use the same width.
		widtht = WindowManager.LayoutParams.WRAP_CONTENT;
		// A TYPE_SYSTEM_OVERLAY window draws above other apps. If addView throws, the catch leaves
		// the overlay unshown and windowM null, so nothing updates or removes it.
		this.localLayoutParams = new WindowManager.LayoutParams(widtht,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,PixelFormat.TRANSLUCENT);
		this.localLayoutParams.x = xtoast;
		this.localLayoutParams.y = ytoast;
		windowM = ((WindowManager)getSystemService(WINDOW_SERVICE));
		// x and y come from the saved position, so the card opens where the user last left it.
		windowM.addView(this.layout, this.localLayoutParams);
	} catch (Exception e) {
		windowM = null;
	}
}

/**
 * Dragging anywhere on the activity moves the card. Its position becomes the touch point minus
 * half the screen width and height, so on a 1080 x 1920 screen a touch at (700, 1000) gives x =
 * 160 and y = 40.
 */
@Override
public boolean onTouchEvent(MotionEvent event) {
	float x= event.getX();
	float y= event.getY();

	int xp = (int) x;
	int yp = (int) y;

	if (xp>xp_old) 	xtoast=xtoast+(xp-xp_old);
	if (yp<yp_old) 		ytoast=ytoast-(yp_old-yp);
	if (yp>yp_old) 		ytoast=ytoast+(yp-yp_old);
	if (xp<xp_old) 	xtoast=xtoast-(xp_old-xp);

	// The current touch point is kept for comparison on the next event.
	xp_old = xp;
	yp_old = yp;

	switch(event.getAction()) {
	case MotionEvent.ACTION_DOWN:
		vg1 = 1;
		break;
	}
	// The values computed from xp_old and yp_old above are replaced here, so the position depends
	// only on the current touch.
	xtoast = xp-width_/2;
	ytoast = yp-height_/2;

	if (selWinPos) {	
		// Fresh params with the same size, type and flags as in ShowWin, differing only in x and
		// y.
		WindowManager.LayoutParams localLayoutParams1 = new WindowManager.LayoutParams(widtht, WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,PixelFormat.TRANSLUCENT);
		localLayoutParams1.x = xtoast;
		localLayoutParams1.y = ytoast;
		// This updates the window added in ShowWin, while it is shown.
		if (windowM != null) windowM.updateViewLayout(layout,localLayoutParams1); 
	} 	else {

		delh=ytoast;

		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.y = delh;
		wm.updateViewLayout(closelayout,params);

	}
	return super.onTouchEvent(event);
}


/**
 * Stores the default display's size in pixels in width_ and height_.
 */
public void getScreenSize(){
	Display display = getWindowManager().getDefaultDisplay();
	DisplayMetrics outMetrics = new DisplayMetrics();

	display.getMetrics(outMetrics);
	width_ = outMetrics.widthPixels;
	height_ = outMetrics.heightPixels;

}



protected void savePreferences() {
	// Get an instance of SharedPreferences object, which points to preferences file.
	// getDefaultSharedPreferences() is a helper method in PreferenceManager,
	// which return the default preferences file.
	SharedPreferences mySharedPreferences =	PreferenceManager.getDefaultSharedPreferences(this);
	// Save user preferences. We need an Editor object to
	// make changes.
	SharedPreferences.Editor editor = mySharedPreferences.edit();
	// The position is written only while selWinPos is true; delh is written every time.
	if (selWinPos) {
		editor.putInt("intXPosition",  xtoast);
		editor.putInt("intYPosition",  ytoast);
	}
	editor.putInt("delh",  delh);
	// Commit the edits!
	editor.commit();
}

public void loadPreferences() {
	// Get an instance of SharedPreferences object, which points to preferences file.
	// getDefaultSharedPreferences() is a helper method in PreferenceManager,
	// which return the default preferences file.
	SharedPreferences mySharedPreferences =PreferenceManager.getDefaultSharedPreferences(this);
	// load from mySharedPreferences
	xtoast = mySharedPreferences.getInt("intXPosition", 0);
	ytoast = mySharedPreferences.getInt("intYPosition", 0);

	// Defaults apply when a key has not been stored. Colours are ARGB ints, so 0xEE444444 is a
	// grey with alpha 0xEE.
	wincolor = mySharedPreferences.getInt("colorWin", 0xEE444444);
	textcolor =mySharedPreferences.getInt("colorText", 0xFF000000);
	bordercolor =mySharedPreferences.getInt("colorBorder", 0xEE777777);
	contactFIOcolor = mySharedPreferences.getInt("colorFIO", 0XFF000000); 
	contacttext =mySharedPreferences.getInt("colorContact", 0xFF000000);	
	alfalevel =mySharedPreferences.getInt("alfaLevel", 255);
	intfontsizeCont = mySharedPreferences.getInt("fontSizeCont",14);
	intfontsizeFIO = mySharedPreferences.getInt("fontSizeFIO",16);	

	bcheckFoto=mySharedPreferences.getBoolean("chFoto",true);
	bcheckAdres=mySharedPreferences.getBoolean("chAdres",true);
	bcheckFirma=mySharedPreferences.getBoolean("chFirma ",true);
	bcheckDolchnost=mySharedPreferences.getBoolean("chDolchnost",true);

	bcheckPrim=mySharedPreferences.getBoolean("chPrim",true);
	bcheckNumber=mySharedPreferences.getBoolean("chNumberon",true);
	bcheckNumberContact=mySharedPreferences.getBoolean("chNumContact",true);
	bcheckOper=mySharedPreferences.getBoolean("chOperContact",true);

	widthPixel =mySharedPreferences.getInt("widthPixel",240); 

	bcheckFIO=  mySharedPreferences.getBoolean("bcheckFIO",true);
	bcheckOperData=  mySharedPreferences.getBoolean("bcheckOperData",true);
	bcheckGraf=  mySharedPreferences.getBoolean("bcheckGraf",true);
	bcheckFlag =  mySharedPreferences.getBoolean("bcheckFlag",true);
	win3d=mySharedPreferences.getBoolean("win3d",true);
	statisCheckCall =  mySharedPreferences.getBoolean("countInCall",true);
}

@Override
public void finish() {
	savePreferences();
	super.finish();
}
@Override
public void finishActivity(int requestCode) {
	super.finishActivity(requestCode);
}
}
