/*
 * Stand-in for AndroidBillingLibrary's AbstractBillingObserver: the callbacks that the stand-in's
 * BillingController sends, and whether this app's transactions were restored.
 */
package net.robotmedia.billing.helper;

import android.app.Activity;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.model.Transaction;

public abstract class AbstractBillingObserver
{
	private final Activity m_Activity;

	public AbstractBillingObserver(Activity activity)
	{
		m_Activity = activity;
	}

	public boolean isTransactionsRestored()
	{
		return BillingController.isTransactionsRestored(m_Activity);
	}

	public abstract void onBillingChecked(boolean supported);

	public abstract void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state);

	public abstract void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response);

	public abstract void onSubscriptionChecked(boolean supported);
}
