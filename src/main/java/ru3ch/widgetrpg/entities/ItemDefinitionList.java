/*
 * Holds one static, shared catalogue of item definitions and answers queries over it. initialize
 * must run before add or any query, since the list starts null; dispose sets it back to null, and
 * isEmpty treats null as empty. Queries walk the live list, filter by category, type, uniqueness
 * or location, and check Collection.Items counts and Inventory.canAddItem to pick rewards, gifts
 * and supply items, some at random.
 */
package ru3ch.widgetrpg.entities;

import java.util.ArrayList;
import java.util.Random;

public class ItemDefinitionList {
	/**
	 * Chooses which items getList(location, filter) keeps by their isUnique flag.
	 */
	public enum ItemFilter{
		ALL(0),
		COMMON(1),
		UNIQUE(2);
		
		private int mValue;
		private ItemFilter(int value){
			mValue = value;
		}
		
		public int getValue(){
			return mValue;
		}
	}
	
	/**
	 * Null until initialize and after dispose; getList returns this same list, so callers share
	 * the catalogue itself.
	 */
	private static ArrayList<ItemDefinition> mList;
	
	public static void add(ItemDefinition item){
		mList.add(item);
	}
	
	public static void dispose(){
		mList = null;
	}

	/**
	 * Returns the first INVITE item the player has none of that still fits the inventory; failing
	 * that, a random fitting INVITE item, or null when none fits.
	 */
	public static ItemDefinition getInvitationRewardItem(){
		ArrayList<ItemDefinition> possibleItems = new ArrayList<ItemDefinition>();
		
		for(ItemDefinition item : getInvitationRewardList()){
			if(Collection.Items.getValue(item.getId()) == 0 && Inventory.canAddItem(item)){
				//prefer items the player does not have
				return item;
			}
			if(Inventory.canAddItem(item)){
				possibleItems.add(item);
			}
		}
		
		//give the player a random item as the reward
		
		if(possibleItems.size() == 0){
			return null;
		}
		
		int itemIndex = new Random().nextInt(possibleItems.size());
		return possibleItems.get(itemIndex);
	}
	
	public static ArrayList<ItemDefinition> getInvitationRewardList(){
		ArrayList<ItemDefinition> possibleItems = new ArrayList<ItemDefinition>();
		for(ItemDefinition item : getList()){
			if(item.getCategory() == ItemCategory.INVITE){
				possibleItems.add(item);
			}
		}
		return possibleItems;
	}
	
	public static ItemDefinition getItem(int id){
		for(ItemDefinition item : mList){
			if(item.getId() == id){
				return item;
			}
		}
		return null;
	}
	
	public static synchronized ArrayList<ItemDefinition> getList(){
		return mList;
	}
	
	/**
	 * An item is kept when the filter allows it and one of its locations equals the given location
	 * or is an ANY_* area for the hero's current map; for example, an ANY_ON_MARS entry matches
	 * every location while the hero is on MARS.
	 */
	public static synchronized ArrayList<ItemDefinition> getList(int location, ItemFilter filter){
		ArrayList<ItemDefinition> list = new ArrayList<ItemDefinition>();
		for(ItemDefinition item : getList()){
			//filter by unique or common if necessary
			if(filter == ItemFilter.ALL || 
					(filter == ItemFilter.UNIQUE && item.isUnique()) ||
						(filter == ItemFilter.COMMON && item.isUnique() == false) ){
				//if the location is in the item's list of valid locations, include it in the returned list
				for(int i : item.getLocationList()){
					if (i == location || 
							(i == Area.ANY_IN_KINGDOM.getValue() && Hero.getMap() == Map.KINGDOM) ||
							(i == Area.ANY_ON_MARS.getValue() && Hero.getMap() == Map.MARS) ||
							(i == Area.ANY_IN_WASTELAND.getValue() && Hero.getMap() == Map.WASTELAND) ||
							(i == Area.ANY_IN_DARK_FOREST.getValue() && Hero.getMap() == Map.DARK_FOREST)){
						list.add(item);
						// Stops at the first matching location so an item is added at most once.
						break;
					}
				}
			}
		}
		return list;
	}
	
	public static ItemDefinition getRandomGift(){
		ArrayList<ItemDefinition> possibleItems = new ArrayList<ItemDefinition>();
		for(ItemDefinition item : getList()){
			if(item.getType() != ItemType.COINS && 
					item.getType() != ItemType.GIFT && 
						item.canBeSentOrRequested() && 
							Collection.Items.getValue(item.getId()) > 0 && 
								Inventory.canAddItem(item)){
				possibleItems.add(item);
			}
		}

		// Needs at least one candidate, because Random.nextInt throws IllegalArgumentException for
		// a bound of 0.
		int ran = new Random().nextInt(possibleItems.size());
		return possibleItems.get(ran);
	}
	
	public static int getRandomSupplyItem(){
		// Half the time the pool is only non-IAP gems; otherwise it holds sendable items of the
		// remaining types that the player owns and can still add. The id is returned, not the
		// definition.
		boolean gemsOnly = new Random().nextInt(2) == 0 ? true : false;
		
		ArrayList<Integer> possibleItems = new ArrayList<Integer>();
		for(ItemDefinition item : getList()){
			if(gemsOnly){
				if(item.getType() == ItemType.GEM && item.getCategory() != ItemCategory.IAP){
					possibleItems.add(item.getId());
				}
			}
			else if(item.getType() != ItemType.SUPPLY && 
					item.getType() != ItemType.GIFT && 
						item.getType() != ItemType.GEM && 
							item.getType() != ItemType.COINS &&
								item.getType() != ItemType.ECO &&
									item.getType() != ItemType.SCIENCE &&
										item.getType() != ItemType.MISSING_PEOPLE &&
											item.getType() != ItemType.EGG &&
												item.getType() != ItemType.FOOD &&
														item.canBeSentOrRequested() &&
							Collection.Items.getValue(item.getId()) > 0 && 
								Inventory.canAddItem(item)){
				possibleItems.add(item.getId());
			}
		}
		int ran = new Random().nextInt(possibleItems.size());
		return possibleItems.get(ran);
	}
	
	public static void initialize(){
		mList = new ArrayList<ItemDefinition>();
	}
	
	public static boolean isEmpty(){
		return mList == null || mList.isEmpty();
	}
}
