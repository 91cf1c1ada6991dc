// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the WeChat app is a sign-in and billing host no machine
// has, so only the members the app calls.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean sendReq(BaseReq req);

    void unregisterApp();

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
