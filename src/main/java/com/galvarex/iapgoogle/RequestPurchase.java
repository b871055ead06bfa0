/*
 * A purchase request: it sends the product id and an optional payload, and on the immediate
 * response it launches the buy page the market returned.
 */
package com.galvarex.iapgoogle;

import android.app.PendingIntent;
import android.os.Bundle;
import android.util.Log;

/**
 * Asks the market to buy a product; the buy page that comes back is started.
 */
final class RequestPurchase extends BillingRequest {
   private final String productId;
   private final String developerPayload;

   RequestPurchase(BillingService service, String productId, String developerPayload) {
      // A purchase carries no start id, so it is built with -1.
      super(service, -1, "REQUEST_PURCHASE");
      this.productId = productId;
      this.developerPayload = developerPayload;
   }

   void addFields(Bundle request) {
      request.putString("ITEM_ID", productId);
      // A null payload leaves the key out of the bundle rather than sending a null value.
      if (developerPayload != null) {
         request.putString("DEVELOPER_PAYLOAD", developerPayload);
      }
   }

   void responseReceived(Bundle response) {
      PendingIntent buyPage = response.getParcelable("PURCHASE_INTENT");
      if (buyPage == null) {
         Log.w("BillingService", "No buy page for " + productId);
         return;
      }
      try {
         // The page is sent with the service as the context, result code 0 and no fill-in intent.
         buyPage.send(service, 0, null);
      } catch (PendingIntent.CanceledException e) {
         Log.w("BillingService", "Buy page cancelled: " + e);
      }
   }
}
