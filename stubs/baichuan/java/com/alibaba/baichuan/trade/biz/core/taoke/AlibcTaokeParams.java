/*
 * Stand-in for the Alibaba trade SDK (com.alibaba.baichuan), an outside service that no registry
 * here serves: init reports success, and a page opens the way the fail mode says when no trade
 * app is installed.
 */
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {
    /**
     * These arguments and the setters' values are dropped here; the SDK's class keeps them.
     */
    public AlibcTaokeParams(String pid, String unionId, String subPid) {
    }

    public void setPid(String pid) {
    }

    public void setAdzoneid(String adzoneid) {
    }
}
