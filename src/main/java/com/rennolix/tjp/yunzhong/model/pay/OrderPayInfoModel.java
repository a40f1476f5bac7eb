/*
 * Reads an order pay id from JSON under the key order_pay_id.
 */
package com.rennolix.tjp.yunzhong.model.pay;

public class OrderPayInfoModel {
    private String order_pay_id;

    public String getOrder_pay_id() {
        return order_pay_id;
    }
}
