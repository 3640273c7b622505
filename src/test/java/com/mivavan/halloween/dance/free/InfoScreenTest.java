/*
 * Robolectric tests of the info screen HalloweenShop, opened through TestHost just as the game
 * opens it. They check which page each navigation entry shows, the addresses opened for more
 * games, for rating and for the Facebook menu item, the text of the share intent, and that both up
 * and close end the screen with RESULT_OK. Each address is read from the next intent that the
 * activity started, which Robolectric records in place of launching anything.
 */
package com.mivavan.halloween.dance.free;

import static com.mivavan.halloween.dance.free.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.mivavan.info.RFI_About;
import com.mivavan.info.RFI_Feedback;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoScreenTest
{
	/**
	 * The https store page: the rate button opens it while no Play store app is installed, and it
	 * always ends the share text.
	 */
	private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.mivavan.halloween.dance.free";

	@After
	public void closeInfo()
	{
		TestHost.closeInfo();
	}

	private static Fragment shown(HalloweenShop info)
	{
		// The fragment in android.R.id.content is the page the screen currently shows.
		return info.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	private static Fragment page(HalloweenShop info, int entry)
	{
		info.getSupportActionBar().setSelectedNavigationItem(entry);
		// Runs any work the selection queued, so the fragment read next is the newly selected
		// page.
		idle();
		return shown(info);
	}

	private static String opened(Activity activity)
	{
		// Takes the next recorded intent off the queue, so each call returns a new launch.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void startPicksTheFirstPageAndEachEntryShowsItsPage()
	{
		// Opened through openShop, the screen starts on the Shop page; opened through rateMe, it
		// starts on Feedback.
		assertTrue(shown(TestHost.openInfo(true)) instanceof HalloweenShopFrag);

		HalloweenShop info = TestHost.openInfo(false);
		assertTrue(shown(info) instanceof RFI_Feedback);
		assertTrue(page(info, 1) instanceof HalloweenShopFrag);
		assertTrue(info.findViewById(R.id.btnBuyHint1).isShown());
		assertTrue(page(info, 2) instanceof GameAboutFrag);
		assertTrue(page(info, 3) instanceof RFI_About);
		assertTrue(page(info, 0) instanceof RFI_Feedback);
	}

	@Test
	public void findMoreGamesOpensTheStoresPage()
	{
		HalloweenShop info = TestHost.openInfo(false);
		// Entry 4 shows no page of its own; it opens the store's list of the publisher's games,
		// and that address depends on the build.
		page(info, 4);
		assertEquals("https://store.example/user/samplegames", opened(info));

		// Set before the next openInfo starts the game, so that screen comes up as a 1.0a build
		// and links to Amazon.
		TestHost.buildFor("1.0a");
		info = TestHost.openInfo(false);
		page(info, 4);
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.mivavan.hackers&showAll=1", opened(info));
	}

	@Test
	public void feedbackRatesTheAppAtItsStoreLink()
	{
		HalloweenShop info = TestHost.openInfo(false);
		TextView text = (TextView) info.findViewById(R.id.txtFeedback);
		assertTrue(text.getText().toString().contains("Halloween Dance Party"));
		info.findViewById(R.id.btnRate).performClick();
		assertEquals(STORE_PAGE, opened(info));

		TestHost.install("com.android.vending");
		info = TestHost.openInfo(false);
		info.findViewById(R.id.btnRate).performClick();
		assertEquals("market://details?id=com.mivavan.halloween.dance.free", opened(info));
	}

	@Test
	public void menuOpensFacebookAndSharesTheGame() throws Exception
	{
		HalloweenShop info = TestHost.openInfo(false);
		shadowOf(info).clickMenuItem(100);
		assertEquals("http://social.example/samplegames", opened(info));

		// The share intent is read by reflection from the ActivityChooserModel that
		// ActionBarSherlock keeps for the history file share_history.xml.
		Method model = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel")
				.getMethod("get", Context.class, String.class);
		model.setAccessible(true);
		Object chooser = model.invoke(null, info, "share_history.xml");
		Method intent = chooser.getClass().getMethod("getIntent");
		intent.setAccessible(true);
		// Expected form: "Playing Halloween Dance Party on my", then the device model, a comma and
		// the https store page.
		assertEquals("Playing Halloween Dance Party on my " + Build.MODEL + ", " + STORE_PAGE,
				((Intent) intent.invoke(chooser)).getStringExtra(Intent.EXTRA_TEXT));

		TestHost.install("com.facebook.katana");
		info = TestHost.openInfo(false);
		shadowOf(info).clickMenuItem(100);
		assertEquals("fb://profile/000000000000000", opened(info));
	}

	@Test
	public void upAndCloseEndTheScreenWithResultOk()
	{
		HalloweenShop info = TestHost.openInfo(false);
		// Up (android.R.id.home) and the shop's close button must both finish with RESULT_OK, the
		// result DroidGameTest feeds back to the game.
		shadowOf(info).clickMenuItem(android.R.id.home);
		assertTrue(info.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

		HalloweenShop shop = TestHost.openInfo(true);
		shop.findViewById(R.id.btnClose).performClick();
		assertTrue(shop.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
	}
}
