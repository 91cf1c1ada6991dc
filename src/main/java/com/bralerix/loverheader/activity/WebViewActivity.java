/*
 * initData pads the title bar, sets the title text, wires the back button to finish and finds the
 * WebView. initView then loads the address, which relies on webView already being set.
 */
package com.bralerix.loverheader.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralerix.loverheader.R;
import com.bralerix.loverheader.base.BaseActivity;

/**
 * Shows the page of extra "url" under the title of extra "title".
 */
public class WebViewActivity extends BaseActivity {

    public WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initData() {
        setFullHeightView(R.id.title_bar, 0);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.web_view);
    }

    @Override
    public void initView() {
        String url = getIntent().getStringExtra("url");
        // Without a "url" extra the WebView stays blank, because no default page is loaded.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
