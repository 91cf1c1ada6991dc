/*
 * Inflates the splash layout and keeps its ad container. It then shows the privacy dialog at once
 * with two bundled asset pages. Refusing finishes the activity, and agreeing initialises AdManager
 * and starts the splash ad inside the container.
 */
package com.bralerix.loverheader.activity;

import android.app.Dialog;
import android.widget.FrameLayout;

import com.bralerix.loverheader.R;
import com.bralerix.loverheader.base.BaseActivity;

import ads.AdManager;

import ui.PrivacyDialog;

/**
 * Launcher screen. Asks for the privacy agreement first; after consent the splash ad opens
 * MainActivity and finishes this screen.
 */
public class SplashActivity extends BaseActivity {

    public FrameLayout container;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initData() {
        // Must be set before onAgree runs, because start receives this container.
        container = findViewById(R.id.splash_container);
    }

    @Override
    public void initView() {
        PrivacyDialog privacyDialog = new PrivacyDialog(context, new PrivacyDialog.Listener() {
            @Override
            public void onRefuse(Dialog dialog) {
                finish();
            }

            @Override
            public void onAgree(Dialog dialog) {
                // Given the application context, not the activity. init is always called before
                // start on each agree.
                AdManager.getInstance().init(getApplicationContext());
                // Receives both the context and this activity, along with the container the ad is
                // shown in.
                AdManager.getInstance().start(context, "888320502", container, SplashActivity.this);
            }
        });
        privacyDialog.setUrls("file:///android_asset/privacy.html", "file:///android_asset/service.html");
        privacyDialog.show();
    }
}
