/*
 * Hosts one NavFragment in the frame container, built from the "NavAttr" parcelable carried by the
 * launching intent and marked as the default nav host. The activity keeps a reference to that
 * host, forwards activity results to its first child fragment, and exposes that child through
 * getCurrentFragment.
 */
package com.pelrilin.pelrilin.common.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelrilin.pelrilin.common.R;
import com.pelrilin.pelrilin.common.basics.BaseFragment;
import com.pelrilin.pelrilin.common.basics.BaseTransparentBarActivity;

/**
 * navGraph的容器
 */
public class NavHostActivity extends BaseTransparentBarActivity {
    private String tag;
    private NavFragment hostFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_frame);

        // The extras must hold a parcelable under the key "NavAttr".
        NavAttr navAttr = getIntent().getExtras().getParcelable("NavAttr");
        // After recreation the restored host fragment is kept; a new one is added only on a first create.
        hostFragment = (NavFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (hostFragment == null) {
            hostFragment = NavFragment.create(navAttr).setmDefaultNavHost(true);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // commit() is asynchronous, so the fragment is attached only after onCreate returns.
            transaction.add(R.id.fl_content, hostFragment).commit();
        }
    }



    private void navback(){
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed only to the first child of the host; any exception from the handler
        // is printed and not rethrown.
        try {
            if (hostFragment != null) {
                Fragment fragment = getCurrentFragment();
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BaseFragment getCurrentFragment() {
        try {
            if (hostFragment != null) {
                // Index 0 of the host's child fragments is cast to BaseFragment; an empty list or
                // a child of another type throws, which is caught so the method returns null, as
                // it does when no host exists.
                return (BaseFragment) hostFragment.getChildFragmentManager().getFragments().get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {

    }

}
