/*
 * Turns the mall config JSON into fixed values. The constructor copies each key once with
 * optBoolean, optInt or optString, and every getter only returns its copy, so later changes to the
 * JSONObject are never seen. A missing or wrongly typed key falls back to false, 0 or "" instead
 * of throwing. To pick up a new config, build a new instance.
 */
package com.garravio.brinotra.config;

import org.json.JSONObject;

/**
 * The mall's feature switches, read from the "data" object of MALL_CONFIG. With no data every
 * switch is off, both numbers are 0 and the check-in URL is "".
 * Keys (booleans true/false unless noted):
 * "shopWait", "foodWait", "grouponWait", "parkingWait", "vipWait", "activitiesWait",
 * "promotionWait", "saleWait", "movieWait", "mapWait": the module shows the "coming soon" page;
 * "modifyVipCard", "appRegisterAndOpenCard";
 * "checkInType" int (0 none, 1 web check-in / sign on login, 2 direct sign), "checkinUrl" text;
 * "carMode" int (0-3, 2 finds the car by plate), "indoorMap", "haveMapRoute", "parkPayment";
 * user page rows: "pointCheck", "pointQuery", "ecard", "groupon", "sale", "food", "movie",
 * "pointExchange", "attentionShop", "userMessage", "memberPoint", "gameTickets".
 */
public class MallConfig {
	private boolean shopWait;
	private boolean foodWait;
	private boolean grouponWait;
	private boolean parkingWait;
	private boolean vipWait;
	private boolean activitiesWait;
	private boolean promotionWait;
	private boolean saleWait;
	private boolean movieWait;
	private boolean mapWait;
	private boolean modifyVipCard;
	private boolean appRegisterAndOpenCard;
	private int checkInType;
	/**
	 * The initializer matters because a null data object returns before any assignment. Without
	 * it, getCheckinUrl would return null in that case. When data exists but the key is missing,
	 * optString already gives "".
	 */
	private String checkinUrl = "";
	private int carMode;
	private boolean indoorMap;
	private boolean haveMapRoute;
	private boolean parkPayment;
	private boolean pointCheck;
	private boolean pointQuery;
	private boolean ecard;
	private boolean groupon;
	private boolean sale;
	private boolean food;
	private boolean movie;
	private boolean pointExchange;
	private boolean attentionShop;
	private boolean userMessage;
	private boolean memberPoint;
	private boolean gameTickits;

	public MallConfig(JSONObject data) {
		// This early return is the only path that leaves the initializer of checkinUrl in place.
		if (data == null) {
			return;
		}
		shopWait = data.optBoolean("shopWait");
		foodWait = data.optBoolean("foodWait");
		grouponWait = data.optBoolean("grouponWait");
		parkingWait = data.optBoolean("parkingWait");
		vipWait = data.optBoolean("vipWait");
		activitiesWait = data.optBoolean("activitiesWait");
		promotionWait = data.optBoolean("promotionWait");
		saleWait = data.optBoolean("saleWait");
		movieWait = data.optBoolean("movieWait");
		mapWait = data.optBoolean("mapWait");
		modifyVipCard = data.optBoolean("modifyVipCard");
		appRegisterAndOpenCard = data.optBoolean("appRegisterAndOpenCard");
		// There is no range check, so any int the server sends is kept. A missing key gives 0, the
		// "none" mode.
		checkInType = data.optInt("checkInType");
		checkinUrl = data.optString("checkinUrl");
		// Values outside 0-3 are stored as they come. Callers decide what such a value means.
		carMode = data.optInt("carMode");
		indoorMap = data.optBoolean("indoorMap");
		haveMapRoute = data.optBoolean("haveMapRoute");
		parkPayment = data.optBoolean("parkPayment");
		pointCheck = data.optBoolean("pointCheck");
		pointQuery = data.optBoolean("pointQuery");
		ecard = data.optBoolean("ecard");
		groupon = data.optBoolean("groupon");
		sale = data.optBoolean("sale");
		food = data.optBoolean("food");
		movie = data.optBoolean("movie");
		pointExchange = data.optBoolean("pointExchange");
		attentionShop = data.optBoolean("attentionShop");
		userMessage = data.optBoolean("userMessage");
		memberPoint = data.optBoolean("memberPoint");
		// The JSON key is "gameTickets", but the field and getter are spelled gameTickits. Search
		// for both spellings when tracing this switch.
		gameTickits = data.optBoolean("gameTickets");
	}

	public boolean isShopWait() {
		return shopWait;
	}

	public boolean isFoodWait() {
		return foodWait;
	}

	public boolean isGrouponWait() {
		return grouponWait;
	}

	public boolean isParkingWait() {
		return parkingWait;
	}

	public boolean isVipWait() {
		return vipWait;
	}

	public boolean isActivitiesWait() {
		return activitiesWait;
	}

	public boolean isPromotionWait() {
		return promotionWait;
	}

	public boolean isSaleWait() {
		return saleWait;
	}

	public boolean isMovieWait() {
		return movieWait;
	}

	public boolean isMapWait() {
		return mapWait;
	}

	public boolean isModifyVipCard() {
		return modifyVipCard;
	}

	public boolean isAppRegisterAndOpenCard() {
		return appRegisterAndOpenCard;
	}

	/**
	 * Callers should expect 0, 1 or 2 as listed in the class comment, but other ints pass through
	 * unchanged.
	 */
	public int getCheckInType() {
		return checkInType;
	}

	/**
	 * Never null, because of the field initializer and optString.
	 */
	public String getCheckinUrl() {
		return checkinUrl;
	}

	public int getCarMode() {
		return carMode;
	}

	/**
	 * This is the config switch from "indoorMap". MallInfo.isIndoorMap is a separate value read
	 * from the mall info key "im", and the two can disagree.
	 */
	public boolean getIndoorMap() {
		return indoorMap;
	}

	public boolean isHaveMapRoute() {
		return haveMapRoute;
	}

	/**
	 * The boolean getters use both the is and get prefixes, following no rule. Use the exact
	 * names.
	 */
	public boolean getParkPayment() {
		return parkPayment;
	}

	public boolean getPointCheck() {
		return pointCheck;
	}

	public boolean getPointQuery() {
		return pointQuery;
	}

	public boolean getEcard() {
		return ecard;
	}

	public boolean getGroupon() {
		return groupon;
	}

	public boolean getSale() {
		return sale;
	}

	public boolean getFood() {
		return food;
	}

	public boolean getMovie() {
		return movie;
	}

	public boolean getPointExchange() {
		return pointExchange;
	}

	public boolean getAttentionShop() {
		return attentionShop;
	}

	public boolean getUserMessage() {
		return userMessage;
	}

	public boolean getMemberPoint() {
		return memberPoint;
	}

	public boolean isGameTickits() {
		return gameTickits;
	}

}
