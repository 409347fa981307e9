/*
 * Tracks collection progress for each item as a list of levels from 0 to 3. Item id n is stored at
 * index n-1, and 0 means locked. Items provides lookups, counts and clamped updates on that list.
 * The outer class saves the list as slash-separated levels, rebuilds it from such a string, and
 * detects changes against the last string saved or loaded. Items.initialize must size the list
 * before anything else runs, because every method reads it through getList.
 */
package ru3ch.widgetrpg.entities;

import java.util.ArrayList;

public class Collection {
	public static class Items {
		/**
		 * Null until initialize runs.
		 */
		private static ArrayList<Integer> mList;
		
		public static void dispose() {
			mList = null;
		}
		
		public static int getCompletionPercentage(int category) {
			ArrayList<ItemDefinition> availableItems = ItemDefinitionList.getList(category, ItemDefinitionList.ItemFilter.ALL);
			int availableCount = 0;			
			
			for (ItemDefinition itemDefinition : availableItems) {
				if (Collection.Items.getValue(itemDefinition.getId()) > 0) {
					availableCount++;
				}
			}
			
			// With 3 of 7 items collected, 42.857 is floored to 42. An empty category gives 0 / 0f
			// = NaN, which the int cast turns into 0.
			return (int)Math.floor(availableCount / (float)availableItems.size() * 100f);
		}
		
		public static int getCount() {
			return getList().size();
		}
		
		public static synchronized ArrayList<Integer> getList() {
			return mList;
		}
		
		public static ArrayList<Integer> getLockedList() {
			ArrayList<Integer> result = new ArrayList<Integer>();
			// Ids are 1-based, so the levels [2, 0, 0, 1] give the locked ids [2, 3].
			int itemId = 1;
			
			for (Integer itemState : getList()) {
				if (itemState == 0) {
					result.add(itemId);
				}
				itemId++;
			}
			
			return result;
		}
		
		public static int getUnlockedCount() {
			int itemsUnlocked = 0;
			
			for (Integer itemValue : getList()) {
				if (itemValue > 0) {
					itemsUnlocked++;
				}
			}
			
			return itemsUnlocked;
		}
		
		public static Integer getValue(int key) {
			return getList().get(key - 1);
		}
		
		public static void increaseValue(int key) {
			int value = getValue(key);
			int maxValue = 3;
			value++;
			// Caps the level at 3, so a value of 3 stays 3.
			value = value <= maxValue ? value : maxValue;
			
			setValue(key, value);
		}
		
		public static boolean increaseValueToFistLevel(int key) {
			boolean result = true;
			int value = getValue(key);
			ItemDefinition itemDefinition = ItemDefinitionList.getItem(key);
			
			if (value == 0) {
				// Only a locked item moves: a regular item goes to level 1 and any other category
				// straight to 3. A non-zero value is left alone and false is returned.
				value = itemDefinition.getCategory() == ItemCategory.REGULAR ? 1 : 3;
				setValue(key, value);
			} else {
				result = false;
			}
			
			return result;
		}
		
		public static void initialize(int count) {
			mList = new ArrayList<Integer>();
			
			for (int i = 0; i < count; i++) {
				mList.add(0);
			}
		}
		
		public static boolean isOneOrMoreUnlocked() {
			boolean result = false;
			
			for (Integer itemState : getList()) {
				if (itemState > 0) {
					result = true;
					break;
				}
			}
			
			return result;
		}
		
		public static void reset() {
			for (int i = 0; i < getCount(); i++) {
				getList().set(i, 0);
			}
		}
		
		public static void setValue(int key, int value) {
			// Clamps into 0 to 3, so 5 becomes 3 and -1 becomes 0.
			if (value < 0) {
				value = 0;
			} else {
				value = value <= 3 ? value : 3;
			}
			
			getList().set(key - 1, value);
		}
	}

	/**
	 * Snapshot of the last string saved with update=true or passed to createFromString; hasChanged
	 * compares against it.
	 */
	private static String mLastString;
	
	public static String convertToString(boolean update) {
		StringBuilder result = new StringBuilder();
		
		for (int item : Items.getList()) {
			result.append(item + "/");
		}
		// Drops the trailing slash, so [2, 0, 3] becomes "2/0/3". This needs at least one entry in
		// the list.
		result.deleteCharAt(result.length() - 1);
		
		if (update) {
			mLastString = result.toString();
		}
		
		return result.toString();
	}
	
	public static void createFromString(String value) {
		// Snapshots the input even when it is null or empty.
		mLastString = value;
		// Clears the old levels first, so ids missing from the string end at 0.
		Items.reset();
		
		// Null or empty input seeds the list from inventories and events at level 2. The snapshot
		// still holds that input, so hasChanged returns true afterwards.
		if (value != null && value.length() > 0) {
			// For "2/0/3", ids 1, 2 and 3 are set to 2, 0 and 3; out-of-range values are clamped
			// by setValue.
			for (int i = 0; i < value.split("/").length; i++) {
				int itemValue = Integer.valueOf(value.split("/")[i]);
				Items.setValue(i + 1, itemValue);
			}
		} else {
			// Initialize collection with all items user has by default: regular, kloud and events
			for (Item item : Inventory.getItems(InventoryType.REGULAR)) {
				Items.setValue(item.getItemDefinitionId(), 2);
			}
			for (Item item : Inventory.getItems(InventoryType.KLOUD)) {
				Items.setValue(item.getItemDefinitionId(), 2);
			}
			for (Event event : EventList.getList()) {
				if (event.getItemId() > 0) {
					Items.setValue(event.getItemId(), 2);
				}
			}
		}
	}
	
	public static boolean hasChanged() {
		// Builds the string without updating the snapshot, so this check does not hide a change.
		return !convertToString(false).equals(mLastString);
	}
	
	public static boolean isValid() {
		boolean result = false;
		
		try {
			// Valid means the list exists, is not empty and holds no negative level; any exception
			// also yields false.
			if (Items.getList() != null && !Items.getList().isEmpty()) {
				result = true;
				
				for (int value : Items.getList()) {
					if (value < 0) {
						result = false;
						break;
					}
				}
			}
		}
		catch (Exception e) {}
		
		return result;
	}
}
