/*
 * Robolectric tests of purchasing in both builds: Google Play through the BillingController stub
 * and Amazon (version 1.0a) through the PurchasingManager stub. Each test records a purchase,
 * refund or revocation in a store stub, either before the game starts or while the shop is open.
 * It then checks four things: ownership in shared preferences under the SKU plus the installation
 * id, the static hint flags in Consts, the purchase and refund messages sent to the engine's Main
 * Camera, and the thank-you toast. Hint flags are reset before each test, and info screens are
 * destroyed after it, so no observer from an earlier test answers a later one.
 */
package com.mivavan.halloween.dance.free;

import static com.mivavan.halloween.dance.free.TestHost.app;
import static com.mivavan.halloween.dance.free.TestHost.idle;
import static com.mivavan.halloween.dance.free.TestHost.log;
import static com.mivavan.halloween.dance.free.TestHost.owns;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.mivavan.games.Installation;

import java.util.Arrays;
import java.util.Collections;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.model.Transaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreTest
{
	/**
	 * The toast expected after each purchase that is delivered.
	 */
	private static final String THANK_YOU = "Thank you! Your new purchase will be waiting for you when you return to the game!";
	/**
	 * Shop order: clicking these in turn must request hintpac001, hintpac002, lifepac001,
	 * lifepac002 and lifepac003, in that order.
	 */
	private static final int[] BUY_BUTTONS = { R.id.btnBuyHint1, R.id.btnBuyHint2, R.id.btnBuyLives1,
			R.id.btnBuyLives2, R.id.btnBuyLives3 };

	@Before
	public void noHintPacks()
	{
		// The flags are static fields, so a value set by one test would otherwise carry into the
		// next.
		Consts.Hint01 = false;
		Consts.Hint02 = false;
	}

	@After
	public void closeInfo()
	{
		TestHost.closeInfo();
	}

	private static void play(Context context, String order, String sku, Transaction.PurchaseState state)
	{
		// Records a Play transaction in the billing stub; idle() then lets the callbacks it posted
		// reach the game or shop.
		BillingController.recordTransaction(context, new Transaction(order, sku, state));
		idle();
	}

	private static void amazon(String sku, Item.ItemType type, boolean revoked)
	{
		// The token is "token-" plus the SKU. The Amazon stub keeps its store in the app's
		// preferences, which this application context and any activity's context share.
		PurchasingManager.record(app(), new Receipt(sku, type, "token-" + sku), revoked);
	}

	private static int count(String message)
	{
		// Counts exact matches only, so a repeated delivery shows up as 2.
		return Collections.frequency(log("Unity"), message);
	}

	@Test
	public void googlePlayRestoresPurchasesAtStartAndTakesRefundsBack()
	{
		// Only Hint2 is paid for, yet both hint SKUs must end up owned and both flags set: the
		// second hint pack also grants the first.
		play(app(), "order-1", Consts.SKU_Hint2, Transaction.PurchaseState.PURCHASED);
		DroidGame game = TestHost.startGame();

		assertTrue(owns(Consts.SKU_Hint1) && owns(Consts.SKU_Hint2));
		assertTrue(Consts.Hint01 && Consts.Hint02);
		// The restore at start must send the purchase to the engine exactly once.
		assertEquals(1, count("Main Camera.purchase(halloween_hintpac002)"));
		assertEquals(THANK_YOU, ShadowToast.getTextOfLatestToast());

		// The same order id with state REFUNDED must take Hint2 back, clear Hint02 and send one
		// refund message.
		play(game, "order-1", Consts.SKU_Hint2, Transaction.PurchaseState.REFUNDED);
		assertFalse(owns(Consts.SKU_Hint2) || Consts.Hint02);
		assertEquals(1, count("Main Camera.refund(halloween_hintpac002)"));
	}

	@Test
	public void amazonRestoresEntitlementsAtStartAndTakesRevokedOnesBack()
	{
		// A version name ending in "a" selects the Amazon store for the next start.
		TestHost.buildFor("1.0a");
		amazon(Consts.SKU_Hint1, Item.ItemType.ENTITLED, false);
		amazon(Consts.SKU_Hint2, Item.ItemType.ENTITLED, false);
		TestHost.startGame();
		assertTrue(owns(Consts.SKU_Hint1) && owns(Consts.SKU_Hint2));
		assertEquals(1, count("Main Camera.purchase(halloween_hintpac002)"));

		// Both SKUs are now revoked, so the next start's restore must remove both and send exactly
		// one refund message for each.
		amazon(Consts.SKU_Hint1, Item.ItemType.ENTITLED, true);
		amazon(Consts.SKU_Hint2, Item.ItemType.ENTITLED, true);
		TestHost.startGame();
		assertFalse(owns(Consts.SKU_Hint1) || owns(Consts.SKU_Hint2));
		assertEquals(1, count("Main Camera.refund(halloween_hintpac001)"));
		assertEquals(1, count("Main Camera.refund(halloween_hintpac002)"));
	}

	@Test
	public void rulesOfDelivery()
	{
		// one order is delivered once, across starts
		play(app(), "order-2", Consts.SKU_Life3, Transaction.PurchaseState.PURCHASED);
		TestHost.startGame();
		TestHost.startGame();
		// Consumable lifepac003 is restored on both starts, but its purchase message must appear
		// only once.
		assertEquals(1, count("Main Camera.purchase(halloween_lifepac003)"));

		// Amazon revokes nothing when the same update entitles something
		TestHost.buildFor("1.0a");
		amazon(Consts.SKU_Hint2, Item.ItemType.ENTITLED, false);
		TestHost.startGame();
		// Hint2 is marked revoked while Hint1 is entitled, so the next update carries both. Hint2
		// must stay owned, and no refund message may be sent.
		amazon(Consts.SKU_Hint2, Item.ItemType.ENTITLED, true);
		amazon(Consts.SKU_Hint1, Item.ItemType.ENTITLED, false);
		TestHost.startGame();
		assertTrue(owns(Consts.SKU_Hint2));
		assertEquals(0, count("Main Camera.refund(halloween_hintpac002)"));
	}

	@Test
	public void shopButtonsAskTheBuildsStoreForTheirOwnSku()
	{
		// Each row gives the version name, the log tag of that store's stub, and the prefix the
		// stub logs before each requested SKU.
		String[][] stores = { { "1.0m", "BillingController", "requestPurchase " },
				{ "1.0a", "PurchasingManager", "purchase request " } };
		for (String[] store : stores)
		{
			TestHost.buildFor(store[0]);
			HalloweenShop shop = TestHost.openInfo(true);
			// Clears what opening the shop logged, so only the requests from these clicks are
			// compared.
			ShadowLog.clear();
			for (int button : BUY_BUTTONS)
				shop.findViewById(button).performClick();
			idle();

			assertEquals(Arrays.asList(store[2] + "halloween_hintpac001", store[2] + "halloween_hintpac002",
					store[2] + "halloween_lifepac001", store[2] + "halloween_lifepac002",
					store[2] + "halloween_lifepac003"), log(store[1]));
			// No payment was recorded for any SKU, so the requests must deliver nothing: no engine
			// message and no ownership.
			assertTrue(log("Unity").isEmpty());
			assertFalse(owns(Consts.SKU_Hint1) || owns(Consts.SKU_Hint2));
		}
	}

	@Test
	public void ownedHintPacksShowOwnedAndAreDisabled()
	{
		// Marks Hint1 owned directly, under the same SKU-plus-installation-id key that owns()
		// reads, before the shop opens.
		app().getSharedPreferences(Consts.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(Consts.SKU_Hint1 + Installation.id(app()), true).commit();
		HalloweenShop shop = TestHost.openInfo(true);

		Button hint1 = (Button) shop.findViewById(R.id.btnBuyHint1);
		assertFalse(hint1.isEnabled());
		// An owned hint pack's button is disabled and reads "Owned"; the unowned pack's button
		// stays enabled.
		assertEquals("Owned", hint1.getText().toString());
		assertTrue(shop.findViewById(R.id.btnBuyHint2).isEnabled());
	}

	@Test
	public void googlePlayPurchaseAndRefundWhileTheShopIsOpen()
	{
		// With the Play store app installed, opening the shop must show no dialog;
		// billingNotSupportedShowsTheDialog installs nothing and gets one.
		TestHost.install("com.android.vending");
		HalloweenShop shop = TestHost.openInfo(true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		play(shop, "order-3", Consts.SKU_Hint2, Transaction.PurchaseState.PURCHASED);
		// The buttons update while the shop is open: buying Hint2 also grants Hint1, so both
		// buttons are disabled at once.
		assertTrue(owns(Consts.SKU_Hint1) && owns(Consts.SKU_Hint2));
		assertFalse(shop.findViewById(R.id.btnBuyHint1).isEnabled() || shop.findViewById(R.id.btnBuyHint2).isEnabled());
		assertEquals("Owned", ((Button) shop.findViewById(R.id.btnBuyHint2)).getText().toString());
		assertEquals(1, count("Main Camera.purchase(halloween_hintpac002)"));
		assertEquals(THANK_YOU, ShadowToast.getTextOfLatestToast());

		play(shop, "order-3", Consts.SKU_Hint2, Transaction.PurchaseState.REFUNDED);
		assertFalse(owns(Consts.SKU_Hint2));
		assertEquals(1, count("Main Camera.refund(halloween_hintpac002)"));
	}

	@Test
	public void amazonPurchaseWhileTheShopIsOpen()
	{
		TestHost.buildFor("1.0a");
		HalloweenShop shop = TestHost.openInfo(true);

		// The receipt is recorded before the click, so the Amazon stub answers this request
		// SUCCESSFUL with a CONSUMABLE receipt.
		amazon(Consts.SKU_Life2, Item.ItemType.CONSUMABLE, false);
		shop.findViewById(R.id.btnBuyLives2).performClick();
		idle();
		assertEquals(1, count("Main Camera.purchase(halloween_lifepac002)"));
		assertEquals(THANK_YOU, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void billingNotSupportedShowsTheDialog()
	{
		// No package is installed here, so the shop must open the dialog whose title is
		// billing_not_supported_title.
		TestHost.openInfo(true);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app().getString(R.string.billing_not_supported_title), shadowOf(dialog).getTitle());
	}
}
