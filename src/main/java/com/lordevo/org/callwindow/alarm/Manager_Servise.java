package com.lordevo.org.callwindow.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordevo.org.callwindow.PhoneStateBroadcastReceiver;

/**
 * Sets and cancels the alarm of a shown call window. The alarm's broadcast comes back here and
 * asks ServiseReceiver to restart ServiceWindow.
 */
public class Manager_Servise extends BroadcastReceiver {

	/**
	 * The alarm's request code, which CallWindow and ServiceWindow cancel too.
	 */
	public static int id_ALRM = 555;
	private Context mcontext;

	public Manager_Servise() {
	}

	public Manager_Servise(Context context) {
		mcontext = context;
	}

	private static PendingIntent alarmIntent(Context context, int alarmId) {
		Intent intent = new Intent(PhoneStateBroadcastReceiver.ALARM_ACTION_Infonumer);
		intent.putExtra("AlarmID", alarmId);
		return PendingIntent.getBroadcast(context, alarmId, intent, 0);
	}

	public void alrmStart(int ms) {
		AlarmManager alarmMgr = (AlarmManager) mcontext.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ms, alarmIntent(mcontext, id_ALRM));
	}

	public void cancelAlarm(Context context, int m_alarmId) {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent alarmPI = alarmIntent(context, m_alarmId);
		alarmPI.cancel();
		alarmMgr.cancel(alarmPI);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		context.sendBroadcast(new Intent("MyRestartService"));
	}
}
