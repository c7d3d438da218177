/*
 * Runs one Robolectric case per entry of screens(). An entry holds an Activity name under the app
 * package, a Check, and flat key/value extras. Before each case a Backend is started,
 * Idle.freshWebAPI is called, the application singleton is filled from sample JSON under
 * stubs/data plus a fixed card setting, and the SMS service is made bindable. The test builds the
 * Intent from the extras, runs the Activity through setup, asserts that it set a content view, and
 * then waits on the check through Idle.until. On failure it rethrows with every visible text, so
 * the message shows what the screen held.
 */
package com.garravio.brinotra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garravio.brinotra.backend.Backend;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.entity.MallInfo;
import com.garravio.brinotra.service.SMSService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.BiPredicate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Each Activity listed here starts from an Intent with the extras it reads, in the state the app has
 * after its start, sets its layout and shows what it binds (a text, a view, or a request made with its extras).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ActivitiesStartTest {

	/**
	 * The API root comes from the "brinotra.api.root" system property, falling back to a local
	 * default; "h5/" is appended for the page URLs used in extras.
	 */
	private static final String WEB = System.getProperty("brinotra.api.root", "http://127.0.0.1:18765/") + "h5/";
	/**
	 * Phone number used in extras and expected on several screens.
	 */
	private static final String PHONE = "13800000000";

	/** What a started screen must show; checked until it holds (Volley answers arrive on the main looper). */
	static final class Check {
		final String what;
		/**
		 * The predicate gets both the started activity and the backend, so a check can test
		 * visible texts as well as recorded requests.
		 */
		final BiPredicate<Activity, Backend> holds;

		Check(String what, BiPredicate<Activity, Backend> holds) {
			this.what = what;
			this.holds = holds;
		}
	}

	/** A visible text view of the window shows this text. */
	static Check shows(String text) {
		// List.contains compares whole strings, so the text must equal one text view's full text,
		// not a substring of it.
		return new Check("shows \"" + text + "\"", (a, b) -> texts(a).contains(text));
	}

	/** The screen shows this text and asked the endpoint with this field from its extras. */
	static Check showsAndSent(String text, String path, String field, String value) {
		return new Check("shows \"" + text + "\" and sent " + field + "=" + value + " to " + path,
				(a, b) -> texts(a).contains(text) && b.calls(path).stream().anyMatch(c -> value.equals(c.fields.get(field))));
	}

	/** The web view with this id was given a URL containing this part. */
	static Check loads(int webViewId, String part) {
		return new Check("web view loads a URL with \"" + part + "\"", (a, b) -> {
			// Before any load, the last loaded URL is null and the check simply doesn't hold yet.
			String url = shadowOf((WebView) a.findViewById(webViewId)).getLastLoadedUrl();
			return url != null && url.contains(part);
		});
	}

	/** The order screen opens on its second (paid) tab. */
	static Check paidTab() {
		// Child 1 of the tab header must be selected and the fra_already view visible.
		return new Check("opens on the paid tab", (a, b) -> ((ViewGroup) a.findViewById(R.id.tab_header_tab)).getChildAt(1)
				.isSelected() && a.findViewById(R.id.fra_already).getVisibility() == View.VISIBLE);
	}

	static Check check(String what, BiPredicate<Activity, Backend> holds) {
		return new Check(what, holds);
	}

	/**
	 * Extras are packed into one Object[] so that the runner passes them as the constructor's
	 * third argument; they must alternate a String key with an Integer, Boolean or String value.
	 */
	static Object[] screen(String name, Check check, Object... extras) {
		return new Object[] {name, check, extras};
	}

	/**
	 * "{0}" names each case after its activity.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> screens() {
		String point = "{\"name\":\"B2停车场\",\"fid\":\"2\",\"floorName\":\"B2\",\"x\":120.5,\"y\":88.0,\"industry\":\"\",\"addr\":\"\"}";
		// The card number here is the one the UserVipCardBindActivity case expects to see as
		// "卡号：600012345".
		String cards = "[{\"cn\":\"600012345\",\"ct\":\"金卡\",\"n\":\"张三\",\"t\":\"" + PHONE + "\",\"bgi\":\"\"}]";
		// Its "pid" of 8801 is the value the ChoiceMovieActivity case expects to be sent to
		// Movie/GetChoiceList.
		String movie = "{\"sid\":11,\"fid\":3,\"pid\":\"8801\",\"p\":45.0,\"ut\":\"2\",\"n\":\"流浪地球\","
				+ "\"st\":\"2015-06-01 19:30:00\",\"h\":\"3号厅\"}";
		// Two images, so the "position" of 1 passed below selects the second and the case expects
		// its name "二楼".
		String imgs = "[{\"url\":\"" + WEB + "f1.png\",\"name\":\"一楼\"},{\"url\":\"" + WEB + "f2.png\",\"name\":\"二楼\"}]";
		return Arrays.asList(
				screen("FristLoginActivity", check("one dot per intro page", (a, b) -> {
					// Passes when there is at least one dot and the dot count equals the number of
					// flipper pages.
					int dots = ((ViewGroup) a.findViewById(R.id.prompt)).getChildCount();
					return dots > 0 && dots == ((ViewGroup) a.findViewById(R.id.frist_view_flipper)).getChildCount();
				})),
				screen("LookImgActivityV2", shows("二楼"), "json", imgs, "position", 1),
				screen("MainActivity", shows("布里诺特拉购物中心")),
				screen("TestActivity", shows("清除首页缓存")),
				screen("activity.ActivitiesDetailsActivityV4", showsAndSent("活动详情", "Promotion/DetailV3", "pid", "301"), "pid", 301),
				screen("activity.ActivitiesList", shows("活动")),
				screen("activity.ActivitiesListActivityV4", shows("活动")),
				screen("dyc.user.DycFindPwdActivity", shows("找回密码"), "phone", PHONE),
				screen("dyc.user.DycRegisterVIPInfo", shows("  >  3会员信息"), "phone", PHONE, "key", "k8f3", "ic", 1),
				screen("groupon.GrouponDetailsActivity", showsAndSent("团购详情", "Groupon/GetGrouponDetailsV2", "gid", "501"),
						"gid", 501),
				screen("groupon.GrouponListActivity", shows("团购")),
				screen("message.MessageActivity", shows("消息中心")),
				screen("more.MoreActivity", shows("使用帮助")),
				screen("more.ShareAppAcitivity_v2", shows("分享APP给好友")),
				screen("movie.ChoiceMovieActivity", showsAndSent("流浪地球", "Movie/GetChoiceList", "pid", "8801"), "info", movie),
				screen("park.CarParkDetailsActivity", showsAndSent("停车场详情", "Park/Details", "pid", "21"), "pid", 21, "carPark", 1),
				screen("park.ParkGetCarMapActivityV2", shows("停车场"), "start_point", point, "stop_point", point),
				screen("preferential.PreferentialDetailsActivityV2",
						showsAndSent("优惠详情", "Promotion/DiscountDetails", "pid", "402"), "pid", 402),
				screen("user.RedPacket", shows("我的红包")),
				screen("user.RegisterActivityV2", shows("  >  3设置密码"), "phone", PHONE, "key", "k8f3", "community", "", "ic", 1),
				screen("user.RegisterActivityV3", shows("  >  3设置密码"), "data", "{\"b\":\"" + PHONE + "\",\"fl\":[]}",
						"phone", PHONE, "cn", "600012345", "IDCard", "600012345", "isBind", true),
				screen("user.RegisterPhoneActivityV3", shows(PHONE), "phone", PHONE),
				screen("user.RegisterSettingActivity", shows("男"), "phone", PHONE),
				screen("user.UserActivityV4", shows("我的")),
				screen("user.UserVipCardBindActivity", shows("卡号：600012345"), "phone", PHONE, "data", cards, "IDCard", "600012345"),
				screen("user.groupon.MyGrouponDetailsActivityV2",
						showsAndSent("订单详情", "Groupon/GetGrouponMyOrderV2", "oid", "7001"), "oid", 7001, "sid", 31, "firstpay", false),
				screen("user.groupon.MyGrouponMainActivity", paidTab(), "status", true),
				screen("user.groupon.MyGrouponMainActivityV2", paidTab(), "status", true),
				screen("user.groupon.MyRefundComfirmActivity", shows("退款申请已提交"), "oid", 7001),
				screen("user.groupon.MyRefundDetailsActivity", shows("退款详情")),
				screen("user.movie.MyMovieOrderListActivity", shows("电影订单"), "tag", 1, "sid", 11, "fid", 3),
				screen("user.sale.MySaleDetailsActivityV2", showsAndSent("8001", "Sale/OrderDetails", "oid", "8001"),
						"oid", 8001, "sid", 31, "whetherPaid", true, "pay", 1),
				screen("user.vipcard.MyVipCardsActivityV3", shows("商户会员卡")),
				screen("user.wfj.LoginPhoneActivity", shows("请输入手机号")),
				screen("vipcard.MallVipPointPasswordActivity", shows("积分支付密码")),
				screen("vipcard.MallVipPointsExchangeListActivityV2", shows("积分兑换")),
				screen("vipcard.ModifyVipCardInfoActivityV3", shows("姓名")),
				screen("vipcard.shxsj.MallVipXsjPointsQureyListMainActivity", shows("现金积分")),
				screen("webview.CydycFoodWebViewActivity", check("web view with the loading page over it", (a, b) ->
						a.findViewById(R.id.webView) instanceof WebView && texts(a).contains("加载中...")), "isMenu", true),
				screen("webview.GrouponWebViewActivity", loads(R.id.webView, "id=501"), "gid", 501),
				screen("webview.MallEventWebViewActivity", shows("周年庆"), "url", WEB + "event?id=61", "msg", "签到活动", "n", "周年庆",
						"id", 61),
				screen("webview.MallFeaturedAcitvity", shows("每日精选")),
				screen("webview.MallGameWebViewActivity", loads(R.id.game_webView, WEB + "game/turntable?token="), "url",
						WEB + "game/turntable", "gid", "12"),
				screen("webview.NewWebViewActivity", shows("服务"), "url", WEB + "service", "title", "服务"),
				screen("webview.OtherWebViewActivity", shows("良食局"), "url", WEB + "food", "title", "良食局"));
	}

	private final String name;
	private final Check check;
	private final Object[] extras;
	/**
	 * Started fresh for each case in appAsAfterItsStart.
	 */
	private Backend backend;

	public ActivitiesStartTest(String name, Check check, Object[] extras) {
		this.name = name;
		this.check = check;
		this.extras = extras;
	}

	@Before
	public void appAsAfterItsStart() throws Exception {
		backend = Backend.start();
		Idle.freshWebAPI();
		// What MallUtil fills in from the mall info, config and register setting answers at the start.
		BrinotraApplication app = BrinotraApplication.getInstance();
		// Mall info is taken from the sample's "d" object, while config comes from "data" in its
		// own sample.
		app.mallInfo = new MallInfo(app, new JSONObject(sample("Mall/GetMallInfoV2")).optJSONObject("d"));
		app.mallConfig = new MallConfig(new JSONObject(sample("Mall/MallConfig")).optJSONObject("data"));
		// One required field (姓名) and one choice field (性别) with 男 and 女; 男 is the text the
		// RegisterSettingActivity case expects.
		app.vipCardSetting = new JSONObject("{\"ic\":1,\"mt\":1,\"ump\":1,\"act\":\"开卡即送100积分\","
				+ "\"memt\":\"请选择要绑定的会员卡\",\"rfl\":[{\"id\":1,\"n\":\"姓名\",\"t\":1,\"h\":\"请输入姓名\"}],"
				+ "\"ofl\":[{\"id\":2,\"n\":\"性别\",\"t\":3,\"h\":\"请选择性别\",\"o\":[{\"name\":\"男\"},{\"name\":\"女\"}]}]}");
		// The registration screen binds the SMS code service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SMSService.class),
				Robolectric.buildService(SMSService.class).create().get().onBind(null));
	}

	private static String sample(String path) throws Exception {
		// The path is relative to the working directory: stubs/data/<path>.json, read as UTF-8.
		return new String(Files.readAllBytes(Paths.get("stubs/data", path + ".json")), StandardCharsets.UTF_8);
	}

	@Test
	public void startsFromItsExtrasAndShowsItsLayout() throws Exception {
		// Names are relative to com.garravio.brinotra, so "user.RedPacket" loads
		// com.garravio.brinotra.user.RedPacket.
		Class<?> cls = Class.forName("com.garravio.brinotra." + name);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		// Extras are read in pairs. A value that is neither Integer nor Boolean is cast to String,
		// so any other type fails with a ClassCastException.
		for (int i = 0; i < extras.length; i += 2) {
			String key = (String) extras[i];
			Object value = extras[i + 1];
			if (value instanceof Integer) {
				intent.putExtra(key, (Integer) value);
			} else if (value instanceof Boolean) {
				intent.putExtra(key, (Boolean) value);
			} else {
				intent.putExtra(key, (String) value);
			}
		}
		@SuppressWarnings("unchecked")
		Activity activity = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();

		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		assertTrue(name + " set no content view", content.getChildCount() > 0);
		try {
			// Any AssertionError from the wait is replaced by one that names the screen and the
			// check and lists the visible texts.
			Idle.until(() -> check.holds.test(activity, backend));
		} catch (AssertionError e) {
			throw new AssertionError(name + " " + check.what + "; it shows " + texts(activity));
		}
	}

	static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		// Starting at the decor view also picks up texts outside the content view, such as a title
		// bar.
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		// A view that is not visible is skipped together with all of its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped; styled text is compared as a plain String.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
