/*
 * Builds the home screen fragment: it styles a Header according to which mall and app type is
 * active, then fills a LinearLayout with the scroll view built by HomeModule. HomeModule reports a
 * JSONArray of section entries, and setConfigData sends each entry by its "t" value to one of four
 * builders (promotions, brand templates, groupon and sale, or a web template). Each builder's
 * click listener passes the clicked JSON through ReconstructionUtil, tagged with its section type,
 * and hands the result to the IStartItem callback. The loading view stays up until template one or
 * two reports completion or the web template reaches progress 100. onCreateView must run before
 * onActivityCreated, because setupViews and initScroll read the inflated view and the activity
 * captured there.
 */
package com.garravio.brinotra.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.WebViewUtil;
import com.garravio.brinotra.util.app.GgsjcUtil;
import com.garravio.brinotra.util.app.XtjUtil;
import com.garravio.brinotra.webview.MallFeaturedAcitvity;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.home.HomeModule;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.PromotionsWidget;
import com.garravio.brinotra.widget.home.ReconstructionUtil;
import com.garravio.brinotra.widget.home.TemplateFour;
import com.garravio.brinotra.widget.home.TemplateOne;
import com.garravio.brinotra.widget.home.TemplateTwo;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint check is suppressed because of the argument-taking constructor. A fragment the
 * framework rebuilds through the empty constructor has a null callback and null header listeners.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends Fragment {


    /**
     * Captured in onCreateView and used by every helper for sizing, mall checks and starting
     * activities.
     */
    private Activity mActivity;
    private View view;
    private Header header;
    /**
     * Receives the reconstructed JSON for every item click, from all four section builders.
     */
    public IStartItem callback;
    /**
     * Attached only on the multi-mall path of setHomeBG; a single-mall header never gets it.
     */
    private View.OnClickListener headerLeftClicklistener;
    private View.OnClickListener headerRightClicklistener;
    /**
     * Created in onActivityCreated and used both to build the scroll view and to add each
     * configured section.
     */
    private HomeModule homeModule;

    private LinearLayout lin;
    /**
     * initScroll replaces it with a fresh instance each time, and webView then swaps in the
     * module's own instance so that reload acts on the shown page.
     */
    private TemplateFour templateFour;
    private LoadingView mLoadingView;

    public HomeFragment() {

    }

    /**
     * Stores the three listeners used later by the section builders and by the header.
     */
    public HomeFragment(IStartItem callback, View.OnClickListener headerLeftClicklistener, View.OnClickListener headerRightClicklistener) {
        this.callback = callback;
        this.headerLeftClicklistener = headerLeftClicklistener;
        this.headerRightClicklistener = headerRightClicklistener;

    }

    public interface IStartItem {
        public void startItem(JSONObject jsonobject);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.home_fragment_v2, container, false);
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The module must exist before initScroll, which asks it for the scroll view.
        homeModule = new HomeModule(mActivity);
        setupViews();
        initScroll();
    }

    private void setupViews() {
        header = (Header) view.findViewById(R.id.header);
        header.setRightClickListener(headerRightClicklistener);
        header.setLeftImg(R.drawable.ic_brinotra_head
                , Common.dip2px(mActivity, 40)
                , Common.dip2px(mActivity, 40));
        header.setRightImg(R.drawable.qr_style);
        // Applies the mall-specific header styling at once with an empty name; setMallName later
        // runs the same logic again with the real name.
        setHomeBG("");

        lin = (LinearLayout) view.findViewById(R.id.lin);
        mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
    }

    /**
     * Downloads the mall icon into the header's left slot. The size depends on the mall: scaled
     * from its natural size for Ggsjc, a quarter-screen-wide banner for mids 63, 61 and 48, and
     * 40dp otherwise.
     */
    public void setMallIcon(String url) {

        if (GgsjcUtil.isGgsjcByMid(mActivity)) {
            DownImage.getInstance(mActivity).singleDownloadImgFull(url, 100, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    header.setLeftImg(R.drawable.ic_brinotra_head,
                            Common.dip2px(mActivity, 40),
                            Common.dip2px(mActivity, 40));
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        int w = response.getBitmap().getWidth();
                        int h = response.getBitmap().getHeight();
                        // Worked example: on a screen 640px wide, a 300x150 icon becomes w1 = 200
                        // and h1 = 200 * 150 / 300 = 100.
                        if (Common.getWidth(mActivity) < 720 && w > 100) {
                            // shrink by 100px, keeping the aspect ratio; an icon of 100px or less
                            // keeps its size
                            int w1 = w - 100;
                            // Multiplying before dividing keeps integer precision; dividing h by w
                            // first would truncate to 0 for any icon wider than it is tall.
                            int h1 = w1 * h / w;
                            header.setLeftImg(response.getBitmap(), w1, h1);
                        } else {
                            header.setLeftImg(response.getBitmap(), w, h);
                        }

                    }
                }
            });
        } else if (Common.getMid(mActivity).equals("63")) {
            // For a screen 1080px wide, w = 270 and h = (int)(270 / 3.5) = 77.
            final int w = Common.getWidth(mActivity) / 4;
            final int h = (int) (w / 3.5);
            DownImage.getInstance(mActivity).singleDownloadImg(url, w, h, 0,
                    new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The mid 63 fallback uses a 60dp icon, unlike the 40dp fallback used
                            // by the other branches.
                            header.setLeftImg(R.drawable.ic_brinotra_head,
                                    Common.dip2px(mActivity, 60),
                                    Common.dip2px(mActivity, 60));
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response.getBitmap() != null) {
                                header.setLeftImg(response.getBitmap(), w, h);
                            }
                        }
                    }
            );
        } else if (Common.getMid(mActivity).equals("61") || Common.getMid(mActivity).equals("48")) {
            final int w = Common.getWidth(mActivity) / 4;
            // For a screen 1080px wide, w = 270 and h = 90, a 3:1 banner.
            final int h = w / 3;
            DownImage.getInstance(mActivity).singleDownloadImg(url, w, h, 0,
                    new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            header.setLeftImg(R.drawable.ic_brinotra_head,
                                    Common.dip2px(mActivity, 40),
                                    Common.dip2px(mActivity, 40));
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response.getBitmap() != null) {
                                header.setLeftImg(response.getBitmap(), w, h);
                            }
                        }
                    }
            );
        } else {
            // The request asks for a 40dp square, but on success the bitmap is set without
            // explicit dimensions.
            DownImage.getInstance(mActivity).singleDownloadImg(url,
                    Common.dip2px(mActivity, 40), Common.dip2px(mActivity, 40), 0,
                    new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            header.setLeftImg(R.drawable.ic_brinotra_head,
                                    Common.dip2px(mActivity, 40),
                                    Common.dip2px(mActivity, 40));
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response.getBitmap() != null) {
                                header.setLeftImg(response.getBitmap());
                            }
                        }
                    }
            );
        }
    }

    /**
     * Re-runs setHomeBG with the name, so it can also change the background and the right icon
     * again.
     */
    public void setMallName(String name) {
        setHomeBG(name);
    }

    @SuppressLint("ResourceAsColor")
    private void setHomeBG(String mallName) {
        //一个应用多个商场
        if (Common.isManyMall(mActivity)) {
            if (XtjUtil.isXtjByAppType(mActivity)) {
                header.setRightImg(R.drawable.qr_white_style);
                header.setLeftText2(mActivity, mallName,
                        R.color.white_text, R.drawable.ic_bottom_white);
                header.setHeaderBackground(R.drawable.cd_title);
            } else {
                // A mall check of 65 gets the same white-on-banner styling as the Xtj app type.
                if (Common.checkMall(mActivity) == 65) {
                    header.setRightImg(R.drawable.qr_white_style);
                    header.setLeftText2(mActivity, mallName,
                            R.color.white_text, R.drawable.ic_bottom_white);
                    header.setHeaderBackground(R.drawable.cd_title);
                } else {
                    header.setLeftText2(mActivity, mallName, R.drawable.bottom_style);
                }

            }
            // Only on this path is the left side enabled and wired to headerLeftClicklistener.
            header.setLeftEnabled(true);
            header.setLeftClickListener(headerLeftClicklistener);
        } else {
            if (XtjUtil.isXtjByAppType(mActivity)) {
                header.setRightImg(R.drawable.qr_white_style);
                header.setLeftText2(mActivity,
                        mallName, R.color.white_text);
                header.setLeftText2Color(mActivity, R.color.white_text);
                header.setHeaderBackground(R.drawable.cd_title);
            } else {
                if (Common.getMid(mActivity).equals("63")) {
                    // For mid 63 no mall name is shown; the left slot is left to setMallIcon's
                    // banner.
                    header.setLeftEnabled(false);
                } else if (Common.getMid(mActivity).equals("77")) {
                    header.setHeaderBackground(R.drawable.cd_title);
                    header.setRightImg(R.drawable.qr_white_style);
                    header.setLeftText2(mActivity,
                            mallName, R.color.white_text);
                    header.setLeftText2Color(mActivity, R.color.white_text);
                } else if (Common.getMid(mActivity).equals("48")) {
                    // For mid 48 the name goes into the header title instead of the left text.
                    header.setHeaderText(mallName);
                } else {
                    header.setLeftText2(mActivity, mallName);
                    header.setLeftEnabled(false);
                }
            }
        }
    }

    /**
     * 初始化首页
     */
    public void initScroll() {
        // The spinner shows until a section reports that its data has loaded; see template and
        // webView.
        mLoadingView.setShowLoading(true);
        templateFour = new TemplateFour(mActivity);
        // Clearing first means calling initScroll again replaces the content instead of stacking a
        // second scroll view.
        lin.removeAllViews();
        lin.addView(homeModule.initScrollView(new HomeModule.AppItemLocationLintener() {
            @Override
            public void appItemLocation(JSONArray jsarr) {
                // Runs when the module has loaded its layout config; sections are then added in
                // the array's order.
                setConfigData(jsarr);
            }
        }));
    }

    /**
     * Reloads the web template that webView built; before that, templateFour is the unbuilt one
     * from initScroll and this does nothing.
     */
    public void reload() {
        if (templateFour != null) {
            templateFour.reload();
        }
    }

    /**
     * A null array adds nothing. Entries whose "t" matches no known location are skipped. Only the
     * template section uses "s"; promotions and grouponAndSale receive it but ignore it.
     */
    public void setConfigData(JSONArray jsarr) {
        if (jsarr != null) {
            for (int i = 0; i < jsarr.length(); i++) {
                JSONObject jsOb = jsarr.optJSONObject(i);
                int t = jsOb.optInt("t");
                int s = jsOb.optInt("s");

                if (t == HomeWidgetUtil.APP_LOCATION_SCROLL) {
                    //首页促销以及最新促销
                    promotions(s);

                } else if (t == HomeWidgetUtil.APP_LOCATION_ITEM) {
                    //品牌商户推荐
                    template(s);
                } else if (t == HomeWidgetUtil.APP_LOCATION_GROUPON_AND_SALE) {
                    //热销以及团购
                    grouponAndSale(s);
                } else if(t == HomeWidgetUtil.APP_LOCATION_WEB_VIEW){
                    //拉动网页
                    webView();
                }
            }

        }

    }


    /**
     * 促销
     */
    private void promotions(int s){
        // The second listener handles the promotions widget's choice action by opening
        // MallFeaturedAcitvity.
        homeModule.initPromotions(new HomeWidgetUtil.IClickListener() {
            @Override
            public void clickListener(JSONObject json) {
                callback.startItem(ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_SCROLL,json));
            }
        }, new PromotionsWidget.IChoiceClickListener() {
            @Override
            public void choiceClickListener() {
                Intent in = new Intent(mActivity, MallFeaturedAcitvity.class);
                mActivity.startActivity(in);
            }
        });
    }

    /**
     * 品牌商户推荐
     */
    private void template(int s){
        // Values of s other than 1 or 2 build no brand section, and nothing else on this path
        // hides the loading view.
        if (s == 1) {
            homeModule.initTemplateOne(new HomeWidgetUtil.IClickListener() {
                @Override
                public void clickListener(JSONObject json) {
                    callback.startItem(ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_ITEM,json));
                }
            }, new TemplateOne.IDataLoadCompletedLinstener() {
                @Override
                public void onDataLoadCompleted() {
                    // Hides the spinner once this template's data arrives, even if other sections
                    // are still loading.
                    mLoadingView.setVisibility(View.GONE);
                }
            });

        } else if (s == 2) {
            homeModule.initTemplateTwo(new HomeWidgetUtil.IClickListener() {
                @Override
                public void clickListener(JSONObject json) {
                    callback.startItem(ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_ITEM,json));
                }
            }, new TemplateTwo.IDataLoadCompletedLinstener() {
                @Override
                public void onDataLoadCompleted() {
                    mLoadingView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 热销以及团购
     */
    private void grouponAndSale(int s){
        // No completion listener is passed here, so this section never hides the loading view.
        homeModule.initGrouponAndSale(new HomeWidgetUtil.IClickListener() {
            @Override
            public void clickListener(JSONObject json) {
                callback.startItem(ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_GROUPON_AND_SALE,json));
            }
        });
    }

    private void webView(){
        // The page URL comes from getUrl, and clicks inside the page are tagged
        // APP_LOCATION_WEB_VIEW.
        homeModule.initTemplateFour(getUrl(), true, new HomeWidgetUtil.IClickListener() {
            @Override
            public void clickListener(JSONObject json) {
                callback.startItem(ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_WEB_VIEW,json));
            }
        }, new TemplateFour.IDataLoadCompletedLinstener() {
            @Override
            public void onDataLoadCompleted(int progress) {
                Common.println("progress::::::::::::::" + progress);
                // Progress is reported repeatedly while the page loads; the spinner is hidden only
                // when it reaches 100.
                if (progress == 100) {
                    mLoadingView.setVisibility(View.GONE);
                }
            }
        }, null);
        // Read only after initTemplateFour has run, so reload targets the template the module
        // built.
        templateFour = homeModule.getTemplateFour();
    }

    private String getUrl() {
        // The Xtj app type, mid 61 and mall check 89 load APP_HOME_TEMPLATE; every other mall
        // loads APP_TEMPLATE. Both are resolved through WebViewUtil.getUrl.
        if (XtjUtil.isXtjByAppType(mActivity)
                || Common.getMid(mActivity).equals("61")
                || Common.checkMall(mActivity) == 89) {
            Common.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxURL:" + Constant.APP_HOME_TEMPLATE);
            return WebViewUtil.getUrl(mActivity, Constant.APP_HOME_TEMPLATE);
        } else {
            Common.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxURL:" + Constant.APP_TEMPLATE);
            return WebViewUtil.getUrl(mActivity, Constant.APP_TEMPLATE);
        }
    }
}
