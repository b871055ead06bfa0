package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the market app's billing service, which is not here. It answers unpaid: every
 * request is accepted with a new request id, and its result follows as the market's RESPONSE_CODE
 * intent, sent to the app's BillingService. A purchase request comes back with a buy page whose
 * user cancels, so no purchase is ever made; a restore finds nothing.
 */
public class MarketBillingService extends IMarketBillingService.Stub
{
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;

	private final Context context;
	private long lastRequestId = 0;

	public MarketBillingService(Context context)
	{
		this.context = context;
	}

	public synchronized Bundle sendBillingRequest(Bundle request)
	{
		long requestId = ++lastRequestId;
		String packageName = request.getString("PACKAGE_NAME");
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", RESULT_OK);
		response.putLong("REQUEST_ID", requestId);

		int result = RESULT_OK;
		if ("REQUEST_PURCHASE".equals(request.getString("BILLING_REQUEST")))
		{
			Intent buyPage = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageName + "&item=" + request.getString("ITEM_ID")));
			response.putParcelable("PURCHASE_INTENT",
					PendingIntent.getActivity(context, (int) requestId, buyPage, PendingIntent.FLAG_IMMUTABLE));
			result = RESULT_USER_CANCELED;
		}

		// The market sends this answer as a broadcast to the app's receiver; this stub skips that
		// and starts the app's BillingService directly, under a fixed class name.
		context.startService(new Intent("com.android.vending.billing.RESPONSE_CODE")
				.setClassName(packageName, "com.galvarex.iapgoogle.BillingService")
				.putExtra("request_id", requestId)
				.putExtra("response_code", result));
		return response;
	}
}
