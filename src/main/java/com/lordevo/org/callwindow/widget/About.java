/*
 * Shows the about screen, which is just the about layout with no other logic.
 */
package com.lordevo.org.callwindow.widget;

import android.app.Activity;
import android.os.Bundle;

import com.lordevo.org.callwindow.R;

public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
