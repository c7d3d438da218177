/*
 * Shows the message list screen. On creation it puts a MessageFragment, with its back button
 * shown, into the message container and logs a MyNoticeList behavior event. Leaving by either back
 * route returns MESSAGE_REFRESH to the caller.
 */
package com.garravio.brinotra.message;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.Common;

public class MessageActivity extends BaseFragmentActivity {
    private FragmentTransaction ft;
    private MessageFragment message;

    /**
     * Serves as the result code this activity returns and as the request code MoreFragment starts
     * it with.
     */
    public static int MESSAGE_REFRESH=100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message);
        FragmentManager fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        message = new MessageFragment(true);
        ft.replace(R.id.message, message, "vip");
        Common.println("onCreate");
        // Lets the commit go through even if the activity's state has already been saved.
        ft.commitAllowingStateLoss();

        Common.uploadBehavior(this, UserActions.UserActionEnum.MyNoticeList, "", "1");
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets MESSAGE_REFRESH as the result code before finishing.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            setResult(MESSAGE_REFRESH);
            finish();
        }
        return false;
    }
}
