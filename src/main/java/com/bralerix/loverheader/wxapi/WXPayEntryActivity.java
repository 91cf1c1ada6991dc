package com.bralerix.loverheader.wxapi;

import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import helpers.SpUtil;

/**
 * WeChat pay callback, handed in as WXEntryActivity's login answer is. A successful payment is
 * remembered as header_data/pay_result.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        // Answers of other types show no toast, but the screen still closes below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Only a paid answer writes the flag; an unpaid one leaves it unchanged.
                SpUtil.put(this, "header_data", "pay_result", true);
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "未支付", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
}
