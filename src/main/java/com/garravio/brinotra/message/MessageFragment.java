/*
 * Shows a pull-to-refresh list of messages from Constant.MESSAGE_LIST and marks a message read
 * when it is opened. onCreateView inflates the layout and keeps the host activity.
 * onActivityCreated then builds the header, adapter and PullToRefresh view and adds that view to
 * lin, so getViews relies on view already being inflated. arrayList is shared by the adapter, the
 * loader callback and the item-click handler, and onDataLoaded swaps in the loader's list. Tapping
 * an item opens it through MessageUtil and, if it is unread, asks for it to be marked read and
 * then redraws the row.
 */
package com.garravio.brinotra.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.MessageUtil;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.pull.PullToRefresh;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MessageFragment extends Fragment implements View.OnClickListener{
    private Activity mActivity;
    private View view;
    private MessageAdapter mAdapter;

    private ArrayList<JSONObject> arrayList;
    private Header mHeader;
    /**
     * Decides whether the header back button is shown and handled. Only the one-argument
     * constructor sets it, so an instance made through the no-argument constructor, as the
     * framework does when it re-creates fragments, shows no back button.
     */
    private boolean isShowBack = false;
    private LinearLayout lin;


    public MessageFragment() {
    }

    public MessageFragment(boolean isShowBack) {
        this.isShowBack = isShowBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        view = inflater.inflate(R.layout.message_fragment, container, false);
        return view;


    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getViews();
        setOnClickLinstener();

    }

    private void getViews() {
        mHeader = (Header) view.findViewById(R.id.header);
        mHeader.setHeaderText("消息中心");
        mHeader.setLeftVisibility(isShowBack ? View.VISIBLE : View.INVISIBLE);

        lin = (LinearLayout) view.findViewById(R.id.lin);
        arrayList = new ArrayList<>();

        mAdapter = new MessageAdapter(mActivity, arrayList);
        Common.println("getViews");
        View view = new PullToRefresh(mActivity).getView(Constant.MESSAGE_LIST, new HashMap<String, String>(), arrayList, mAdapter, new PullToRefresh.IPullToRefreshListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, final int position, long id) {
                final JSONObject jsonObject = arrayList.get(position);
                new MessageUtil(mActivity).startActivity(jsonObject);
                // optInt gives 0 when readStatus is missing, so a message without the field counts
                // as unread and triggers a mark-read request.
                if(jsonObject.optInt("readStatus")!=1){

                    new MessageUtil(mActivity).redMessage(jsonObject.optString("nid"), new MessageUtil.IRedMessage() {
                        @Override
                        public void redMessageComplete(boolean isRedOk) {

                            // arrayList is read again here, so if onDataLoaded has swapped in a
                            // new list since the tap, the bounds and identity checks skip a
                            // position that now holds a different message.
                            if(isRedOk && position < arrayList.size() && arrayList.get(position) == jsonObject){
                                try {
                                    jsonObject.put("readStatus", 1);
                                    // Removing and re-adding the same object at the same index
                                    // leaves the list as it was. notifyDataSetChanged then redraws
                                    // the row with readStatus set to 1.
                                    arrayList.remove(position);
                                    arrayList.add(position, jsonObject);
                                    mAdapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
                }

            }

            @Override
            public void onDataLoaded(JSONObject jsonObject, ArrayList<JSONObject> mArrayList) {
                // Item clicks and the mark-read callback read the arrayList field each time, so
                // from now on they use the loader's list.
                arrayList = mArrayList;
            }
        });
        lin.addView(view);
    }

    private void setOnClickLinstener() {
        if (isShowBack) {
            mHeader.setLeftClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header back button is handled, and it returns the same MESSAGE_REFRESH result
        // as the activity's back key.
        if (v.getId() == R.id.new_back) {
            Common.println("back");
            mActivity.setResult(MessageActivity.MESSAGE_REFRESH);
            mActivity.finish();
        }

    }
}
