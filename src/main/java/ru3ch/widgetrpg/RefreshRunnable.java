package ru3ch.widgetrpg;

import android.view.View;

import com.jirbo.adcolony.as;

/**
 * Runs when the ad zone becomes available: prepares the reward video and lets btn_db_v4vc play it.
 */
class RefreshRunnable implements Runnable {
	
	private final DailyBonusActivity mActivity;
	
	RefreshRunnable(DailyBonusActivity activity) {
		mActivity = activity;
	}
	
	@Override
	public void run() {
		mActivity.ad = new as(mActivity.getString(R.string.ad_colony_zone_id)).a(mActivity);
		mActivity.findViewById(R.id.btn_db_v4vc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.ad.c();
			}
		});
		mActivity.updateV4vcText();
	}
}
