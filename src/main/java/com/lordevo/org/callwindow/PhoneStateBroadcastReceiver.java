/*
 * Reacts to outgoing-call and phone-state broadcasts so that a call window service is shown while
 * a call is active. Each call's number and its flags go both into static fields of ServiceWindow
 * and into the default SharedPreferences. The receiver then starts or stops ServiceWindow,
 * schedules or cancels a Manager_Servise alarm, and hands cleanup to DoFreemem. All handling is
 * skipped while DoFreemem.onfreememory is false. The static startring flag lets only the first
 * qualifying broadcast start the window until it is set true again. loadPreferences and
 * savePreferences both rely on thisContext having been set in onReceive first.
 */
package com.lordevo.org.callwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.lordevo.org.callwindow.alarm.Manager_Servise;

public class PhoneStateBroadcastReceiver extends BroadcastReceiver {

	public static String callNumber;
	private Context thisContext;
	private boolean outCall_on, yesCall;
	public static int ringlivel = 0;
	/**
	 * Cleared when a call window is started, so later ringing or outgoing broadcasts skip starting
	 * another one until this is set true again.
	 */
	public static boolean startring = true;
	public static boolean stopApp = true;
	public static int outWinstart = 0;
	LayoutInflater localLayoutInflater;
	public static final String ALARM_ACTION_Infonumer = "com.lordevo.broadcast.ALRM_Infonum";
	String wiget_name = "";
	public String wiget_number = "";
	int levelRing, silent_level, brflag_call, brflag_outcall;
	boolean bluetooth, checkbuetooth;
	boolean connect_gsm = false;
	/**
	 * Static so a new receiver instance can unregister the listener left by an earlier one and
	 * keep only one registered.
	 */
	private static PhoneStateListener dataListener;

	/**
	 * Проверка находимся ли мы в режиме Полета(true).
	 */
	private static boolean isAirplaneModeOn(Context context) {
		// The setting is nonzero when airplane mode is on; a missing setting defaults to 0 and so
		// counts as off.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * Устанавливаем слушатель состояния передачи данных
	 * 
	 * @param context
	 */
	private void registerDataListener(Context context) {
		// создадим обработчик состояния гпрс
		PhoneStateListener dataStateListener = new PhoneStateListener() {
			// слушаем гпрс
			@Override
			// Изменилось состояние соединения для передачи данных
			// через сеть мобильного оператора
			public void onDataConnectionStateChanged(int state) {
				// в зависимости от состояния
				switch (state) {
				case TelephonyManager.DATA_CONNECTED: // соединение установлено
					connect_gsm = true;
					break;
				case TelephonyManager.DATA_CONNECTING: // соединение
					// устанавливается
					connect_gsm = true;
					break;
				case TelephonyManager.DATA_DISCONNECTED: // соединения нет
					connect_gsm = false;
					ServiceWindow.stoptime = 50;
					break;
				}
			}
		};
		// зарегистрируем его в менеджере телефонии, сняв прежний
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		// The listener writes connect_gsm on the receiver instance that created it, so the old one
		// is removed before the new one is registered.
		if (dataListener != null) manager.listen(dataListener, PhoneStateListener.LISTEN_NONE);
		dataListener = dataStateListener;
		manager
				.listen(dataStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
	}

	/**
	 * Writes the number, resets timeLocation to 0 and stores both call flags; commit writes
	 * synchronously, so the values are on disk before ServiceWindow is started.
	 */
	protected void saveNumber(Context context, String phoneNumber) {
		SharedPreferences mySharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Получить объект SharedPreferences.Editor для внесения изменений
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("phoneNumber", phoneNumber);
		editor.putInt("timeLocation", 0);

		editor.putInt("flag_call", brflag_call);
		editor.putInt("flag_outcall", brflag_outcall);
		editor.commit();

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// A false value here, set for example at the end of a call when ServiceWindow.indServ is
		// 7, makes the receiver ignore every broadcast.
		if (DoFreemem.onfreememory) {
			
			thisContext = context.getApplicationContext();

			// исходящий звонок
			if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {

				DoFreemem.onfreememory = true;
				DoFreemem.clearmem = false;
				ServiceWindow.flag_outcall = 1;

				loadPreferences();

				if (startring) {

					// Устанавливаем слушатели 
					registerDataListener(thisContext);

					// The airplane-mode check overwrites whatever the data listener has just set,
					// so only this check decides whether the number is handled.
					connect_gsm = !isAirplaneModeOn(thisContext);
					if (connect_gsm) {
						// номер вызываемого абонента, приведенный к формату +7...
						callNumber = intent
								.getStringExtra(Intent.EXTRA_PHONE_NUMBER)
								.replaceAll("^8", "+7").replaceAll("[^0-9,+]",
										"");

						// добавляем условие, если номер не в полном формате,
						// исходящий звонок игнорируем
						String inNumber = callNumber;
						// The number must be a plus sign followed by 6 to 15 digits. For example,
						// "8 (912) 345-67-89" becomes "+7 (912) 345-67-89" and then
						// "+79123456789", which passes. A number with no leading 8 or plus, or one
						// that keeps a comma, fails and goes to DoFreemem instead.
						if (!inNumber.matches("\\+\\d{6,15}")) {
							new DoFreemem(thisContext, 200, 0);

						} else {

							startring = false;
							savePreferences();
							// Проверяем звонок был исходящим
							if (outCall_on & inNumber != null) {
								brflag_outcall = 1;
								brflag_call = 0;
								ServiceWindow.flag_call = brflag_call;
								ServiceWindow.flag_outcall = brflag_outcall;
								ServiceWindow.phonenumber = inNumber;
								saveNumber(thisContext, callNumber);

								thisContext.startService(new Intent(
										thisContext, ServiceWindow.class));
							}
						}
					} else {// соединения нет отменяем
						ServiceWindow.stoptime = 50;
					}

				}

			} else {
				// Any action other than a new outgoing call is read as a phone-state change
				// carrying EXTRA_STATE.
				String strState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
				
				// определяем, что звонок пришел
				if (strState
						.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {

					DoFreemem.onfreememory = true;
					DoFreemem.clearmem = false;
					
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
							
					Toast.makeText(thisContext, "Find info",
							Toast.LENGTH_SHORT).show();
					
						if (startring) {
							startring = false;				
							loadPreferences();
							String inNumber = intent.getStringExtra("incoming_number");
							callNumber = inNumber;
							if (inNumber != null) {
								
								// For an incoming call flag_call is 1 and flag_outcall is 2; the
								// offhook and idle branches later set flag_call to 2 and 3.
								brflag_call = 1;
								brflag_outcall = 2;
								
								ServiceWindow.flag_call = brflag_call;
								ServiceWindow.flag_outcall = brflag_outcall;
								ServiceWindow.phonenumber = callNumber;
								
								saveNumber(thisContext, callNumber);
								// Запускаем  сервис показа окна
								Intent intentp = new Intent();
								intentp.setClass(thisContext,
										ServiceWindow.class);
								thisContext.startService(intentp);
								// Запускаем таймер
								Manager_Servise ms = new Manager_Servise(thisContext);
	                                 ms.alrmStart(500);  
								// Returning here skips the offhook and idle checks for this
								// ringing broadcast.
								return;
							} 
						}
					}

				// определяем, что звонок начался

				if (strState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

					outWinstart = 0;
				
					// Answering the call cancels the alarm scheduled when the phone started
					// ringing.
					Manager_Servise ml_cancel = new Manager_Servise(thisContext);
					
					ml_cancel.cancelAlarm(thisContext,
							Manager_Servise.id_ALRM);     
				
					ServiceWindow.flag_call = 2;
					yesCall = true;
					savePreferences();
				}

				// определяем, что звонок закончился

				if ((strState.equals(TelephonyManager.EXTRA_STATE_IDLE))
						 & (outWinstart != 1)) {
					
					// When indServ is 7 this turns off all further handling in onReceive; in every
					// other case handling stays enabled.
					if (ServiceWindow.indServ == 7) DoFreemem.onfreememory = false; else DoFreemem.onfreememory = true;
					
					Manager_Servise ml_cancel = new Manager_Servise(thisContext);
					
					ml_cancel.cancelAlarm(thisContext,
							Manager_Servise.id_ALRM);     
									
					ServiceWindow.flag_call = 3;
					
					loadPreferences();
					// An outgoing call that has ended is marked with 3, so ServiceWindow can tell
					// it apart from one still in progress.
					if (ServiceWindow.flag_outcall == 1) ServiceWindow.flag_outcall = 3;
					
					thisContext.stopService(new Intent(thisContext,
							ServiceWindow.class));
					yesCall = true;
					savePreferences();
					
					new DoFreemem(thisContext, 500, 0);

}
			}
		}

	}

	/**
	 * Sets the ring volume and then re-checks it every 200 ms, for at most 50 checks or about 10
	 * seconds. Any mismatch is set back to clevel. It stops early after more than 25 matching
	 * readings, and these are counted in total, not in a row.
	 */
	class DoRing implements Runnable {
		int clevel, csleep;
		/**
		 * As a field, w is not reset by run, so running the same instance again continues the
		 * 50-check limit from where it stopped.
		 */
		int w = 0;
		AudioManager localAudioManager;

		// Конструктор. Присваиваем уровень звука и паузу
		public DoRing(int level, int sleep) {
			clevel = level;
			csleep = sleep;

		}

		public void run() {

			AudioManager localAudioManager = (AudioManager) thisContext
					.getSystemService(android.content.Context.AUDIO_SERVICE);
			localAudioManager.setStreamVolume(AudioManager.STREAM_RING,
					clevel, AudioManager.FLAG_PLAY_SOUND);

			int stableCount = 0;
			boolean keepRinging = true;
			// удерживаем громкость звонка, пока она не станет стабильной
			while ((w < 50) & keepRinging) {

				try {
					Thread.sleep(200);
				} catch (Exception e) {
				}

				int volume = localAudioManager
						.getStreamVolume(AudioManager.STREAM_RING);

				if (volume != clevel) {
					localAudioManager.setStreamVolume(
							AudioManager.STREAM_RING, clevel,
							AudioManager.FLAG_ALLOW_RINGER_MODES
									| AudioManager.FLAG_PLAY_SOUND);
				} else {
					stableCount = stableCount + 1;
					if (stableCount > 25) {
						keepRinging = false;
					}
				}

				w = w + 1;
			}
		}
	}

	private void loadPreferences() {

		SharedPreferences mySharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(thisContext);

		// Default values used when a key is absent, for example outgoing-call windows on and a
		// ring level of 6.
		outCall_on = mySharedPreferences.getBoolean("outCall", true);
		levelRing = mySharedPreferences.getInt("levelRing", 6);
		silent_level = mySharedPreferences.getInt("sILENT1", 2);
		yesCall = mySharedPreferences.getBoolean("YesOutCall", true);
		bluetooth = mySharedPreferences.getBoolean("headset_status", true);
		checkbuetooth = mySharedPreferences.getBoolean("bluetooth", true);
		phoneNumber = mySharedPreferences.getString("phoneNumber", "");
		brflag_call = mySharedPreferences.getInt("flag_call", 1);
		brflag_outcall = mySharedPreferences.getInt("flag_outcall", 0);

	}

	/**
	 * Writes only the silent level and the YesOutCall flag; the number and call flags are written
	 * by saveNumber.
	 */
	protected void savePreferences() {

		SharedPreferences mySharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(thisContext);

		// Получить объект SharedPreferences.Editor для внесения изменений
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt("sILENT1", silent_level);
		editor.putBoolean("YesOutCall", yesCall);
		editor.commit();

	}

	String phoneNumber = "";

}
