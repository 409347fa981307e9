/*
 * Gates, grants and checks in-app purchases for the game. canItemBeProvisioned decides from
 * inventory and collection state whether a consumable can be delivered, and shows a toast with the
 * reason when it cannot. provisionItem then adds the coins or items and marks the billing item as
 * not owned. Developer payloads are the SKU XORed with KEY and Base64-encoded, and
 * verifyDeveloperPayload reverses that to compare the result with the purchase's SKU. initialize
 * must run first, because every toast here and BillingItemList's setup read the stored Context.
 */
package ru3ch.widgetrpg.entities;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

import ru3ch.billing.Purchase;
import ru3ch.widgetrpg.Game;
import ru3ch.widgetrpg.R;

public class BillingHelper {
	private final static String KEY = "KjQspWLSJmkjuZplSlpAhZjppqiSKTjslTHJkZkJShEPqwOlFjKsPzZjEjPiBziQ";
	private final static String ENC_PUB_KEY_1 = "BiMYMTk9DR0ICgAbHTEZK2obQAMpCy82MTAmEAoFUjIhHQEIKD0gCRI5ABEFOx8jHw8nMmM2AloqOR8GNBw6A3JTFEQcHSI+fh44KRswO";
	private final static String ENC_PUB_KEY_2 = "CUAWj0RI3UYQgI8HWt8Ewg2IiASKC0YPBsjGjYnRjoNIwwYOUshPj8FJDBiBy4gLDwtOXo+AjgeYz4bXRkhF0kVfD5bczkUICU5M1g6Lz";
	private final static String ENC_PUB_KEY_3 = "s+PSQTHnwfPVlyEh11ZgRPejw+Aj5AFx5jBxQwER4aPR4GeFwiFCcmATwgXR0vRzk+LTFeSSs6ag0EFDsmAhE3XgogOQU5WB9dJWoGDQM";
	private final static String ENC_PUB_KEY_4 = "7OwkZdVMOChpOHiAfPTkqdzI4CCEbBj4ZLiVrOQY4Ox5pJxgVCDIgGwMARgMaUTkMHQcKFS45LCw7XAUjMSQeQAEsOBUSBxgpOxUkHDM0";
	private final static String ENC_PUB_KEY_5 = "IBQcXCMtPCEkOiJ/HXsdPCgaMUYuIC41cAk1WB9JKBpneQIJFj5gGCwnAjkAIDIyHDYhAgURIj8dPxEqIwkdMislDixhODsYNzEGDRE=";
	
	public final static int SKU_BIDCOINS_500_COUNT = 500;
	
	/**
	 * Set only by initialize and null before that call, so toasts here and the string lookups in
	 * BillingItemList.initialize depend on it having run.
	 */
	private static Context mContext;
	
	public static boolean areItemsLoaded() {
		// Titles stay null until setTitle runs, so a non-empty title on the remove-ads item serves
		// as the sign that item details have been set.
		return !TextUtils.isEmpty(BillingItemList.getItem(BillingItem.SKU_REMOVE_ADS).getTitle());
	}
	
	/**
	 * Non-consumables always pass. Each listed consumable SKU has its own room check, and any
	 * other consumable is refused with the cannot-be-provisioned message.
	 */
	public static boolean canItemBeProvisioned(BillingItem billingItem) {
		boolean canBeProvisioned = true;
		// Default message, kept whenever a room check fails without picking a more specific one.
		int msgId = R.string.message_inventory_no_enough_space;
		
		if (billingItem.isConsumable()) {
			canBeProvisioned = false;
			
			switch (billingItem.getSku()) {
				case BillingItem.SKU_MIKIPEDIA_SURPRISE:
					if (Collection.Items.getLockedList().size() == 0) {
						msgId = R.string.message_collection_all_items_unlocked;
					} else if (Inventory.getEmptyCells().size() >= 1) {
						canBeProvisioned = true;
					}
					break;
				case BillingItem.SKU_BIDCOINS_500:
					// Caps the balance at 2000. With 1500 coins, 1500 + 500 = 2000 passes; with
					// 1600 coins, 2100 is refused with the max-coins message.
					if (Inventory.getCoinsBalance() + SKU_BIDCOINS_500_COUNT > 2000) {
						msgId = R.string.message_coins_max;
					} else {
						// With no coins yet, the coins need a free cell in one of the inventories
						canBeProvisioned = !(
							Inventory.getCoinsBalance() == 0 &&
							Inventory.getEmptyCells().size() < 1 && 
							Inventory.getEmptyKloudCells().size() < 1);
					}
					break;
				case BillingItem.SKU_GEM_WHITE:
					canBeProvisioned = Inventory.getEmptyCells().size() >= 1;
					break;
				case BillingItem.SKU_GEMS_KINGDOM:
				case BillingItem.SKU_GEMS_MARS:
				case BillingItem.SKU_GEMS_WASTELAND:
				case BillingItem.SKU_GEMS_DARK_FOREST:
					// Each of these packs adds four items in provisionItem, so four free regular
					// cells are required.
					canBeProvisioned = Inventory.getEmptyCells().size() >= 4; 
					break;
				default:
					msgId = R.string.message_billing_cant_be_provisioned;
			}			
		}
		
		if (!canBeProvisioned) {
			// Needs mContext from initialize; msgId is whichever message the failing branch left.
			Toast.makeText(mContext, msgId, Toast.LENGTH_LONG).show();
		}
		
		return canBeProvisioned;
	}
	
	public static void complain(String message) {
		Log.e("---- r3i ----", "In-app billing error: " + message);
		
		// The log line is always written, but users see the raw message only in developer mode and
		// a generic text otherwise.
		if (Helper.isInDeveloperMode()) {
			Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(mContext, R.string.message_billing_generic, Toast.LENGTH_LONG).show();
		}
	}

	private static String decode(String encoded, String key) {
		// XOR is its own inverse, so decode undoes encode. For example, byte 0x61 XORed with key
		// byte 0x4B gives 0x2A, and XORing 0x2A with 0x4B gives 0x61 again. Both directions use
		// the default charset.
		byte[] xored = xorWithKey(Base64.decode(encoded, Base64.NO_WRAP), key.getBytes());
		return new String(xored);
	}
	
	private static String encode(String plainValue, String key) {
		byte[] xored = xorWithKey(plainValue.getBytes(), key.getBytes());
	    return Base64.encodeToString(xored, Base64.NO_WRAP);
	}
	
	public static String generateDeveloperPayload(BillingItem billingItem) {
	    // verifyDeveloperPayload decodes this value and compares it with the purchase's SKU.
	    return encode(billingItem.getSku(), KEY);
	}
	
	public static Context getContext() {
		return mContext;
	}
	
	public static String getPublicKey() {
		// The five parts are joined in order 1 to 5 before the Base64 decode, so their order must
		// not change.
		return decode(ENC_PUB_KEY_1 + ENC_PUB_KEY_2 + ENC_PUB_KEY_3 + ENC_PUB_KEY_4 + ENC_PUB_KEY_5, KEY) ;
	}
	
	public static void initialize(Context context) {
		mContext = context;
	}
	
	/**
	 * Returns the first item definition id granted, 100 for the coin pack, the drawn id for a
	 * surprise, or 0 for a SKU with nothing to provision, in which case the status is left
	 * unchanged.
	 */
	public static int provisionItem(BillingItem billingItem) {
		int result = 0;
		
		switch (billingItem.getSku()) {
			case BillingItem.SKU_BIDCOINS_500:
				Inventory.updateCoinsBalance(SKU_BIDCOINS_500_COUNT);
				result = 100;
				break;
			case BillingItem.SKU_GEMS_KINGDOM:
				Game.acquireItem(ItemDefinitionList.getItem(101), null, false, true, true, 0);
				Game.acquireItem(ItemDefinitionList.getItem(102), null, false, true, true, 0);
				Game.acquireItem(ItemDefinitionList.getItem(103), null, false, true, true, 0);
				Game.acquireItem(ItemDefinitionList.getItem(104), null, false, true, true, 0);
				result = 101;
				break;
			case BillingItem.SKU_GEM_WHITE:
				Game.acquireItem(ItemDefinitionList.getItem(393), null, false, true, true, 0);
				result = 393;
				break;
			case BillingItem.SKU_GEMS_MARS:
				Game.acquireItem(ItemDefinitionList.getItem(125), null, false, true, true, 0);
				Game.acquireItem(ItemDefinitionList.getItem(126), null, false, true, true, 0);
				Game.acquireItem(ItemDefinitionList.getItem(127), null, false, true, true, 0);
				Game.acquireItem(ItemDefinitionList.getItem(128), null, false, true, true, 0);
				result = 125;
				break;
			case BillingItem.SKU_GEMS_WASTELAND:
				Game.acquireItem(ItemDefinitionList.getItem(231), null, false, true, true, 0);
				// Wasteland and dark forest grant two copies each of two ids, which is still four
				// items.
				Game.acquireItem(ItemDefinitionList.getItem(231), null, false, true, true, 0);
				Game.acquireItem(ItemDefinitionList.getItem(232), null, false, true, true, 0);
				Game.acquireItem(ItemDefinitionList.getItem(232), null, false, true, true, 0);
				result = 231;
				break;
			case BillingItem.SKU_GEMS_DARK_FOREST:
				Game.acquireItem(ItemDefinitionList.getItem(351), null, false, true, true, 0);
				Game.acquireItem(ItemDefinitionList.getItem(351), null, false, true, true, 0);
				Game.acquireItem(ItemDefinitionList.getItem(352), null, false, true, true, 0);
				Game.acquireItem(ItemDefinitionList.getItem(352), null, false, true, true, 0);
				result = 351;
				break;
			case BillingItem.SKU_MIKIPEDIA_SURPRISE:
				ArrayList<Integer> lockedItems = Collection.Items.getLockedList();
				Random random = new Random();
				// nextInt(size) picks uniformly among the locked ids. An empty list makes nextInt
				// throw, a case that canItemBeProvisioned refuses beforehand.
				result = lockedItems.get(random.nextInt(lockedItems.size()));
				// Drawing locked id 100 grants the coin amount instead of acquiring an item.
				if (result == 100) {
					Inventory.updateCoinsBalance(SKU_BIDCOINS_500_COUNT);
				} else {
					Game.acquireItem(ItemDefinitionList.getItem(result), null, false, true, true, 0);
				}
				break;
		}
		
		// Every handled SKU yields a value of at least 1, because locked ids start at 1.
		if (result > 0) {
			// Consumed items are no longer owned
			billingItem.setStatus(BillingItem.STATUS_NOT_OWNED);
		}
		
		return result;
	}
	
	public static boolean verifyDeveloperPayload(Purchase purchase) {
		boolean result = false;
		
		if (purchase != null) {
			// A purchase with neither an order id nor a payload passes without decoding. Otherwise
			// the payload must decode to exactly the purchase's SKU.
			if (TextUtils.isEmpty(purchase.getOrderId()) && TextUtils.isEmpty(purchase.getDeveloperPayload())) {
				result = true;
			} else {
				result = decode(purchase.getDeveloperPayload(), KEY).equals(purchase.getSku());
			}
		}
		
	    return result;
	}

	private static byte[] xorWithKey(byte[] bytes, byte[] key) {
		byte[] encoded = new byte[bytes.length];
	    for (int i = 0; i < bytes.length; i++) {
	    	// The key repeats through i % key.length. With a 3-byte key, input bytes 0, 3 and 6
	    	// all use key byte 0.
	    	encoded[i] = (byte) (bytes[i] ^ key[i % key.length]);
	    }
	    return encoded;
	}    
}
