/*
 * Stand-in for Amazon's in-app purchasing BasePurchasingObserver: the callbacks that the stand-in's
 * PurchasingManager sends.
 */
package com.amazon.inapp.purchasing;

import android.content.Context;

public abstract class BasePurchasingObserver
{
	private final Context m_Context;

	public BasePurchasingObserver(Context context)
	{
		m_Context = context;
	}

	public Context getContext()
	{
		return m_Context;
	}

	public abstract void onSdkAvailable(boolean isSandboxMode);

	public abstract void onGetUserIdResponse(GetUserIdResponse getUserIdResponse);

	public abstract void onItemDataResponse(ItemDataResponse itemDataResponse);

	public abstract void onPurchaseResponse(PurchaseResponse purchaseResponse);

	public abstract void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse);
}
