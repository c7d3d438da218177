/*
 * Builds every server endpoint address as one fixed string: the shared root API followed by a
 * "Controller/Action" path, so APP_TAB is the root plus "App/Tab". All of these fields are
 * computed once, when the class is first loaded, and callers read them as constants. getRoot
 * supplies the root: it reads a system property, falls back to a built-in default and makes sure
 * the result ends in a slash. getApi only reports the test-server flag and has no part in any
 * address.
 */
package com.garravio.brinotra.util;

/**
 * 接口地址。每个地址都由同一个根地址拼成，根地址取自系统属性 brinotra.api.root（以 / 结尾）。
 */
public class Constant {

	/**
	 * Fixed at false and read only by getApi; no address in this class depends on it.
	 */
	private static final boolean IS_TEST_API = false;

	/**
	 * This must stay above every address that uses it. Static initializers run in text order, so
	 * an address declared earlier would read null and become "nullApp/Tab". The root is read only
	 * once, so setting the property after the class has loaded changes nothing.
	 */
	public static final String API = getRoot();

	// 首页模板（网页）
	public static final String APP_HOME_TEMPLATE = API + "App/HomeTemplate";
	public static final String APP_TEMPLATE = API + "App/Template";
	// 首页配置：底部栏、模块位置、模板一/二、促销滚屏、热销团购；上网认证退出
	public static final String APP_TAB = API + "App/Tab";
	public static final String APP_ITEM_LOCATION = API + "App/ItemLocation";
	public static final String APP_TEMPLATE_ONE = API + "App/TemplateOne";
	public static final String APP_TEMPLATE_TWO = API + "App/TemplateTwo";
	public static final String HOME_PROMOTIONS = API + "App/HomePromotions";
	public static final String HOT_GROUPON_SALE = API + "App/HotGrouponAndSale";
	/**
	 * Declared among the App home addresses, but it uses the Wifi path, giving the root plus
	 * "Wifi/AuthExit".
	 */
	public static final String INTERNET_AUTH_EXIT = API + "Wifi/AuthExit";

	// 商场
	public static final String GET_MALLINFO_V2 = API + "Mall/GetMallInfoV2";
	// 一个应用多个商场：城市的商场列表（mall.MallListActivityV2）
	public static final String GET_MALL_LIST = API + "Mall/GetMallList";
	public static final String MALL_CONFIG = API + "Mall/MallConfig";
	public static final String GET_MALLFLOORLIST = API + "Mall/GetMallFloorList";
	public static final String GET_MORE = API + "Mall/GetMore";
	public static final String GET_SHAREAPPDOCS = API + "Mall/GetShareAppDocs";
	public static final String SEARCH_SHOPLIST = API + "Shop/SearchShopList";
	public static final String SHOP_CATEGORY_LIST = API + "Shop/GetCategoryList";
	/**
	 * This is under the App path even though it is listed with the mall and shop addresses.
	 */
	public static final String CHECK_VERSION = API + "App/CheckVersion";
	public static final String MESSAGE_LIST = API + "Message/MessageList";
	public static final String RED_MESSAGE = API + "Message/RedMessage";
	public static final String QR_CODE = API + "QR/QRCode";
	public static final String GET_INTEGRATION_ACTIVITIES = API + "QR/GetIntegrationActivities";

	// 用户
	public static final String USER_LOGIN_V3 = API + "User/LoginV3";
	/**
	 * The unsuffixed, V2 and V3 registration addresses are separate endpoints. Picking a field
	 * picks that server version, and nothing here maps one onto another.
	 */
	public static final String REGISTER = API + "User/Register";
	public static final String REGISTER_V2 = API + "User/RegisterV2";
	public static final String USER_REGISTER_V3 = API + "User/RegisterV3";
	public static final String USER_REGISTER_BIND_VIP_CARD_V3 = API + "User/RegisterBindVipCardV3";
	public static final String REGISTER_SETTING = API + "User/RegisterSetting";
	public static final String REGISTER_KEY_V3 = API + "User/RegisterKeyV3";
	public static final String CHECK_KEY_V3 = API + "User/CheckKeyV3";
	public static final String CHECK_PHONE_V3 = API + "User/CheckPhoneV3";
	public static final String IS_MOBILE_CODE_V3 = API + "User/IsMobileCodeV3";
	public static final String CHECK_PARAMERTER = API + "User/CheckParameter";
	public static final String USER_INFO_ALL = API + "User/UserInfoAll";
	public static final String USER_INFO_CACHE = API + "User/UserInfoCache";
	public static final String GET_MY_PAGE_ALL_COUNTS = API + "User/GetMyPageAllCounts";
	public static final String GET_V3_COUNT = API + "User/GetV3Count";
	public static final String USER_CHECKIN = API + "User/Checkin";
	/**
	 * This uses the Checkin path rather than User, so it is a different endpoint from USER_CHECKIN
	 * above.
	 */
	public static final String REGISRATION = API + "Checkin/Registration";
	public static final String USER_BEHAVIOR = API + "User/Behavior";
	// 修改昵称（user.AccountActivity）
	public static final String MODIFY_USER_NICK = API + "User/ModifyNick";

	// 会员卡
	public static final String GET_MALLVIPCARD = API + "MallCard/GetMallVipCard";
	// 注册时按手机号/会员卡号查询已有会员卡（user.VipCardUtil）
	public static final String GET_USER_VIP_CARD_INFO_V3 = API + "MallCard/GetUserVipCardInfoV3";
	public static final String REFRESH_VIP_CARD_V2 = API + "MallCard/RefreshVipCardV2";
	public static final String UN_BIND_MALL_CARD = API + "MallCard/UnBindMallCard";
	public static final String GET_VIP_CARD_INFO_V3 = API + "MallCard/GetVipCardInfoV3";
	public static final String MODIFY_VIP_CARD_INFO_V3 = API + "MallCard/ModifyVipCardInfoV3";
	public static final String UPDATE_CARD_PASSWORD_V3 = API + "MallCard/UpdateCardPasswordV3";
	public static final String GET_MALL_GIFT_LIST = API + "MallCard/GetMallGiftList";
	public static final String GET_MALL_GIFT_CATEGORY = API + "MallCard/GetMallGiftCategory";
	public static final String COUPON_LIST = API + "MallCard/CouponList";
	public static final String QUERY_POINT_V2 = API + "MallCard/QueryPointV2";
	public static final String SUM_POINT = API + "MallCard/SumPoint";
	// 申请、绑定、更换会员卡；礼品详情、兑换礼品
	public static final String APPLY_MALL_CARD = API + "MallCard/ApplyMallCard";
	public static final String BIND_MALL_CARD = API + "MallCard/BindMallCard";
	public static final String CHANGE_MALL_CARD = API + "MallCard/ChangeMallCard";
	public static final String GET_MALL_GIFT_DETAILS = API + "MallCard/GetMallGiftDetails";
	public static final String EXCHANGE_MALL_GIFT = API + "MallCard/ExchangeMallGift";

	// 大悦城
	public static final String SHDYC_CHECK_MIBILE = API + "Shdyc/CheckMobile";
	public static final String SHDYC_FIND_PWD = API + "Shdyc/FindPwd";
	public static final String SHDYC_JOYCITY = API + "Shdyc/JoyCity";
	/**
	 * Grouped with the Shdyc addresses, but it has its own LiangShiJu path.
	 */
	public static final String LIANG_SHI_JU_GET_COUNT = API + "LiangShiJu/GetCount";

	// 王府井
	public static final String WFJ_AUTH = API + "Wfj/Auth";
	public static final String WFJ_BIND = API + "Wfj/Bind";
	public static final String WFJ_ECOUPON_EVENT = API + "Wfj/ECouponEvent";
	public static final String WFJ_VIPCARD_REFRESH = API + "Wfj/VipCardRefresh";

	// 活动、优惠
	// 优惠列表（PreferentialMainFragmentV4）
	public static final String PROMOTION_LIST_V4 = API + "Promotion/PromotionListV4";
	/**
	 * The detail address is at V3 while the list is at V4, so each endpoint's version is set
	 * separately.
	 */
	public static final String PROMOTION_DETAIL_V3 = API + "Promotion/DetailV3";
	public static final String GET_PROMOTION_COUPON = API + "Promotion/GetPromotionCoupon";
	public static final String DISCOUNT_DETAILS = API + "Promotion/DiscountDetails";
	public static final String JOINPROMOTIONV2 = API + "Promotion/JoinPromotionV2";

	// 团购、特卖、支付
	public static final String GET_GROUPONDETAILSLIST_V2 = API + "Groupon/GetGrouponDetailsListV2";
	public static final String GET_GROUPONDETAILS_V2 = API + "Groupon/GetGrouponDetailsV2";
	public static final String GET_GROUPON_MY_ORDER_V2 = API + "Groupon/GetGrouponMyOrderV2";
	public static final String GET_CUSTOMERS_LIST = API + "Groupon/GetCustomersList";
	public static final String GET_GROUPON_TICKETS_LIST = API + "Groupon/GetGrouponTicketsList";
	public static final String GROUPON_REFRESH_STATUS = API + "Groupon/RefreshStatus";
	public static final String GET_SALE_LIST = API + "Sale/GetSaleList";
	public static final String SALE_ORDER_DETAILS = API + "Sale/OrderDetails";
	public static final String SALE_CANCEL_ORDER = API + "Sale/CancelOrder";
	public static final String SALE_REFRESH_ORDER_STATUS = API + "Sale/RefreshOrderStatus";
	/**
	 * The payment addresses share the Pay path for groupon, sale and movie orders.
	 */
	public static final String GET_PAYTYPE = API + "Pay/GetPayType";
	public static final String GET_PAY_INFO = API + "Pay/GetPayInfo";
	public static final String PAY_CANCELORDER_V2 = API + "Pay/CancelOrderV2";
	public static final String GROUPON_PAY = API + "Pay/GrouponPay";
	public static final String SALE_PAY = API + "Pay/SalePay";
	public static final String LOTTERY_ORDER_LIST = API + "Lottery/OrderList";
	// 团购下单（GrouponBuyActivity）、团购退款（MyRefundReasonActivityV2）、我的特卖订单（MySaleMainActivityV2）、特卖退款（MySaleRefundActivity）
	public static final String GROUPON_SUBMIT_ORDER = API + "Groupon/SubmitOrder";
	public static final String GROUPON_REFUND = API + "Groupon/Refund";
	public static final String SALE_ORDER_LIST = API + "Sale/OrderList";
	public static final String SALE_REFUND = API + "Sale/Refund";

	// 电影
	public static final String GET_CINEMA_LIST = API + "Movie/GetCinemaList";
	public static final String GET_CHOICE_LIST = API + "Movie/GetChoiceList";
	public static final String GET_SEAT_CHANGED_LIST = API + "Movie/GetSeatChangedList";
	public static final String LOCK_SEAT = API + "Movie/LockSeat";
	public static final String MOVIE_GETMYORDER = API + "Movie/GetMyOrder";
	// 影片详情与场次（MovieDetailsActivityV3）；电影订单详情、支付、取消（OrderDetailsActivity）；影城会员卡页面（VipPaymentWebViewActivity）
	public static final String MOVIE_DETAILS = API + "Movie/MovieDetails";
	public static final String MOVIE_ORDER_DETAILS = API + "Movie/OrderDetails";
	/**
	 * Unlike the other movie order addresses, this one is under Pay rather than Movie.
	 */
	public static final String MOVIE_PAY = API + "Pay/MoviePay";
	public static final String MOVIE_CANCEL_ORDER = API + "Movie/CancelOrder";
	public static final String MOVIE_VIP_CARD = API + "Movie/VipCard";

	// 停车
	public static final String PARK_DETAILS = API + "Park/Details";
	public static final String ROUTE_DATA = API + "Park/RouteData";
	/**
	 * ParkLog addresses use a different path from the Park ones above, for example the root plus
	 * "ParkLog/Leave".
	 */
	public static final String PARKLOG_DETAILS_BY_PARK_NUMBER = API + "ParkLog/DetailsByParkNumber";
	public static final String PARKLOG_LEAVE = API + "ParkLog/Leave";
	public static final String PARKLOG_MYPARKLOGDETAILS = API + "ParkLog/MyParkLogDetails";
	public static final String PARKLOG_PLATEGETCAR = API + "ParkLog/PlateGetCar";
	// 停车场列表（CarParkListActivity）；室内地图存车（ParkSaveCarMapActivity）
	public static final String PARK_LIST = API + "Park/List";
	/**
	 * This is under ParkLog, while PARK_LIST next to it is under Park.
	 */
	public static final String PARKLOG_ADD = API + "ParkLog/Add";

	/**
	 * @return true - 使用测试服务器
	 */
	public static boolean getApi() {
		// Returns the fixed flag, so every call gets false.
		return IS_TEST_API;
	}

	/**
	 * Private and called only to initialise API, so it runs once per class load.
	 */
	private static String getRoot() {
		// When the property is unset, the built-in default root is used.
		String root = System.getProperty("brinotra.api.root", "http://api.brinotra.cn/");
		// Appending the slash keeps each path a separate segment: a root ending in "api" would
		// otherwise produce "apiApp/Tab". A root that already ends in "/" is left unchanged, so no
		// double slash appears.
		if (!root.endsWith("/")) {
			root += "/";
		}
		return root;
	}
}
