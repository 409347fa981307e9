/*
 * Holds one store product: its SKU and icon, plus the title, price, description and ownership
 * status that are filled in after construction. Consumability follows from the SKU prefix. Each
 * instance takes the next value of a shared static counter as its ordinal, and BillingItemList
 * resets that counter so its items are numbered from 0 upward in creation order.
 */
package ru3ch.widgetrpg.entities;

public class BillingItem {
	public final static String SKU_REMOVE_ADS = "remove_ads";
	public final static String SKU_INVENTORY_PROTECTION = "inventory_protection";
	public final static String SKU_MERCHANT_LICENSE = "merchant_license";
	public final static String SKU_TELEPORT = "teleport";
	public final static String SKU_ULTIMATE_LOCATION_PASS = "ultimate_location_pass";
	public final static String SKU_EXPLORATION_STATS = "exploration_stats";
	public final static String SKU_MIKIPEDIA_SURPRISE = "consumable.mikipedia_surprise";
	public final static String SKU_BIDCOINS_500 = "consumable.bidcoins.500";
	public final static String SKU_GEM_WHITE = "consumable.gem.white";
	public final static String SKU_GEMS_KINGDOM = "consumable.gems.kingdom";
	public final static String SKU_GEMS_MARS = "consumable.gems.mars";
	public final static String SKU_GEMS_WASTELAND = "consumable.gems.wasteland";
	public final static String SKU_GEMS_DARK_FOREST = "consumable.gems.dark_forest";
	
	public final static int STATUS_NOT_OWNED = 0;
	public final static int STATUS_OWNED = 1;
	public final static int STATUS_UNKNOWN = -1;
	
	private final static String TITLE_APP_NAME = " (Widget RPG)";
	
	/**
	 * The next ordinal to hand out, shared by all instances; resetOrdinalCounter sets it back to
	 * 0.
	 */
	private static int mOrdinalCounter;
	
	private String mDescription;
	private String mDescriptionFormat;
	private int mIcon;
	private boolean mIsConsumable;
	private int mOrdinal;
	private String mPrice;
	private String mSku;
	private int mStatus;
	private String mTitle;
	
	public BillingItem(String sku, int icon) {
		mSku = sku;
		mIcon = icon;
		// For example, consumable.gem.white is consumable and remove_ads is not.
		mIsConsumable = mSku.startsWith("consumable.");
		// Stays UNKNOWN, so isOwned returns false, until setStatus is called.
		mStatus = STATUS_UNKNOWN;
		mOrdinal = mOrdinalCounter++;
	}
	
	public static void resetOrdinalCounter() {
		mOrdinalCounter = 0;
	}
	
	/**
	 * When a format is set, the description is substituted into it with String.format; a format
	 * "Use: %s" with description "x" gives "Use: x". Without a format, the plain description is
	 * returned.
	 */
	public String getDescription() {
		String result;		
		
		if (mDescriptionFormat != null) {
			result = String.format(mDescriptionFormat, mDescription);
		} else {
			result = mDescription;
		}
		
		return result;
	}
	
	public int getIcon() {
		return mIcon;
	}
	
	public int getOrdinal() {
		return mOrdinal;
	}
	
	public String getPrice() {
		return mPrice;
	}
	
	public String getSku() {
		return mSku;
	}
	
	public int getStatus() {
		return mStatus;
	}
	
	public String getTitle() {
		return mTitle;
	}
	
	public boolean isConsumable() {
		return mIsConsumable;
	}
	
	public boolean isOwned() {
		return mStatus == STATUS_OWNED;
	}
	
	public void setDescription(String description) {
		// Removes every newline before storing the description.
		mDescription = description.replace("\n", "");
	}
	
	public void setDescriptionFormat(String descriptionFormat) {
		mDescriptionFormat = descriptionFormat;
	}
	
	public void setPrice(String price) {
		mPrice = price;
	}
	
	public void setStatus(int status) {
		mStatus = status;
	}
	
	public void setTitle(String title) {
		mTitle = title;
		// Removes each occurrence of TITLE_APP_NAME, so a title ending in that suffix keeps only
		// the part before it.
		mTitle = mTitle.replace(TITLE_APP_NAME, "");
	}
}
