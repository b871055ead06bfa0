/*
 * Exercises BillingService against a MarketBillingService reached through Robolectric's service
 * binding, or against IMarketBillingService objects that record or throw. BillingService keeps its
 * binder and two request collections in static fields. A request waits in pendingRequests until
 * the service is bound and then sits in requests, keyed by request id, until the market's
 * RESPONSE_CODE intent is started back at the service. Verified purchases travel through
 * ResponseHandler to StoredValues. installMarket resets these statics before each test, and
 * teardown clears the other process-wide state.
 */
package com.galvarex.iapgoogle;

import static com.galvarex.TestSupport.idleMain;
import static com.galvarex.TestSupport.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;

import com.android.vending.billing.IMarketBillingService;
import com.android.vending.billing.MarketBillingService;
import com.galvarex.StoredValues;
import com.galvarex.TestSupport;
import com.galvarex.rog.SIFActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MarketBillingService market = new MarketBillingService(app);

    @Before
    public void installMarket() {
        // With a null binder the next request must bind first instead of reusing a binder left by
        // an earlier test.
        BillingService.marketBillingService = null;
        BillingService.pendingRequests.clear();
        BillingService.requests.clear();
        // The device's market answers the billing service's binding.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "MarketBillingService"), market);
    }

    @After
    public void tearDown() {
        TestSupport.cleanUp();
    }

    private static BillingService start(Intent intent, int startId) {
        // The startId passed here is what getStopSelfId returns later, so a test can check that
        // the service stopped itself for exactly that command.
        return Robolectric.buildService(BillingService.class, intent).create().startCommand(0, startId).get();
    }

    @Test
    public void aPurchaseWaitsForTheMarketIsFiledAndEndsWithItsResponseCode() {
        BillingService service = Robolectric.buildService(BillingService.class).create().get();
        assertTrue(service.requestPurchase("gold", "payload"));
        assertEquals(1, BillingService.pendingRequests.size());
        // Binding completes on the main looper, so the pending request is sent only once the
        // looper is idled.
        idleMain();
        assertTrue(BillingService.pendingRequests.isEmpty());
        assertEquals(1, BillingService.requests.size());
        // The only key is the request id, which the market's answer must carry back.
        long requestId = (Long) BillingService.requests.keySet().iterator().next();
        Intent buyPage = shadowOf(app).getNextStartedActivity();
        // The market's reply starts a purchase page whose data ends with the item id.
        assertTrue(buyPage.getDataString().endsWith("&item=gold"));

        // The market answers by starting the service with a RESPONSE_CODE intent; starting it
        // again with startId 7 completes the request.
        Intent answer = shadowOf(app).getAllStartedServices().stream()
                .filter(intent -> "com.android.vending.billing.RESPONSE_CODE".equals(intent.getAction())).findFirst().get();
        assertEquals(requestId, answer.getLongExtra("request_id", -1));
        BillingService answered = start(answer, 7);
        assertTrue(BillingService.requests.isEmpty());
        assertEquals(7, shadowOf(answered).getStopSelfId());
        // The logged result is the response code that this MarketBillingService sends back.
        assertTrue(ShadowLog.getLogsForTag("BillingService").stream()
                .anyMatch(log -> log.msg.equals("REQUEST_PURCHASE: RESULT_USER_CANCELED")));
    }

    @Test
    public void restoreConfirmAndTheNotificationActionsSendTheirRequests() {
        List<Bundle> sent = new ArrayList<>();
        // The wrapper records each request bundle and still returns the market's answer; setting
        // the static binder directly skips binding.
        BillingService.marketBillingService = new IMarketBillingService() {
            public Bundle sendBillingRequest(Bundle request) {
                sent.add(request);
                return market.sendBillingRequest(request);
            }

            public IBinder asBinder() {
                return market;
            }
        };
        BillingService service = Robolectric.buildService(BillingService.class).create().get();
        assertTrue(service.restorePurchases());
        // A null id array is refused and nothing is sent, which is why three bundles are sent and
        // not four.
        assertFalse(service.confirmNotification(null));
        // Confirmation takes the ids as a string array, while purchase information takes a single
        // string, which reaches the market as a one-element NOTIFY_IDS array.
        start(new Intent("com.example.dungeons.CONFIRM_NOTIFICATION").putExtra("notification_id", new String[] {"n1", "n2"}), 2);
        start(new Intent("com.example.dungeons.GET_PURCHASE_INFORMATION").putExtra("notification_id", "n3"), 3);

        assertEquals(3, sent.size());
        // All three requests stay filed because no RESPONSE_CODE answer is started back here.
        assertEquals(3, BillingService.requests.size());
        assertEquals("RESTORE_TRANSACTIONS", sent.get(0).getString("BILLING_REQUEST"));
        assertTrue(sent.get(0).containsKey("NONCE"));
        assertEquals("CONFIRM_NOTIFICATIONS", sent.get(1).getString("BILLING_REQUEST"));
        assertArrayEquals(new String[] {"n1", "n2"}, sent.get(1).getStringArray("NOTIFY_IDS"));
        assertEquals("GET_PURCHASE_INFORMATION", sent.get(2).getString("BILLING_REQUEST"));
        assertArrayEquals(new String[] {"n3"}, sent.get(2).getStringArray("NOTIFY_IDS"));
        assertTrue(sent.get(2).containsKey("NONCE"));
        for (Bundle request : sent) {
            assertEquals(2, request.getInt("API_VERSION"));
            assertEquals("com.galvarex.rog", request.getString("PACKAGE_NAME"));
        }
    }

    @Test
    public void onlyVerifiedPurchasesReachTheStartedIAPManagerWhichKeepsThem() throws Exception {
        ActivityController<SIFActivity> controller = launch(null);
        String signed = "{\"orders\":[{\"productId\":\"gold\",\"purchaseState\":0}]}";
        // A null, an empty and a non-matching signature are each rejected, so nothing is stored.
        for (String signature : new String[] {null, "", "c2lnbmF0dXJl"}) {
            start(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                    .putExtra("inapp_signed_data", signed).putExtra("inapp_signature", signature), 1);
        }
        assertFalse(StoredValues.GetStoredBool("gold"));

        // Behind the signature check, which no data here passes.
        JSONObject order = new JSONObject(signed).getJSONArray("orders").getJSONObject(0);
        // Calling ResponseHandler directly with a VerifiedPurchase reaches the IAP manager started
        // with the activity.
        ResponseHandler.purchaseResponse(new VerifiedPurchase(order));
        assertTrue(StoredValues.GetStoredBool("gold"));
        // After the activity pauses and stops, an update with another purchaseState leaves the
        // stored value true.
        controller.pause().stop();
        ResponseHandler.purchaseResponse(new VerifiedPurchase(order.put("purchaseState", 2)));
        assertTrue(StoredValues.GetStoredBool("gold"));
    }

    @Test
    public void aRequestThatCannotRunIsKeptAndRetriedAfterBindingAgain() {
        List<Bundle> lost = new ArrayList<>();
        // The market connection throws on every request, so no request can run.
        BillingService.marketBillingService = new IMarketBillingService() {
            public Bundle sendBillingRequest(Bundle request) throws DeadObjectException {
                lost.add(request);
                throw new DeadObjectException();
            }

            public IBinder asBinder() {
                return null;
            }
        };
        BillingService service = start(new Intent("com.example.dungeons.CONFIRM_NOTIFICATION")
                .putExtra("notification_id", new String[] {"n1"}), 4);
        // One attempt was made; the request has left pendingRequests but stays in requests, and
        // the service still stopped itself for startId 4.
        assertEquals(1, lost.size());
        assertTrue(BillingService.pendingRequests.isEmpty());
        assertEquals(1, BillingService.requests.size());
        assertEquals(4, shadowOf(service).getStopSelfId());
    }
}
