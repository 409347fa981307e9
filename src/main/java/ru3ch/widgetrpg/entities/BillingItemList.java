/*
 * Keeps the single map from SKU to BillingItem for all thirteen store products, built lazily on
 * first access. initialize resets BillingItem's ordinal counter before creating the items, so
 * their ordinals run from 0 to 12 in creation order. getOrderedList uses those ordinals to return
 * that order, which the HashMap does not keep. dispose drops the map, and the next access rebuilds
 * fresh items whose statuses, prices and titles are unset.
 */
package ru3ch.widgetrpg.entities;

import java.util.ArrayList;
import java.util.HashMap;

import ru3ch.widgetrpg.R;

public class BillingItemList {
	/**
	 * Null until first access and again after dispose.
	 */
	private static HashMap<String, BillingItem> mList;
	
	public static void dispose() {
		mList = null;
	}
	
	public static BillingItem getItem(String sku) {
		if (mList == null) {
			initialize();
		}
		// Returns null for a SKU that is not in the map.
		return mList.get(sku);
	}
	
	public static synchronized ArrayList<BillingItem> getList() {
		if (mList == null) {
			initialize();
		}
		// Returns a new list, so changing it does not touch the map. Its order is whatever the
		// HashMap yields.
		return new ArrayList<BillingItem>(mList.values());
	}
	
	public static synchronized ArrayList<BillingItem> getOrderedList() {
		ArrayList<BillingItem> orderedList = new ArrayList<BillingItem>();
		ArrayList<BillingItem> list = getList();
		
		// Pre-fills nulls so that set(ordinal) below has a slot to replace; set on an empty list
		// would throw.
		for (int i = 0; i < list.size(); i++) {
			orderedList.add(null);
		}
		for (BillingItem billingItem : list) {
			// Relies on the ordinals being exactly 0 to size-1, so each item lands in its creation
			// position.
			orderedList.set(billingItem.getOrdinal(), billingItem);
		}
		
		return orderedList;
	}
	
	public static synchronized ArrayList<String> getSkuList() {
		if (mList == null) {
			initialize();
		}
		return new ArrayList<String>(mList.keySet());
	}
	
	public static void initialize() {
		if (mList == null) {
			mList = new HashMap<String, BillingItem>();
			
			// Without this reset, a rebuild after dispose would number items from 13 upward, and
			// set(13) in getOrderedList would be out of range for a 13-slot list.
			BillingItem.resetOrdinalCounter();
			
			BillingItem removeAds = new BillingItem(BillingItem.SKU_REMOVE_ADS, R.drawable.img_item_billing_remove_ads);
			mList.put(removeAds.getSku(), removeAds);
			
			BillingItem inventoryProtection = new BillingItem(BillingItem.SKU_INVENTORY_PROTECTION, R.drawable.img_item_billing_inventory_protection);
			mList.put(inventoryProtection.getSku(), inventoryProtection);

			BillingItem merchantLicnese = new BillingItem(BillingItem.SKU_MERCHANT_LICENSE, R.drawable.img_item_billing_merchant_license);
			mList.put(merchantLicnese.getSku(), merchantLicnese);

			BillingItem teleport = new BillingItem(BillingItem.SKU_TELEPORT, R.drawable.img_item_billing_teleport);
			// getContext must already be non-null, so BillingHelper.initialize has to run before
			// the first access to this list.
			teleport.setDescriptionFormat(BillingHelper.getContext().getString(R.string.sku_teleport_descFormat));
			mList.put(teleport.getSku(), teleport);

			BillingItem ulpMap = new BillingItem(BillingItem.SKU_ULTIMATE_LOCATION_PASS, R.drawable.img_item_billing_ult_location_pass);
			mList.put(ulpMap.getSku(), ulpMap);

			BillingItem expStats = new BillingItem(BillingItem.SKU_EXPLORATION_STATS, R.drawable.img_item_billing_exploration_stats);
			expStats.setDescriptionFormat(BillingHelper.getContext().getString(R.string.sku_exploration_stats_descFormat));
			mList.put(expStats.getSku(), expStats);

			BillingItem mikiSurprise = new BillingItem(BillingItem.SKU_MIKIPEDIA_SURPRISE, R.drawable.img_item_billing_mikipedia_surprise);
			mList.put(mikiSurprise.getSku(), mikiSurprise);

			BillingItem coins500 = new BillingItem(BillingItem.SKU_BIDCOINS_500, R.drawable.img_item_billing_bidcoins);
			mList.put(coins500.getSku(), coins500);

			BillingItem gemWhite = new BillingItem(BillingItem.SKU_GEM_WHITE, R.drawable.img_item_billing_gem_white);
			mList.put(gemWhite.getSku(), gemWhite);

			BillingItem gemsKing = new BillingItem(BillingItem.SKU_GEMS_KINGDOM, R.drawable.img_item_billing_gems_king);
			mList.put(gemsKing.getSku(), gemsKing);

			BillingItem gemsMars = new BillingItem(BillingItem.SKU_GEMS_MARS, R.drawable.img_item_billing_gems_mars);
			mList.put(gemsMars.getSku(), gemsMars);

			BillingItem gemsWast = new BillingItem(BillingItem.SKU_GEMS_WASTELAND, R.drawable.img_item_billing_gems_wast);
			mList.put(gemsWast.getSku(), gemsWast);

			BillingItem gemsDark = new BillingItem(BillingItem.SKU_GEMS_DARK_FOREST, R.drawable.img_item_billing_gems_dark);
			mList.put(gemsDark.getSku(), gemsDark);
		}
	}
}
