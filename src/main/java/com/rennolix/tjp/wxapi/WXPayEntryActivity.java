package com.rennolix.tjp.wxapi;

import com.rennolix.tjp.wxapi.sp.WxSpImp;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat's answer to a payment: its error code ("0" is paid) is stored in WxSpImp for the web
 * page, which reads it when it returns, and this screen closes.
 */
public class WXPayEntryActivity extends WXEntryActivity {
    @Override
    public void onResp(BaseResp resp) {
        // super.onResp is not called, so any answer other than a pay one is dropped here.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The code is stored as decimal text, so 0 becomes "0"; commit writes it before this
            // returns.
            WxSpImp.getInstance(this).setPayCode(String.valueOf(resp.errCode));
        }
    }
}
