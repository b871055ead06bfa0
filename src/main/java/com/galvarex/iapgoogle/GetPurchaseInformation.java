/*
 * A request that sends the notification ids together with a random NONCE. A new nonce is drawn on
 * every send, including a resend of the same object.
 */
package com.galvarex.iapgoogle;

import android.os.Bundle;

/**
 * Asks the market for the purchase behind these notifications.
 */
final class GetPurchaseInformation extends BillingRequest {
   private final String[] notifyIds;

   GetPurchaseInformation(BillingService service, int startId, String[] notifyIds) {
      super(service, startId, "GET_PURCHASE_INFORMATION");
      this.notifyIds = notifyIds;
   }

   void addFields(Bundle request) {
      request.putLong("NONCE", random.nextLong());
      request.putStringArray("NOTIFY_IDS", notifyIds);
   }
}
