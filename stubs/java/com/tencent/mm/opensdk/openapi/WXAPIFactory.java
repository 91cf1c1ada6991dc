// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the WeChat app is a sign-in and billing host no machine
// has, so this plays its answer by starting the app's own wxapi entry activities.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String K = "_wxstub_";
    private static volatile boolean paid;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context, appId);
    }

    /** Test switch: whether the stand-in WeChat answers a PayReq as paid (default false: ERR_USER_CANCEL). */
    public static void setPayAnswer(boolean paid) {
        WXAPIFactory.paid = paid;
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;
        private String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        /**
         * SendAuth.Req opens the app's WXEntryActivity with an auth code, PayReq its WXPayEntryActivity
         * with the pay answer.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            String pkg = context.getPackageName();
            Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(K + "type", req.getType());
            if (req instanceof SendAuth.Req) {
                String state = ((SendAuth.Req) req).state;
                // Sign-in always succeeds here, while real WeChat lets the user refuse or cancel.
                intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"))
                        .putExtra(K + "err", BaseResp.ErrCode.ERR_OK)
                        .putExtra(K + "state", state)
                        .putExtra(K + "code", "code_" + Integer.toHexString((appId + state).hashCode()));
            } else if (req instanceof PayReq) {
                PayReq pay = (PayReq) req;
                intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"))
                        .putExtra(K + "err", paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL)
                        .putExtra(K + "prepay", pay.prepayId)
                        .putExtra(K + "ext", pay.extData);
            } else {
                return false;
            }
            // Starts the app's own entry activity directly, while the OpenSDK hands the request to
            // the WeChat app.
            context.startActivity(intent);
            return true;
        }

        @Override
        public void unregisterApp() {
            appId = null;
        }

        /** Rebuilds the answer sendReq put in the intent and hands it to handler.onResp. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(K + "type")) {
                return false;
            }
            int type = intent.getIntExtra(K + "type", 0);
            BaseResp resp;
            if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(K + "code");
                auth.state = intent.getStringExtra(K + "state");
                resp = auth;
            } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                PayResp pay = new PayResp();
                pay.prepayId = intent.getStringExtra(K + "prepay");
                pay.extData = intent.getStringExtra(K + "ext");
                resp = pay;
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(K + "err", BaseResp.ErrCode.ERR_OK);
            handler.onResp(resp);
            return true;
        }
    }
}
