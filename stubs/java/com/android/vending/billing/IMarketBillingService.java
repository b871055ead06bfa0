package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the market's billing service interface (the market app is not here): one call,
 * sendBillingRequest. Stub is the in-process side that a market implements.
 */
public interface IMarketBillingService extends IInterface
{
	Bundle sendBillingRequest(Bundle request) throws RemoteException;

	abstract class Stub extends Binder implements IMarketBillingService
	{
		private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		/** The service behind a binder, or null for none. */
		public static IMarketBillingService asInterface(IBinder binder)
		{
			// Unlike generated AIDL code, a binder from another process gives null here, since
			// there is no proxy.
			return binder == null ? null : (IMarketBillingService) binder.queryLocalInterface(DESCRIPTOR);
		}

		public IBinder asBinder()
		{
			return this;
		}
	}
}
