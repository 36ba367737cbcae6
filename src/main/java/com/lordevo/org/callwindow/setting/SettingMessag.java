/*
 * Settings screen that lets the user tune the look of a floating call window while a live sample
 * of that window is drawn over the screen as a system overlay. Each rebuild goes through ShowWin.
 * ShowBasa or ShowContact, chosen by the static selectsetting, first refills the fields through
 * loadPreferences, then sets the content view with its controls and inflates the sample into
 * layout. ShowWin then adds layout to the WindowManager. The slider, checkbox and color-picker
 * handlers change the fields, write them with savePreferences, and either restyle the sample in
 * place or remove and rebuild it. onPause, onStop, onDestroy and the color buttons null windowM
 * and layout after removing the sample, so a later callback skips a second removal; onStart builds
 * it again.
 */
package com.lordevo.org.callwindow.setting;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordevo.org.callwindow.ContactData;
import com.lordevo.org.callwindow.R;

import yuku.ambilwarna.AmbilWarnaDialog;

@SuppressLint("NewApi")
public class SettingMessag extends Activity implements View.OnClickListener,View.OnTouchListener {

	/**
	 * Read by ShowWin on every rebuild: 0 shows the number-window settings and sample, and any
	 * other value, 1 by default, shows the contact-window ones. Being static, the choice outlives
	 * a single instance of this activity.
	 */
	public static int selectsetting=1;
	TextView txtfamil;

	TableRow imgLayout;
	SeekBar levelAlfa,fontsize,fontsizeContact,fontsizeFIO;
	/**
	 * Font sizes in pixels and the background alpha, filled by loadPreferences and written back by
	 * savePreferences; the sliders overwrite them straight from their progress.
	 */
	int intfontsize,intfontsizeCont,intfontsizeFIO,alfalevel,contactFIOcolor;
	TextView txtNumberContact, atxcountry,atxreg,acitytx,atxnumer,txtTime,txtType;
	TextView txtfirma,txtdolch,txtpost,txtnote;
	TextView operview,opertx;
	boolean statisCheckCall,win3d;
	/**
	 * ARGB colors for the window fill, border, number text, contact name and contact details, each
	 * edited through colorpicker by its index 1 to 5.
	 */
	int wincolor,bordercolor, textcolor,widthPixel,contacttext;
	
	TextView txttoastReport,txtdateReport,txttimeReport;
	CheckBox mcheckBoxFoto,mcheckBoxAdres,mcheckBoxFirma,mcheckBoxDolchnost;
	CheckBox mcheckBoxPrim,mcheckBoxNumber,mcheckBoxFIO,mcheckBoxOper,mcheckBoxFlag,mcheckBoxGraf;
	/**
	 * Each flag mirrors one preference key. The flags tied to checkboxes are copied from the boxes
	 * in onClick; bcheckOper, bcheckOperData, bcheckGraf and bcheckFlag are only loaded and saved
	 * back unchanged here.
	 */
	boolean bcheckFoto,bcheckAdres,bcheckFirma,bcheckDolchnost,bcheckPrim,
	bcheckNumber,bcheckNumberContact,bcheckOper,bcheckFIO,bcheckOperData,bcheckGraf,bcheckFlag;
	/**
	 * Overlay position given to the layout params in ShowWin. loadPreferences sets these to width_
	 * and height_, so they stay 0 until getScreenSize has run once.
	 */
	int xtoast = 0;
	int ytoast = 0;
	View layout;
	LayoutInflater localLayoutInflater;
	WindowManager.LayoutParams localLayoutParams;
	WindowManager windowM;
	int xp_old,yp_old,widthtm,width_,height_;
	/**
	 * Which color the open picker edits, 1 to 5 as passed from onClick. It is kept in a field
	 * because the dialog callbacks read it after colorpicker has returned.
	 */
	int celectobj=0;
	
	/**
	 * Builds the settings screen and the sample each time the activity becomes visible, pairing
	 * with the removal in onPause and onStop.
	 */
	@Override
	  protected void onStart() {
		
		   ShowWin("1234567890");
		    super.onStart();
		   
		   
		  }

	  /**
	   * Removing the sample and nulling both fields here means the onStop that follows finds
	   * windowM null and skips a second removeView.
	   */
	  protected void onPause() {
		  if (windowM!=null) windowM.removeView(layout);
		  windowM=null;
		  layout=null;
		  super.onPause();
	  }
	  protected void onStop() {
		  if (windowM!=null) windowM.removeView(layout);
		  windowM=null;
		  layout=null;
		  super.onStop();
	  }
	
	/**
	 * The SeekBar handles the touch first, so getProgress includes it. Sizes are applied live on
	 * DOWN and MOVE, but preferences are written only once, on UP, with the final value.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		v.onTouchEvent(event);

		// Progress is used directly as the GradientDrawable alpha, whose range is 0 to 255. The
		// shape is the sample's own background, so the overlay changes at once. The try absorbs a
		// failure such as layout being null after the sample was removed.
		if (v.getId()==R.id.levelAlfa) {
			if (event.getAction()==MotionEvent.ACTION_DOWN) {
			try{
			alfalevel=levelAlfa.getProgress();
			GradientDrawable shape =(GradientDrawable) layout.getBackground();
			shape.setAlpha(alfalevel);
			layout.setBackgroundDrawable(shape);
			}catch(Exception ee){}
			} else if (event.getAction()==MotionEvent.ACTION_MOVE) {
				try{
					alfalevel=levelAlfa.getProgress();
					GradientDrawable shape =(GradientDrawable) layout.getBackground();
					shape.setAlpha(alfalevel);
					layout.setBackgroundDrawable(shape);
					}catch(Exception ee){}
			} else if (event.getAction()==MotionEvent.ACTION_UP) {
			alfalevel=levelAlfa.getProgress();
			savePreferences();
			}
		}	
		// Base size for the number window. The number is drawn at 1.4x, the call report at 1.0x,
		// its date at 0.5x and its time at 0.6x, and the place lines at 0.7x or 0.9x. With
		// progress 20 the number is 28 px, the date 10 px and the time 12 px. Sizes are raw
		// pixels, not sp, so they ignore the system font scale. The first failing call ends the
		// remaining updates for that event only.
		if (v.getId()==R.id.fontsizebasa) {
			if (event.getAction()==MotionEvent.ACTION_DOWN) {
			try{
				intfontsize=fontsize.getProgress();
				if (statisCheckCall) {
					 txttoastReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsize*1.0F);
					 txtdateReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsize*0.5F);
					 txttimeReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsize*0.6F);
				}
				if (bcheckNumber) atxnumer.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsize*1.4F);
				atxcountry.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsize*0.7F);	
				atxreg.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsize*0.9F);
				acitytx.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsize*0.9F);
				if (bcheckOper) operview.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsize*0.9F);
				}catch(Exception ee){}
			} else if (event.getAction()==MotionEvent.ACTION_MOVE) {
				try{
					intfontsize=fontsize.getProgress();
					if (statisCheckCall) {
						 txttoastReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsize*1.0F);
						 txtdateReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsize*0.5F);
						 txttimeReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsize*0.6F);
					}
					if (bcheckNumber) atxnumer.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsize*1.4F);
					atxcountry.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsize*0.7F);	
					atxreg.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsize*0.9F);
					acitytx.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsize*0.9F);
					if (bcheckOper) operview.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsize*0.9F);
					}catch(Exception ee){}
			} else if (event.getAction()==MotionEvent.ACTION_UP) {
			intfontsize=fontsize.getProgress();
			savePreferences();
			}
		}
		
		// Contact-window counterpart of the block above. The firm, post and note lines are
		// null-tested because ShowContact assigns them only when their flags are on. The address
		// uses 0.9x and the number 1.4x.
		if (v.getId()==R.id.fontsizeContact) {
			if (event.getAction()==MotionEvent.ACTION_DOWN) {
			try{
				intfontsizeCont=fontsizeContact.getProgress();
				if (statisCheckCall) {
					 txttoastReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont*1.0F);
					 txtdateReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont*0.5F);
					 txttimeReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont*0.6F);
				}
				if (bcheckNumberContact) txtNumberContact.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont*1.4F);
				if (txtfirma!=null) txtfirma.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont);
				if (txtdolch!=null) txtdolch.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont);	
				if (txtpost!=null) txtpost.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont*0.9F);
				if (txtnote!=null) txtnote.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont);
				txtType.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont);
				
				
				}catch(Exception ee){}
			} else if (event.getAction()==MotionEvent.ACTION_MOVE) {
				try{
					intfontsizeCont=fontsizeContact.getProgress();
					if (statisCheckCall) {
						 txttoastReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont*1.0F);
						 txtdateReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont*0.5F);
						 txttimeReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont*0.6F);
					}
					if (bcheckNumberContact) txtNumberContact.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont*1.4F);
					if (txtfirma!=null) txtfirma.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont);
					if (txtdolch!=null) txtdolch.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont);	
					if (txtpost!=null) txtpost.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont*0.9F);
					if (txtnote!=null) txtnote.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont);
					txtType.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont);
					
					}catch(Exception ee){}
			} else if (event.getAction()==MotionEvent.ACTION_UP) {
			intfontsizeCont=fontsizeContact.getProgress();
			savePreferences();
			}	
		}
		// The name size is applied 1:1 in pixels, as ShowContact first sets it. One try covers all
		// three actions: if txtfamil was never assigned, DOWN and MOVE throw and are caught, while
		// UP never touches it and still saves.
		if (v.getId()==R.id.fontsizeFIO) {
			try{
			if (event.getAction()==MotionEvent.ACTION_DOWN) {
				
				intfontsizeFIO=fontsizeFIO.getProgress();
				txtfamil.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeFIO);		
				} else if (event.getAction()==MotionEvent.ACTION_MOVE) {
						intfontsizeFIO=fontsizeFIO.getProgress();
						txtfamil.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeFIO);
				} else if (event.getAction()==MotionEvent.ACTION_UP) {
					intfontsizeFIO=fontsizeFIO.getProgress();
					savePreferences();
				}
			}catch(Exception ee){}
		}	
		
		// The touch is handled at the top already.
		return true;
		
	}
	
	/**
	 * The color buttons remove the overlay before opening the picker, which would otherwise be
	 * drawn over the dialog. onOk and onCancel add it back through ShowWin, after removing the one
	 * that onStart shows when the screen comes back while the picker is open.
	 */
	public void onClick(View v) {
		
		 // Buttons map to indices 1 to 5 for window, border, text, name and contact-text colors in
		 // colorpicker.
		 if(v.getId()==R.id.BtnWin){
			 if (windowM!=null) windowM.removeView( layout );
		   	layout=null; windowM=null;
			colorpicker(1);
				}
		  if(v.getId()==R.id.BtnBorder){
			  if (windowM!=null) windowM.removeView( layout );
			  layout=null; windowM=null;
			colorpicker(2);
				}
		  if(v.getId()==R.id.BtnText){
			  if (windowM!=null) windowM.removeView( layout );
			  	layout=null; windowM=null;
			colorpicker(3);
				}
		  if(v.getId()==R.id.BtnFIO){
			  	if (windowM!=null) windowM.removeView( layout );
			  	layout=null; windowM=null;
			colorpicker(4);
				}
		  if(v.getId()==R.id.BtnContact){
			  	if (windowM!=null) windowM.removeView( layout );
			  	layout=null; windowM=null;
			colorpicker(5);
			
				}
		  // A checkbox click copies the new state into its field, persists it and rebuilds.
		  // ShowWin reloads the preferences and sets the content view again, so the sample and
		  // every control are recreated from the saved values.
		  if(v.getId()==R.id.checkNumberon){
			  bcheckNumber=mcheckBoxNumber.isChecked();
			  savePreferences();
			  if (windowM!=null) windowM.removeView( layout );
			  ShowWin("+1(555)010-00-01");
		  }
		  if(v.getId()==R.id.checkNumContact){
			  bcheckNumberContact=mcheckBoxNumber.isChecked();
			  savePreferences();
			  if (windowM!=null) windowM.removeView( layout );
			  ShowWin("+1(555)010-00-01");
		  }
		  if(v.getId()==R.id.CheckBoxFIO){
			  bcheckFIO=mcheckBoxFIO.isChecked();
			  savePreferences();
			  if (windowM!=null) windowM.removeView( layout );
			  ShowWin("+1(555)010-00-01");
		  }
		  
		  // Any of the five detail boxes refreshes all five flags at once, which works because
		  // ShowContact binds all five. The bitwise | evaluates every comparison and gives the
		  // same result as ||.
		  boolean resultisChecked=v.getId()==R.id.checkBoxFoto |v.getId()==R.id.checkBoxAdres | 
					v.getId()==R.id.checkBoxFirma | v.getId()==R.id.checkBoxDolchnost | v.getId()==R.id.checkBoxPrim;
		  
		  if (resultisChecked ) {
			  bcheckFoto=mcheckBoxFoto.isChecked();
			  bcheckAdres=mcheckBoxAdres.isChecked();
			  bcheckFirma=mcheckBoxFirma.isChecked();
			  bcheckDolchnost=mcheckBoxDolchnost.isChecked();
			  bcheckPrim=mcheckBoxPrim.isChecked();
			  savePreferences();
			  if (windowM!=null) windowM.removeView( layout );
			  ShowWin("+1(555)010-00-01");
		  }
		 
	}


	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActionBar exists only from API 11, hence the check. The home icon then acts as Up and
		// is handled in onOptionsItemSelected.
		if (Build.VERSION.SDK_INT > 10) {
			final ActionBar actionBar = getActionBar();
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// width_ and height_ are still 0 at this loadPreferences, so xtoast and ytoast read 0
		// until the next load. ShowBasa or ShowContact runs that load after getScreenSize.
		loadPreferences();
		getScreenSize();
		}

	 @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	    boolean success;
	    switch (item.getItemId()) {
	      // The Up arrow closes this screen rather than navigating to a parent.
	      case android.R.id.home:
	      finish();  
	      success = true;
	        break;
	     
	      default:
	        success = super.onOptionsItemSelected(item);
	        break;
	    }

	    return success;
	  }
	 
	 
	/**
	 * Builds the number-window settings. It sets the content view, binds the three color buttons
	 * and the alpha and size sliders, then inflates the sample into layout without attaching it;
	 * ShowWin attaches it. The sample shows fixed placeholder text.
	 */
	@SuppressLint("InflateParams")
	public void ShowBasa(String number){
		 loadPreferences();
		 setContentView(R.layout.seting_num_win);
		 final Button btnw=(Button) findViewById(R.id.BtnWin);  	
		 btnw.setOnClickListener(this);
			 final Button btnbor=(Button) findViewById(R.id.BtnBorder);  	
			 btnbor.setOnClickListener(this);
				 final Button btntext=(Button) findViewById(R.id.BtnText);  	
				 btntext.setOnClickListener(this);
				 levelAlfa= (SeekBar) findViewById(R.id.levelAlfa);
				 levelAlfa.setProgress(alfalevel);
				 levelAlfa.setOnTouchListener(this);
				 fontsize= (SeekBar) findViewById(R.id.fontsizebasa);
				    // A stored size outside 8..230 is reset: above 230 to 80, below 8 to 16. The
				    // slider range is then three times the size, so the default 15 gives 0..45
				    // with the thumb at a third. The range is recomputed from the saved size on
				    // each rebuild, so saving 45 widens the next range to 0..135.
				    if (intfontsize>230) {
				    	intfontsize=80;
					}
				    if (intfontsize<8) {
				    	intfontsize=16;
					}

				 fontsize.setMax(intfontsize*3);
				 fontsize.setProgress(intfontsize);
				 fontsize.setOnTouchListener(this);
				
				 localLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
        layout = localLayoutInflater.inflate(R.layout.win_number, null);
		
		GradientDrawable shape =(GradientDrawable) layout.getBackground();
		// win3d paints a three-stop gradient of window color, white and window color. setColors
		// needs API 16, so on older systems with win3d on, the shape keeps the fill from the
		// layout. The border is a 2 px stroke in either case.
		if (win3d) {
		int[] arg = {wincolor,Color.WHITE,wincolor};
		   if (Build.VERSION.SDK_INT > 15) {
		     shape.setColors(arg);	
		} }else {
		shape.setColor(wincolor);
		}
		shape.setAlpha(alfalevel);
		shape.setStroke(2, bordercolor);
		
		atxnumer=(TextView)layout.findViewById(R.id.txNumber);
		   atxnumer.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsize*1.4F);
		   atxnumer.setTextColor(textcolor);
		   atxnumer.setText("+1(555)010-00-01");
		TextView atxsize=(TextView)layout.findViewById(R.id.TextSizenum);
		   atxsize.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsize*1.0F);
		   atxsize.setText(""); 
		  
		   // The call-report lines are built only when the countInCall preference is on, which is
		   // the default; onTouch tests the same flag before resizing them.
		   if (statisCheckCall) {
			   txttoastReport=(TextView)layout.findViewById(R.id.textReportwin);
			   txttoastReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsize*1.0F);
			   txttoastReport.setText("123");
			   
			   txtdateReport=(TextView)layout.findViewById(R.id.textVDate);
			   txtdateReport.setTextColor(textcolor);
			   txtdateReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsize*0.5F);
			   txtdateReport.setText("1.03.2015");
			   
			   txttimeReport=(TextView)layout.findViewById(R.id.textVtime);
			   // Raises the red byte, up to 0xFF: black 0xFF000000 becomes 0xFF550000.
			   txttimeReport.setTextColor(Color.argb(Color.alpha(textcolor), Math.min(0xFF, Color.red(textcolor) + 0x55), Color.green(textcolor), Color.blue(textcolor)));
			   txttimeReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsize*0.6F);  
			   txttimeReport.setText("22:14:05");
		   }

	 }
	/**
	 * Builds the contact-window settings the same way. It binds two color buttons, two sliders and
	 * seven checkboxes, then inflates a sample filled from placeholder ContactData. Each optional
	 * line is looked up and styled only when its flag is on; otherwise its field keeps its earlier
	 * value.
	 */
	@SuppressLint("InflateParams")
	private  void ShowContact(String number){
		loadPreferences();
	 setContentView(R.layout.setting_contact_win);
	
	 final Button btntext=(Button) findViewById(R.id.BtnContact);  	
	 btntext.setOnClickListener(this);

	 final Button btnFIO=(Button) findViewById(R.id.BtnFIO);  	
	 btnFIO.setOnClickListener(this);
	 fontsizeContact= (SeekBar) findViewById(R.id.fontsizeContact);
		fontsizeContact.setProgress(intfontsizeCont);
		fontsizeContact.setOnTouchListener(this);
	 fontsizeFIO= (SeekBar) findViewById(R.id.fontsizeFIO);
	    // Same clamp as the base size, but with a floor of 10 reset to 20, so the default 16 gives
	    // a range of 0..48. The contact slider above gets no setMax and keeps the range it was
	    // inflated with.
	    if (intfontsizeFIO>230) {
	    	intfontsizeFIO=80;
		}
	    if (intfontsizeFIO<10) {
	    	intfontsizeFIO=20;
		}

		fontsizeFIO.setMax(intfontsizeFIO*3);
		fontsizeFIO.setProgress(intfontsizeFIO);
		fontsizeFIO.setOnTouchListener(this);
		 mcheckBoxFoto= (CheckBox) findViewById(R.id.checkBoxFoto);
		 mcheckBoxFoto.setChecked(bcheckFoto);
		 mcheckBoxFoto.setOnClickListener(this);
		 
		 mcheckBoxAdres= (CheckBox) findViewById(R.id.checkBoxAdres);
		 mcheckBoxAdres.setChecked(bcheckAdres);
		 mcheckBoxAdres.setOnClickListener(this);
		 
		 mcheckBoxFirma= (CheckBox) findViewById(R.id.checkBoxFirma);
		 mcheckBoxFirma.setChecked(bcheckFirma);
		 mcheckBoxFirma.setOnClickListener(this);
		 
		 mcheckBoxDolchnost= (CheckBox) findViewById(R.id.checkBoxDolchnost);
		 mcheckBoxDolchnost.setChecked(bcheckDolchnost);
		 mcheckBoxDolchnost.setOnClickListener(this);
		 
		 mcheckBoxPrim= (CheckBox) findViewById(R.id.checkBoxPrim);
		 mcheckBoxPrim.setChecked(bcheckPrim);
		 mcheckBoxPrim.setOnClickListener(this);
		 
		 mcheckBoxNumber= (CheckBox) findViewById(R.id.checkNumContact);
		 mcheckBoxNumber.setChecked(bcheckNumberContact);
		 mcheckBoxNumber.setOnClickListener(this);

		 mcheckBoxFIO= (CheckBox) findViewById(R.id.CheckBoxFIO);
		 mcheckBoxFIO.setChecked(bcheckFIO);
		 mcheckBoxFIO.setOnClickListener(this);
		 
		 
		 
		 localLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 layout = localLayoutInflater.inflate(R.layout.win_contact, null);
		   
		  // Placeholder contact that only fills the sample. strphonetype also names the drawable
		  // used for the phone-type icon further down.
		  ContactData cdat= new ContactData();
		  cdat.strphonetype="mobile";
		  cdat.Name1="Name\nFirst Name\nLast Name ";
		    cdat.orgName="Firma";
		    cdat.orgDolch="Function";
		    cdat.straddress="Location caller from your contacts";
		    cdat.strprim="Remarks and notes";
		   
		    
		   if (statisCheckCall) {
			   txttoastReport=(TextView)layout.findViewById(R.id.textReportwin);
			   txttoastReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont*1.0F);
			   txttoastReport.setText("123");
			   txtdateReport=(TextView)layout.findViewById(R.id.textVDate);
			   txtdateReport.setTextColor(textcolor);
			   txtdateReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont*0.5F);
			   txtdateReport.setText("1.03.2015");
			   txttimeReport=(TextView)layout.findViewById(R.id.textVtime);
			   txttimeReport.setTextColor(Color.argb(Color.alpha(textcolor), Math.min(0xFF, Color.red(textcolor) + 0x55), Color.green(textcolor), Color.blue(textcolor)));
			   txttimeReport.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont*0.6F);  
			   txttimeReport.setText("22:14:05");
		   }
		   
		   if (bcheckNumberContact) {
			   txtNumberContact =(TextView)layout.findViewById(R.id.txNumberContact);
			   txtNumberContact.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont*1.4F);
			   txtNumberContact.setTextColor(contactFIOcolor);
			   txtNumberContact.setText("+1(555)010-00-01");
		   }
		   
		   // Name1 is set just above, so only bcheckFIO decides; the non-short-circuit & still
		   // evaluates both sides.
		   if (cdat.Name1 !=null & bcheckFIO){
			   txtfamil=(TextView)layout.findViewById(R.id.textfamil);
			   txtfamil.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeFIO);
			   txtfamil.setTextColor(contactFIOcolor);
		      txtfamil.setText(cdat.Name1);
		   } 
		    
		    txtType =(TextView)layout.findViewById(R.id.textVtype);
		    txtType.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont);
		    txtType.setTextColor(contacttext);
		    txtType.setText("Home");
		   
		    if (cdat.orgName !=null& bcheckFirma){
		    	  txtfirma=(TextView)layout.findViewById(R.id.txtfirma);
		    	  txtfirma.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont);
		    	  txtfirma.setTextColor(contacttext);
			      txtfirma.setText(cdat.orgName);
			   }
		    
		    if (cdat.orgDolch !=null& bcheckDolchnost){
		    	  txtdolch=(TextView)layout.findViewById(R.id.txtdolchnoost);
		    	  txtdolch.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont);
		    	  txtdolch.setTextColor(contacttext);
			      txtdolch.setText(cdat.orgDolch);
			   }
		    
		    if (cdat.straddress !=null& bcheckAdres){
		    	  txtpost=(TextView)layout.findViewById(R.id.txtpost);
		    	  txtpost.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont*0.9F);
		    	  txtpost.setTextColor(contacttext);
			      txtpost.setText(cdat.straddress);
			   }
		
		    if (cdat.strprim !=null& bcheckPrim){
		    	  txtnote=(TextView)layout.findViewById(R.id.txtnote);
		    	  txtnote.setTextSize(TypedValue.COMPLEX_UNIT_PX,intfontsizeCont);
		    	  txtnote.setTextColor(contacttext);
			      txtnote.setText(cdat.strprim);
			   }
		    
		    // The row hidden here depends on bcheckGraf, which has no control on this screen, so
		    // only its stored value or the default true applies.
		    if (!bcheckGraf) {
		    	imgLayout=(TableRow)layout.findViewById(R.id.tableRoGraf);
				imgLayout.setVisibility(View.GONE);
			}

		    // Photo visibility follows the checkbox, which was just set from bcheckFoto.
		    // getIdentifier looks the drawable up by name in this package and returns 0 when none
		    // exists.
		    if (mcheckBoxFoto.isChecked()) {
		    	 int imgfotoResourceId = 0;
			     try {
				  imgfotoResourceId = 
						  getResources().getIdentifier("foto120", "drawable", "com.lordevo.org.callwindow"); 
			     } catch (Resources.NotFoundException e) { }
		    	ImageView imagefoto=(ImageView)layout.findViewById(R.id.photocontact);
		    	imagefoto.setImageResource(imgfotoResourceId);
			}
		     
			GradientDrawable shape =(GradientDrawable) layout.getBackground();
			if (win3d) {
			int[] arg = {wincolor,Color.WHITE,wincolor};
			   if (Build.VERSION.SDK_INT > 15) {
			     shape.setColors(arg);	
			} }else {
			shape.setColor(wincolor);
			}
			shape.setAlpha(alfalevel);
			shape.setStroke(2, bordercolor);
			
			ImageView img =(ImageView)layout.findViewById(R.id.imgPhonetype);
			int imgResourceId = 0;
			try {
			 imgResourceId = getResources().getIdentifier(cdat.strphonetype, "drawable", "com.lordevo.org.callwindow"); 
			 } catch (Resources.NotFoundException e) { }
			img.setImageResource(imgResourceId);
	 }
	
	/**
	 * Rebuilds the content view and the sample, then adds the sample as a TYPE_SYSTEM_OVERLAY
	 * window of wrapped size at (xtoast, ytoast). ShowWin does not remove an attached sample; it
	 * replaces layout and windowM, so callers that may have one attached remove it first.
	 */
	public void ShowWin(String number) {
		    
		   widthtm=WindowManager.LayoutParams.WRAP_CONTENT;
				if (selectsetting==0) {
					 ShowBasa(number);
				}else
				{
					ShowContact("+1(555)010-00-01");
				}
				try{
					localLayoutParams = new WindowManager.LayoutParams(
							widthtm, 
							WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
							WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,PixelFormat.TRANSLUCENT);
					localLayoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
					localLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					localLayoutParams.x = xtoast;
					localLayoutParams.y = ytoast;
		
				windowM = (WindowManager)getSystemService(WINDOW_SERVICE);
				
					// addView throws when the overlay type is not permitted. The catch leaves the
					// settings screen showing without a preview, and windowM null.
					windowM.addView(layout, localLayoutParams);
					
				}catch(Exception ee){
					windowM=null;
				}
		 }
	/**
	 * Stores the default display size in pixels. loadPreferences copies it into xtoast and ytoast,
	 * so it must have run before a load for the position to be non-zero.
	 */
	public void getScreenSize(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);	
		width_= metrics.widthPixels; 
		height_ = metrics.heightPixels; 
	}
	
	/**
	 * Writes every edited field in one synchronous commit. Keys must match loadPreferences
	 * exactly, including the trailing space in the firm key. widthPixel, win3d and countInCall are
	 * read by loadPreferences but not written here, so their stored values or defaults carry over.
	 */
	protected void savePreferences() {
		SharedPreferences mySharedPreferences =PreferenceManager.getDefaultSharedPreferences(SettingMessag.this);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		
			editor.putInt("colorWin", wincolor);
			editor.putInt("colorText", textcolor);
			editor.putInt("colorBorder", bordercolor);
			
			editor.putInt("colorFIO",  contactFIOcolor);
			editor.putInt("colorContact", contacttext);
			
			
			editor.putInt("fontSizeWin", intfontsize);
			editor.putInt("alfaLevel", alfalevel);
			editor.putInt("fontSizeCont", intfontsizeCont);
			editor.putInt("fontSizeFIO", intfontsizeFIO);
			editor.putBoolean("chFoto", bcheckFoto);
			editor.putBoolean("chAdres", bcheckAdres);
			editor.putBoolean("chFirma ", bcheckFirma );
			editor.putBoolean("chDolchnost", bcheckDolchnost);
			editor.putBoolean("chPrim", bcheckPrim);
			editor.putBoolean("chNumberon", bcheckNumber);
			editor.putBoolean("chNumContact", bcheckNumberContact);
			editor.putBoolean("chOperContact", bcheckOper);
			editor.putBoolean("bcheckFIO", bcheckFIO);
			editor.putBoolean("bcheckOperData", bcheckOperData);
			editor.putBoolean("bcheckGraf", bcheckGraf);
			editor.putBoolean("bcheckFlag", bcheckFlag);
			
		editor.commit();
	}
	/**
	 * Overwrites every setting field from the default preferences, so any field change not yet
	 * saved is lost; onOk saves before loading for that reason. First-run defaults are alpha 255,
	 * sizes of 15, 14 and 16 px, and every flag true.
	 */
	public void loadPreferences() {
		SharedPreferences mySharedPreferences =PreferenceManager.getDefaultSharedPreferences(SettingMessag.this);	
		xtoast = width_;
		ytoast = height_;
		
		wincolor = mySharedPreferences.getInt("colorWin", 0xee444444);
		textcolor = mySharedPreferences.getInt("colorText", Color.BLACK);
		bordercolor = mySharedPreferences.getInt("colorBorder", 0xee777777);
		
		contactFIOcolor=mySharedPreferences.getInt("colorFIO", Color.BLACK);
		contacttext=mySharedPreferences.getInt("colorContact", Color.BLACK);
		alfalevel= mySharedPreferences.getInt("alfaLevel", 255);
		intfontsize= mySharedPreferences.getInt("fontSizeWin", 15);
		intfontsizeCont= mySharedPreferences.getInt("fontSizeCont", 14);
		intfontsizeFIO= mySharedPreferences.getInt("fontSizeFIO", 16);
		bcheckFoto= mySharedPreferences.getBoolean("chFoto", true);
		bcheckAdres= mySharedPreferences.getBoolean("chAdres", true);
		bcheckFirma= mySharedPreferences.getBoolean("chFirma ", true);
		bcheckDolchnost= mySharedPreferences.getBoolean("chDolchnost", true);
		bcheckPrim= mySharedPreferences.getBoolean("chPrim", true);
		bcheckNumber= mySharedPreferences.getBoolean("chNumberon", true);
		bcheckNumberContact= mySharedPreferences.getBoolean("chNumContact", true);
		bcheckOper= mySharedPreferences.getBoolean("chOperContact", true);
		widthPixel= mySharedPreferences.getInt("widthPixel", 240);
		bcheckFIO= mySharedPreferences.getBoolean("bcheckFIO", true);
		bcheckOperData= mySharedPreferences.getBoolean("bcheckOperData", true);
		bcheckGraf= mySharedPreferences.getBoolean("bcheckGraf", true);
		bcheckFlag= mySharedPreferences.getBoolean("bcheckFlag", true);
		win3d= mySharedPreferences.getBoolean("win3d", true);
		statisCheckCall= mySharedPreferences.getBoolean("countInCall", true);
	}
	
	 /**
	  * Saves once more and removes the sample if no earlier callback already did.
	  */
	 @Override protected void onDestroy() {
		 	savePreferences(); 
		 	if (windowM!=null) windowM.removeView(layout);
		 	windowM=null;
		    layout=null;
		  super.onDestroy();  
		  }
	 /**
	  * A HOME key-down, when delivered, finishes the activity and is consumed; every other key
	  * goes to the default handling.
	  */
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		    if (event.getAction() == KeyEvent.ACTION_DOWN) {
		      switch (keyCode) {
		        case KeyEvent.KEYCODE_HOME:
		        	finish();
		        
		          return true;
		      }
		    }
		 
		    return super.onKeyDown(keyCode, event);
		  }
	
	  /**
	   * Besides finishing the activity started under this request code, this saves the fields and
	   * drops the sample.
	   */
	  @Override
	  @SuppressLint("NewApi") public void finishActivity(int number) {
		  savePreferences();
		  	if (windowM!=null) windowM.removeView(layout);
		    windowM=null;
			    layout=null;
      super.finishActivity(number);
  }
	  
	 
	  
		  /**
		   * Opens the color picker seeded with the saved color of target num. loadPreferences runs
		   * first, so both the seed and the later save start from stored values. A num outside
		   * 1..5 keeps the fixed starting color, and the callbacks then change no color.
		   */
		  public void colorpicker(int num){
			  celectobj=num;
				loadPreferences();
				int piccolor=0xff0000ff;
				
				switch(celectobj){
				case 1:
					piccolor=wincolor;
					break;
				case 2:
					piccolor=bordercolor;
					break;
				case 3: 
					piccolor=textcolor;
					break;
				case 4: 
					piccolor=contactFIOcolor;
					break;
				case 5: 
					piccolor=contacttext;
					break;
				}	
				
				AmbilWarnaDialog dialog = new AmbilWarnaDialog(this,piccolor,new AmbilWarnaDialog.OnAmbilWarnaListener() {
		    		@Override
		    		public void onOk(AmbilWarnaDialog dialog, int color) {
		    				
		    				// celectobj is read when the user confirms rather than when the dialog
		    				// opened, so it must not change while the dialog is up.
		    				switch(celectobj){
		    				case 1:
		    					wincolor=color;
		    					break;
		    				case 2:
		    					bordercolor=color;
		    					break;
		    				case 3: 
		    					textcolor=color;
		    					break;
		    				case 4: 
		    					contactFIOcolor=color;
		    					break;
		    				case 5: 
		    					contacttext=color;
		    					break;
		    					 }	
		    			
		    			
		    			// Save comes before load, because loading first would overwrite the picked
		    			// color with the stored one. getScreenSize refreshes width_ and height_
		    			// for the loadPreferences that ShowWin runs.
		    			savePreferences();
		    			loadPreferences();
		    			getScreenSize();
		    			if (windowM!=null) windowM.removeView(layout);
		                ShowWin("+1(555)010-00-01");
		    		}
		    		@Override
		    		public void onCancel(AmbilWarnaDialog dialog) {
		    			// Nothing is saved, so loadPreferences restores the fields and the sample
		    			// comes back with its colors unchanged.
		    			if (windowM!=null) windowM.removeView(layout);
		    			loadPreferences();
		    			getScreenSize();
		                ShowWin("+1(555)010-00-01");
		    		}
		    	});                
		    	dialog.show();	
		  }
		  
	 }
