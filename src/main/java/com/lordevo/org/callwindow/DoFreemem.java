package com.lordevo.org.callwindow;

import android.content.Context;
import android.os.Process;

/**
 * Waits delayMs and then, if onfreememory still holds, ends the app's own process. That end is
 * what brings the static call state (startring, indServ, the call flags) back for the next call.
 */
public class DoFreemem implements Runnable {

	/**
	 * While false both receivers ignore every broadcast; a fresh process starts with it true.
	 */
	public static boolean onfreememory = true;
	/**
	 * Set by the main screen, so that leaving it ends the process.
	 */
	public static boolean clearmem = false;
	private final int delay;

	public DoFreemem(Context context, int delayMs, int n) {
		delay = delayMs;
		new Thread(this).start();
	}

	@Override
	public void run() {
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
		}
		if (onfreememory)
			Process.killProcess(Process.myPid());
	}
}
