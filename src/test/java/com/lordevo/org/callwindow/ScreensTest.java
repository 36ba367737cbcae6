/*
 * Checks the main screen and the About screen under Robolectric. Creating the main screen must
 * cancel a pending call-window alarm and ask for overlay permission and for phone-state and
 * contacts access. Its buttons and menu then open settings and About, or finish it.
 */
package com.lordevo.org.callwindow;

import static com.lordevo.org.callwindow.Handset.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordevo.org.callwindow.alarm.Manager_Servise;
import com.lordevo.org.callwindow.preference.PreferenceDependencies;
import com.lordevo.org.callwindow.widget.About;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private static CallWindow mainScreen() {
		return Robolectric.buildActivity(CallWindow.class).setup().get();
	}

	/**
	 * Takes the next started activity off the queue and gives its class name.
	 */
	private static String started(CallWindow screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void mainScreenAsksPermissionsOnceCancelsAlarmAndOpensScreens() {
		// The alarm is set first, so its absence right after creation shows the main screen
		// cancels it.
		new Manager_Servise(app()).alrmStart(500);
		CallWindow main = mainScreen();
		assertNull(shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
		assertTrue(startedActions(main).contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
		assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS},
				shadowOf(main).getLastRequestedPermission().requestedPermissions);
		assertNotNull(main.getActionBar().getCustomView());
		main.showResult(null);

		// The first child of the content view holds the buttons: 0 opens settings, 1 opens About,
		// 2 finishes.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		buttons.getChildAt(0).performClick();
		assertEquals(PreferenceDependencies.class.getName(), started(main));
		buttons.getChildAt(1).performClick();
		assertEquals(About.class.getName(), started(main));
		shadowOf(main).clickMenuItem(103);
		assertEquals(PreferenceDependencies.class.getName(), started(main));
		buttons.getChildAt(2).performClick();
		assertTrue(main.isFinishing());

		// A second main screen in the same app starts no activity, so the overlay request is made
		// once.
		assertTrue(startedActions(mainScreen()).isEmpty());
	}

	@Test
	public void aboutShowsAboutText() {
		CallWindow main = mainScreen();
		// Emptying the queue first leaves About's intent next, and the screen is built from that
		// very intent.
		startedActions(main);
		shadowOf(main).clickMenuItem(105);
		About screen = Robolectric.buildActivity(About.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(app().getString(R.string.about_text),
				((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
	}
}
