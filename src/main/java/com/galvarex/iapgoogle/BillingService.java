/*
 * Receives billing intents in onStart and dispatches them by action: confirming notifications,
 * fetching purchase information, verifying purchase state changes, and matching response codes to
 * their requests. Requests go to a bound remote billing service. Its interface, the queue of
 * requests awaiting a connection and the request-id map are static fields shared by all instances.
 * bindToMarketService starts the connection, and onServiceConnected then runs queued requests and
 * stops the service up to their highest start id. Notification ids from verified purchases are
 * remembered with their start id so that confirmNotification can acknowledge them later.
 */
package com.galvarex.iapgoogle;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class BillingService extends Service implements ServiceConnection {
   /**
    * Set when the connection comes up and cleared on disconnect.
    */
   static IMarketBillingService marketBillingService;
   /**
    * Requests waiting for a connection; drained head first in onServiceConnected.
    */
   static LinkedList pendingRequests = new LinkedList();
   /**
    * Request id to request, consulted when a RESPONSE_CODE intent arrives.
    */
   static HashMap requests = new HashMap();
   // Maps a notification id to the start id of the command that delivered it.
   private static HashMap notificationStartIds = new HashMap();

   /**
    * Gives an instance created outside the framework a base context, so that Context methods such
    * as bindService work on it.
    */
   public final void attachContext(Context context) {
      this.attachBaseContext(context);
   }

   @Override
   public IBinder onBind(Intent intent) {
      // Returning null means no client can bind to this service.
      return null;
   }

   @Override
   public void onStart(Intent intent, int startId) {
      Log.d("BillingService", "BillingService::handleCommand() ...");
      if (intent == null) {
         Log.d("BillingService", "BillingService::handleCommand(): the intent argument is null!");
      } else {
         // Actions are matched as exact strings. Any other action, like a null intent, only leads
         // to logging or nothing.
         String action = intent.getAction();
         String[] notifyIds;
         if ("com.example.dungeons.CONFIRM_NOTIFICATION".equals(action)) {
            notifyIds = intent.getStringArrayExtra("notification_id");
            ConfirmNotifications confirmRequest = new ConfirmNotifications(this, startId, notifyIds);
            confirmRequest.runRequest();
         } else if ("com.example.dungeons.GET_PURCHASE_INFORMATION".equals(action)) {
            // The single id is wrapped in an array so it takes the same request path as a batch.
            notifyIds = new String[]{intent.getStringExtra("notification_id")};
            GetPurchaseInformation infoRequest = new GetPurchaseInformation(this, startId, notifyIds);
            infoRequest.runRequest();
         } else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
            String signedData = intent.getStringExtra("inapp_signed_data");
            String signature = intent.getStringExtra("inapp_signature");
            Log.d("BillingService", "BillingService::purchaseStateChanged() ...");
            // A null result from verification skips every purchase. Each verified purchase with a
            // notification id records this start id for a later confirmNotification.
            ArrayList purchases = Security.verifyPurchase(signedData, signature);
            if (purchases != null) {
               Iterator iterator = purchases.iterator();

               while(iterator.hasNext()) {
                  VerifiedPurchase purchase = (VerifiedPurchase)iterator.next();
                  if (purchase.notificationId != null) {
                     notificationStartIds.put(purchase.notificationId, startId);
                  }

                  ResponseHandler.purchaseResponse(purchase);
               }
            }
         } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
            long requestId = intent.getLongExtra("request_id", -1L);
            // A missing response code defaults to RESULT_ERROR's ordinal, so it is treated as an
            // error.
            int responseCodeIndex = intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal());
            ResponseCode responseCode = ResponseCode.valueOf(responseCodeIndex);
            Log.d("BillingService", "BillingService::checkResponseCode(" + startId + ", " + requestId + ", " + responseCode + ") ...");
            BillingRequest request = (BillingRequest)requests.get(requestId);
            if (request != null) {
               request.responseCodeReceived(responseCode);
            }

            // The entry is removed whether or not it matched. stopSelf(startId) stops the service
            // only if this is its most recent start id.
            requests.remove(requestId);
            Log.d("BillingService", "BillingService::checkResponseCode(): stopping service, startId: " + startId);
            this.stopSelf(startId);
         }
      }
   }

   /**
    * Returns true only when bindService accepts the binding; a refused binding or a
    * SecurityException gives false. setPackage limits the intent to that one package.
    */
   final boolean bindToMarketService() {
      boolean bound = true;

      try {
         Intent bindIntent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
         bindIntent.setPackage("com.android.vending");
         if (this.bindService(bindIntent, this, Context.BIND_AUTO_CREATE)) {
            return bound;
         }

         Log.e("BillingService", "Could not bind to service.");
      } catch (SecurityException e) {
         Log.e("BillingService", "Security exception: " + e);
         return false;
      }

      return false;
   }

   public final boolean requestPurchase(String productId, String developerPayload) {
      RequestPurchase request = new RequestPurchase(this, productId, developerPayload);
      return request.runRequest();
   }

   public final boolean restorePurchases() {
      RestoreTransactions request = new RestoreTransactions(this);
      return request.runRequest();
   }

   /**
    * A null id gives false. Otherwise the start id stored in onStart is taken and removed, so each
    * notification's mapping is used once.
    */
   public final boolean confirmNotification(String notificationId) {
      boolean result;
      if (notificationId == null) {
         result = false;
      } else {
         int startId = (Integer)notificationStartIds.get(notificationId);
         notificationStartIds.remove(notificationId);
         String[] notifyIds = new String[]{notificationId};
         ConfirmNotifications request = new ConfirmNotifications(this, startId, notifyIds);
         result = request.runRequest();
      }

      return result;
   }

   @Override
   public void onServiceConnected(ComponentName name, IBinder binder) {
      // Each request is peeked, run, and only then removed. If one can't run, binding is retried
      // and it stays at the head for the next connection. The service is stopped at the highest
      // start id that ran; for example, start ids 3 and 5 lead to stopSelf(5), and an empty queue
      // stops nothing.
      marketBillingService = IMarketBillingService.Stub.asInterface(binder);

      int maxStartId;
      for(maxStartId = -1; pendingRequests.peek() != null; pendingRequests.remove()) {
         BillingRequest request = (BillingRequest)pendingRequests.peek();
         if (!request.runIfConnected()) {
            this.bindToMarketService();
            return;
         }

         if (maxStartId < request.getStartId()) {
            maxStartId = request.getStartId();
         }
      }

      if (maxStartId >= 0) {
         this.stopSelf(maxStartId);
      }

   }

   @Override
   public void onServiceDisconnected(ComponentName name) {
      Log.w("BillingService", "Billing service disconnected");
      marketBillingService = null;
   }

   /**
    * unbindService throws IllegalArgumentException when this connection isn't registered; it is
    * ignored, so calling this while unbound has no effect.
    */
   public final void unbindFromMarketService() {
      try {
         this.unbindService(this);
      } catch (IllegalArgumentException e) {
         ;
      }

   }
}
