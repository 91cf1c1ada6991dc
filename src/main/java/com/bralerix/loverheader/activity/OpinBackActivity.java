/*
 * Feedback screen: submit shows a short thanks toast and closes the page, and back just closes it.
 */
package com.bralerix.loverheader.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralerix.loverheader.R;
import com.bralerix.loverheader.base.BaseActivity;

public class OpinBackActivity extends BaseActivity implements View.OnClickListener {

    public TextView submitButton;
    public ImageView closeButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_opin_back;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        setFullHeightView(R.id.title_bar, 0);
        submitButton = findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        closeButton = findViewById(R.id.iv_back);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both branches end in finish(), so submit differs from back only by the toast.
        if(id == R.id.tv_submit){
            Toast.makeText(context, "感谢您的宝贵意见", Toast.LENGTH_SHORT).show();
            finish();
        } else if(id == R.id.iv_back){
            finish();
        }
    }
}
