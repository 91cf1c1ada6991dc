/*
 * Shows the app's label and installed version name. The title bar is padded below the status bar,
 * and the back button finishes the screen.
 */
package com.bralerix.loverheader.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.bralerix.loverheader.R;
import com.bralerix.loverheader.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initData() {
        setFullHeightView(R.id.title_bar, 0);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        PackageManager pm = getPackageManager();
        ((TextView) findViewById(R.id.tv_app_name)).setText(getApplicationInfo().loadLabel(pm));
        // The version is looked up for this app's own package name. The text gets a "版本 " prefix,
        // for example "版本 2.1".
        try {
            ((TextView) findViewById(R.id.tv_version)).setText("版本 " + pm.getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup throws, the trace is printed and the version view keeps the text the
            // layout gave it.
            e.printStackTrace();
        }
    }
}
