/*
 * A static, synchronized hand-off from billing to at most one registered IAPManager; a purchase
 * that arrives while none is registered is dropped.
 */
package com.galvarex.iapgoogle;

/**
 * Hands verified purchases to the IAPManager of the started activity.
 */
final class ResponseHandler {
   private static IAPManager manager;

   static synchronized void register(IAPManager iapManager) {
      manager = iapManager;
   }

   static synchronized void unregister(IAPManager iapManager) {
      // The check is by identity, so a late stop of an older manager does not clear a newer one.
      if (manager == iapManager) {
         manager = null;
      }
   }

   static synchronized void purchaseResponse(VerifiedPurchase purchase) {
      if (manager != null) {
         manager.purchaseReceived(purchase);
      }
   }
}
