/*
 * Drives the app's settings screens under Robolectric: each test changes a setting through the
 * real widgets, then checks the saved preference and the call window that window(NUMBER) gives
 * afterwards. open reaches a screen the way a user does, by clicking a row on the main settings
 * screen and building the activity from the intent that click started. slide and pickColour feed
 * touches and dialog clicks into that screen. Each test pauses or stops the screen before asking
 * for the call window, and that order is what lets the change reach the window.
 */
package com.lordevo.org.callwindow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lordevo.org.callwindow.preference.PreferenceDependencies;
import com.lordevo.org.callwindow.preference.TimeShow;
import com.lordevo.org.callwindow.preference.WinPosicTest;
import com.lordevo.org.callwindow.setting.SettingMessag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class WindowSettingsTest extends Handset {

	/**
	 * The screen that the settings-screen row key opens.
	 */
	private static <T extends Activity> ActivityController<T> open(String key, Class<T> screen) {
		PreferenceDependencies settings = settings();
		clickPreference(settings, key);
		// Builds the screen from the intent the click just started, so it gets the extras the
		// settings row put on it; setup runs it through create, start and resume.
		return Robolectric.buildActivity(screen, shadowOf(settings).getNextStartedActivity()).setup();
	}

	/**
	 * Drags the bar's thumb from its start halfway to progress, and lets go at progress.
	 */
	private static void slide(Activity screen, int bar, int progress) {
		SeekBar seekBar = screen.findViewById(bar);
		float start = seekBar.getPaddingLeft();
		// Maps progress onto the track between the two paddings; with a 100 px wide bar, no
		// padding and max 100, progress 55 lands at x 55.
		float end = start + (seekBar.getWidth() - start - seekBar.getPaddingRight()) * progress / seekBar.getMax();
		// Down, a move halfway and up make a drag, so the bar takes its value from where the
		// finger lifts.
		seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, start, 0, 0));
		seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, (start + end) / 2, 0, 0));
		seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, end, 0, 0));
	}

	/**
	 * Picks the colour that the button's picker opens on, after leaving the screen and coming
	 * back while the picker is open.
	 */
	private static void pickColour(ActivityController<SettingMessag> screen, int button) {
		screen.get().findViewById(button).performClick();
		screen.pause().stop().restart().resume();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper makes sure anything the OK click posted has run before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void touchMovesSampleWindowAndCallWindowTakesThePlace() {
		ActivityController<WinPosicTest> screen = open("onkey", WinPosicTest.class);
		screen.pause().resume();
		screen.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 300, 0));
		DisplayMetrics metrics = app().getResources().getDisplayMetrics();
		WindowManager.LayoutParams sample = (WindowManager.LayoutParams) screen.get().layout.getLayoutParams();
		// The sample's offsets are measured from the screen centre: a touch at x 200 on a 480 px
		// wide display gives x -40.
		assertEquals(200 - metrics.widthPixels / 2, sample.x);
		assertEquals(300 - metrics.heightPixels / 2, sample.y);
		// Pausing leaves the screen, and the position must be stored by then for the call window
		// to take it.
		screen.pause();

		WindowManager.LayoutParams call = (WindowManager.LayoutParams) window(NUMBER).getLayoutParams();
		assertEquals(sample.x, call.x);
		assertEquals(sample.y, call.y);
	}

	@Test
	public void displayTimeIsSavedAndUsed() {
		prefs().edit().putInt("timeincall", 30).putInt("timeoutcall", 40).commit();
		ActivityController<TimeShow> screen = open("timeoutwin", TimeShow.class);
		// Stored values 30 and 40 show as progress 25 and 35, so the bars sit 5 below what is
		// saved; sliding to 55 below is saved as 60.
		assertEquals(25, ((SeekBar) screen.get().findViewById(R.id.SeekBarinCall)).getProgress());
		assertEquals(35, ((SeekBar) screen.get().findViewById(R.id.seekBaroutcall)).getProgress());
		// Clicking the incoming checkbox turns its bar on and leaves checkin false, while checkout
		// stays true.
		screen.get().findViewById(R.id.CheckBoxIncall).performClick();
		assertTrue(screen.get().findViewById(R.id.SeekBarinCall).isEnabled());
		slide(screen.get(), R.id.SeekBarinCall, 55);
		// Stopping the screen is what writes the values checked below.
		screen.pause().stop();
		assertEquals(60, prefs().getInt("timeincall", 0));
		assertFalse(prefs().getBoolean("checkin", true));
		assertTrue(prefs().getBoolean("checkout", false));

		window(NUMBER);
		// stoptime is a static field of ServiceWindow, read right after the window for NUMBER is
		// built.
		assertEquals(120, ServiceWindow.stoptime);
	}

	@Test
	public void numberWindowStyleIsSavedAndUsed() {
		ActivityController<SettingMessag> screen = open("onfont", SettingMessag.class);
		// The onfont row opens SettingMessag in mode 0, the number window; the contact row gives
		// mode 1.
		assertEquals(0, SettingMessag.selectsetting);
		pickColour(screen, R.id.BtnWin);
		// The picker opens on 0xFF444444, so pressing OK saves that colour unchanged.
		assertEquals(0xFF444444, prefs().getInt("colorWin", 0));
		slide(screen.get(), R.id.levelAlfa, 100);
		// Bar position 20 comes out as a 28 px number text, while alpha position 100 is used as
		// the background alpha as is.
		slide(screen.get(), R.id.fontsizebasa, 20);
		screen.pause().stop().destroy();

		View window = window(NUMBER);
		GradientDrawable background = (GradientDrawable) window.getBackground();
		// getColors()[0] is the first gradient stop, which carries the colour saved from the
		// picker.
		assertEquals(0xFF444444, background.getColors()[0]);
		assertEquals(100, background.getAlpha());
		assertEquals(28f, ((TextView) window.findViewById(R.id.txNumber)).getTextSize(), 0.01);
	}

	@Test
	public void contactWindowStyleIsSavedAndUsed() {
		// The preset has alpha 0x80, but after picking, the stored colour is 0xFFFF0000, so the
		// picker result is saved fully opaque.
		prefs().edit().putInt("colorFIO", 0x80FF0000).commit();
		ActivityController<SettingMessag> screen = open("onContactfont", SettingMessag.class);
		assertEquals(1, SettingMessag.selectsetting);
		// Unticking the address box is saved as chAdres false, which later keeps the postal row
		// out of the window.
		screen.get().findViewById(R.id.checkBoxAdres).performClick();
		pickColour(screen, R.id.BtnFIO);
		// Counts the overlays with a name field among the views the window manager holds; exactly
		// one must be left after the screen stopped and restarted with the picker open.
		int overlays = 0;
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(screen.get().getWindowManager())).getViews())
			if (view.findViewById(R.id.textfamil) != null)
				overlays++;
		assertEquals(1, overlays);
		slide(screen.get(), R.id.fontsizeContact, 18);
		screen.pause().stop().destroy();
		assertFalse(prefs().getBoolean("chAdres", true));
		assertEquals(0xFFFF0000, prefs().getInt("colorFIO", 0));

		contactsProvider();
		// Anna has a home phone equal to NUMBER and a postal address, so only the address setting
		// decides whether txtpost is filled.
		contactRow(1, "Anna", Phone.CONTENT_ITEM_TYPE, NUMBER, Phone.TYPE_HOME);
		contactRow(1, "Anna", StructuredPostal.CONTENT_ITEM_TYPE, "Kyiv", null);
		View window = window(NUMBER);
		assertEquals("", ((TextView) window.findViewById(R.id.txtpost)).getText().toString());
		// Name colour and type-label size come straight from the picked colour and bar position
		// 18.
		assertEquals(0xFFFF0000, ((TextView) window.findViewById(R.id.textfamil)).getCurrentTextColor());
		assertEquals(18f, ((TextView) window.findViewById(R.id.textVtype)).getTextSize(), 0.01);
	}
}
