/*
 * Stand-in for the Alibaba trade SDK (com.alibaba.baichuan), an outside service that no registry
 * here serves: init reports success, and a page opens the way the fail mode says when no trade
 * app is installed.
 */
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage {
    /**
     * The item id is dropped in this stub; the SDK's page keeps it.
     */
    public AlibcDetailPage(String itemId) {
    }
}
