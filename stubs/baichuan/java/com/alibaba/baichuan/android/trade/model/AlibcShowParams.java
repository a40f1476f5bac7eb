/*
 * Stand-in for the Alibaba trade SDK (com.alibaba.baichuan), an outside service that no registry
 * here serves: init reports success, and a page opens the way the fail mode says when no trade
 * app is installed.
 */
package com.alibaba.baichuan.android.trade.model;

import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;

public class AlibcShowParams {
    private OpenType openType = OpenType.Auto;
    private String clientType = "taobao";
    private AlibcFailModeType nativeOpenFailedMode = AlibcFailModeType.AlibcNativeFailModeNONE;

    public OpenType getOpenType() {
        return openType;
    }

    public void setOpenType(OpenType openType) {
        this.openType = openType;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    /**
     * The back URL is dropped in this stub; the SDK's class keeps it.
     */
    public void setBackUrl(String backUrl) {
    }

    public AlibcFailModeType getNativeOpenFailedMode() {
        return nativeOpenFailedMode;
    }

    public void setNativeOpenFailedMode(AlibcFailModeType nativeOpenFailedMode) {
        this.nativeOpenFailedMode = nativeOpenFailedMode;
    }
}
