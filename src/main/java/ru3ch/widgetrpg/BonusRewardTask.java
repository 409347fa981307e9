package ru3ch.widgetrpg;

import android.os.AsyncTask;

import java.util.Random;

import ru3ch.widgetrpg.game.BonusCalculator;

/**
 * Adds the reward's amount, in percent, to one bonus type picked at random for today, then shows
 * the bonus.
 */
class BonusRewardTask extends AsyncTask<Integer, Void, Void> {
	
	private final DailyBonusActivity mActivity;
	
	BonusRewardTask(DailyBonusActivity activity) {
		mActivity = activity;
	}
	
	@Override
	protected Void doInBackground(Integer... amount) {
		BonusCalculator.addBonus(new Random().nextInt(BonusCalculator.TYPE_COUNT), amount[0]);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		mActivity.updateBonusDisplay();
	}
}
