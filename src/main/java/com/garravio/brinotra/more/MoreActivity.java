/*
 * Hosts the "more" screen on its own: on creation it replaces fragment_container with a
 * MoreFragment that shows its back button, tagged "more", and commits even if state was already
 * saved.
 */
package com.garravio.brinotra.more;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garravio.brinotra.R;

public class MoreActivity extends FragmentActivity {
    private FragmentTransaction ft;
    private MoreFragment mMoreFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_more_v2);

        FragmentManager fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        mMoreFragment = new MoreFragment(true);
        ft.replace(R.id.fragment_container, mMoreFragment, "more");
        ft.commitAllowingStateLoss();
    }
}
