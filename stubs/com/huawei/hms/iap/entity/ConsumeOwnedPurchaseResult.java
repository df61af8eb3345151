// Stand-in for Huawei HMS IAP: a purchase consumed.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
