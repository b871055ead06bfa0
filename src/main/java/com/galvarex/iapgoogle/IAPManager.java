/*
 * Front end for billing, one per activity. The constructor attaches the activity to its own
 * BillingService. The start and stop hooks decide, through ResponseHandler, whether verified
 * purchases reach this instance, and destroy unbinds. Each purchase received is stored as a bool
 * for the engine and then confirmed.
 */
package com.galvarex.iapgoogle;

import android.app.Activity;

import com.galvarex.StoredValues;

/**
 * Joins an activity to the market: makes the BillingService that serves it, receives verified
 * purchases while the activity is started, and unbinds from the market when it is destroyed.
 */
public class IAPManager {
   private final BillingService service = new BillingService();

   public IAPManager(Activity activity) {
      service.attachContext(activity);
   }

   public void onActivityStart() {
      ResponseHandler.register(this);
   }

   public void onActivityStop() {
      ResponseHandler.unregister(this);
   }

   public void onActivityDestroy() {
      service.unbindFromMarketService();
   }

   /**
    * Keeps the purchase where the engine reads it (a stored bool under the product id, true while
    * purchased), then confirms its notification.
    */
   final void purchaseReceived(VerifiedPurchase purchase) {
      // For example, purchaseState 0 stores true, while 1, 2 or a missing state (-1) store false.
      StoredValues.SetStoredBool(purchase.productId, purchase.purchaseState == VerifiedPurchase.PURCHASED);
      service.confirmNotification(purchase.notificationId);
   }
}
