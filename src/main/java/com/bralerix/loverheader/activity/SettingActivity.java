/*
 * Settings screen with back, cache clearing, about, logout and account removal. Clear cache shows
 * a loading dialog and posts a delayed message; clearHandler then hides the dialog and shows a
 * toast. Logout and removal both unregister the WeChat API, blank the saved nickname and avatar
 * link, broadcast "showUser" and close the screen. Removal first asks in a ConfirmDialog and adds
 * a toast.
 */
package com.bralerix.loverheader.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralerix.loverheader.R;
import com.bralerix.loverheader.base.BaseActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import helpers.SpUtil;

import ui.ConfirmDialog;
import ui.LoadingDialog2;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    public LoadingDialog2 loadingDialog;

    public ImageView backButton;
    public RelativeLayout clearCacheLayout;
    public RelativeLayout aboutLayout;
    public TextView unregisterText;
    public TextView logoutText;

    public IWXAPI wxApi;

    /**
     * Any message it receives is handled the same way: close the loading dialog, then show the
     * done toast.
     */
    public Handler clearHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingDialog.dismiss();
            Toast.makeText(context, "清理完成", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
    }

    @Override
    public void initData() {
        setFullHeightView(R.id.title_bar, 0);
        loadingDialog = new LoadingDialog2(context, R.style.loading_dialog_style);
        clearCacheLayout = findViewById(R.id.rl_clear_cache);
        aboutLayout = findViewById(R.id.rl_about);
        unregisterText = findViewById(R.id.tv_unregister);
        logoutText = findViewById(R.id.tv_logout);
        backButton = findViewById(R.id.iv_back);

        clearCacheLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        unregisterText.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Pending delayed messages are dropped first, so the handler does not reach the dialog
        // after the screen is destroyed.
        clearHandler.removeCallbacksAndMessages(null);
        loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_back){
            finish();
        } else if(id == R.id.rl_clear_cache){
            loadingDialog.show();
            // The what value 0 is not checked by the handler; the 2000 ms delay is how long the
            // dialog stays up.
            clearHandler.sendEmptyMessageDelayed(0, 2000);
        } else if(id == R.id.rl_about){
            startActivity(new Intent(this, AboutActivity.class));
        } else if(id == R.id.tv_logout){ //退出登录
            wxApi.unregisterApp();
            // Overwrites the nickname and headimgurl that MainActivity saves after login; the
            // broadcast lets pages listening for "showUser" reload them.
            SpUtil.put(context, "user_data", "nickname", "");
            SpUtil.put(context, "user_data", "headimgurl", "");
            sendBroadcast(new Intent("showUser"));
            finish();
        } else if(id == R.id.tv_unregister){ //注销登录
            final ConfirmDialog dialog = new ConfirmDialog(context, new ConfirmDialog.Listener() {
                @Override
                public void onCancel(Dialog dialog) {

                }

                @Override
                public void onConfirm(Dialog dialog) {
                    // Same steps as logout, run only after the user confirms; cancel leaves
                    // everything unchanged.
                    wxApi.unregisterApp();
                    SpUtil.put(context, "user_data", "nickname", "");
                    SpUtil.put(context, "user_data", "headimgurl", "");
                    sendBroadcast(new Intent("showUser"));
                    Toast.makeText(context, "账号已注销", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
            dialog.show();
        }
    }
}
