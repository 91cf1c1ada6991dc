/*
 * Handles WeChat's answer to a login request. onCreate hands the launching intent to the SDK,
 * which calls onResp on this object. A successful SendAuth answer has its code exchanged with
 * HttpUtil.get on a background thread. The JSON reply reaches handler on the main thread, where
 * its four fields are rebroadcast and the activity finishes. Any other answer finishes at once.
 * WXPayEntryActivity inherits onCreate and handler but replaces onResp.
 */
package com.bralerix.loverheader.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import helpers.HttpUtil;

/**
 * WeChat login callback. Trades the auth code for tokens and broadcasts them as "getAccessToken"
 * for MainActivity, then closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI wxApi;

    /**
     * The handler is bound to the main looper, so handleMessage runs on the UI thread even though
     * HttpUtil sends from its worker thread. It reads the Bundle key "result" that HttpUtil.get
     * fills.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                // If the reply lacks any of openid, access_token, refresh_token or scope,
                // getString throws and nothing is broadcast, but finish below still runs.
                JSONObject json = new JSONObject(msg.getData().getString("result"));
                Intent intent = new Intent("getAccessToken");
                intent.putExtra("openId", json.getString("openid"));
                intent.putExtra("accessToken", json.getString("access_token"));
                intent.putExtra("refreshToken", json.getString("refresh_token"));
                intent.putExtra("scope", json.getString("scope"));
                sendBroadcast(intent);
            } catch (JSONException e) {
                //解析失败时忽略
            }
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // handleIntent passes the intent that launched this activity to the SDK, which is how
        // onResp on this object is reached.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A cancelled or denied login, or any answer that is not a login, skips the token
        // exchange.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            HttpUtil.get(handler, "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="
                    + ((SendAuth.Resp) resp).code + "&grant_type=authorization_code", 1);
        } else {
            finish();
        }
    }
}
