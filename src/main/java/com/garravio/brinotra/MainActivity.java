package com.garravio.brinotra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garravio.brinotra.activity.ActivitiesFragment;
import com.garravio.brinotra.activity.ActivitiesMainFragmentV4;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.fragment.WifiInternetFragment;
import com.garravio.brinotra.home.HomeFragment;
import com.garravio.brinotra.internet.InternetAuth;
import com.garravio.brinotra.mall.MallListActivityV2;
import com.garravio.brinotra.map.MapFragment;
import com.garravio.brinotra.message.MessageFragment;
import com.garravio.brinotra.more.MoreFragment;
import com.garravio.brinotra.preferential.PreferentialFragment;
import com.garravio.brinotra.preferential.PreferentialMainFragmentV4;
import com.garravio.brinotra.qr.CaptureActivity;
import com.garravio.brinotra.qr.MultiQRUtil;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.shop.ShopDetailsActivityV4;
import com.garravio.brinotra.shop.ShopListFragment;
import com.garravio.brinotra.user.AccountActivity;
import com.garravio.brinotra.user.UserFragmentV4;
import com.garravio.brinotra.user.action.UserActionUtil;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.util.LoginUtil;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.CrashHandler;
import com.garravio.brinotra.util.MainUtil;
import com.garravio.brinotra.util.MallUtil;
import com.garravio.brinotra.util.MapUtil;
import com.garravio.brinotra.util.SignUtil;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.CydycUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.app.XtjUtil;
import com.garravio.brinotra.vipcard.MallVipCardFragment;
import com.garravio.brinotra.webview.MallEventWebViewActivity;
import com.garravio.brinotra.webview.MobileMallWebViewFragment;
import com.garravio.brinotra.webview.ServiceWebViewFragment;
import com.garravio.brinotra.widget.HomePortalDialog;
import com.garravio.brinotra.widget.home.HomeTab;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.wifipix.lib.config.AppContext;
import com.wifipix.lib.map.MapLocationMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts each bottom tab in its own FrameLayout. Fragments are created lazily and cached in fields,
 * and switching tabs only flips container visibility. Setting a cached fragment field to null
 * forces setFragment to build and replace it on the next visit.
 */
public class MainActivity extends BaseFragmentActivity {

    /**
     * Static, so it outlives this activity and can be read elsewhere. setTabClick and each loaded
     * tab list reset it to false, and it becomes true once the loaded list contains a TAB_MORE entry.
     */
    public static boolean isTabMore = false;
    private FrameLayout homeFra;
    private FrameLayout preferentialFra;
    private FrameLayout activitiesFra;
    private FrameLayout userFra;
    private FrameLayout moreFra;
    private FrameLayout messageFra;
    private FrameLayout vipCardFra;
    private FrameLayout serviceFra;
    private FrameLayout mobileMallFra;
    private FrameLayout shopListFra;
    private FrameLayout mapFra;
    private FrameLayout wifiFra;
    private FrameLayout waitFra;
    private HomeFragment homeFragment;
    private PreferentialFragment preferentialFragment;
    private ActivitiesFragment activityFragment;
    private UserFragmentV4 userFragment;
    private MoreFragment moreFragment;
    private MessageFragment messageFragment;
    private MallVipCardFragment vipCardFragment;
    private ServiceWebViewFragment serviceFragment;
    private MobileMallWebViewFragment mobileMallFragment;
    private ShopListFragment shopListFragment;
    private MapFragment mapFragment;
    private WifiInternetFragment wifiFragment;
    private LookingForwardFragment waitFragment;
    private LinearLayout tab;
    private String floorId = "";
    private String floorName = "";

    /**
     * These mirror the HomeWidgetUtil tab constants, so a fragment id and a tab type "t" from the
     * tab JSON compare equal. The tag of each added fragment is this value as a string.
     */
    public int home = HomeWidgetUtil.TAB_HOME;
    public int preferential = HomeWidgetUtil.TAB_PREFERENTIAL;
    public int activities = HomeWidgetUtil.TAB_ACTIVITIES;
    public int user = HomeWidgetUtil.TAB_USER;
    public int more = HomeWidgetUtil.TAB_MORE;
    public int message = HomeWidgetUtil.TAB_MESSAGE;
    public int vipCard = HomeWidgetUtil.TAB_VIP;
    public int service = HomeWidgetUtil.TAB_SERVICE;
    public int mobileMall = HomeWidgetUtil.TAB_MOBILE_MALL;
    public int shopList = HomeWidgetUtil.TAB_SHOP_LIST;
    public int map = HomeWidgetUtil.TAB_MAP;
    public int wifi = HomeWidgetUtil.TAB_WIFI_INTERNET;
    public int wait = HomeWidgetUtil.TAB_WAIT;
    private MainUtil mainUtil = null;
    private LoginBroadcastReceiver mBroadcastReceiver;
    private signOutBroadcastReceiver mSignOutBroadcastReceiver;
    /**
     * Only the most recent transaction is kept. It has already been committed when
     * onActivityResult reuses it.
     */
    private FragmentTransaction ft;
    private StartActivityUtil startActivityUtil;
    private boolean isTabUser = false;
    private boolean isTabVipCard = false;
    private JSONArray tabJsonArray;
    /**
     * Set by a successful sign-in started through startActivity. The next visit to the user tab
     * then refreshes its counts instead of rebuilding it.
     */
    private boolean readUserSign = false;
    private HomeTab homeTab = new HomeTab();
    private ActivitiesMainFragmentV4 activityFragmentV4;
    private PreferentialMainFragmentV4 preferentialFragmentV4;

    /**
     * Map and location setup runs before any fragment exists. The receivers are registered before
     * initInfo, so a login that arrives during startup is not missed. initInfo runs once here and
     * again whenever MainUtil reports mall info, and that second run rebuilds every tab from
     * scratch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_v2);
        AppContext.setMallId(getResources().getString(R.string.mid));
        AppContext.init(getApplicationContext(), 10001, "aegean");
        AppContext.setDebugMode(Constant.getApi());
        MapUtil.mapInits(getApplicationContext());
        mainUtil = new MainUtil(this);
        mBroadcastReceiver = new LoginBroadcastReceiver();
        mSignOutBroadcastReceiver = new signOutBroadcastReceiver();
        registerReceiver();
        registerSignOutReceiver();
        getViews();
        initInfo();
        mainUtil.create(getIntent(), new MainUtil.IMallInfoListener() {

            @Override
            public void getMallInfo() {
                Common.println("getMallInfo");
                initInfo();
            }
        });
    }

    private MallConfig getMallConfig() {
        return BrinotraApplication.getInstance().mallConfig;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Called on every return to the foreground, so the unread badge is re-fetched each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mainUtil.resume(getIntent(), new HomeWidgetUtil.IClickListener() {

            @Override
            public void clickListener(JSONObject jsonObject) {
                startActivity(jsonObject);
            }
        });
        getMyState();
    }

    /**
     * The receivers are unregistered here as well as inside their own handlers. Receiver is
     * therefore called to unregister on each path.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MapLocationMgr.getInstance().destory(getApplicationContext());
        unLoginReceiver();
        unRegisterSignOutReceiver();
    }

    /**
     * Handles logout. It unregisters itself after the first broadcast, so later logouts reach it
     * only after registerSignOutReceiver is called again. Nulling userFragment makes the user tab
     * rebuild in a logged-out state.
     */
    class signOutBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            Common.println("mBroadcastReceiver:" + intent.getAction());
            if (intent.getAction().equals("com.brinotra.login.out")) {
                unRegisterSignOutReceiver();
                userFragment = null;
                setFragment(user);
            }
        }
    }

    /**
     * Handles login and unregisters itself afterwards. onActivityResult re-registers it when
     * request code 1000 returns. The user tab is rebuilt only when the stored token is non-empty
     * and not the literal string "null".
     */
    class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            Common.println("mBroadcastReceiver:" + intent.getAction());
            if (intent.getAction().equals("com.brinotra.login")) {
                // When check-in type is 1, signing in is done automatically on login.
                if (BrinotraApplication.getInstance().mallConfig.getCheckInType() == 1) {
                    SignUtil.sign(MainActivity.this, null);
                }
                unLoginReceiver();
                String strToken = UserData.getUserToken(MainActivity.this);
                if (strToken != null && !"".equals(strToken)
                        && !"null".equals(strToken)) {
                    userFragment = null;
                    setFragment(user);
                }
                refreshHome();
            }
        }
    }

    public void registerReceiver() {
        new Receiver().registerBoradcastReceiver(this,
                mBroadcastReceiver);
    }

    public void unLoginReceiver() {
        new Receiver().unRegisterBoradcastReceiver(this,
                mBroadcastReceiver);
    }

    public void registerSignOutReceiver() {
        new Receiver().registerSignOutBoradcastReceiver(this,
                mSignOutBroadcastReceiver);
    }

    public void unRegisterSignOutReceiver() {
        new Receiver().unRegisterSignOutBoradcastReceiver(this,
                mSignOutBroadcastReceiver);
    }

    /**
     * Both callbacks run after the async load. homeFragment must still be set when they fire, and
     * setFragment(home) in initInfo guarantees that before this call.
     */
    private void getMallInfo() {
        MallUtil.initMallInfo(this, new MallUtil.IDataLoadCompletedLinstener() {

            @Override
            public void onDataLoadCompleted(JSONObject jsonObject) {
                homeFragment.setMallName(jsonObject.optString("n"));
                homeFragment.setMallIcon(jsonObject.optString("p"));
                if (BrinotraApplication.getInstance().mallInfo.getGroupId() == 1) {
                    new HomePortalDialog(MainActivity.this).getWfjEcouponEvent();
                }
            }
        }, new MallUtil.MallConfigCompletedLinstener() {

            @Override
            public void onMallConfigCompleted() {
                if (BrinotraApplication.getInstance().mallConfig.getCheckInType() == 1
                        && UserUtil.isLogin(MainActivity.this)) {
                    SignUtil.sign(MainActivity.this, null);
                }
            }
        });
    }

    private void getViews() {
        tab = (LinearLayout) findViewById(R.id.home_tab);
        homeFra = (FrameLayout) findViewById(R.id.main_home);
        preferentialFra = (FrameLayout) findViewById(R.id.main_preferential);
        activitiesFra = (FrameLayout) findViewById(R.id.main_activity);
        userFra = (FrameLayout) findViewById(R.id.main_user);
        moreFra = (FrameLayout) findViewById(R.id.main_more);
        messageFra = (FrameLayout) findViewById(R.id.main_message);
        vipCardFra = (FrameLayout) findViewById(R.id.main_card);
        serviceFra = (FrameLayout) findViewById(R.id.main_service);
        mobileMallFra = (FrameLayout) findViewById(R.id.main_mobile_mall);
        shopListFra = (FrameLayout) findViewById(R.id.main_shop_list);
        mapFra = (FrameLayout) findViewById(R.id.main_map);
        wifiFra = (FrameLayout) findViewById(R.id.main_wifi);
        waitFra = (FrameLayout) findViewById(R.id.main_wait);
    }

    /**
     * Drops every cached fragment and shows home. The tab bar is rebuilt and mall info reloaded.
     * Fragments already attached to the containers are not removed here. Each tab's next visit
     * replaces its container's content.
     */
    private void initInfo() {
        startActivityUtil = new StartActivityUtil(this);
        homeFragment = null;
        moreFragment = null;
        userFragment = null;
        preferentialFragmentV4 = null;
        preferentialFragment = null;
        activityFragmentV4 = null;
        activityFragment = null;
        messageFragment = null;
        vipCardFragment = null;
        serviceFragment = null;
        mobileMallFragment = null;
        mapFragment = null;
        shopListFragment = null;
        wifiFragment = null;
        waitFragment = null;
        // This runs before setTabClick, so homeTab.selectItem may be called before the new tab bar
        // is built.
        setFragment(home);
        setTabClick();
        getMallInfo();
    }

    /**
     * Without a token, no request is made and the badge is cleared to 0. A missing "unc" field
     * also gives 0 through optInt. Network errors leave the badge unchanged.
     */
    public void getMyState() {
        String url = "";
        String userToken = UserData.getUserToken(this);
        if (userToken != null && !"".equals(userToken)) {
            url = Constant.GET_V3_COUNT;
            Map<String, String> map = new HashMap<String, String>();
            WebAPI.getInstance(this).requestPost(url, map,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Common.println(response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int unc = jsonObject.optInt("unc");
                                homeTab.setMyStatus(unc);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (error.networkResponse != null) {
                                Common.println("error.networkResponse:" + error.networkResponse.statusCode);
                            }
                        }
                    });
        } else {
            homeTab.setMyStatus(0);
        }

    }

    /**
     * The tab bar is rebuilt from scratch, so the old views and the more-tab flag are cleared
     * first. Each tab list loaded sets the more, user and VIP tab flags anew.
     */
    private void setTabClick() {

        tab.removeAllViews();
        isTabMore = false;

        tab.addView(this.homeTab.initHomeTab(MainActivity.this, new HomeWidgetUtil.IClickListener() {

            @Override
            public void clickListener(JSONObject jsonObject) {
                // Tabs gated on mall config show a toast and do nothing until both the config and
                // the mall info have loaded. A tab whose "...Wait" flag is set opens the
                // placeholder activity instead of its fragment.
                int type = jsonObject.optInt("t");

                if (type == HomeWidgetUtil.TAB_HOME) {
                    Common.uploadBehavior(
                            MainActivity.this,
                            UserActions.UserActionEnum.HomeIndex, "", "1");
                    setFragment(home);
                } else if (type == HomeWidgetUtil.TAB_PREFERENTIAL) {

                    Common.uploadBehavior(
                            MainActivity.this,
                            UserActions.UserActionEnum.PromotionList, "", "1");
                    if (getMallConfig() == null
                            || BrinotraApplication.getInstance().mallInfo == null) {
                        Toast.makeText(MainActivity.this,
                                "商场信息尚未配置完成，请稍后再试", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    if ((getMallConfig().isPromotionWait())) {
                        startWaitActivity(HomeWidgetUtil.PREFERENTIAL_LIST);
                    } else {
                        setFragment(preferential);
                    }
                } else if (type == HomeWidgetUtil.TAB_ACTIVITIES) {

                    if (getMallConfig() == null
                            || BrinotraApplication.getInstance().mallInfo == null) {
                        Toast.makeText(MainActivity.this,
                                "商场信息尚未配置完成，请稍后再试", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    if ((getMallConfig().isActivitiesWait())) {
                        startWaitActivity(HomeWidgetUtil.ACTIVITIES_LIST);
                    } else {
                        setFragment(activities);
                    }
                } else if (type == HomeWidgetUtil.TAB_USER) {
                    setFragment(user);
                } else if (type == HomeWidgetUtil.TAB_MORE) {
                    setFragment(more);
                } else if (type == HomeWidgetUtil.TAB_MESSAGE) {
                    setFragment(message);
                } else if (type == HomeWidgetUtil.TAB_WIFI_INTERNET) {
                    setFragment(wifi);
                } else if (type == HomeWidgetUtil.TAB_VIP) {
                    if (getMallConfig() == null
                            || BrinotraApplication.getInstance().mallInfo == null) {
                        Toast.makeText(MainActivity.this,
                                "商场信息尚未配置完成，请稍后再试", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    if ((getMallConfig().isVipWait())) {
                        startWaitActivity(HomeWidgetUtil.VIP_CARD);
                    } else {
                        setFragment(vipCard);
                    }
                } else if (type == HomeWidgetUtil.TAB_SERVICE) {
                    setFragment(service);
                } else if (type == HomeWidgetUtil.TAB_MOBILE_MALL) {
                    // this mall shows the placeholder tab when no web address is configured
                    if (Common.checkMall(MainActivity.this) == 89) {
                        Common.println("json == " + jsonObject);
                        String weburl = jsonObject.optString("weburl");
                        if (TextUtils.isEmpty(weburl)) {
                            setFragment(wait);
                        } else {
                            setFragment(mobileMall);
                        }
                    } else {
                        setFragment(mobileMall);
                    }

                } else if (type == HomeWidgetUtil.TAB_SHOP_LIST) {
                    if (getMallConfig() == null
                            || BrinotraApplication.getInstance().mallInfo == null) {
                        Toast.makeText(MainActivity.this,
                                "商场信息尚未配置完成，请稍后再试", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    if ((getMallConfig().isShopWait())) {
                        startWaitActivity(HomeWidgetUtil.SHOP_LIST);
                    } else {
                        setFragment(shopList);
                    }
                } else if (type == HomeWidgetUtil.TAB_MAP) {
                    if (getMallConfig() == null
                            || BrinotraApplication.getInstance().mallInfo == null) {
                        Toast.makeText(MainActivity.this,
                                "商场信息尚未配置完成，请稍后再试", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    if ((getMallConfig().isMapWait())) {
                        startWaitActivity(HomeWidgetUtil.MAP);
                    } else {
                        setFragment(map);
                    }

                }

            }

        }, new HomeTab.IDataLoadCompletedLinstener() {

            @Override
            public void onDataLoadCompleted(JSONArray jsonArray) {
                // The stored array also decides, in startActivityOrFragment, whether a home item
                // switches tabs or opens an activity.
                tabJsonArray = jsonArray;
                isTabMore = false;
                isTabUser = false;
                isTabVipCard = false;
                if (tabJsonArray != null) {
                    for (int i = 0; i < tabJsonArray.length(); i++) {
                        JSONObject tabJsonObject = tabJsonArray.optJSONObject(i);
                        if (tabJsonObject.optInt("t") == HomeWidgetUtil.TAB_MORE) {
                            isTabMore = true;
                        }
                        if (tabJsonObject.optInt("t") == HomeWidgetUtil.TAB_USER) {
                            isTabUser = true;
                        }
                        if (tabJsonObject.optInt("t") == HomeWidgetUtil.TAB_VIP) {
                            isTabVipCard = true;
                        }
                    }
                }

            }
        }));
    }

    /**
     * VIP and message tabs open the login screen while logged out and are not shown. This check
     * comes before any visibility change, so the current tab stays shown. The behaviour upload
     * still happens for that tap.
     */
    public void setFragment(int fragmentID) {
        UserActionUtil.homeTabClickUpload(this, fragmentID);
        // The compare uses the HomeWidgetUtil constants, while the branches below use the instance
        // fields. The two hold the same values.
        if (((fragmentID == HomeWidgetUtil.TAB_VIP)
                || (fragmentID == HomeWidgetUtil.TAB_MESSAGE))
                && (!UserUtil.isLogin(this))) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        // Visibility changes even when no transaction work is needed. Revisiting a cached tab
        // commits an empty transaction.
        setViewVisibility(fragmentID);
        if (fragmentID == home) {
            if (homeFragment == null) {
                homeFragment = new HomeFragment(new HomeFragment.IStartItem() {

                    @Override
                    public void startItem(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            startActivityOrFragment(jsonObject);
                        }
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this,
                                MallListActivityV2.class);
                        Common.println("startActivity:"
                                + MallData.getCity(MainActivity.this));
                        intent.putExtra("city", MallData.getCity(MainActivity.this));
                        // Request code 500 opens the mall list. onActivityResult, however, reacts
                        // to result code 500 and rebuilds everything, since it branches on
                        // resultCode there.
                        startActivityForResult(intent, 500);
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this,
                                CaptureActivity.class);
                        // QR scan. The scanned text returns under result code 1234.
                        startActivityForResult(intent, 1234);

                    }
                });
                ft.replace(R.id.main_home, homeFragment, home + "");
            }
        } else if (fragmentID == preferential) {
            // The old and V4 variants are cached separately. A variant is used only if its own
            // field is null at the time.
            if (Common.isOldVersion()) {
                if (preferentialFragment == null) {
                    preferentialFragment = new PreferentialFragment(false, new PreferentialFragment.Callback() {

                        @Override
                        public void startFragment() {
                        }
                    });
                    ft.replace(R.id.main_preferential, preferentialFragment,
                            preferential + "");
                }
            } else {
                if (preferentialFragmentV4 == null) {
                    preferentialFragmentV4 = new PreferentialMainFragmentV4(false,
                            this);
                    ft.replace(R.id.main_preferential, preferentialFragmentV4,
                            preferential + "");
                }
            }
        } else if (fragmentID == activities) {

            if (Common.isOldVersion()) {
                if (activityFragment == null) {
                    activityFragment = new ActivitiesFragment(false);
                    ft.replace(R.id.main_activity, activityFragment,
                            activities + "");
                }
            } else {
                if (activityFragmentV4 == null) {
                    activityFragmentV4 = new ActivitiesMainFragmentV4(false, this);
                    ft.replace(R.id.main_activity, activityFragmentV4,
                            activities + "");
                }
            }
        } else if (fragmentID == user) {
            if (userFragment == null) {
                userFragment = new UserFragmentV4();
                ft.replace(R.id.main_user, userFragment, user + "");
            } else if (readUserSign) {
                readUserSign = false;
                Common.println("getTopCount()");
                userFragment.getTopCount();
            }
        } else if (fragmentID == more) {
            if (moreFragment == null) {
                moreFragment = new MoreFragment();
                ft.replace(R.id.main_more, moreFragment, more + "");
            }
        } else if (fragmentID == message) {
            if (messageFragment == null) {
                messageFragment = new MessageFragment(false);
                ft.replace(R.id.main_message, messageFragment, message + "");
            }
        } else if (fragmentID == vipCard) {
            if (vipCardFragment == null) {
                // -1 is passed unchanged to MallVipCardFragment.
                vipCardFragment = new MallVipCardFragment(false, -1);
                ft.replace(R.id.main_card, vipCardFragment, vipCard + "");
            }
        } else if (fragmentID == service) {
            if (serviceFragment == null) {
                serviceFragment = new ServiceWebViewFragment();
                ft.replace(R.id.main_service, serviceFragment, service + "");
            }
        } else if (fragmentID == mobileMall) {
            if (mobileMallFragment == null) {
                mobileMallFragment = new MobileMallWebViewFragment();
                ft.replace(R.id.main_mobile_mall, mobileMallFragment, mobileMall
                        + "");
            }
        } else if (fragmentID == shopList) {
            if (shopListFragment == null) {
                shopListFragment = new ShopListFragment(false, this);
                ft.replace(R.id.main_shop_list, shopListFragment, shopList + "");
            }
        } else if (fragmentID == map) {
            if (mapFragment == null) {
                mapFragment = new MapFragment(Common.getMid(this), false);
                ft.replace(R.id.main_map, mapFragment, map + "");
            }
        } else if (fragmentID == wait) {
            if (waitFragment == null) {
                waitFragment = new LookingForwardFragment();
                ft.replace(R.id.main_wait, waitFragment, wait + "");
            }
        } else if (fragmentID == wifi) {
            if (wifiFragment == null) {
                wifiFragment = new WifiInternetFragment(
                        new WifiInternetFragment.IStartItem() {

                            @Override
                            public void startItem(JSONObject jsonObject) {
                                if (jsonObject != null) {
                                    startActivityOrFragment(jsonObject);
                                }
                            }
                        });
                ft.replace(R.id.main_wifi, wifiFragment, wifi + "");
            }
        }
        // This allows commits after state save, because setFragment can run from broadcast
        // receivers and activity results while the activity is paused. A change committed that way
        // may be lost if the activity is recreated.
        ft.commitAllowingStateLoss();

    }

    /**
     * Every container is hidden first, so exactly one is visible at a time. An id that matches no
     * tab leaves all of them hidden.
     */
    private void setViewVisibility(int fragmentID) {
        this.homeTab.selectItem(fragmentID);
        homeFra.setVisibility(View.GONE);
        preferentialFra.setVisibility(View.GONE);
        activitiesFra.setVisibility(View.GONE);
        userFra.setVisibility(View.GONE);
        moreFra.setVisibility(View.GONE);
        messageFra.setVisibility(View.GONE);
        vipCardFra.setVisibility(View.GONE);
        serviceFra.setVisibility(View.GONE);
        mobileMallFra.setVisibility(View.GONE);
        shopListFra.setVisibility(View.GONE);
        mapFra.setVisibility(View.GONE);
        wifiFra.setVisibility(View.GONE);
        waitFra.setVisibility(View.GONE);
        if (fragmentID == home) {
            homeFra.setVisibility(View.VISIBLE);
        } else if (fragmentID == preferential) {
            preferentialFra.setVisibility(View.VISIBLE);
        } else if (fragmentID == activities) {
            activitiesFra.setVisibility(View.VISIBLE);
        } else if (fragmentID == user) {
            userFra.setVisibility(View.VISIBLE);
        } else if (fragmentID == more) {
            moreFra.setVisibility(View.VISIBLE);
        } else if (fragmentID == message) {
            messageFra.setVisibility(View.VISIBLE);
        } else if (fragmentID == vipCard) {
            vipCardFra.setVisibility(View.VISIBLE);
        } else if (fragmentID == service) {
            serviceFra.setVisibility(View.VISIBLE);
        } else if (fragmentID == mobileMall) {
            mobileMallFra.setVisibility(View.VISIBLE);
        } else if (fragmentID == shopList) {
            shopListFra.setVisibility(View.VISIBLE);
        } else if (fragmentID == map) {
            mapFra.setVisibility(View.VISIBLE);
        } else if (fragmentID == wifi) {
            wifiFra.setVisibility(View.VISIBLE);
        } else if (fragmentID == wait) {
            waitFra.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An item matching a configured tab switches to that tab instead of opening a screen. For
     * example, an item of type PREFERENTIAL_LIST switches tabs only when the tab list has a
     * TAB_PREFERENTIAL entry. Without that entry, startActivity handles the item. A "wait" flag
     * opens the placeholder and stops the loop.
     */
    private void startActivityOrFragment(JSONObject jsonObject) {
        if (getMallConfig() == null
                || BrinotraApplication.getInstance().mallInfo == null) {
            Toast.makeText(MainActivity.this,
                    "商场信息尚未配置完成，请稍后再试", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        Common.println("jsonObject == " + jsonObject);
        int itemType = jsonObject.optInt("type");
        boolean isStartFragment = false;
        if (tabJsonArray != null) {
            for (int i = 0; i < tabJsonArray.length(); i++) {
                int tabType = tabJsonArray.optJSONObject(i).optInt("t");
                HomeWidgetUtil.println("tabType:" + tabType + ":itemType:"
                        + itemType);
                if (tabType == HomeWidgetUtil.TAB_PREFERENTIAL && itemType == HomeWidgetUtil.PREFERENTIAL_LIST) {
                    if ((getMallConfig().isPromotionWait())) {
                        startWaitActivity(HomeWidgetUtil.PREFERENTIAL_LIST);
                        return;
                    }
                    isStartFragment = true;
                    setFragment(HomeWidgetUtil.TAB_PREFERENTIAL);
                } else if (tabType == HomeWidgetUtil.TAB_ACTIVITIES && itemType == HomeWidgetUtil.ACTIVITIES_LIST) {
                    if ((getMallConfig().isActivitiesWait())) {
                        startWaitActivity(HomeWidgetUtil.ACTIVITIES_LIST);
                        return;
                    }
                    isStartFragment = true;
                    setFragment(HomeWidgetUtil.TAB_ACTIVITIES);
                } else if (tabType == HomeWidgetUtil.TAB_MORE && itemType == HomeWidgetUtil.MORE) {
                    isStartFragment = true;
                    setFragment(HomeWidgetUtil.TAB_MORE);
                } else if (tabType == HomeWidgetUtil.TAB_VIP && itemType == HomeWidgetUtil.VIP_CARD) {
                    if ((getMallConfig().isVipWait())) {
                        startWaitActivity(HomeWidgetUtil.VIP_CARD);
                        return;
                    }
                    isStartFragment = true;
                    setFragment(HomeWidgetUtil.TAB_VIP);
                } else if (tabType == HomeWidgetUtil.TAB_WIFI_INTERNET && itemType == HomeWidgetUtil.WIFI_INTERNET) {
                    isStartFragment = true;
                    setFragment(HomeWidgetUtil.TAB_WIFI_INTERNET);
                } else if (tabType == HomeWidgetUtil.TAB_WIFI_INTERNET && itemType == HomeWidgetUtil.APP_DOWNLOAD) {
                    isStartFragment = true;
                    setFragment(HomeWidgetUtil.TAB_WIFI_INTERNET);
                }

            }
            // If no tab matched, the item is opened as a regular screen.
            if (!isStartFragment) {
                startActivity(jsonObject);
            }
        } else {
            startActivity(jsonObject);
        }

    }

    /**
     * Check-in reload refreshes the home fragment. A successful sign-in marks the user tab for a
     * count refresh on its next visit.
     */
    private void startActivity(JSONObject jsonObject) {

        startActivityUtil.startActivity(jsonObject,
                new StartActivityUtil.CheckInReloadLinstener() {

                    @Override
                    public void onCheckInReload() {
                        reload();
                    }
                }, new StartActivityUtil.SignSuccessLinstener() {

                    @Override
                    public void onSignSuccess() {
                        readUserSign = true;
                    }
                });
    }

    /**
     * Only these item types have a placeholder screen. Any other type does nothing here. PARK_LIST
     * and PARK_DETAILS are listed twice, which has no effect.
     */
    private void startWaitActivity(int startItemType) {

        if (((startItemType == HomeWidgetUtil.SHOP_LIST)
                || (startItemType == HomeWidgetUtil.SHOP_DETAILS)
                || (startItemType == HomeWidgetUtil.FOOD_LIST)
                || (startItemType == HomeWidgetUtil.FOOD_DETAILS)
                || (startItemType == HomeWidgetUtil.GROUPON_LIST)
                || (startItemType == HomeWidgetUtil.GROUPON_DETAILS)
                || (startItemType == HomeWidgetUtil.PARK_LIST)
                || (startItemType == HomeWidgetUtil.PARK_DETAILS)
                || (startItemType == HomeWidgetUtil.VIP_CARD)
                || (startItemType == HomeWidgetUtil.ACTIVITIES_LIST)
                || (startItemType == HomeWidgetUtil.ACTIVITIES_DETAILS)
                || (startItemType == HomeWidgetUtil.PARK_LIST)
                || (startItemType == HomeWidgetUtil.PARK_DETAILS)
                || (startItemType == HomeWidgetUtil.SALE_LIST)
                || (startItemType == HomeWidgetUtil.SALE_DETAILS)
                || (startItemType == HomeWidgetUtil.MOVIE_LIST)
                || (startItemType == HomeWidgetUtil.MOVIE_DETAILS)
                || (startItemType == HomeWidgetUtil.MAP) || (startItemType == HomeWidgetUtil.PREFERENTIAL_LIST))) {
            Intent intent = new Intent(this, LookingForwardActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in priority order: web history of a visible web tab, the shop list, the
        // map pop layer, and then a return to home from any other tab. Only on the home tab does
        // back go toward exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (serviceFragment != null && serviceFra.getVisibility() == View.VISIBLE && serviceFragment.canGoBack()) {
                serviceFragment.goBack();
                return true;
            } else if (mobileMallFragment != null && mobileMallFra.getVisibility() == View.VISIBLE && mobileMallFragment.canGoBack()) {
                mobileMallFragment.goBack();
                return true;
            } else if (shopListFragment != null && shopListFragment.onKeyDown()) {
                return true;
            } else if (mapFragment != null && mapFragment.checkPopLayer()) {
                mapFragment.closePopLayer();
                return true;
            } else if (homeFra.getVisibility() == View.GONE) {
                setFragment(home);
                return true;
            } else {
                // a second back press within two seconds exits the app
                if (!isExit) {
                    isExit = true;
                    Toast.makeText(getApplicationContext(), "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
                    // Message 0 clears isExit after 2000 ms, closing the window for a second
                    // press.
                    mHandler.sendEmptyMessageDelayed(0, 2000);
                } else {
                    // For these mall ids, the internet auth session is ended first, with a 500 ms
                    // wait on the UI thread before the process is killed.
                    if (CydycUtil.isCydycByMid(this)) {
                        InternetAuth auth = new InternetAuth(this);
                        auth.exit();
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    this.finish();
                    System.exit(0);
                }
            }

        }
        // Returning false here skips super.onKeyDown, so the default back handling never runs.
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, not only the first.
        CrashHandler.getInstance().sendPreviousReportsToServer();
        super.onWindowFocusChanged(hasFocus);
    }

    boolean isExit = false;

    /**
     * Any message clears the exit flag, and the content of the message is not checked.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * Assumes homeFragment exists. initInfo creates it, but it can be null between a logout reset
     * and the next home visit.
     */
    private void reload() {
        homeFragment.reload();
    }

    public void refreshHome() {
        if (XtjUtil.isXtjByAppType(this))
            homeFragment.initScroll();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 is the account screen. The login receiver unregisters itself after firing,
        // so it is registered again here. On login, logout or modify, the user and VIP fragments
        // are dropped. The user tab is preferred, otherwise the VIP tab is shown if one is
        // configured.
        if (requestCode == 1000) {
            registerReceiver();
            if (resultCode == LoginUtil.LOGIN_OK
                    || resultCode == AccountActivity.LOGIN_OUT
                    || resultCode == AccountActivity.MODIFY) {
                userFragment = null;
                vipCardFragment = null;
                refreshHome();
                Common.println("isTabUser == " + isTabUser);
                if (isTabUser) {
                    Common.println("setFragment(user)");
                    setFragment(user);
                } else {
                    if (isTabVipCard) {
                        setFragment(vipCard);
                    }
                }
            }
        } else if (resultCode == 1000) {
            if (data != null) {
                floorId = data.getStringExtra("floorId");
                floorName = data.getStringExtra("floorName");
                Common.println("floorId:" + floorId + ":floorName:"
                        + floorName);
            }
        } else if (resultCode == 500) {
            // Operates on the already-committed transaction, and initInfo then rebuilds every tab,
            // including home.
            ft.remove(homeFragment);
            initInfo();

        } else if (resultCode == 1234 && requestCode == 1234) {
            // Only this activity's own scans (header, POINTS item): a fragment's scan comes back
            // with its fragment index in the request code and is handled by that fragment.
            // Assumes data is non-null when the result code is 1234.
            String str = data.getStringExtra("str");
            Common.println("str==" + str);
            MultiQRUtil mqu = new MultiQRUtil(this);
            mqu.checkQR(str, mCallBack, new HomeWidgetUtil.IClickListener() {

                @Override
                public void clickListener(JSONObject jsonObject) {
                    startActivity(jsonObject);
                }
            });
        } else if (resultCode == MallVipCardFragment.CARD_BIND && vipCardFragment != null) {
            // 会员卡页绑定会员卡后重新加载
            vipCardFragment.getMyVipCard();
        }
    }

    /**
     * Called for a QR code that maps to both an event and a shop. Dialog choice 1 opens the event
     * page, and any other choice opens the shop by eventSid.
     */
    MultiQRUtil.MultiQRCallBack mCallBack = new MultiQRUtil.MultiQRCallBack() {

        @Override
        public void MultiCallBack(final String url, final String message, final String name, final int eventID, final int eventSid) {

            new LoadingDialog()
                    .alertDialogCallback(
                            MainActivity.this,
                            "消息",
                            message,
                            "进入活动详情",
                            "进入商户详情",
                            new LoadingDialog.CallbackListener() {

                                @Override
                                public void callback(int type) {
                                    if (type == 1) {
                                        Intent intent = new Intent(
                                                MainActivity.this,
                                                MallEventWebViewActivity.class);
                                        intent.putExtra("url", url);
                                        intent.putExtra("msg", message);
                                        intent.putExtra("n", name);
                                        intent.putExtra("id", eventID);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(
                                                MainActivity.this,
                                                ShopDetailsActivityV4.class);
                                        intent.putExtra("sid", eventSid);
                                        startActivity(intent);
                                    }

                                }
                            });
        }
    };

}
