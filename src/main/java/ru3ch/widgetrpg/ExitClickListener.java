/*
 * Click listener that finishes the activity it was given, which closes that screen when the bound
 * view is tapped.
 */
package ru3ch.widgetrpg;

import android.app.Activity;
import android.view.View;

/**
 * Closes the given activity.
 */
public class ExitClickListener implements View.OnClickListener {
	
	private final Activity mActivity;
	
	public ExitClickListener(Activity activity) {
		mActivity = activity;
	}
	
	@Override
	public void onClick(View v) {
		mActivity.finish();
	}
}
