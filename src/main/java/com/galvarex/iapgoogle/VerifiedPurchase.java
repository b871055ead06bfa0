/*
 * An immutable snapshot of one order object, filled once from its JSON.
 */
package com.galvarex.iapgoogle;

import org.json.JSONObject;

/**
 * One order from the market's signed data, whose signature was verified.
 */
final class VerifiedPurchase {
   // The protocol's purchase states: 0 purchased, 1 cancelled, 2 refunded.
   static final int PURCHASED = 0;

   final String notificationId;
   final String orderId;
   final String productId;
   final String packageName;
   final int purchaseState;
   final long purchaseTime;
   final String developerPayload;

   VerifiedPurchase(JSONObject order) {
      // Missing keys give null strings, purchaseState -1 (never PURCHASED) and purchaseTime 0, so
      // a partial order still builds.
      notificationId = order.optString("notificationId", null);
      orderId = order.optString("orderId", null);
      productId = order.optString("productId", null);
      packageName = order.optString("packageName", null);
      purchaseState = order.optInt("purchaseState", -1);
      purchaseTime = order.optLong("purchaseTime");
      developerPayload = order.optString("developerPayload", null);
   }
}
