/*
 * Extends the info screen with in-app purchasing through either Google Play billing, via
 * BillingController, or the Amazon purchasing SDK, chosen by the build type once the base onCreate
 * has set it. Buy clicks from the shop fragment become store purchase requests, and confirmed,
 * restored or refunded purchases come back through the store observers into PurchaseProduct or
 * RefundProduct. Those two methods save ownership in the shared preferences, update Consts and the
 * shop buttons, and send the Unity scene a purchase or refund message. Each order is recorded
 * under a key derived from its order id, so a replay of the same order does not grant the item
 * twice.
 */
package com.mivavan.halloween.dance.free;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.mivavan.games.BuildType;
import com.mivavan.games.Installation;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

public class HalloweenShop extends HalloweenInfo 
{
	
	//Amazon
	private BasePurchasingObserver mPurchasingObserver_Amazon = null;
	
	//Google Play
	private AbstractBillingObserver mBillingObserver_Market;
	
	
	/**
	 * Amazon flow: once the SDK reports it is available, the user id is requested and then every
	 * purchase update from the beginning, so owned entitlements are applied again on each start.
	 */
	private void initBilling_Amazon()
	{
		mPurchasingObserver_Amazon = new BasePurchasingObserver(this)
		{
	
			
			
			@Override
			public void onItemDataResponse(ItemDataResponse itemDataResponse)
			{
				
			}
			
			// This is where we should unlock
			@Override
			public void onPurchaseResponse(PurchaseResponse purchaseResponse) 
			{
				// A successful purchase grants both entitled and consumable items; an
				// already-entitled response grants the receipt's sku again, and the order-key
				// check in PurchaseProduct keeps that from granting twice.
				final Receipt receipt = purchaseResponse.getReceipt();
				
				if (purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL)
				{
					if (receipt.getItemType() == Item.ItemType.ENTITLED ||
							receipt.getItemType() == Item.ItemType.CONSUMABLE)
					{
						PurchaseProduct(receipt.getSku(), receipt.getPurchaseToken());
					}
				}
					
				if (purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED)
				{
					String pt = receipt.getPurchaseToken();
					PurchaseProduct(receipt.getSku(), pt);
				}
				
			}

			@Override
			public void onSdkAvailable(boolean isSandboxMode) 
			{
				
				PurchasingManager.initiateGetUserIdRequest();				
			}
			
			@Override
			public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) 
			{
				PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);	
			}
			
			@Override
			public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) 
			{				
				// Unlocked becomes true once any entitled receipt is processed; in that case every
				// revoked sku is skipped, and otherwise each one is refunded with an empty order
				// id, which RefundProduct always accepts.
				boolean Unlocked = false;
				if (purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus() == 
						PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL)
				{					
					for (Receipt r : purchaseUpdatesResponse.getReceipts()) 
					{
						if (r.getItemType() == Item.ItemType.ENTITLED)
						{							
							String pt = r.getPurchaseToken();
							PurchaseProduct(r.getSku(), pt);
							Unlocked = true;
						}
					}				
				}
				
				for (String r : purchaseUpdatesResponse.getRevokedSkus()) 
				{
					if (Unlocked == true)
						continue;
					
					RefundProduct(r, "");										
				}	
			}
		};
				
		PurchasingManager.registerObserver(mPurchasingObserver_Amazon);
	}

	private void initBilling_Market()
	{
		// Market flow: once billing support is confirmed, earlier transactions are restored if
		// that has not yet happened; each purchase-state change rescans every stored transaction,
		// not just itemId.
		mBillingObserver_Market = new AbstractBillingObserver(this)
		{
			@Override
			public void onBillingChecked(boolean supported)
			{
				if (supported)
				{
					if (!isTransactionsRestored())
					{
						// Restore the existing transactions to keep the
						// PurchaseObserver
						// up to date
						BillingController
								.restoreTransactions(HalloweenShop.this.m_Context);
					}
				} else
				{
					// Without billing support, a warning dialog that cannot be cancelled is shown
					// and no restore takes place.
					createDialog(R.string.billing_not_supported_title,
							R.string.billing_not_supported_message).show();
				}
			}

			@Override
			public void onPurchaseStateChanged(String itemId,
					Transaction.PurchaseState state)
			{
				updateOwnedItems_Market();
			}

			@Override
			public void onRequestPurchaseResponse(String itemId,
					BillingRequest.ResponseCode response)
			{
			}

			@Override
			public void onSubscriptionChecked(boolean supported)
			{
			}
		};

		BillingController.registerObserver(mBillingObserver_Market);
		// The support results arrive later in onBillingChecked and onSubscriptionChecked;
		// updateOwnedItems_Market runs right away to apply the transactions already stored
		// locally.
		BillingController.checkBillingSupported(m_Context);
		BillingController.checkSubscriptionSupported(m_Context);

		updateOwnedItems_Market();

	}

	
	private Dialog createDialog(final int titleId, final int messageId)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
		builder.setTitle(titleId)
				.setIcon(android.R.drawable.stat_sys_warning)
				.setMessage(messageId).setCancelable(false)
				.setPositiveButton(android.R.string.ok, null);
		return builder.create();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// super.onCreate must run first, because it sets m_BuildType, m_Context and the
		// preferences that the billing setup uses.
		super.onCreate(savedInstanceState);
		
		if (m_BuildType  == BuildType.MARKET)
			initBilling_Market();
		
		if (m_BuildType  == BuildType.AMAZON)
			initBilling_Amazon();		
	}
	
	
	@Override
	public void onDestroy()
	{
		// Runs on every build type, including Amazon builds, where this field is still null.
		BillingController.unregisterObserver(mBillingObserver_Market);
		super.onDestroy();
	}

	
	private void showThankyou()
	{
		Toast.makeText(this,  "Thank you! Your new purchase will be waiting for you when you return to the game!", Toast.LENGTH_LONG).show();		
	}
	
	private void PurchaseProduct(String productID, String orderId)
	{	
		// The order key is the absolute value of the order id's hash, widened to long before
		// negation so a negative int hash cannot overflow; for example the order id "ab" hashes to
		// 3105 and uses the key "3105". Different order ids with the same hash share one key.
		long orderhash = orderId.hashCode();
		
		if (orderhash < 0)
			orderhash = -orderhash;
		
		// Each known sku is granted only while its order key is still false; an unknown sku
		// changes nothing, though commit still runs.
		if (productID.equalsIgnoreCase("halloween_hintpac001"))
		{
			if (m_Settings.getBoolean(Long.toString(orderhash), false) == false)
			{
				String id = Installation.id(m_Context);
				m_Editor.putBoolean("halloween_hintpac001"+id, true);
				Consts.Hint01 = true;
				m_FragShop.hideHint1();
				UnityPlayer.UnitySendMessage("Main Camera", "purchase", "halloween_hintpac001");
				m_Editor.putBoolean(Long.toString(orderhash), true);
				
				showThankyou();
			}
		}
		else if (productID.equalsIgnoreCase("halloween_hintpac002"))
		{
			// The second hint pack also sets and hides the first, so owning pack 2 implies owning
			// pack 1.
			if (m_Settings.getBoolean(Long.toString(orderhash), false) == false)
			{
				String id = Installation.id(m_Context);
				m_Editor.putBoolean("halloween_hintpac001"+id, true);
				Consts.Hint01 = true;
				m_FragShop.hideHint1();
				m_Editor.putBoolean("halloween_hintpac002"+id, true);
				Consts.Hint02 = true;
				m_FragShop.hideHint2();
				UnityPlayer.UnitySendMessage("Main Camera", "purchase", "halloween_hintpac002");
				m_Editor.putBoolean(Long.toString(orderhash), true);
				
				showThankyou();
			}
		}
		else if (productID.equalsIgnoreCase("halloween_lifepac001"))
		{
			// Life packs save no ownership flag; only the Unity message and the order key record
			// them, so each order id grants them once.
			if (m_Settings.getBoolean(Long.toString(orderhash), false) == false)
			{
				UnityPlayer.UnitySendMessage("Main Camera", "purchase", "halloween_lifepac001");
				m_Editor.putBoolean(Long.toString(orderhash), true);
				
				showThankyou();
			}
		}
		else if (productID.equalsIgnoreCase("halloween_lifepac002"))
		{
			if (m_Settings.getBoolean(Long.toString(orderhash), false) == false)
			{
				UnityPlayer.UnitySendMessage("Main Camera", "purchase", "halloween_lifepac002");
				m_Editor.putBoolean(Long.toString(orderhash), true);
				
				showThankyou();
			}			
		}
		else if (productID.equalsIgnoreCase("halloween_lifepac003"))
		{
			if (m_Settings.getBoolean(Long.toString(orderhash), false) == false)
			{
				UnityPlayer.UnitySendMessage("Main Camera", "purchase", "halloween_lifepac003");
				m_Editor.putBoolean(Long.toString(orderhash), true);
				
				showThankyou();
			}				
		}
		
		// One commit writes the ownership flags and the order key together, whichever branch ran.
		m_Editor.commit();		
	}
	
	
	
	/**
	 * Only the two hint packs are handled. An order counts as granted when its key is true or
	 * absent, since the default here is true, and an empty order id always passes; the ownership
	 * flag and the order key are then cleared and Unity is sent a refund message.
	 */
	private void RefundProduct(String productId, String orderId)
	{
		long orderhash = orderId.hashCode();
		
		if (orderhash < 0)
			orderhash = -orderhash;
		

		
		if (productId.equalsIgnoreCase("halloween_hintpac001"))
		{
			if (m_Settings.getBoolean(Long.toString(orderhash), true) == true || orderId.equals(""))
			{
				String id = Installation.id(m_Context);
				m_Editor.putBoolean("halloween_hintpac001"+id, false);
				Consts.Hint01 = false;
				UnityPlayer.UnitySendMessage("Main Camera", "refund", "halloween_hintpac001");
				m_Editor.putBoolean(Long.toString(orderhash), false);
			}
		}
		else if (productId.equalsIgnoreCase("halloween_hintpac002"))
		{
			if (m_Settings.getBoolean(Long.toString(orderhash), true) == true || orderId.equals(""))
			{
				String id = Installation.id(m_Context);
				// Refunding the second pack clears only its own flag, and no shop button is
				// enabled again here.
				m_Editor.putBoolean("halloween_hintpac002"+id, false);
				Consts.Hint02 = false;			
				UnityPlayer.UnitySendMessage("Main Camera", "refund", "halloween_hintpac002");
				m_Editor.putBoolean(Long.toString(orderhash), false);
			}
		}
		
		m_Editor.commit();
	}
	
	
	private void updateOwnedItems_Market()
	{
		// Retrieve a list with owned products
		final List<Transaction> transactions = BillingController
				.getTransactions(m_Context);
		// Update them
		for (Transaction t : transactions)
		{
			// Both states are checked for each transaction: purchased ones pass through the
			// order-key check, and refunded ones go to RefundProduct.
			if (t.purchaseState == Transaction.PurchaseState.PURCHASED)
			{
				PurchaseProduct(t.productId, t.orderId);
			}
			
			if (t.purchaseState == Transaction.PurchaseState.REFUNDED)
			{
				RefundProduct(t.productId, t.orderId);
			}	
		}
	}
	
	@Override
	public void onBuyClick(int ItemID)
	{
		// Maps each button to its sku and starts a purchase with the store that matches the build
		// type; the result comes back later through the observers, and other build types send no
		// request.
		switch (ItemID)
		{
			case R.id.btnBuyHint1: 
			{
				if (m_BuildType  == BuildType.MARKET)
					BillingController.requestPurchase(m_Context, "halloween_hintpac001", true, null);
				
				if (m_BuildType  == BuildType.AMAZON)
					PurchasingManager.initiatePurchaseRequest("halloween_hintpac001");
			}
			break;

			case R.id.btnBuyHint2:
			{
				if (m_BuildType  == BuildType.MARKET)
					BillingController.requestPurchase(m_Context, "halloween_hintpac002", true, null);
				if (m_BuildType  == BuildType.AMAZON)
					PurchasingManager.initiatePurchaseRequest("halloween_hintpac002");
			}
		break;
			case R.id.btnBuyLives1:
			{
				if (m_BuildType  == BuildType.MARKET)
					BillingController.requestPurchase(m_Context, "halloween_lifepac001", true, null);
				if (m_BuildType  == BuildType.AMAZON)
					PurchasingManager.initiatePurchaseRequest("halloween_lifepac001");
			}
		break;
			case R.id.btnBuyLives2:
			{
				if (m_BuildType  == BuildType.MARKET)
					BillingController.requestPurchase(m_Context, "halloween_lifepac002", true, null);
				if (m_BuildType  == BuildType.AMAZON)
					PurchasingManager.initiatePurchaseRequest("halloween_lifepac002");
			}
		break;
			case R.id.btnBuyLives3:
			{
				if (m_BuildType  == BuildType.MARKET)
					BillingController.requestPurchase(m_Context, "halloween_lifepac003", true, null);
				if (m_BuildType  == BuildType.AMAZON)
					PurchasingManager.initiatePurchaseRequest("halloween_lifepac003");
			}
		break;

		}
		
		// Calls the base hook, which is empty in HalloweenInfo.
		super.onBuyClick(ItemID);
	}
 

	
}
