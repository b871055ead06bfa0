/*
 * Base of the billing requests. Each subclass supplies the method name and its own bundle fields.
 * This class builds the common bundle and sends it through BillingService's shared static
 * connection. A request that was sent is kept in BillingService.requests under the market's
 * request id, so the later result can find it. A request made before any connection exists waits
 * in BillingService.pendingRequests after a bind is started. runRequest is the entry point, and
 * runIfConnected does the actual sending.
 */
package com.galvarex.iapgoogle;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import java.security.SecureRandom;

/**
 * One request to the market's billing service (protocol version 2). Each kind names its method and
 * adds its own fields.
 */
abstract class BillingRequest {
   /**
    * One shared generator supplies the nonces that some subclasses add to their bundles on every
    * send.
    */
   static final SecureRandom random = new SecureRandom();

   final BillingService service;
   private final int startId;
   private final String method;

   BillingRequest(BillingService service, int startId, String method) {
      this.service = service;
      this.startId = startId;
      this.method = method;
   }

   final int getStartId() {
      return startId;
   }

   /**
    * Runs at once when connected; otherwise waits in pendingRequests while the service binds.
    * False when it can't bind.
    */
   final boolean runRequest() {
      if (runIfConnected()) {
         return true;
      }
      if (!service.bindToMarketService()) {
         return false;
      }
      BillingService.pendingRequests.add(this);
      return true;
   }

   /**
    * Sends the request when connected and files it in requests under the request id that comes
    * back. False when not connected, or when the connection was lost.
    */
   final boolean runIfConnected() {
      if (BillingService.marketBillingService == null) {
         return false;
      }
      try {
         Bundle request = new Bundle();
         request.putString("BILLING_REQUEST", method);
         request.putInt("API_VERSION", 2);
         request.putString("PACKAGE_NAME", service.getPackageName());
         // The three common keys go in first, then the subclass's own keys; for example,
         // RequestPurchase adds ITEM_ID here.
         addFields(request);
         Bundle response = BillingService.marketBillingService.sendBillingRequest(request);
         // A missing RESPONSE_CODE defaults to RESULT_ERROR's ordinal, 6, so it logs as
         // RESULT_ERROR.
         Log.d("BillingService", method + " sent: " + ResponseCode.valueOf(response.getInt("RESPONSE_CODE", ResponseCode.RESULT_ERROR.ordinal())));
         // The subclass sees the immediate response before the request is filed under its id.
         responseReceived(response);
         long requestId = response.getLong("REQUEST_ID", -1L);
         // A missing REQUEST_ID reads as -1 and leaves the request unfiled, so no later result can
         // find it, yet the call still returns true as sent.
         if (requestId >= 0) {
            BillingService.requests.put(requestId, this);
         }
         return true;
      } catch (RemoteException e) {
         Log.w("BillingService", "Market billing service lost: " + e);
         // Clearing the shared connection makes the next runIfConnected return false, so the next
         // runRequest tries to bind again.
         BillingService.marketBillingService = null;
         return false;
      }
   }

   /**
    * Adds this request's own fields to the bundle sent.
    */
   abstract void addFields(Bundle request);

   /**
    * The market's answer to the request as it is sent.
    */
   void responseReceived(Bundle response) {
   }

   /**
    * The market's later result for this request.
    */
   void responseCodeReceived(ResponseCode responseCode) {
      // Subclasses that need the later result override this; by default it is only logged.
      Log.d("BillingService", method + ": " + responseCode);
   }
}
