/*
 * Drives a shop list panel with three filter tabs: floor, category and sort order. Each tab is
 * backed by a child fragment in its own frame, which a tab click opens or closes. Picks made in
 * those child fragments are stored as tags on the tab TextViews. searchShopList then rebuilds the
 * list through getShopList, which turns those tags and the indoor-location state into request
 * parameters for a freshly created PullToRefresh view. A one-shot indoor location request stores
 * its fix in shared fields that later requests send; it starts when the floor list finishes
 * loading or when the nearby sort is chosen.
 */
package com.garravio.brinotra.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.fragment.CategoryFragment;
import com.garravio.brinotra.fragment.FloorFragmentV2;
import com.garravio.brinotra.fragment.SequenceFragment;
import com.garravio.brinotra.location.SingleLocation;
import com.garravio.brinotra.user.follow.MyFollowActivity;
import com.garravio.brinotra.util.BuileGestureExt;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.app.GgsjcUtil;
import com.garravio.brinotra.widget.pull.PullToRefresh;
import com.wifipix.lib.bean.location.MapLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The lint check is silenced because the class keeps a constructor with arguments; the callbacks,
 * host activity and search tag are stored only there.
 */
@SuppressLint( "ValidFragment" )

public class ShopListBottomFragmentV2 extends Fragment implements View.OnClickListener {

    private View view;
    private LinearLayout lin;
    private LinearLayout categoryLin;
    private LinearLayout sequenceLin;
    private LinearLayout floorLin;
    private TextView categoryText;
    private TextView sequenceText;
    private TextView floorText;
    /**
     * Rows of the current result. The adapter is built over the first list, and onDataLoaded later
     * points this field at the array the loader returns.
     */
    private ArrayList<JSONObject> list;
    private FrameLayout floorFilter;
    private FrameLayout categoryFilter;
    private FrameLayout sequenceFilter;
    /**
     * Reassigned to a new transaction on each getFragment call and committed at the end of that
     * call.
     */
    private FragmentTransaction ft;
    private FloorFragmentV2 floorFragment;
    private CategoryFragment categoryFragment;
    private SequenceFragment sequenceFragment;
    private Activity mActivity;
    private TextView indoorFloor;
    private ImageView indoorCancel;
    /**
     * Floor preset from the constructor. It stays empty unless both id and name were given, and
     * then seeds floorText's tag and label in getViews.
     */
    private String floorId = "";
    private String floorName = "";
    /**
     * Sent as im. A valid indoor fix or accepting the indoor banner sets it to 1; choosing any
     * sort other than tag 2 sets it back to 0.
     */
    public int isIndoor = 0;
	/**
	 * Floor id of the last valid indoor fix as a decimal string. It is sent as cf when non-empty
	 * and parsed back to an int for floor-name lookups.
	 */
	public String indoorcf = "";
    public String iSearchFloor = "";
    public boolean isRefresh = false;

    private RelativeLayout indoorRel;
    private RelativeLayout faverRel;
    private ImageView faverCancel;
    private TextView faverInfo;

    /**
     * These tags name the child fragments in each transaction and select which panel
     * setFragmentVisible shows; otherTag matches no panel, so passing it closes all three.
     */
    private String floorTag = "floor";
    private String categoryTag = "category";
    private String sequenceTag = "sequence";
    private String otherTag = "other";

    private View filterArrowLin;
    private ImageView floorFilterArrow;
    private ImageView categoryFilterArrow;
    private ImageView sequenceFilterArrow;
    /**
     * Sent as the tag parameter unless it equals the default -1; searchShopList overwrites it on
     * every search.
     */
    private String searchTag = "-1";

    private ShopListAdapter mAdapter;
    /**
     * Receives every gesture result from the list (here 0 hides and 1 shows the search bar) and
     * the reached-top event.
     */
    private IListViewScroll listViewScroll;
    private LinearLayout searchCon;
    private FragmentActivity fragmentActivity;
    private IfloorChange floorChange;
    /**
     * Area id from the floor picker, sent as bid; a valid indoor fix resets it to 0.
     */
    private int bid = 0;
    /**
     * Count read from fc in each loaded response.
     */
    private int faverCount = 0;
    /**
     * Cleared by the dismiss icon and never set back in this class, so the count banner stays
     * hidden for the rest of this instance.
     */
    private boolean showFaverCount = true;
    /**
     * Passed to each location request; set true once the nearby sort is picked and not reset in
     * this class.
     */
    private boolean isWifiDialog = false;

    /**
     * Implemented by the host to follow list scrolling; both methods are called from inside
     * getShopList's list view callbacks.
     */
    public interface IListViewScroll {
        void onListViewScroll ( int scroll_state );

        void onTopListener ();
    }

    /**
     * Told the floor id and the displayed label when the user picks a floor in the picker.
     */
    public interface IfloorChange {
        void onFloorChange ( String floorId, String floorName );
    }

    public ShopListBottomFragmentV2 () {
    }

    /**
     * The floor preset is applied only when both floorId and floorName are non-empty; otherwise
     * the empty defaults stay and no floor tag is set.
     */
    public ShopListBottomFragmentV2 ( String floorId, String floorName, String searchTag, FragmentActivity fragmentActivity, IfloorChange Listener, IListViewScroll listViewScroll ) {
        this.listViewScroll = listViewScroll;
        this.fragmentActivity = fragmentActivity;
        this.floorChange = Listener;
        this.searchTag = searchTag;
        if (!TextUtils.isEmpty(floorId) && !TextUtils.isEmpty(floorName)) {
            this.floorId = floorId;
            this.floorName = floorName;

        }


        Common.println("ShopListBottomFragment:" + floorId);

    }

    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // The host is captured here, so every helper that uses mActivity depends on this view
        // having been created first.
        mActivity = this.getActivity();
        view = inflater.inflate(R.layout.shop_list_bottom_v2, container, false);
        return view;
    }

    @Override
    public void onActivityCreated ( Bundle savedInstanceState ) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: getShopList reads the views from getViews and the list and adapter from
        // setAdapter. Click listeners are attached last, after the child fragments exist.
        getViews();
        setAdapter();
        getShopList();
        setOnClickListener();

    }


    private void setFaverCount () {

        // The banner shows only when the last response had a positive fc and the user has not
        // dismissed it; for fc 3 the text becomes 3, and for 0 the banner is hidden.
        if (faverCount > 0 && showFaverCount) {
            faverRel.setVisibility(View.VISIBLE);
            faverInfo.setText(faverCount + "");
        } else
            faverRel.setVisibility(View.GONE);
    }


    private void getViews () {


        indoorRel = (RelativeLayout) view.findViewById(R.id.indoor_rel);
        indoorFloor = (TextView) view.findViewById(R.id.indoor_floor);
        indoorCancel = (ImageView) view.findViewById(R.id.indoor_cancel);
        faverRel = (RelativeLayout) view.findViewById(R.id.faver_rel);
        faverInfo = (TextView) view.findViewById(R.id.faver_info);
        faverCancel = (ImageView) view.findViewById(R.id.faver_cancel);


        floorLin = (LinearLayout) view.findViewById(R.id.floor_lin);
        floorText = (TextView) view.findViewById(R.id.floor_text);
        floorFilter = (FrameLayout) view.findViewById(R.id.floor_filter);

        categoryLin = (LinearLayout) view.findViewById(R.id.category_lin);
        categoryText = (TextView) view.findViewById(R.id.category_text);
        categoryFilter = (FrameLayout) view.findViewById(R.id.category_filter);


        sequenceLin = (LinearLayout) view.findViewById(R.id.sequence_lin);
        sequenceText = (TextView) view.findViewById(R.id.sequence_text);
        sequenceFilter = (FrameLayout) view.findViewById(R.id.sequence_filter);


        searchCon = (LinearLayout) view.findViewById(R.id.shoplist_searchCon);
        lin = (LinearLayout) view.findViewById(R.id.lin);

        filterArrowLin = view.findViewById(R.id.filter_arrow_lin);
        floorFilterArrow = (ImageView) view.findViewById(R.id.floor_filter_arrow);
        categoryFilterArrow = (ImageView) view.findViewById(R.id.category_filter_arrow);
        sequenceFilterArrow = (ImageView) view.findViewById(R.id.sequence_filter_arrow);

        // The floor tab label is one of two fixed labels, chosen by GgsjcUtil.isGgsjcByMid.
        if (GgsjcUtil.isGgsjcByMid(mActivity)) {
            floorText.setText("区域");
        } else {
            floorText.setText("楼层");
        }


        // Each call runs with isFrist true, so it creates and attaches one child fragment without
        // changing any panel or arrow; the three calls commit separate transactions.
        getFragment(floorTag, true);
        getFragment(categoryTag, true);
        getFragment(sequenceTag, true);
        // The constructor preset replaces the default label and puts the floor id in the tag that
        // getShopList sends as f.
        if (!TextUtils.isEmpty(floorId) && !TextUtils.isEmpty(floorName)) {
            floorText.setTag(floorId);
            floorText.setText(floorName);
        }


    }

    private void setAdapter () {

        // Creates a fresh empty list; getShopList clears and fills it, so this must run before the
        // first getShopList.
        list = new ArrayList<JSONObject>();
        mAdapter = new ShopListAdapter(mActivity, list);
    }

    private void setOnClickListener () {
        floorLin.setOnClickListener(this);
        categoryLin.setOnClickListener(this);
        sequenceLin.setOnClickListener(this);
        indoorCancel.setOnClickListener(this);
        faverCancel.setOnClickListener(this);
        indoorRel.setOnClickListener(this);
        faverRel.setOnClickListener(this);

    }


    @Override
    public void onClick ( View v ) {

        // Each tab toggles. If its own panel is already visible, otherTag closes every panel;
        // otherwise getFragment opens that panel and closes the others.
        if (v.getId() == R.id.floor_lin) {
            if (floorFilter.getVisibility() == View.VISIBLE) {
                getFragment(otherTag, false);

            } else {
                getFragment(floorTag, false);
            }
        } else

        if (v.getId() == R.id.category_lin) {

            if (categoryFilter.getVisibility() == View.VISIBLE) {
                getFragment(otherTag, false);

            } else {
                getFragment(categoryTag, false);
            }

        } else

        if (v.getId() == R.id.sequence_lin) {

            if (sequenceFilter.getVisibility() == View.VISIBLE) {
                getFragment(otherTag, false);
            } else {
                getFragment(sequenceTag, false);
            }

        } else

        if (v.getId() == R.id.indoor_cancel) {
            // Hides only the banner; the stored fix remains and is still sent with later requests.
            indoorRel.setVisibility(View.GONE);

        } else

        if (v.getId() == R.id.faver_cancel) {
            faverRel.setVisibility(View.GONE);
            showFaverCount = false;
        } else

        if (v.getId() == R.id.indoor_rel) {
            // Switching to the located floor needs a network connection, the floor picker and a
            // stored fix floor; if any is missing, the tap does nothing.
            if (Common.isConnect(mActivity)) {
                if (floorFragment != null && !TextUtils.isEmpty(indoorcf)) {
                    // indoorcf comes from String.valueOf of an int floor id, so parsing it yields
                    // that same id.
                    String floorName = floorFragment.getFloorNameByFloorId(Integer.parseInt(indoorcf));

                    setSelectFloor(Integer.parseInt(indoorcf));
                    floorText.setText(floorName);
                    floorText.setTag(indoorcf);
                    // Selects the nearby sort as if it had been picked in the sort panel. The tag
                    // here is the Integer 2, which getShopList turns into o=2 through toString.
                    sequenceText.setText("距离较近的商户");
                    sequenceFragment.setSequenceSelect();
                    sequenceText.setTag(2);
                    isIndoor = 1;
                    indoorRel.setVisibility(View.GONE);
                    searchShopList(searchTag);


                }
            }

        } else

        if (v.getId() == R.id.star_all) {
            searchShopList(searchTag);
        } else

        if (v.getId() == R.id.faver_rel) {
            Intent intent = new Intent(mActivity, MyFollowActivity.class);
            mActivity.startActivity(intent);

        }
    }


    /**
     * Delegates to the floor picker, so it must not be called before onActivityCreated has created
     * it.
     */
    public void setSelectFloor ( int id ) {
        floorFragment.setSelectFloor(id);
    }


    /**
     * For a panel tag, this first updates visibility and arrows unless isFrist is set. It then
     * creates the child fragment on first use and places it in its frame; later calls reuse it.
     * Any other tag closes all panels.
     */
    private void getFragment ( String tag, boolean isFrist ) {

        // Uses the host activity, which a fragment recreated through the no-argument constructor
        // also has.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // A transaction is begun and committed on every call, even when nothing is added to it.
        ft = fm.beginTransaction();

        if (tag.equals(floorTag)) {
            if (!isFrist) {
                setItemVisible(tag);
            }
            if (floorFragment == null) {
                floorFragment = new FloorFragmentV2(false, true, true, new FloorFragmentV2.IFloorListCallBackListener() {
                    @Override
                    public void floorListItemClickCallBack ( String areaName, int areaID, JSONObject jsonObject ) {
                        // The picked floor id becomes the tag sent as f. A non-empty area name is
                        // cut to its first character plus two dots, so area North with floor F2
                        // shows N..F2, and the same label goes to the floor listener.
                        floorText.setTag(jsonObject.optString("ID"));
                        if (!areaName.equalsIgnoreCase(""))
                            areaName = areaName.subSequence(0, 1) + "..";
                        floorText.setText(areaName + jsonObject.optString("Name"));

                        floorChange.onFloorChange(jsonObject.optString("ID"), areaName + jsonObject.optString("Name"));
                        // The area id is sent as bid on the search that follows.
                        bid = areaID;
                        Common.println("jsonObject:" + jsonObject + "bid==" + bid);
                        searchShopList(searchTag);
                    }

                    @Override
                    public void dataReadyAndGetDefaultParkFloor ( JSONObject jsonObject ) {

                    }

                    @Override
                    public void floorListLoadingComplete () {
                        Common.println("floorListLoadingComplete:::::::::::::::::::::::::::::::::::::::::::::::::::::");
                        // Once floor names are loaded, a first-mode location request may show the
                        // indoor banner, which needs those names to label the fixed floor.
                        searchShopByIndoorLocation(true);
                    }
                });
                ft.replace(R.id.floor_filter, floorFragment, floorTag);


            }
        } else

        if (tag.equals(categoryTag)) {
            if (!isFrist) {
                setItemVisible(tag);
            }
            if (categoryFragment == null) {
                categoryFragment = new CategoryFragment(new CategoryFragment.IItmeClickCallBackListener() {
                    @Override
                    public void onItmeClickCallBackListener ( JSONObject jsonObject ) {
                        Common.println("jsonObject:" + jsonObject);
                        // The category id becomes the tag sent as c, and its display value becomes
                        // the label.
                        categoryText.setTag(jsonObject.optString("cid"));
                        categoryText.setText(jsonObject.optString("val"));
                        searchShopList(searchTag);
                    }
                });
                ft.replace(R.id.category_filter, categoryFragment, categoryTag);

            } else {
                setFragmentVisible(tag);
            }
        } else

        if (tag.equals(sequenceTag)) {

            if (!isFrist) {
                setItemVisible(tag);
            }
            if (sequenceFragment == null) {

                sequenceFragment = new SequenceFragment(new SequenceFragment.IItmeClickCallBackListener() {
                    @Override
                    public void onItmeClickCallBackListener ( JSONObject jsonObject ) {
                        Common.println("jsonObject:" + jsonObject);
                        sequenceText.setTag(jsonObject.optString("tag"));
                        String name = jsonObject.optString("name");
                        // Names longer than four characters are cut for display, so ABCDEF shows
                        // as ABCD..; the tag keeps the full value.
                        if (name.length() > 4) {
                            name = name.substring(0, 4) + "..";
                        }

                        sequenceText.setText(name);
                        // Tag 2 is the nearby sort: panels close, and the list is rebuilt only
                        // when a valid indoor fix arrives through the non-first location path. Any
                        // other sort drops the indoor flag and searches at once.
                        if (jsonObject.optString("tag").equals("2")) {
                            setItemVisible(otherTag);
                            isWifiDialog = true;
                            searchShopByIndoorLocation(false);
                        } else {
                            isIndoor = 0;
                            searchShopList(searchTag);
                        }

                    }
                });
                ft.replace(R.id.sequence_filter, sequenceFragment, sequenceTag);

            } else {
                setFragmentVisible(tag);
            }
        } else {
            setItemVisible(tag);
        }
        // commitAllowingStateLoss does not throw after the activity has saved its state, but then
        // the change may be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Direction 1 puts the top_style drawable to the right of the text, and any other value puts
     * bottom_style there. setBounds is needed because setCompoundDrawables draws with the
     * drawable's own bounds.
     */
    private void setViewDrawableRight (  TextView text,int direction){
        if (direction==1) {
            Drawable drawable = getResources().getDrawable(R.drawable.top_style);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            text.setCompoundDrawables(null, null, drawable, null);
        }else {
            Drawable drawable = getResources().getDrawable(R.drawable.bottom_style);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            text.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Keeps panels and tab arrows in step: the open tab's arrow uses direction 1, and every other
     * tab uses -1.
     */
    private void setItemVisible ( String tag ) {
        Common.println("tag::::::::::::::::::::"+tag);
        setFragmentVisible(tag);
        viewDrawable(tag);

    }

    private void viewDrawable(String tag){
        if (tag.equals(floorTag)){
            setViewDrawableRight(floorText,1);
            setViewDrawableRight(categoryText,-1);
            setViewDrawableRight(sequenceText,-1);
        }else if (tag.equals(categoryTag)){
            setViewDrawableRight(floorText,-1);
            setViewDrawableRight(categoryText,1);
            setViewDrawableRight(sequenceText,-1);
        }else if (tag.equals(sequenceTag)){
            setViewDrawableRight(floorText,-1);
            setViewDrawableRight(categoryText,-1);
            setViewDrawableRight(sequenceText,1);
        }else{
            setViewDrawableRight(floorText,-1);
            setViewDrawableRight(categoryText,-1);
            setViewDrawableRight(sequenceText, -1);
        }
    }

    private void setFragmentVisible ( String tag ) {

        // Every arrow is hidden first, so at most one stays visible; with otherTag the arrow row
        // stays gone and all three frames are hidden.
        filterArrowLin.setVisibility(View.GONE);
        floorFilterArrow.setVisibility(View.INVISIBLE);
        categoryFilterArrow.setVisibility(View.INVISIBLE);
        sequenceFilterArrow.setVisibility(View.INVISIBLE);

        if (tag.equals(floorTag)) {
            filterArrowLin.setVisibility(View.VISIBLE);
            floorFilterArrow.setVisibility(View.VISIBLE);

            floorFilter.setVisibility(View.VISIBLE);
            categoryFilter.setVisibility(View.GONE);
            sequenceFilter.setVisibility(View.GONE);
        } else

        if (tag.equals(categoryTag)) {
            filterArrowLin.setVisibility(View.VISIBLE);
            categoryFilterArrow.setVisibility(View.VISIBLE);

            floorFilter.setVisibility(View.GONE);
            categoryFilter.setVisibility(View.VISIBLE);
            sequenceFilter.setVisibility(View.GONE);
        } else

        if (tag.equals(sequenceTag)) {
            filterArrowLin.setVisibility(View.VISIBLE);
            sequenceFilterArrow.setVisibility(View.VISIBLE);

            floorFilter.setVisibility(View.GONE);
            categoryFilter.setVisibility(View.GONE);
            sequenceFilter.setVisibility(View.VISIBLE);
        } else {

            floorFilter.setVisibility(View.GONE);
            categoryFilter.setVisibility(View.GONE);
            sequenceFilter.setVisibility(View.GONE);
        }
    }

    /**
     * Set by a successful indoor fix of this instance, together with indoorX and indoorY; never
     * reset in this class.
     */
    public boolean isIndoorLocation = false;
    /**
     * Coordinates of that fix, sent as x and y by getShopList.
     */
    public double indoorX;
    public double indoorY;

    /**
     * 室内定位搜索当前楼层
     */
    private void searchShopByIndoorLocation ( boolean isFrist ) {
        boolean isLocation = Common.isLocation(mActivity);
        Common.println(":isFirstInndoor:"+isWifiDialog);
        isLocation=true;
        if (isLocation) {

            // The listener stops location on its first result, so each call stores at most one
            // fix. Only an indoor, non-null, valid result is kept; anything else leaves earlier
            // state alone and starts no search.
            SingleLocation.getInstance(mActivity).requestLocation(mActivity,isWifiDialog, new SingleLocation.SingleLocationListener() {
                @Override
                public void onSingleLocationLocation ( boolean isIndoorSataus, MapLocation coordinate ) {
                    SingleLocation.getInstance(mActivity).stopLocation();
                    if (isIndoorSataus) {
                        if (coordinate != null) {
                            if (coordinate.isValid()) {
                                isIndoorLocation = true;
                                indoorX = coordinate.getX();
                                indoorY = coordinate.getY();
                                indoorcf = String.valueOf(coordinate.getFloorId());
                                // A fix clears the area id, so the next request sends bid 0
                                // together with the fixed floor as cf.
                                bid = 0;
                                Common.println("indoorcf===" + indoorcf);
                                Common.println("indoorX ===" + indoorX);
                                isIndoor = 1;
                                // After the floor list loads, only the banner offering the located
                                // floor is shown. When the nearby sort asked for the fix, the list
                                // is rebuilt right away.
                                if (isFrist) {
                                    setIndoorFloor();
                                } else {
                                    searchShopList(searchTag);
                                }
                            }
                        }
                    }
                }
            });
        } else {

            if (!isFrist) {
                Toast.makeText(mActivity, "您距离商场太远了", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Reports whether any of the three filter panels is visible; chosePopLayer closes them all.
     */
    public boolean checkPopLayer () {

        boolean floorBool = false;
        boolean categoryBool = false;
        boolean sequenceBool = false;

        if (floorFilter.getVisibility() == View.VISIBLE) {
            floorBool = true;
        }
        if (categoryFilter.getVisibility() == View.VISIBLE) {
            categoryBool = true;
        }
        if (sequenceFilter.getVisibility() == View.VISIBLE) {
            sequenceBool = true;
        }

        if (floorBool || categoryBool || sequenceBool) {
            return true;
        } else {
            return false;
        }

    }

    public void chosePopLayer () {
        setItemVisible(otherTag);
    }

    /**
     * Sets the floor filter from the caller and searches. Unlike a pick in the floor picker, it
     * leaves bid unchanged and does not notify the floor listener.
     */
    public void searchShopListByFloorId ( String FloorId, String FloorName ) {
        floorText.setTag(FloorId);
        floorText.setText(FloorName);
        searchShopList(searchTag);
    }

    /**
     * Stores the tag, closes any open panel and rebuilds the list from the current filters.
     */
    public void searchShopList ( String searchTag ) {
        this.searchTag = searchTag;
        setItemVisible(otherTag);
        getShopList();
    }


    /**
     * The banner appears only when a fix is stored and the floor picker exists to turn indoorcf
     * into a floor name.
     */
    private void setIndoorFloor () {
        Common.println("setIndoorFloor:isIndoorLocation:" + isIndoorLocation + ":floorFragment:" + floorFragment);
        if (isIndoorLocation) {
            if (floorFragment != null) {
                String name = floorFragment.getFloorNameByFloorId(Integer.parseInt(indoorcf));
                indoorRel.setVisibility(View.VISIBLE);
                Common.println(":name::::::::::::::::::"+name);
                indoorFloor.setText(name);

            }

        }
    }


    /**
     * Builds the request from the tab tags and indoor state, then replaces the contents of lin
     * with a new PullToRefresh view. For example, with no fix, bid 0, sort tag 2, no floor or
     * category and search tag -1, the map is gf=1, isn=1, im=0, n empty, bid=0, o=2.
     */
    private void getShopList () {



        Map<String, String> map = new HashMap<String, String>();
        map.put("gf", "1");
        map.put("isn", "1");
        map.put("im", "" + isIndoor);
        map.put("n", "");
        map.put("bid", bid + "");
        // Coordinates are only sent once this instance has stored an indoor fix.
        if (isIndoorLocation) {
            map.put("x", "" + indoorX);
            map.put("y", "" + indoorY);
        }
        if (!TextUtils.isEmpty(indoorcf)) {
            map.put("cf", indoorcf);
        }

        Common.println("当前楼层" + indoorcf);

        if (sequenceText.getTag() != null) {
            map.put("o", sequenceText.getTag().toString());
        }

        Common.println("排序" + sequenceText.getTag());
        // A floor tag of -99 is treated like no tag, so f is left out.
        if (floorText.getTag() != null && !floorText.getTag().toString().equals("-99")) {
            map.put("f", floorText.getTag().toString());
        }
        Common.println("选择楼层" + floorText.getTag());
        if (categoryText.getTag() != null) {
            map.put("c", categoryText.getTag().toString());
        }
        Common.println("分类" + categoryText.getTag());

        // The default -1 leaves the tag parameter out.
        if(!searchTag.equals("-1")){
        	map.put("tag", searchTag);
        }
        
        // Every gesture result goes to listViewScroll first; then 0 hides the search bar and 1
        // shows it.
        GestureDetector gestureDetector = new BuileGestureExt(mActivity, new BuileGestureExt.OnGestureResult() {
            @Override
            public void onGestureResult ( int i ) {
                listViewScroll.onListViewScroll(i);

                if (0 == i) {
                    searchCon.setVisibility(View.GONE);
                } else if (1 == i) {
                    searchCon.setVisibility(View.VISIBLE);
                }
            }
        }).Buile();

        // The old list view is removed and the rows cleared before the new view loads, so each
        // search starts from empty rows.
        lin.removeAllViews();
        list.clear();

        PullToRefresh ptr = new PullToRefresh(mActivity);
        ptr.setScrollListener(new PullToRefresh.IScrollListener() {
            @Override
            public void onTopListener () {
                listViewScroll.onTopListener();
                if (searchCon.getVisibility() == View.GONE) {
                    searchCon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onEventListener ( MotionEvent ev, boolean hasMore ) {

                // Touch events reach the gesture detector only when hasMore is false.
                if (!hasMore) {
                    gestureDetector.onTouchEvent(ev);
                }

            }
        });
        View v = ptr.getView(Constant.SEARCH_SHOPLIST, map, list, mAdapter, new PullToRefresh.IPullToRefreshListener() {
            @Override
            public void onItemClick ( AdapterView<?> parent, View view,
                                      int position, long id ) {

                // The shop id stays 0 if the row is missing or has no int id. The details screen
                // is started through this fragment with request code 5.
                int shopID = 0;
                try {
                    shopID = list.get(position).getInt("id");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(mActivity, ShopDetailsActivityV4.class);
                intent.putExtra("sid", shopID);
                startActivityForResult(intent, 5);

            }

            @Override
            public void onDataLoaded ( JSONObject jsonObject, ArrayList<JSONObject> mArrayList ) {

                // The field now points at the loader's array, so later item clicks index into it;
                // the fc value refreshes the follow count banner.
                list = mArrayList;
                faverCount = jsonObject.optInt("fc");
                setFaverCount();
            }
        });


        lin.addView(v);

    }

}
