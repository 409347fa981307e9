/*
 * Background task that clears bonuses earned on an earlier day, then asks the activity on the UI
 * thread to redraw its bonus display.
 */
package ru3ch.widgetrpg;

import android.os.AsyncTask;

import ru3ch.widgetrpg.game.BonusCalculator;

/**
 * Drops the bonuses earned on an earlier day, then shows the bonus.
 */
class BonusStatusTask extends AsyncTask<Void, Void, Void> {
	
	private final DailyBonusActivity mActivity;
	
	BonusStatusTask(DailyBonusActivity activity) {
		mActivity = activity;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// The results are ignored: each call passes true only so that a type stored under another
		// day is reset to zero.
		BonusCalculator.getXpBonus(true);
		BonusCalculator.getDistanceBonus(true);
		BonusCalculator.getSellBonus(true);
		BonusCalculator.getBuyBonus(true);
		BonusCalculator.getRepairBonus(true);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		mActivity.updateBonusDisplay();
	}
}
