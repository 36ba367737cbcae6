/*
 * Single-method callback interface; implementers supply onActivityStop, which takes and returns
 * nothing.
 */
package com.lordevo.org.callwindow;

public interface OnActivityStopListener {

	public void onActivityStop();
}
