/*
 * Hosts the app's four tab pages and runs a WeChat sign-in chain driven by a broadcast and handler
 * messages. initView registers tokenReceiver and creates the handler and the WeChat API. initData
 * wires the tab buttons and shows the first page. A "getAccessToken" broadcast stores the tokens
 * and starts a request whose reply returns to MessageHandler as code 2; each code then issues the
 * next step: token check (2), refresh (3), profile (4) and avatar download (5). The profile step
 * saves the nickname and avatar link, broadcasts "showUser" and may open OrderActivity; a picture
 * picked in PicListActivity comes back here for the design page.
 */
package com.bralerix.loverheader.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bralerix.loverheader.R;
import com.bralerix.loverheader.base.BaseActivity;
import com.bralerix.loverheader.fragment.AboutFragment;
import com.bralerix.loverheader.fragment.ClassesFragment;
import com.bralerix.loverheader.fragment.DesignFragment;
import com.bralerix.loverheader.fragment.HeaderFragment;
import com.bralerix.loverheader.widget.TabRadioButton;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import helpers.HttpUtil;
import helpers.SpUtil;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Pages in tab order, which onClick and initFragments index into: 0 header, 1 classes, 2
     * design, 3 about.
     */
    public List<Fragment> fragments;
    public HeaderFragment headerFragment;
    public ClassesFragment classesFragment;
    public DesignFragment designFragment;
    public AboutFragment aboutFragment;

    public TabRadioButton headerTab;
    public TabRadioButton classesTab;
    public TabRadioButton designTab;
    public TabRadioButton aboutTab;

    public IWXAPI wxApi;

    /**
     * Filled by tokenReceiver and replaced by the refresh reply (code 3); each request URL reads
     * these fields when it is built, so a refresh changes all later calls.
     */
    public String openId;
    public String accessToken;
    public String refreshToken;
    public String scope;

    public MessageHandler handler;

    public static String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // The receiver posts to handler, which is created on the next line; it stays registered
        // until onDestroy unregisters it.
        registerReceiver(tokenReceiver, new IntentFilter("getAccessToken"));
        handler = new MessageHandler();
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
    }

    @Override
    public void initData() {
        headerTab = findViewById(R.id.tab_header);
        classesTab = findViewById(R.id.tab_classes);
        designTab = findViewById(R.id.tab_design);
        aboutTab = findViewById(R.id.tab_about);

        headerTab.setOnClickListener(this);
        classesTab.setOnClickListener(this);
        designTab.setOnClickListener(this);
        aboutTab.setOnClickListener(this);

        // Runs after the four tabs are found and wired, so the first page appears with its tab bar
        // ready.
        initFragments();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(tokenReceiver);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 is what PicListActivity sets when a picture is tapped; its "picPath" extra
        // goes to the design page, and any other result code is ignored.
        if(resultCode == 2){
            String picPath = data.getExtras().getString("picPath");
            designFragment.showImage(picPath);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tab_header){
            switchFragment(fragments.get(0), R.id.fragment_container);
            classesTab.setChecked(false);
            designTab.setChecked(false);
            aboutTab.setChecked(false);
        } else if(id == R.id.tab_classes){
            switchFragment(fragments.get(1), R.id.fragment_container);
            headerTab.setChecked(false);
            designTab.setChecked(false);
            aboutTab.setChecked(false);
        } else if(id == R.id.tab_design){
            switchFragment(fragments.get(2), R.id.fragment_container);
            classesTab.setChecked(false);
            headerTab.setChecked(false);
            aboutTab.setChecked(false);
        } else if(id == R.id.tab_about){
            switchFragment(fragments.get(3), R.id.fragment_container);
            classesTab.setChecked(false);
            headerTab.setChecked(false);
            designTab.setChecked(false);
        }
    }

    /**
     * 初始化Fragment
     */
    public final void initFragments(){
        fragments = new ArrayList<>();
        headerFragment = new HeaderFragment();
        classesFragment = new ClassesFragment();
        designFragment = new DesignFragment();
        aboutFragment = new AboutFragment();

        fragments.add(headerFragment);
        fragments.add(classesFragment);
        fragments.add(designFragment);
        fragments.add(aboutFragment);

        // The first page is placed in the container only when the launch intent has no "id" extra
        // or it is 0; currentFragment, used later by switchFragment, is set only in that case.
        // commitAllowingStateLoss lets the commit go through even after state was saved.
        int id = getIntent().getIntExtra("id", 0);
        if(id == 0){
            currentFragment = fragments.get(0);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, currentFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Takes the four token extras; with both accessToken and openId present it asks the auth
     * endpoint to check the token (reply code 2), otherwise it posts code 90, which only logs.
     */
    public BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            openId = intent.getStringExtra("openId");
            accessToken = intent.getStringExtra("accessToken");
            refreshToken = intent.getStringExtra("refreshToken");
            scope = intent.getStringExtra("scope");
            if(accessToken != null && openId != null){
                HttpUtil.get(handler, String.format("https://api.weixin.qq.com/sns/auth?access_token=%s&openid=%s", accessToken, openId), 2);
            } else {
                handler.sendEmptyMessage(90);
            }
        }
    };

    /**
     * 猜字节编码
     */
    public static String detectCharset(String cont) {
        String[] list = {"GB2312","ISO-8859-1","UTF-8","GBK","Big5","UTF-16LE","Shift_JIS","EUC-JP"};
        for(int i=0; i<list.length; i++){
            try {
                if(cont.equals(new String(cont.getBytes(list[i]), list[i]))){//判断是否相等，是就返回这个编码格式
                    return list[i];
                }
            } catch (Exception e) {
            }
        }
        return "";
    }

    public class MessageHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            // Codes 2 to 4 read the response text under "result"; a JSON error is swallowed, which
            // ends the chain for that reply.
            int what = msg.what;
            Bundle bundle = msg.getData();
            if(what == 2){ //校验accessToken是否有效
                try {
                    JSONObject json = new JSONObject(bundle.getString("result"));
                    // errcode 0 means the token is valid, so the profile is fetched (code 4); any
                    // other value requests a refresh with the stored refreshToken (code 3), and a
                    // reply without errcode throws and stops here.
                    int errCode = json.getInt("errcode");
                    Log.e("devlog", "errcode = " + errCode);
                    if(errCode == 0){ //accessToken 有效
                        HttpUtil.get(handler, String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
                                accessToken, openId), 4);
                    } else { //accessToken无效,刷新accessToken
                        HttpUtil.get(handler, String.format("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s",
                                "YOUR_WECHAT_APP_ID", refreshToken), 3);
                    }
                } catch (JSONException e) {
                    //解析失败时忽略
                }
            } else if(what == 3){ //接受新的refreshToken accessToken等信息
                try {
                    JSONObject json = new JSONObject(bundle.getString("result"));
                    // All four token fields are replaced before the profile request, so that
                    // request is built with the new token and openId.
                    openId = json.getString("openid");
                    accessToken = json.getString("access_token");
                    refreshToken = json.getString("refresh_token");
                    scope = json.getString("scope");
                    HttpUtil.get(handler, String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
                            accessToken, openId), 4);
                } catch (JSONException e) {
                    //解析失败时忽略
                }
            } else if(what == 4){ //accessToken有效接受并解析用户信息
                try {
                    JSONObject json = new JSONObject(bundle.getString("result"));
                    Log.e("devlog", "json = " + json);
                    String headImgUrl = json.getString("headimgurl"); //保存头像链接
                    // The link is saved before the download starts, so it is stored even if the
                    // download fails.
                    SpUtil.put(context, "user_data", "headimgurl", headImgUrl);
                    //下载好头像
                    HttpUtil.downloadImage(handler, headImgUrl, 5);

                    String nickname = json.getString("nickname"); //用户名已按utf-8解码，原样展示
                    // The nickname is encoded and decoded with the same charset that guessCharset
                    // picked by round-trip.
                    String charset = guessCharset(nickname);
                    String utfNickname = new String(json.getString("nickname").getBytes(charset), charset);
                    SpUtil.put(context, "user_data", "nickname", utfNickname); //通知其他页面更新用户信息
                    sendBroadcast(new Intent("showUser"));

                    // loginType defaults to 0 when unset; only the value 1 opens the payment page
                    // once the profile is saved.
                    int loginType = (int) SpUtil.get(context, "user_data", "loginType", 0);
                    if(loginType == 1){
                        startActivity(new Intent(MainActivity.this, OrderActivity.class));
                    }
                } catch (JSONException e) {
                    //解析失败时忽略
                } catch (UnsupportedEncodingException e) {
                    //编码不支持时忽略
                }
            } else if(what == 5){ //头像下载完成
                byte[] imgData = bundle.getByteArray("imgdata");
                // Decodes only when the "imgdata" byte array is present in the message.
                if(imgData != null){
                    BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                }
            } else if(what == 90){ //未获取到code
                Log.e("devlog", "code未获取");
            }
        }
    }

    /**
     * Delegates to detectCharset and returns its result unchanged.
     */
    public static String guessCharset(String cont){
        return detectCharset(cont);
    }
}
