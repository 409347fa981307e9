package ru3ch.widgetrpg.game;

import java.util.Calendar;

/**
 * Today's bonus percent for each type, each kept with the day it was earned.
 */
public class BonusCalculator {
	public final static int TYPE_XP = 0;
	public final static int TYPE_DISTANCE = 1;
	public final static int TYPE_SELL = 2;
	public final static int TYPE_BUY = 3;
	public final static int TYPE_REPAIR = 4;
	public final static int TYPE_COUNT = 5;
	
	private static int[] mBonuses = new int[TYPE_COUNT];
	private static int[] mBonusDays = new int[TYPE_COUNT];
	
	/**
	 * Adds percent to the type's bonus for today.
	 */
	public static synchronized void addBonus(int type, int percent) {
		mBonuses[type] = getBonus(type, true) + percent;
		mBonusDays[type] = getToday();
	}
	
	public static int getBuyBonus(boolean update) {
		return getBonus(TYPE_BUY, update);
	}
	
	public static int getDistanceBonus(boolean update) {
		return getBonus(TYPE_DISTANCE, update);
	}
	
	public static int getRepairBonus(boolean update) {
		return getBonus(TYPE_REPAIR, update);
	}
	
	public static int getSellBonus(boolean update) {
		return getBonus(TYPE_SELL, update);
	}
	
	public static int getXpBonus(boolean update) {
		return getBonus(TYPE_XP, update);
	}
	
	/**
	 * With update, a bonus earned on an earlier day is dropped first.
	 */
	private static synchronized int getBonus(int type, boolean update) {
		if (update && mBonusDays[type] != getToday()) {
			mBonuses[type] = 0;
		}
		return mBonuses[type];
	}
	
	private static int getToday() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
	}
}
