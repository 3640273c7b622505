/*
 * Stand-in for Amazon's in-app purchasing API (PurchasingManager). It reaches no store: every
 * purchase request is logged and ends FAILED (unpaid) unless a test's own call has recorded that
 * SKU as paid; the store holds only what a test records, kept in the observer's app preferences.
 * Answers reach the registered observer on the main thread.
 */
package com.amazon.inapp.purchasing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;

public final class PurchasingManager
{
	private static final String STORE = "amazon_receipts";
	private static final String REVOKED = "REVOKED";
	private static BasePurchasingObserver s_Observer;

	public static void registerObserver(BasePurchasingObserver observer)
	{
		s_Observer = observer;
		// Always reports sandbox mode, whereas Amazon's SDK reports it only when the app runs
		// against its tester.
		send(o -> o.onSdkAvailable(true));
	}

	public static void initiateGetUserIdRequest()
	{
		send(o -> o.onGetUserIdResponse(new GetUserIdResponse()));
	}

	/**
	 * The offset is ignored, and every recorded SKU comes back in one response, while Amazon's SDK
	 * returns the updates after the offset.
	 */
	public static void initiatePurchaseUpdatesRequest(Offset offset)
	{
		send(o ->
		{
			Set<Receipt> receipts = new LinkedHashSet<Receipt>();
			Set<String> revokedSkus = new LinkedHashSet<String>();
			for (String sku : store(o.getContext()).getAll().keySet())
			{
				Receipt receipt = held(o.getContext(), sku);
				if (receipt == null)
					revokedSkus.add(sku);
				else
					receipts.add(receipt);
			}
			o.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(receipts, revokedSkus));
		});
	}

	/**
	 * Returns nothing here, while Amazon's real method returns a request id.
	 */
	public static void initiatePurchaseRequest(final String sku)
	{
		Log.i("PurchasingManager", "purchase request " + sku);
		send(o ->
		{
			Receipt receipt = held(o.getContext(), sku);
			o.onPurchaseResponse(new PurchaseResponse(receipt == null ? PurchaseResponse.PurchaseRequestStatus.FAILED
					: PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL, receipt));
		});
	}

	/**
	 * A test's own call: the store holds this receipt as paid (a purchase request of its SKU succeeds
	 * and purchase updates list it), or, when revoked, lists its SKU as revoked.
	 */
	public static void record(Context context, Receipt receipt, boolean revoked)
	{
		store(context).edit().putString(receipt.getSku(),
				revoked ? REVOKED : receipt.getItemType() + " " + receipt.getPurchaseToken()).commit();
	}

	/** The paid receipt that the store holds for this SKU, or null. */
	private static Receipt held(Context context, String sku)
	{
		String[] item = store(context).getString(sku, REVOKED).split(" ");
		return item[0].equals(REVOKED) ? null : new Receipt(sku, Item.ItemType.valueOf(item[0]), item[1]);
	}

	private static SharedPreferences store(Context context)
	{
		return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
	}

	private static void send(final Consumer<BasePurchasingObserver> answer)
	{
		new Handler(Looper.getMainLooper()).post(() ->
		{
			if (s_Observer != null)
				answer.accept(s_Observer);
		});
	}
}
