/*
 * Stand-in for AndroidBillingLibrary's BillingController (Google Play in-app billing). It reaches
 * no store: billing counts as supported where the Google Play app is installed, every purchase
 * request is logged and ends unpaid (RESULT_USER_CANCELED), and the store holds only the
 * transactions that a test records with recordTransaction, kept in the app's preferences.
 * Answers reach the registered observers on the main thread.
 */
package net.robotmedia.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

public class BillingController
{
	private static final String TRANSACTIONS = "billing_transactions";
	private static final String RESTORED = "billing_transactions_restored";
	private static final Set<AbstractBillingObserver> s_Observers = new LinkedHashSet<AbstractBillingObserver>();

	public static void registerObserver(AbstractBillingObserver observer)
	{
		s_Observers.add(observer);
	}

	public static void unregisterObserver(AbstractBillingObserver observer)
	{
		s_Observers.remove(observer);
	}

	public static void checkBillingSupported(Context context)
	{
		final boolean supported = isStoreInstalled(context);
		send(observer -> observer.onBillingChecked(supported));
	}

	public static void checkSubscriptionSupported(Context context)
	{
		final boolean supported = isStoreInstalled(context);
		send(observer -> observer.onSubscriptionChecked(supported));
	}

	public static List<Transaction> getTransactions(Context context)
	{
		List<Transaction> transactions = new ArrayList<Transaction>();
		for (Map.Entry<String, ?> entry : store(context, TRANSACTIONS).getAll().entrySet())
		{
			String[] item = ((String) entry.getValue()).split(" ");
			transactions.add(new Transaction(entry.getKey(), item[0], Transaction.PurchaseState.valueOf(item[1])));
		}
		return transactions;
	}

	/**
	 * The flag is set at once and only locally recorded transactions are replayed, while the real
	 * library sends a restore request to Google Play.
	 */
	public static void restoreTransactions(Context context)
	{
		store(context, RESTORED).edit().putBoolean(RESTORED, true).commit();
		for (final Transaction t : getTransactions(context))
			send(observer -> observer.onPurchaseStateChanged(t.productId, t.purchaseState));
	}

	public static boolean isTransactionsRestored(Context context)
	{
		return store(context, RESTORED).getBoolean(RESTORED, false);
	}

	/**
	 * The item ID only reaches the log here, and confirm and developerPayload are ignored, while
	 * the real library sends the purchase request to Google Play and passes on the store's
	 * response code.
	 */
	public static void requestPurchase(Context context, final String itemId, boolean confirm, String developerPayload)
	{
		Log.i("BillingController", "requestPurchase " + itemId);
		send(observer -> observer.onRequestPurchaseResponse(itemId, BillingRequest.ResponseCode.RESULT_USER_CANCELED));
	}

	/** A test's own call: the store holds this transaction and notifies the observers of it. */
	public static void recordTransaction(Context context, final Transaction t)
	{
		store(context, TRANSACTIONS).edit().putString(t.orderId, t.productId + " " + t.purchaseState).commit();
		send(observer -> observer.onPurchaseStateChanged(t.productId, t.purchaseState));
	}

	private static boolean isStoreInstalled(Context context)
	{
		try
		{
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	private static SharedPreferences store(Context context, String name)
	{
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static void send(final Consumer<AbstractBillingObserver> answer)
	{
		new Handler(Looper.getMainLooper()).post(() ->
		{
			for (AbstractBillingObserver observer : new ArrayList<AbstractBillingObserver>(s_Observers))
				answer.accept(observer);
		});
	}
}
