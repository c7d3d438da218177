/*
 * Converts JSON from several home-screen sources into one shape: a "type" key holding a
 * HomeWidgetUtil constant, plus id, url, title or value where the target needs them.
 * reconstruction picks a converter by location type. The scroll and hot-recommend converters read
 * category, type and id under different source keys and pass them to getInfo through a map with
 * common keys. The limited-time item converter copies three fields directly. The web-view
 * converter parses a "parameters" string, picks category and type from it, and writes the result
 * into the object it was given.
 */
package com.garravio.brinotra.widget.home;

import android.text.TextUtils;

import com.garravio.brinotra.util.Common;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so calls share no state and can come in any order.
 */
public class ReconstructionUtil {

	/**
	 * Returns null when type matches none of the four location constants. Otherwise it returns a
	 * new object, except on the web-view path and the getInfo Banner/icon cases, which return the
	 * caller's own object after changing it.
	 */
	public static JSONObject reconstruction(int type, JSONObject jsonObject) {
		HomeWidgetUtil.println("type:" + type + ":jsonObject:" + jsonObject);
		JSONObject objectItem = null;
		if (type == HomeWidgetUtil.APP_LOCATION_SCROLL) {
			// 重构首页滚屏,有点击跳转
			objectItem = reconstructionScrollItem(jsonObject);
		} else if (type == HomeWidgetUtil.APP_LOCATION_ITEM) {
			// 首页限时活动,品牌发现 重构
			objectItem = reconstructionItem(jsonObject);
		} else if (type == HomeWidgetUtil.APP_LOCATION_GROUPON_AND_SALE) {
			// 重构团购和特卖
			objectItem = reconstructionHotRecommendItem(jsonObject);
		} else if (type == HomeWidgetUtil.APP_LOCATION_WEB_VIEW) {
			// 重构web界面传来的参数
			objectItem = webViewItem(jsonObject);
		}
		return objectItem;
	}

	/**
	 * 重构限时活动
	 */
	private static JSONObject reconstructionItem(JSONObject jsonObject) {
		// A null input gives an empty object, not null.
		JSONObject itemJsonObject = new JSONObject();
		if (jsonObject != null) {
			try {
				// "t" is copied unchanged and is not mapped to a HomeWidgetUtil constant. Missing
				// keys become 0 or "" through optInt/optString, so {"t":3,"n":"x"} gives
				// {"type":3,"url":"","title":"x"}.
				itemJsonObject.put("type", jsonObject.optInt("t"));
				itemJsonObject.put("url", jsonObject.optString("weburl"));
				itemJsonObject.put("title", jsonObject.optString("n"));
			} catch (JSONException e) {
				// If a put fails, the object comes back with only the fields written before the
				// failure.
				e.printStackTrace();
			}
		}
		return itemJsonObject;
	}

	/**
	 * 重构滚屏 获取：category,type,id
	 */
	private static JSONObject reconstructionScrollItem(JSONObject jsonObject) {
		Common.println("重构滚屏 == " + jsonObject);
		// The keys "category", "type" and "id" must match what getInfo reads, because getInfo
		// unboxes each one.
		Map<String, Integer> objectMap = new HashMap<String, Integer>();
		// jsonObject must not be null here, because optInt runs before getInfo's own null check.
		// Missing keys read as 0, and category 0 matches no branch in getInfo.
		int category = jsonObject.optInt("ct");
		int type = jsonObject.optInt("t");
		int id = jsonObject.optInt("id");
		objectMap.put("category", category);
		objectMap.put("type", type);
		objectMap.put("id", id);
		return getInfo(jsonObject, objectMap);
	}

	/**
	 * 重构发现:获取 category,type,id
	 */
	private static JSONObject reconstructionHotRecommendItem(JSONObject jsonObject) {
		Map<String, Integer> objectMap = new HashMap<String, Integer>();
		// This source names its id "activityID", but it is stored under "id" so getInfo can read
		// both sources the same way.
		int category = jsonObject.optInt("category");
		int type = jsonObject.optInt("type");
		int id = jsonObject.optInt("activityID");
		objectMap.put("category", category);
		objectMap.put("type", type);
		objectMap.put("id", id);
		return getInfo(jsonObject, objectMap);
	}

	/**
	 * web界面
	 */
	private static JSONObject webViewItem(JSONObject itemJsonObject) {
		// itemJsonObject must not be null, because optString on the next line runs before the null
		// check further down.
		Common.println("itemJsonObject:" + itemJsonObject);
		String parameters = itemJsonObject.optString("parameters");
		Map<String, String> map = Common.getParseParameters(parameters);
		// -1 matches no category branch below, so input that is not recognised leaves the object
		// without a new "type".
		int category = -1;
		int type = -1;
		String host = map.get("host");
		String path = map.get("path");
		// A webview host sets only the category; type stays -1, which categories 5 and 6 ignore.
		// "/exit" is tested first, so a path containing both "/exit" and "/openpage" gives 5. Any
		// other path leaves the category at -1.
		if (!TextUtils.isEmpty(host) && host.equals("webview")) {
			if (!TextUtils.isEmpty(path) && path.contains("/exit")) {
				category = 5;
			} else if (!TextUtils.isEmpty(path) && path.contains("/openpage")) {
				category = 6;
			}

		} else {
			String stringCategory = map.get("_targetType");
			String stringType = map.get("_actType");
			try {
				if (!TextUtils.isEmpty(stringCategory) && !stringCategory.equals("null")) {
					// Empty values and the literal text "null" are skipped; other non-numeric text
					// is caught below and leaves the value at -1.
					category = Integer.parseInt(stringCategory);
				}
				// Both parses share one try, so if "_targetType" is "abc" the parse of "_actType"
				// never runs and both stay -1, even when "_actType" is "7".
				if (!TextUtils.isEmpty(stringType) && !stringType.equals("null")) {
					type = Integer.parseInt(stringType);
				}
			} catch (NumberFormatException e) {
				// Bad numbers are only logged; the -1 defaults then send the object past every
				// branch.
				e.printStackTrace();
			}
		}

		Common.println("category:" + category + ":type:" + type);
		if (itemJsonObject != null) {
			try {
				// Results are written into the input object, so keys already present, such as
				// "parameters", stay and earlier "type"/"id"/"url" values are replaced. Type 18
				// has no branch, so it adds nothing. Example: _targetType=2, _actType=7, sid=15
				// gives type SHOP_DETAILS and id "15".
				if (category == 1) {
					// 列表
					if (type == 1) {
						// 活动
						itemJsonObject.put("type", HomeWidgetUtil.ACTIVITIES_LIST);
					} else if (type == 2) {
						// 优惠券
						itemJsonObject.put("type", HomeWidgetUtil.PREFERENTIAL_LIST);
					} else if (type == 3) {
						// 团购
						itemJsonObject.put("type", HomeWidgetUtil.GROUPON_LIST);
					} else if (type == 4) {
						// 商城
						itemJsonObject.put("type", HomeWidgetUtil.GROUPON_LIST);
					} else if (type == 5) {
						// 特卖
						itemJsonObject.put("type", HomeWidgetUtil.SALE_LIST);
					} else if (type == 6) {
						// 积分
						itemJsonObject.put("type", HomeWidgetUtil.POINTS);
					} else if (type == 7) {
						// 商铺
						itemJsonObject.put("type", HomeWidgetUtil.SHOP_LIST);
					} else if (type == 8) {
						// 游戏
						itemJsonObject.put("type", HomeWidgetUtil.GAME_LIST);
					} else if (type == 9) {
						// 美食
						itemJsonObject.put("type", HomeWidgetUtil.FOOD_LIST);
					} else if (type == 10) {
						// 电影
						itemJsonObject.put("type", HomeWidgetUtil.MOVIE_LIST);
					} else if (type == 11) {
						// Banner
						itemJsonObject.put("type", HomeWidgetUtil.CLICK_WEB_VIEW);
					} else if (type == 12) {
						// icon
						itemJsonObject.put("type", HomeWidgetUtil.CLICK_WEB_VIEW);
					} else if (type == 13) {
						// 签到
						itemJsonObject.put("type", HomeWidgetUtil.SING_IN);
					} else if (type == 14) {
						// 红包
						itemJsonObject.put("type", HomeWidgetUtil.RED_PACKET);
					} else if (type == 15) {
						// 登录
						itemJsonObject.put("type", HomeWidgetUtil.LOGIN);
					} else if (type == 16) {
						// 停车场
						itemJsonObject.put("type", HomeWidgetUtil.PARK_LIST);
					} else if (type == 17) {
						// 积分兑换
						itemJsonObject.put("type", HomeWidgetUtil.SCORE_EXCHANGE_LIST);
					} else if (type == 19) {
						// 票务
						itemJsonObject.put("type", HomeWidgetUtil.MY_ACTIVITY_TICKET_LIST);
					} else if (type == 20) {
						// 地图
						itemJsonObject.put("type", HomeWidgetUtil.MAP);
					} else if (type == 21) {
						// 会员卡
						itemJsonObject.put("type", HomeWidgetUtil.VIP_CARD);
					} else if (type == 22) {
						// 储值卡
						itemJsonObject.put("type", HomeWidgetUtil.STORE_VALUE_CAED);
					} else if (type == 23) {
						// 一卡通
						itemJsonObject.put("type", HomeWidgetUtil.KEY_SERVICE);
						// In org.json, put with a null value removes the key, so a missing "value"
						// parameter leaves no "value" key here. getInfo instead stores "".
						itemJsonObject.put("value", map.get("value"));
					} else if (type == 90) {
						// 打开web
						itemJsonObject.put("type", HomeWidgetUtil.OPEN_URL);
						itemJsonObject.put("url", map.get("url"));
					}
				} else if (category == 2) {
					// 详情
					if (type == 1) {
						// 活动
						itemJsonObject.put("type", HomeWidgetUtil.ACTIVITIES_DETAILS);
						// Ids here are the parsed parameter strings, not ints as in getInfo. The
						// key depends on the target: "pid" here and for coupons and sales, "gid"
						// for group buy, mall and game, "sid" for shops and food, "fid" for
						// movies.
						itemJsonObject.put("id", map.get("pid"));
					} else if (type == 2) {
						// 优惠券
						itemJsonObject.put("type", HomeWidgetUtil.PREFERENTIAL_DETAILS);
						itemJsonObject.put("id", map.get("pid"));
					} else if (type == 3) {
						// 团购
						itemJsonObject.put("type", HomeWidgetUtil.GROUPON_DETAILS);
						// Types 3 and 4 both open GROUPON_DETAILS and both read "gid".
						itemJsonObject.put("id", map.get("gid"));
					} else if (type == 4) {
						// 商城
						itemJsonObject.put("type", HomeWidgetUtil.GROUPON_DETAILS);
						itemJsonObject.put("id", map.get("gid"));
					} else if (type == 5) {
						// 特卖
						itemJsonObject.put("type", HomeWidgetUtil.SALE_DETAILS);
						itemJsonObject.put("id", map.get("pid"));
					} else if (type == 6) {
						// 积分
						itemJsonObject.put("type", HomeWidgetUtil.POINTS);
					} else if (type == 7) {
						// 商铺
						itemJsonObject.put("type", HomeWidgetUtil.SHOP_DETAILS);
						itemJsonObject.put("id", map.get("sid"));
					} else if (type == 8) {
						// 游戏
						itemJsonObject.put("type", HomeWidgetUtil.GAME_DETAILS);
						// Game details carry both a url and an id; no other detail target here
						// sets both.
						itemJsonObject.put("url", map.get("url"));
						itemJsonObject.put("id", map.get("gid"));
					} else if (type == 9) {
						// 美食
						itemJsonObject.put("type", HomeWidgetUtil.FOOD_DETAILS);
						itemJsonObject.put("id", map.get("sid"));
					} else if (type == 10) {
						// 电影
						itemJsonObject.put("type", HomeWidgetUtil.MOVIE_DETAILS);
						itemJsonObject.put("id", map.get("fid"));
					} else if (type == 11) {
						// Banner
						itemJsonObject.put("type", HomeWidgetUtil.CLICK_WEB_VIEW);
					} else if (type == 12) {
						// icon
						itemJsonObject.put("type", HomeWidgetUtil.CLICK_WEB_VIEW);
					} else if (type == 13) {
						// 签到
						itemJsonObject.put("type", HomeWidgetUtil.SING_IN);
					} else if (type == 14) {
						// 红包
						itemJsonObject.put("type", HomeWidgetUtil.RED_PACKET);
					} else if (type == 15) {
						// 登录
						itemJsonObject.put("type", HomeWidgetUtil.LOGIN);
					} else if (type == 16) {
						// 停车场
						itemJsonObject.put("type", HomeWidgetUtil.PARK_DETAILS);
					} else if (type == 17) {
						// 积分兑换
						itemJsonObject.put("type", HomeWidgetUtil.SCORE_EXCHANGE_DETAILS);
					} else if (type == 19) {
						// 票务
						itemJsonObject.put("type", HomeWidgetUtil.MY_ACTIVITY_TICKET_DETAILS);
					} else if (type == 20) {
						// 地图
						itemJsonObject.put("type", HomeWidgetUtil.MAP);
					} else if (type == 21) {
						// 会员卡
						itemJsonObject.put("type", HomeWidgetUtil.VIP_CARD);
					} else if (type == 22) {
						// 储值卡
						itemJsonObject.put("type", HomeWidgetUtil.STORE_VALUE_CAED);
					} else if (type == 23) {
						// 一卡通
						itemJsonObject.put("type", HomeWidgetUtil.KEY_SERVICE);
						itemJsonObject.put("value", map.get("value"));
					} else if (type == 90) {
						// 打开web
						itemJsonObject.put("type", HomeWidgetUtil.OPEN_URL);
						itemJsonObject.put("url", map.get("url"));
					}
				} else if (category == 3) {
					// web
					itemJsonObject.put("url", map.get("_url"));
					itemJsonObject.put("title", map.get("_activityName"));
					itemJsonObject.put("type", HomeWidgetUtil.CHECK_IN_WEB_VIW);

				} else if (category == 4) {
					// 登录
					itemJsonObject.put("type", HomeWidgetUtil.LOGIN);

				} else if (category == 5) {
					// 退出
					itemJsonObject.put("type", HomeWidgetUtil.FINSH_ACTIVITY);
				} else if (category == 6) {
					// 打开新的窗口
					itemJsonObject.put("type", HomeWidgetUtil.OPEN_NEW_WEBVIEW);
					// Category 6 is reached only from a webview host with a "/openpage" path.
					// getInfo has no category 6 branch.
					itemJsonObject.put("url", map.get("url"));
				}
			} catch (JSONException e) {
				// A failed put is only logged; the changed input object is still returned.
				e.printStackTrace();
			}
		}
		return itemJsonObject;
	}

	/**
	 * 获取 重构的数据
	 */
	private static JSONObject getInfo(JSONObject jsonObject, Map<String, Integer> objectMap) {
		// Starts from a fresh object, so any category/type pair without a branch (such as type 18
		// or category 0) returns an empty object rather than null.
		JSONObject itemJsonObject = new JSONObject();
		try {
			if (jsonObject != null) {
				// Unboxing is safe for both callers because each always puts all three keys. A map
				// missing a key would throw NullPointerException here.
				int category = objectMap.get("category");
				int type = objectMap.get("type");

				int id = objectMap.get("id");
				// Handles categories 1 to 5 only; the values come from the map, while extra fields
				// such as url and value are read from jsonObject itself.
				if (category == 1) {
					if (type == 1) {
						// 活动
						itemJsonObject.put("type", HomeWidgetUtil.ACTIVITIES_LIST);
					} else if (type == 2) {
						// 优惠券
						itemJsonObject.put("type", HomeWidgetUtil.PREFERENTIAL_LIST);
					} else if (type == 3) {
						// 团购
						itemJsonObject.put("type", HomeWidgetUtil.GROUPON_LIST);
					} else if (type == 4) {
						// 商城
						itemJsonObject.put("type", HomeWidgetUtil.GROUPON_LIST);
					} else if (type == 5) {
						// 特卖
						itemJsonObject.put("type", HomeWidgetUtil.SALE_LIST);
					} else if (type == 6) {
						// 积分
						itemJsonObject.put("type", HomeWidgetUtil.POINTS);
					} else if (type == 7) {
						// 商铺
						itemJsonObject.put("type", HomeWidgetUtil.SHOP_LIST);
					} else if (type == 8) {
						// 游戏
						itemJsonObject.put("type", HomeWidgetUtil.GAME_LIST);
					} else if (type == 9) {
						// 美食
						itemJsonObject.put("type", HomeWidgetUtil.FOOD_LIST);
					} else if (type == 10) {
						// 电影
						itemJsonObject.put("type", HomeWidgetUtil.MOVIE_LIST);
					} else if (type == 11) {
						// Banner
						jsonObject.put("type", HomeWidgetUtil.CLICK_WEB_VIEW);
						// Banner and icon replace the result with the input object after setting
						// its "type". All source fields pass through, and the caller's object is
						// changed.
						itemJsonObject = jsonObject;

					} else if (type == 12) {
						// icon
						jsonObject.put("type", HomeWidgetUtil.CLICK_WEB_VIEW);
						itemJsonObject = jsonObject;
					} else if (type == 13) {
						// 签到
						itemJsonObject.put("type", HomeWidgetUtil.SING_IN);
					} else if (type == 14) {
						// 红包
						itemJsonObject.put("type", HomeWidgetUtil.RED_PACKET);
					} else if (type == 15) {
						// 登录
						itemJsonObject.put("type", HomeWidgetUtil.LOGIN);
					} else if (type == 16) {
						// 停车场
						itemJsonObject.put("type", HomeWidgetUtil.PARK_LIST);
					} else if (type == 17) {
						// 积分兑换
						itemJsonObject.put("type", HomeWidgetUtil.SCORE_EXCHANGE_LIST);
					} else if (type == 19) {
						// 票务
						itemJsonObject.put("type", HomeWidgetUtil.MY_ACTIVITY_TICKET_LIST);
					} else if (type == 20) {
						// 地图
						itemJsonObject.put("type", HomeWidgetUtil.MAP);
					} else if (type == 21) {
						// 会员卡
						itemJsonObject.put("type", HomeWidgetUtil.VIP_CARD);
					} else if (type == 22) {
						// 储值卡
						itemJsonObject.put("type", HomeWidgetUtil.STORE_VALUE_CAED);
					} else if (type == 23) {
						// 一卡通
						itemJsonObject.put("type", HomeWidgetUtil.KEY_SERVICE);
						// optString gives "" when "value" is missing, so the key is always present
						// here.
						itemJsonObject.put("value", jsonObject.optString("value"));
					} else if (type == 90) {
						// 打开web
						itemJsonObject.put("type", HomeWidgetUtil.OPEN_URL);
						// The url comes from the source object, not from the map; a missing "url"
						// is stored as "".
						itemJsonObject.put("url", jsonObject.optString("url"));
					}
				} else if (category == 2) {
					// 详情
					if (type == 1) {
						// 活动
						itemJsonObject.put("type", HomeWidgetUtil.ACTIVITIES_DETAILS);
						// From the scroll path the id was optInt of "id"; from the hot-recommend
						// path it was optInt of "activityID". Either is 0 when the key is missing,
						// and 0 is still written.
						itemJsonObject.put("id", id);
					} else if (type == 2) {
						// 优惠券
						itemJsonObject.put("type", HomeWidgetUtil.PREFERENTIAL_DETAILS);
						itemJsonObject.put("id", id);
					} else if (type == 3) {
						// 团购
						itemJsonObject.put("type", HomeWidgetUtil.GROUPON_DETAILS);
						itemJsonObject.put("id", id);

					} else if (type == 4) {
						// 商城
						itemJsonObject.put("type", HomeWidgetUtil.GROUPON_DETAILS);
						itemJsonObject.put("id", id);
					} else if (type == 5) {
						// 特卖
						itemJsonObject.put("type", HomeWidgetUtil.SALE_DETAILS);
						itemJsonObject.put("id", id);
					} else if (type == 6) {
						// 积分
						itemJsonObject.put("type", HomeWidgetUtil.POINTS);
						// Unlike category 1, detail targets such as points, sign-in, red packet,
						// login and map also carry the id.
						itemJsonObject.put("id", id);
					} else if (type == 7) {
						// 商铺
						itemJsonObject.put("type", HomeWidgetUtil.SHOP_DETAILS);
						itemJsonObject.put("id", id);
					} else if (type == 8) {
						// 游戏
						itemJsonObject.put("type", HomeWidgetUtil.GAME_DETAILS);
						itemJsonObject.put("url", jsonObject.optString("url"));
						itemJsonObject.put("id", id);
					} else if (type == 9) {
						// 美食
						itemJsonObject.put("type", HomeWidgetUtil.FOOD_DETAILS);
						itemJsonObject.put("id", id);
					} else if (type == 10) {
						// 电影
						itemJsonObject.put("type", HomeWidgetUtil.MOVIE_DETAILS);
						itemJsonObject.put("id", id);
					} else if (type == 11) {
						// Banner
						jsonObject.put("type", HomeWidgetUtil.CLICK_WEB_VIEW);
						// Same pass-through as the Banner case above: the returned object is the
						// input, with only "type" overwritten.
						itemJsonObject = jsonObject;
					} else if (type == 12) {
						// icon
						jsonObject.put("type", HomeWidgetUtil.CLICK_WEB_VIEW);
						itemJsonObject = jsonObject;
					} else if (type == 13) {
						// 签到
						itemJsonObject.put("type", HomeWidgetUtil.SING_IN);
						itemJsonObject.put("id", id);
					} else if (type == 14) {
						// 红包
						itemJsonObject.put("type", HomeWidgetUtil.RED_PACKET);
						itemJsonObject.put("id", id);
					} else if (type == 15) {
						// 登录
						itemJsonObject.put("type", HomeWidgetUtil.LOGIN);
						itemJsonObject.put("id", id);
					} else if (type == 16) {
						// 停车场
						itemJsonObject.put("type", HomeWidgetUtil.PARK_DETAILS);
						itemJsonObject.put("id", id);
					} else if (type == 17) {
						// 积分兑换
						itemJsonObject.put("type", HomeWidgetUtil.SCORE_EXCHANGE_DETAILS);
						itemJsonObject.put("id", id);
					} else if (type == 19) {
						// 票务
						itemJsonObject.put("type", HomeWidgetUtil.MY_ACTIVITY_TICKET_DETAILS);
						itemJsonObject.put("id", id);
					} else if (type == 20) {
						// 地图
						itemJsonObject.put("type", HomeWidgetUtil.MAP);
						itemJsonObject.put("id", id);
					} else if (type == 21) {
						// 会员卡
						itemJsonObject.put("type", HomeWidgetUtil.VIP_CARD);
					} else if (type == 22) {
						// 储值卡
						itemJsonObject.put("type", HomeWidgetUtil.STORE_VALUE_CAED);
					} else if (type == 23) {
						// 一卡通
						itemJsonObject.put("type", HomeWidgetUtil.KEY_SERVICE);
						// As in category 1, a missing "value" is stored as "" rather than dropped.
						itemJsonObject.put("value", jsonObject.optString("value"));
					} else if (type == 90) {
						// 打开web
						itemJsonObject.put("type", HomeWidgetUtil.OPEN_URL);
						itemJsonObject.put("url", jsonObject.optString("url"));
					}
				} else if (category == 3) {
					// web
					String url = jsonObject.optString("url");
					String name = jsonObject.optString("activityName");
					// Category 3 builds a web target from the source's own "url" and
					// "activityName" plus the numeric id. Missing strings come out as "".
					itemJsonObject.put("type", HomeWidgetUtil.CHECK_IN_WEB_VIW);
					itemJsonObject.put("id", id);
					itemJsonObject.put("url", url);
					itemJsonObject.put("title", name);
				} else if (category == 4) {
					// 登录
					itemJsonObject.put("type", HomeWidgetUtil.LOGIN);
				} else if (category == 5) {
					// 退出
					itemJsonObject.put("type", HomeWidgetUtil.FINSH_ACTIVITY);
				}
			}
		} catch (JSONException e) {
			// A JSONException leaves whatever was written before it, so a partly filled object is
			// returned instead of null.
			e.printStackTrace();
		}
		// For Banner/icon this is the caller's jsonObject; in all other cases it is the object
		// created at the start of the method.
		return itemJsonObject;
	}
}
