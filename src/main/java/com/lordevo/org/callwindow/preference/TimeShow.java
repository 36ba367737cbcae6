/*
 * Lets the user pick a display time in seconds for incoming and outgoing calls, each with a
 * checkbox that disables its seek bar while checked. onStart loads the four values from the
 * default SharedPreferences and pushes them into the widgets. The touch listener and onclickcheck
 * update the fields as the user edits, and onStop writes them back. Seek bar progress is offset
 * from seconds by 5, so progress 0 shows "5 sec.".
 */
package com.lordevo.org.callwindow.preference;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lordevo.org.callwindow.R;

@SuppressLint("ClickableViewAccessibility")
public class TimeShow extends Activity implements View.OnTouchListener{
	/**
	 * Incoming-call time in seconds; when set from the bar it is always progress + 5.
	 */
	int seekBarinCalllevel;
	int seekBaroutcalllevel;
	SeekBar seekBaroutcall;
	SeekBar seekBarinCall;
    /**
     * True when the outgoing checkbox is checked, which disables the outgoing seek bar.
     */
    boolean checkout;
    boolean checkin;


	@Override
	protected void onStart() {
		super.onStart();
		// Loading must come first, since every widget below is set from the fields it fills.
		loadPreferences();
		((CheckBox) findViewById(R.id.CheckBoxIncall)).setChecked(checkin);
		((SeekBar) findViewById(R.id.SeekBarinCall)).setEnabled(!checkin);
		((SeekBar) findViewById(R.id.SeekBarinCall)).setProgress(seekBarinCalllevel-5);
		((TextView) findViewById(R.id.TextViewtimIncall)).setText(seekBarinCalllevel + " sec.");
		((CheckBox) findViewById(R.id.checkBoxOutcall)).setChecked(checkout);
		((SeekBar) findViewById(R.id.seekBaroutcall)).setEnabled(!checkout);
		((SeekBar) findViewById(R.id.seekBaroutcall)).setProgress(seekBaroutcalllevel-5);
		((TextView) findViewById(R.id.textViewtimeOutcall)).setText(seekBaroutcalllevel + " sec.");
	}

	@Override
	protected void onStop() {
		// Saving before super.onStop persists the edits each time the screen is left, including
		// after onclosewint calls finish.
		savePreferences();
		super.onStop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The SeekBar handles the touch first, so the progress read below includes it.
		v.onTouchEvent(event);
		if(v.getId() == R.id.seekBaroutcall){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				// Progress 0 becomes 5 seconds and progress 10 becomes 15; the label is refreshed
				// with the same value.
				seekBaroutcalllevel = seekBaroutcall.getProgress()+5;
                ((TextView) findViewById(R.id.textViewtimeOutcall)).setText(seekBaroutcalllevel + " sec.");
			}else if (event.getAction() == MotionEvent.ACTION_MOVE | event.getAction() == MotionEvent.ACTION_UP) {
				seekBaroutcalllevel = seekBaroutcall.getProgress()+5;
                ((TextView) findViewById(R.id.textViewtimeOutcall)).setText(seekBaroutcalllevel + " sec.");
			}
        }
		if(v.getId() == R.id.SeekBarinCall){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				seekBarinCalllevel = seekBarinCall.getProgress()+5;
                ((TextView) findViewById(R.id.TextViewtimIncall)).setText(seekBarinCalllevel + " sec.");
			}else if (event.getAction() == MotionEvent.ACTION_MOVE | event.getAction() == MotionEvent.ACTION_UP) {
				seekBarinCalllevel = seekBarinCall.getProgress()+5;
                ((TextView) findViewById(R.id.TextViewtimIncall)).setText(seekBarinCalllevel + " sec.");
            }
		}
		// The touch is handled above already.
		return true;
	}
	public void onclosewint(View v){
		finish();
	}

	/**
	 * Handles clicks from both checkboxes by view id. The checked state goes into the field saved
	 * on stop, and the matching bar is enabled only when its box is unchecked.
	 */
	public void onclickcheck(View v){
		if(v.getId() == R.id.CheckBoxIncall){
		 	checkin = ((CheckBox) findViewById(R.id.CheckBoxIncall)).isChecked();
		 	((SeekBar) findViewById(R.id.SeekBarinCall)).setEnabled(!checkin);
		}
		if(v.getId() == R.id.checkBoxOutcall){
		 	checkout = ((CheckBox) findViewById(R.id.checkBoxOutcall)).isChecked();
		 	((SeekBar) findViewById(R.id.seekBaroutcall)).setEnabled(!checkout);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timeshowwim);

		seekBaroutcall =  (SeekBar) findViewById(R.id.seekBaroutcall);
		// The level fields are still zero here, because loadPreferences runs later in onStart,
		// which then sets the real progress.
		seekBaroutcall.setProgress(seekBaroutcalllevel);
		seekBaroutcall.setOnTouchListener(this);
		seekBarinCall =  (SeekBar) findViewById(R.id.SeekBarinCall);
		seekBarinCall.setProgress(seekBarinCalllevel);
		seekBarinCall.setOnTouchListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void savePreferences() {
		SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Save user preferences. We need an Editor object to
		// make changes.
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt("timeincall", seekBarinCalllevel);
		editor.putInt("timeoutcall", seekBaroutcalllevel);
		editor.putBoolean("checkout", checkout);
		editor.putBoolean("checkin", checkin);
		// Commit the edits!
		editor.commit();
	}

	public void loadPreferences() {
		SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Both times default to 200 seconds, and both checkboxes default to checked when nothing
		// is stored yet.
		seekBarinCalllevel = mySharedPreferences.getInt("timeincall", 200);
		seekBaroutcalllevel = mySharedPreferences.getInt("timeoutcall", 200);
		checkout = mySharedPreferences.getBoolean("checkout", true);
		checkin = mySharedPreferences.getBoolean("checkin", true);
	}


}
