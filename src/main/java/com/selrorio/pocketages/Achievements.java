/*
 * Maps engine achievement keys to Android string resources that hold the Google Play achievement
 * ids. One-off achievements use a bare key. Tiered ones use keys ending in "_1" to "_5".
 * GetGoogleId tries the bare key first, then the key with the level added, and reads the string
 * through the static s_Resources.
 */
package com.selrorio.pocketages;

import android.content.res.Resources;

import java.util.HashMap;

/**
 * Because it extends HashMap, callers can also look up or add entries directly.
 */
public class Achievements extends HashMap<String, Integer>{
	
	public Achievements(){

		put("ach_discover_fire",R.string.achievement_what_the_smokes);
		put("ach_discover_trade",R.string.achievement_kachingkaching);
		put("ach_build_shrine",R.string.achievement_for_the_glory_of_goddess);
		put("ach_trade_buy_1",R.string.achievement_bargain_hunter_i);
		put("ach_trade_buy_2",R.string.achievement_bargain_hunter_ii);
		put("ach_trade_buy_3",R.string.achievement_bargain_hunter_iii);
		put("ach_trade_buy_4",R.string.achievement_bargain_hunter_iv);
		put("ach_trade_buy_5",R.string.achievement_bargain_hunter_v);
		put("ach_trade_sold_1",R.string.achievement_prolific_trader_i);
		put("ach_trade_sold_2",R.string.achievement_prolific_trader_ii);
		put("ach_trade_sold_3",R.string.achievement_prolific_trader_iii);
		put("ach_trade_sold_4",R.string.achievement_prolific_trader_iv);
		put("ach_trade_sold_5",R.string.achievement_prolific_trader_v);
		put("ach_craft_item_1",R.string.achievement_master_crafter_i);
		put("ach_craft_item_2",R.string.achievement_master_crafter_ii);
		put("ach_craft_item_3",R.string.achievement_master_crafter_iii);
		put("ach_craft_item_4",R.string.achievement_master_crafter_iv);
		put("ach_craft_item_5",R.string.achievement_master_crafter_v);
		put("ach_build_pre",R.string.achievement_caveman_builder);
		put("ach_build_anc",R.string.achievement_archaic_architect);
		put("ach_build_cla",R.string.achievement_classical_builder);
		put("ach_build_med",R.string.achievement_medieval_builder);
		put("ach_harvest_crop_1",R.string.achievement_happy_farmer_i);
		put("ach_harvest_crop_2",R.string.achievement_happy_farmer_ii);
		put("ach_harvest_crop_3",R.string.achievement_happy_farmer_iii);
		put("ach_harvest_crop_4",R.string.achievement_happy_farmer_iv);
		put("ach_harvest_crop_5",R.string.achievement_happy_farmer_v);
		put("ach_flint_rush_wood_1",R.string.achievement_basic_necessities_i);
		put("ach_flint_rush_wood_2",R.string.achievement_basic_necessities_ii);
		put("ach_flint_rush_wood_3",R.string.achievement_basic_necessities_iii);
		put("ach_flint_rush_wood_4",R.string.achievement_basic_necessities_iv);
		put("ach_flint_rush_wood_5",R.string.achievement_basic_necessities_v);
		put("ach_harvest_animalstuff_1",R.string.achievement_animal_farmer_i);
		put("ach_harvest_animalstuff_2",R.string.achievement_animal_farmer_ii);
		put("ach_harvest_animalstuff_3",R.string.achievement_animal_farmer_iii);
		put("ach_harvest_animalstuff_4",R.string.achievement_animal_farmer_iv);
		put("ach_harvest_animalstuff_5",R.string.achievement_animal_farmer_v);
	}
	
	/**
	 * Example: ("ach_trade_buy", 3) has no bare entry, so it finds "ach_trade_buy_3" and returns
	 * the achievement_bargain_hunter_iii string. ("ach_discover_fire", 7) matches the bare key and
	 * ignores the level. An unknown key returns an empty string.
	 */
	public String GetGoogleId(String sleipnerAchId, int level)
	{
		String result = "";
		// A bare-key match takes priority, so the level argument is never used for one-off
		// achievements.
		Integer id = get( sleipnerAchId);

		//If theres no achievement without level post-fixed (i.e ach_discover_fire) it means it is one of the multi-level 
		//achievements so we have to go after it with extra suffix.
		if( id == null)
		{
			// The level is not range-checked. A level of 0 or 6 finds no entry, and the result
			// stays empty.
			id = get( sleipnerAchId + "_" + Integer.toString( level ));
		}
		
		//get google play string values with the returned resource id.
		if( id != null)
		{
			// s_Resources must be assigned before this runs; it starts as null.
			result = s_Resources.getString( id );
		}
		
		return result;
	}
	
	/**
	 * This field is static and shared by every instance. Nothing in this class assigns it.
	 */
	public static Resources s_Resources = null;

}
