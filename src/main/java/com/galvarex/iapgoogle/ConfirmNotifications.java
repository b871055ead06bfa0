/*
 * A request that carries only the notification ids, under NOTIFY_IDS. Unlike
 * GetPurchaseInformation, it adds no nonce and overrides no response hook.
 */
package com.galvarex.iapgoogle;

import android.os.Bundle;

/**
 * Tells the market that these notifications were handled.
 */
final class ConfirmNotifications extends BillingRequest {
   private final String[] notifyIds;

   ConfirmNotifications(BillingService service, int startId, String[] notifyIds) {
      super(service, startId, "CONFIRM_NOTIFICATIONS");
      this.notifyIds = notifyIds;
   }

   void addFields(Bundle request) {
      request.putStringArray("NOTIFY_IDS", notifyIds);
   }
}
