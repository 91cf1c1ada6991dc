/*
 * Builds the profile page from stored user data. showUser reads the nickname and avatar address
 * from the user_data preferences, and a broadcast receiver redraws the page when a login result is
 * saved. Tapping the name always starts a login. Tapping the member row starts one only when no
 * nickname is stored; otherwise it opens OrderActivity. The receiver is registered in onCreateView
 * and unregistered in onDestroyView, so it lives exactly as long as the view.
 */
package com.bralerix.loverheader.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.loverheader.R;
import com.bralerix.loverheader.activity.OpinBackActivity;
import com.bralerix.loverheader.activity.OrderActivity;
import com.bralerix.loverheader.activity.SettingActivity;
import com.bralerix.loverheader.base.BaseFragment;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bumptech.glide.Glide;

import helpers.SpUtil;

/**
 * "我的" page. loginType tells MainActivity where to go after login: 1 opens OrderActivity.
 */
public class AboutFragment extends BaseFragment implements View.OnClickListener {

    public ImageView avatarImage;
    public TextView nicknameText;
    /**
     * Created in onCreateView, so login only works once the view exists.
     */
    public IWXAPI wxApi;

    /** MainActivity sends "showUser" after it has stored the logged-in user. */
    public BroadcastReceiver userReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            showUser();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        setFullHeightView(rootView, R.id.Y, 0);
        avatarImage = rootView.findViewById(R.id.iv_avatar);
        nicknameText = rootView.findViewById(R.id.tv_nickname);
        nicknameText.setOnClickListener(this);
        rootView.findViewById(R.id.rl_vip).setOnClickListener(this);
        rootView.findViewById(R.id.rl_setting).setOnClickListener(this);
        rootView.findViewById(R.id.rl_feedback).setOnClickListener(this);
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        // Draws the stored state once here; later logins redraw it through userReceiver.
        showUser();
        // Registered after the views are found, because onReceive calls showUser, which writes
        // into them.
        context.registerReceiver(userReceiver, new IntentFilter("showUser"));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView. Without it the receiver would keep firing
        // after the views it updates are gone.
        context.unregisterReceiver(userReceiver);
        super.onDestroyView();
    }

    public final String getNickname() {
        // A missing key yields the empty-string default, and onClick treats an empty nickname as
        // not logged in.
        return (String) SpUtil.get(context, "user_data", "nickname", "");
    }

    public final void showUser() {
        String nickname = getNickname();
        // With no stored nickname the label asks the user to tap to log in.
        nicknameText.setText(nickname.isEmpty() ? "点击登录" : nickname);
        Glide.with(context).load((String) SpUtil.get(context, "user_data", "headimgurl", ""))
                .placeholder(R.mipmap.b).into(avatarImage);
    }

    public final void login() {
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope. The state string is returned with the response so the
        // reply can be matched to this request.
        req.scope = "snsapi_userinfo";
        req.state = "loverheader";
        // sendReq only hands the request over; the login result is delivered outside this
        // fragment.
        wxApi.sendReq(req);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_nickname) {
            // loginType is stored before the request so it is already in place when the result is
            // handled; 0 is the plain-login case.
            SpUtil.put(context, "user_data", "loginType", 0);
            login();
        } else if (id == R.id.rl_vip) {
            // Logged-out users go through login first with loginType 1, while logged-in users open
            // OrderActivity directly.
            if (getNickname().isEmpty()) {
                SpUtil.put(context, "user_data", "loginType", 1);
                login();
            } else {
                startActivity(new Intent(context, OrderActivity.class));
            }
        } else if (id == R.id.rl_setting) {
            startActivity(new Intent(context, SettingActivity.class));
        } else if (id == R.id.rl_feedback) {
            startActivity(new Intent(context, OpinBackActivity.class));
        }
    }
}
