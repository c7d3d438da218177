/*
 * Turns user activity into behavior records: home tab taps, home entry taps, finished payments,
 * and a long list of named screens and actions. Each record is handed to Common.uploadBehavior
 * with a UserActions.UserActionEnum value, an id string and one of two action-type codes. The
 * class holds no state and every method is static, so callers with a Context can use them in any
 * order. Only payWayUpload passes a real id, the order id; every other call passes an empty
 * string. The three dispatch methods map integer codes from HomeWidgetUtil or PaymentV2 onto enum
 * values, and a code that matches no branch sends nothing.
 */
package com.garravio.brinotra.user.action;

import android.content.Context;

import com.garravio.brinotra.pay.PaymentV2;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;

public class UserActionUtil {
	/**
	 * The two action-type strings passed as the last argument to Common.uploadBehavior. Every call
	 * in this class sends one of these two. Which one a method uses is fixed in its body and does
	 * not depend on the enum value, so a new method must pick its code explicitly.
	 */
	public final static String ATYPE_VIEW = "1";
	public final static String ATYPE_ADD = "2";

	// 用户行为统计
	public static void homeTabClickUpload(Context ctx, int tabType) {
		// Each branch compares tabType against a HomeWidgetUtil tab constant, and the first match
		// wins. The message, more, preferential, service and wifi tabs fall into empty branches
		// and record nothing, as does a value matching no constant. TAB_VIP reports
		// MallCardDetail, the same enum the MallCardDetail method sends. A VIP tab tap and a
		// card-detail event therefore produce identical records. TAB_USER and MyCenter are paired
		// the same way.
		if (tabType == HomeWidgetUtil.TAB_HOME) {
			Common.uploadBehavior(ctx, UserActions.UserActionEnum.HomeIndex, "", ATYPE_VIEW);
		} else if (tabType == HomeWidgetUtil.TAB_ACTIVITIES) {
			Common.uploadBehavior(ctx, UserActions.UserActionEnum.ActivityList, "", ATYPE_VIEW);
		} else if (tabType == HomeWidgetUtil.TAB_MAP) {
			Common.uploadBehavior(ctx, UserActions.UserActionEnum.ShopMap, "", ATYPE_VIEW);
		} else if (tabType == HomeWidgetUtil.TAB_MESSAGE) {

		} else if (tabType == HomeWidgetUtil.TAB_MOBILE_MALL) {
			Common.uploadBehavior(ctx, UserActions.UserActionEnum.MallIntroduction, "", ATYPE_VIEW);
		} else if (tabType == HomeWidgetUtil.TAB_MORE) {
			
		} else if (tabType == HomeWidgetUtil.TAB_PREFERENTIAL) {
			
		} else if (tabType == HomeWidgetUtil.TAB_SERVICE) {
			
		} else if (tabType == HomeWidgetUtil.TAB_SHOP_LIST) {
			Common.uploadBehavior(ctx, UserActions.UserActionEnum.ShopList, "", ATYPE_VIEW);
		} else if (tabType == HomeWidgetUtil.TAB_USER) {
			Common.uploadBehavior(ctx, UserActions.UserActionEnum.MyCenter, "", ATYPE_VIEW);
		} else if (tabType == HomeWidgetUtil.TAB_VIP) {
			Common.uploadBehavior(ctx, UserActions.UserActionEnum.MallCardDetail, "", ATYPE_VIEW);
		} else if (tabType == HomeWidgetUtil.TAB_WIFI_INTERNET) {

		}
	}

	/**
	 * Entry codes are separate from tab codes, but several map to the same enums. SHOP_LIST and
	 * TAB_SHOP_LIST both give ShopList, MAP and TAB_MAP both give ShopMap, and ACTIVITIES_LIST and
	 * TAB_ACTIVITIES both give ActivityList. The stored record alone cannot tell a tab tap from an
	 * entry tap. VIP_CARD, PREFERENTIAL_LIST and POINTS record nothing, and so does any unmatched
	 * code.
	 */
	public static void homeEntryClickUpload(Context ctx, int moduleType) {
		if (moduleType == HomeWidgetUtil.SHOP_LIST) {
			Common.uploadBehavior(ctx, UserActions.UserActionEnum.ShopList, "", ATYPE_VIEW);
		} else if (moduleType == HomeWidgetUtil.FOOD_LIST) {
			Common.uploadBehavior(ctx, UserActions.UserActionEnum.FoodShopList, "", ATYPE_VIEW);
		} else if (moduleType == HomeWidgetUtil.GROUPON_LIST) {
			Common.uploadBehavior(ctx, UserActions.UserActionEnum.GrouponList, "", ATYPE_VIEW);
		} else if (moduleType == HomeWidgetUtil.PARK_LIST) {
			Common.uploadBehavior(ctx, UserActions.UserActionEnum.ParkList, "", ATYPE_VIEW);
		} else if (moduleType == HomeWidgetUtil.VIP_CARD) {

		} else if (moduleType == HomeWidgetUtil.ACTIVITIES_LIST) {
			Common.uploadBehavior(ctx, UserActions.UserActionEnum.ActivityList, "", ATYPE_VIEW);
		} else if (moduleType == HomeWidgetUtil.PREFERENTIAL_LIST) {

		} else if (moduleType == HomeWidgetUtil.SALE_LIST) {
			Common.uploadBehavior(ctx, UserActions.UserActionEnum.PromotionList, "", ATYPE_VIEW);
		} else if (moduleType == HomeWidgetUtil.MAP) {
			Common.uploadBehavior(ctx, UserActions.UserActionEnum.ShopMap, "", ATYPE_VIEW);
		} else if (moduleType == HomeWidgetUtil.POINTS) {

		} else if (moduleType == HomeWidgetUtil.GAME_LIST) {
			Common.uploadBehavior(ctx, UserActions.UserActionEnum.GameList, "", ATYPE_VIEW);
		}
	}

	/**
	 * Records a completed payment with orderId as the id, so the server side can link the event to
	 * an order. The switch has no default, so any other PaymentV2 way records nothing. These calls
	 * send the view code. The single-argument methods GrouponAlipayOK, GrouponMpPayOK,
	 * GrouponUnionPayControlOK and GrouponBaiduPayOK send the same enums with an empty id and the
	 * add code. A success recorded through each route differs in both fields.
	 */
	public static void payWayUpload(Context ctx, int payWay, String orderId) {
		switch (payWay) {
		// The case labels must be compile-time constants in PaymentV2 for this switch to compile.
		// Each case ends in break, so exactly one record is sent per matched way.
		case PaymentV2.ALI_PAY:// 支付宝支付
			Common.uploadBehavior(ctx, UserActions.UserActionEnum.GrouponAlipayOK, orderId, ATYPE_VIEW);
			break;
		case PaymentV2.UM_PAY:// 联动优势支付
			Common.uploadBehavior(ctx, UserActions.UserActionEnum.GrouponMpPayOK, orderId, ATYPE_VIEW);
			break;
		case PaymentV2.UNION_PAY_CONTROL:// 银联支付
			Common.uploadBehavior(ctx, UserActions.UserActionEnum.GrouponUnionPayControlOK, orderId, ATYPE_VIEW);
			break;
		case PaymentV2.BAIDU_PAY:// 百度钱包支付
			Common.uploadBehavior(ctx, UserActions.UserActionEnum.GrouponBaiduPayOK, orderId, ATYPE_VIEW);
			break;
		}
	}

	/**
	 * Account events follow. Each method records its own enum with an empty id, because no user or
	 * account id is passed in. UserRegeisterAdd below is the only one of these that sends the add
	 * code.
	 */
	public static void UserRegeister(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.UserRegeister, "", ATYPE_VIEW);
	}

	public static void UserLogin(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.UserLogin, "", ATYPE_VIEW);
	}

	public static void UserResetPassword(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.UserResetPassword, "", ATYPE_VIEW);
	}

	public static void UserFindPwd(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.UserFindPwd, "", ATYPE_VIEW);
	}

	public static void UserLoginOut(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.UserLoginOut, "", ATYPE_VIEW);
	}

	public static void UserRegeisterAdd(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.UserRegeisterAdd, "", ATYPE_ADD);
	}

	/**
	 * Mall card events. Only MallCardGiftCouponAdd in this group sends the add code. Because
	 * MallCardDetail shares its enum with the VIP tab, calling both for one user action records it
	 * twice.
	 */
	public static void MallCardDetail(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MallCardDetail, "", ATYPE_VIEW);
	}

	public static void MallCardQrCode(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MallCardQrCode, "", ATYPE_VIEW);
	}

	public static void MallCardMemberRight(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MallCardMemberRight, "", ATYPE_VIEW);
	}

	public static void MallCardRefresh(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MallCardRefresh, "", ATYPE_VIEW);
	}

	public static void MallCardCustomerManagerInfo(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MallCardCustomerManagerInfo, "", ATYPE_VIEW);
	}

	public static void MallCardBonusHistoryList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MallCardBonusHistoryList, "", ATYPE_VIEW);
	}

	public static void MallCardGiftList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MallCardGiftList, "", ATYPE_VIEW);
	}

	public static void MallCardGiftDetail(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MallCardGiftDetail, "", ATYPE_VIEW);
	}

	public static void MallCardGiftCouponAdd(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MallCardGiftCouponAdd, "", ATYPE_ADD);
	}

	public static void MyMallCardGiftCoupon(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MyMallCardGiftCoupon, "", ATYPE_VIEW);
	}

	public static void MyMallCardGiftCouponList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MyMallCardGiftCouponList, "", ATYPE_VIEW);
	}

	/**
	 * Activity events. ActivityList shares its enum with the activities tab and entry branches
	 * above. ActivityCouponAdd is the only one here with the add code.
	 */
	public static void ActivityList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.ActivityList, "", ATYPE_VIEW);
	}

	public static void ActivityDetail(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.ActivityDetail, "", ATYPE_VIEW);
	}

	public static void ActivityCouponAdd(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.ActivityCouponAdd, "", ATYPE_ADD);
	}

	public static void MyActivityCouponList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MyActivityCouponList, "", ATYPE_VIEW);
	}

	/**
	 * Promotion events. PromotionList shares its enum with the SALE_LIST entry branch. All five
	 * methods here send the view code, PromotionCouponAdd included.
	 */
	public static void PromotionList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.PromotionList, "", ATYPE_VIEW);
	}

	public static void PromotionDetail(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.PromotionDetail, "", ATYPE_VIEW);
	}

	public static void PromotionCouponAdd(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.PromotionCouponAdd, "", ATYPE_VIEW);
	}

	public static void PromotionCouponDetail(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.PromotionCouponDetail, "", ATYPE_VIEW);
	}

	public static void MyPromotionCouponList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MyPromotionCouponList, "", ATYPE_VIEW);
	}

	/**
	 * Personal-centre events. MyCenter records the same enum as the TAB_USER branch of
	 * homeTabClickUpload.
	 */
	public static void MyCenter(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MyCenter, "", ATYPE_VIEW);
	}

	public static void MyInfo(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MyInfo, "", ATYPE_VIEW);
	}

	public static void MyCheckinList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MyCheckinList, "", ATYPE_VIEW);
	}

	public static void MyNoticeList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MyNoticeList, "", ATYPE_VIEW);
	}

	/**
	 * Food shop, queueing, booking and menu events. FoodBookAdd and FoodMenuAdd send the add code.
	 * FoodLineUpAdd and FoodBookCancel send the view code. FoodShopList shares its enum with the
	 * FOOD_LIST entry branch.
	 */
	public static void FoodShopList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.FoodShopList, "", ATYPE_VIEW);
	}

	public static void FoodShopDetail(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.FoodShopDetail, "", ATYPE_VIEW);
	}

	public static void FoodLineUpAdd(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.FoodLineUpAdd, "", ATYPE_VIEW);
	}

	public static void MyFoodLineUpList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MyFoodLineUpList, "", ATYPE_VIEW);
	}

	public static void MyFoodLineUpDetail(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MyFoodLineUpDetail, "", ATYPE_VIEW);
	}

	public static void FoodBookAdd(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.FoodBookAdd, "", ATYPE_ADD);
	}

	public static void MyFoodBookList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MyFoodBookList, "", ATYPE_VIEW);
	}

	public static void MyFoodBookDetail(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MyFoodBookDetail, "", ATYPE_VIEW);
	}

	public static void FoodBookCancel(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.FoodBookCancel, "", ATYPE_VIEW);
	}

	public static void FoodMenuCategoryList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.FoodMenuCategoryList, "", ATYPE_VIEW);
	}

	public static void FoodMenuFoodList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.FoodMenuFoodList, "", ATYPE_VIEW);
	}

	public static void FoodMenuAdd(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.FoodMenuAdd, "", ATYPE_ADD);
	}

	public static void MyFoodMenuList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MyFoodMenuList, "", ATYPE_VIEW);
	}

	public static void MyFoodMenuDetail(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MyFoodMenuDetail, "", ATYPE_VIEW);
	}

	public static void MyFoodMenuPrint(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MyFoodMenuPrint, "", ATYPE_VIEW);
	}

	/**
	 * Game events. GameList records the same enum as the GAME_LIST entry branch.
	 */
	public static void GameList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.GameList, "", ATYPE_VIEW);
	}

	public static void GameDetail(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.GameDetail, "", ATYPE_VIEW);
	}

	public static void MyGameAwardsCouponList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MyGameAwardsCouponList, "", ATYPE_VIEW);
	}

	public static void MyGameAwardsCouponDetail(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MyGameAwardsCouponDetail, "", ATYPE_VIEW);
	}

	/**
	 * Shop events. ShopList and ShopMap share their enums with both the tab and entry dispatchers.
	 * ShopCommentAdd is the only one of these with the add code.
	 */
	public static void ShopList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.ShopList, "", ATYPE_VIEW);
	}

	public static void ShopDetail(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.ShopDetail, "", ATYPE_VIEW);
	}

	public static void ShopCommentList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.ShopCommentList, "", ATYPE_VIEW);
	}

	public static void ShopCommentAdd(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.ShopCommentAdd, "", ATYPE_ADD);
	}

	public static void ShopMap(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.ShopMap, "", ATYPE_VIEW);
	}

	/**
	 * Events with no id and the view code, like most single-argument methods here. Nothing in the
	 * record describes the scanned or detected content.
	 */
	public static void QRInfo(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.QRInfo, "", ATYPE_VIEW);
	}

	public static void QRPos(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.QRPos, "", ATYPE_VIEW);
	}

	public static void GetLocForDetection(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.GetLocForDetection, "", ATYPE_VIEW);
	}

	/**
	 * Movie events. MoviePayOK passes an empty id, unlike payWayUpload, so a movie payment record
	 * carries no order reference.
	 */
	public static void MovieCinemaList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MovieCinemaList, "", ATYPE_VIEW);
	}

	public static void MovieList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MovieList, "", ATYPE_VIEW);
	}

	public static void MovieDetail(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MovieDetail, "", ATYPE_VIEW);
	}

	public static void MoviePosterList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MoviePosterList, "", ATYPE_VIEW);
	}

	public static void MoviePayOK(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MoviePayOK, "", ATYPE_VIEW);
	}

	/**
	 * Group-buy order events. GrouponOrderAddUpload and GrouponOrderAdd below send identical
	 * arguments. GrouponOrderCancelUpload and GrouponOrderCancel share an enum but differ in
	 * action-type code: the view code here and the add code there.
	 */
	public static void GrouponOrderAddUpload(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.GrouponOrderAdd, "", ATYPE_ADD);
	}

	public static void GrouponOrderCancelUpload(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.GrouponOrderCancel, "", ATYPE_VIEW);
	}

	public static void GrouponOrderPayUpload(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.GrouponOrderPay, "", ATYPE_VIEW);
	}

	public static void GrouponOrderPayedUpload(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.GrouponOrderPayed, "", ATYPE_VIEW);
	}

	public static void GrouponOrderPaying(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.GrouponOrderPaying, "", ATYPE_VIEW);
	}

	public static void GrouponOrderRepay(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.GrouponOrderRepay, "", ATYPE_VIEW);
	}

	public static void GrouponRefundAdd(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.GrouponRefundAdd, "", ATYPE_ADD);
	}

	/**
	 * Each payment channel has a start method and an OK method, all with the add code and an empty
	 * id. Calling GrouponAlipayOK and payWayUpload with ALI_PAY for the same payment sends the
	 * GrouponAlipayOK enum twice. Only the payWayUpload record carries the order id.
	 */
	public static void GrouponAlipay(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.GrouponAlipay, "", ATYPE_ADD);
	}

	public static void GrouponAlipayOK(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.GrouponAlipayOK, "", ATYPE_ADD);
	}

	public static void GrouponMpPay(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.GrouponMpPay, "", ATYPE_ADD);
	}

	public static void GrouponMpPayOK(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.GrouponMpPayOK, "", ATYPE_ADD);
	}

	public static void GrouponUnionPayControl(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.GrouponUnionPayControl, "", ATYPE_ADD);
	}

	public static void GrouponUnionPayControlOK(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.GrouponUnionPayControlOK, "", ATYPE_ADD);
	}

	public static void GrouponBaiduPay(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.GrouponBaiduPay, "", ATYPE_ADD);
	}

	public static void GrouponBaiduPayOK(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.GrouponBaiduPayOK, "", ATYPE_ADD);
	}

	/**
	 * Coupon detail records with the view code, while the order and refund methods that follow
	 * record with the add code.
	 */
	public static void GrouponCouponDetail(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.GrouponCouponDetail, "", ATYPE_VIEW);
	}

	public static void GrouponOrderAdd(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.GrouponOrderAdd, "", ATYPE_ADD);
	}

	public static void GrouponRefund(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.GrouponRefund, "", ATYPE_ADD);
	}
	
	public static void GrouponOrderCancel(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.GrouponOrderCancel, "", ATYPE_ADD);
	}

	/**
	 * Every parking method from here down sends the add code. This includes the list and detail
	 * events, which other groups record with the view code. ParkList shares its enum with the
	 * PARK_LIST entry branch, which sends the view code, so the same enum is stored with both
	 * codes.
	 */
	public static void ParkList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.ParkList, "", ATYPE_ADD);
	}

	public static void ParkDetails(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.ParkDetails, "", ATYPE_ADD);
	}

	public static void MallParkListView(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MallParkListView, "", ATYPE_ADD);
	}

	public static void MallParkDetails(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MallParkDetails, "", ATYPE_ADD);
	}

	public static void ParkMap(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.ParkMap, "", ATYPE_ADD);
	}

	public static void ParkMyCardLoc(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.ParkMyCardLoc, "", ATYPE_ADD);
	}

	public static void ParkGetMyCardLoc(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.ParkGetMyCardLoc, "", ATYPE_ADD);
	}

	public static void ParkPrompt(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.ParkPrompt, "", ATYPE_ADD);
	}

	public static void MallMyCardLoc(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MallMyCardLoc, "", ATYPE_ADD);
	}

	public static void ParkOrderDetails(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.ParkOrderDetails, "", ATYPE_ADD);
	}

	public static void ParkingLotDetails(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.ParkingLotDetails, "", ATYPE_ADD);
	}

	public static void ParkParkLogAdd(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.ParkParkLogAdd, "", ATYPE_ADD);
	}

	public static void ParkLogTJAdd(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.ParkLogTJAdd, "", ATYPE_ADD);
	}

	public static void ParkLogDetails(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.ParkLogDetails, "", ATYPE_ADD);
	}

	public static void ParkLogp(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.ParkLogp, "", ATYPE_ADD);
	}

	public static void ParkLogGetNewParkLog(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.ParkLogGetNewParkLog, "", ATYPE_ADD);
	}

	public static void ParkLogGetParkLogList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.ParkLogGetParkLogList, "", ATYPE_ADD);
	}

	/**
	 * Mall help, question-and-answer, about and introduction events, all with the add code.
	 * MallIntroduction shares its enum with the TAB_MOBILE_MALL tab branch, which sends the view
	 * code instead.
	 */
	public static void MallHelp(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MallHelp, "", ATYPE_ADD);
	}

	public static void MallQAList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MallQAList, "", ATYPE_ADD);
	}

	public static void MallQAAdd(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MallQAAdd, "", ATYPE_ADD);
	}

	public static void MallAbout(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MallAbout, "", ATYPE_ADD);
	}

	public static void MallIntroduction(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.MallIntroduction, "", ATYPE_ADD);
	}

	/**
	 * Rink events, recorded with the add code and an empty id like the mall information methods
	 * above.
	 */
	public static void RinkDetail(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.RinkDetail, "", ATYPE_ADD);
	}

	public static void RinkScheduleList(Context ctx) {
		Common.uploadBehavior(ctx, UserActions.UserActionEnum.RinkScheduleList, "", ATYPE_ADD);
	}
}
