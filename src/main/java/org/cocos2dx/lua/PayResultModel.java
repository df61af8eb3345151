/*
 * Carries the order, product and payment fields of one purchase, through getters only. No setter
 * or constructor assigns them, so a field that nothing fills reads as null. The price is a boxed
 * Long, so it too can be null.
 */
package org.cocos2dx.lua;

/** 华为 IAP 购买数据 JSON（inAppPurchaseData）, price 以分为单位 */
public class PayResultModel {
    private String orderId;
    private String payOrderId;
    private String productId;
    private String productName;
    private Long price;
    private String currency;
    private String purchaseToken;

    public String getOrderId() {
        return orderId;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public Long getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
