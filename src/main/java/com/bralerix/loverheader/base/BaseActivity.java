package com.bralerix.loverheader.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import ui.ScreenUtils;

import v0.b_2;

public abstract class BaseActivity extends FragmentActivity {
    public Context context;
    public Activity activity;
    /**
     * Simple name of the concrete subclass, not of BaseActivity.
     */
    public String tag = getClass().getSimpleName();
    public Fragment currentFragment;
    /**
     * Everything added here is disposed and cleared in onDestroy.
     */
    public List<b_2> listeners = new ArrayList<>();

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    /**
     * initData runs before initView, so views looked up in initData are ready for initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView and the init calls so subclasses can use either field in them.
        context = activity = this;
        setContentView(getLayoutId());
        initData();
        initView();
    }

    /**
     * Hides the current fragment and shows the target, adding it on first use, so switched-away
     * fragments keep their state.
     */
    public void switchFragment(Fragment target, int containerId) {
        // Switching to the shown fragment does nothing, so it is not hidden and shown again.
        if (target == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // Adding a fragment that is already added throws, so one that was used before is only
        // shown.
        if (!target.isAdded()) {
            transaction.add(containerId, target);
        } else {
            transaction.show(target);
        }
        // Does not throw after state is saved, but the switch may be lost if the activity is
        // restored.
        transaction.commitAllowingStateLoss();
        // Updated at once even though the transaction runs later.
        currentFragment = target;
    }

    /**
     * Colours the status bar and adds its height to the view's top padding, so the view's content
     * starts below the bar.
     */
    public void setFullHeightView(int viewId, int color) {
        ScreenUtils.setStatusBarColor(this, color);
        View view = findViewById(viewId);
        // Padding is added on each call: a bar of 24 px over padding 8 gives 32, and a second call
        // gives 56. Call once per view.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + ScreenUtils.getStatusBarHeight(context),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Handles kept here are disposed in onDestroy, so results arriving later are dropped.
     */
    public void addEventListener(b_2 listener) {
        listeners.add(listener);
    }

    @Override
    protected void onDestroy() {
        for (b_2 listener : listeners) {
            // All handles are disposed before the activity itself is torn down.
            listener.dispose();
        }
        listeners.clear();
        super.onDestroy();
    }
}
