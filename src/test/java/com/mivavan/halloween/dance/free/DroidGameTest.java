/*
 * Robolectric tests of the game activity DroidGame, started through TestHost. They check the
 * window setup, the ad banner's place and visibility, the info screen launches from rateMe and
 * openShop, the return from that screen, and the forwarding of keys and lifecycle calls to the
 * engine. Engine and analytics calls are checked through the lines that the UnityPlayer and
 * FlurryAgent stubs write to the log. DroidGame.adView is static, so each test reads the banner of
 * the game it started most recently.
 */
package com.mivavan.halloween.dance.free;

import static com.mivavan.halloween.dance.free.TestHost.idle;
import static com.mivavan.halloween.dance.free.TestHost.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.model.Transaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DroidGameTest
{
	@Test
	public void startsFullScreenPortraitWithTheEngineAndAnalytics()
	{
		DroidGame game = TestHost.startGame();

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
		// FLAG_FULLSCREEN is one bit of the window flags; a non-zero AND means that bit is set.
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		RelativeLayout top = (RelativeLayout) game.findViewById(R.id.topLayout);
		assertTrue(top.getChildAt(0) instanceof UnityPlayer);
		// The FlurryAgent stub logs "session start" followed by the key it was given, so this pins
		// the key that DroidGame passes.
		assertTrue(log("FlurryAgent").contains("session start YOUR_FLURRY_API_KEY"));
	}

	@Test
	public void bannerJoinsTheLayoutOnceReadyAndShowsAndHides()
	{
		DroidGame game = TestHost.startGame();
		// The ad stub posts onAdReady to the main looper, and startGame idles it, so by now the
		// banner must already sit in topLayout.
		assertSame(game.findViewById(R.id.topLayout), DroidGame.adView.getParent());

		game.hideAds();
		// idle() runs whatever hideAds and showAds queued on the main looper before the visibility
		// is read.
		idle();
		assertEquals(View.GONE, DroidGame.adView.getVisibility());
		game.showAds();
		idle();
		assertEquals(View.VISIBLE, DroidGame.adView.getVisibility());
	}

	@Test
	public void rateMeOpensTheFeedbackPage()
	{
		DroidGame game = TestHost.startGame();
		game.rateMe();
		assertOpensInfoScreen(game, 0, "event RateIt");
	}

	@Test
	public void openShopOpensTheShopPage()
	{
		DroidGame game = TestHost.startGame();
		game.openShop();
		assertOpensInfoScreen(game, 1, "event Shopping");
	}

	/**
	 * Both launches go to HalloweenShop with request code 1 and differ only in the start extra: 0
	 * opens the Feedback page (rateMe) and 1 opens the Shop page (openShop). The banner stays
	 * hidden while that screen is open.
	 */
	private static void assertOpensInfoScreen(DroidGame game, int start, String event)
	{
		idle();
		// getNextStartedActivityForResult takes the launch off the shadow's queue, so each call
		// sees only the launch that has not yet been read.
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(HalloweenShop.class.getName(), started.intent.getComponent().getClassName());
		// The default of -1 tells a missing extra apart from a real 0.
		assertEquals(start, started.intent.getIntExtra("start", -1));
		assertEquals(1, started.requestCode);
		assertEquals(View.GONE, DroidGame.adView.getVisibility());
		assertTrue(log("FlurryAgent").contains(event));
	}

	@Test
	public void onEventLogsToAnalytics()
	{
		TestHost.startGame().onEvent("LevelDone");
		assertTrue(log("FlurryAgent").contains("event LevelDone"));
	}

	@Test
	public void backFromTheInfoScreenShowsAdsAndWatchesPurchasesAgain()
	{
		DroidGame game = TestHost.startGame();
		game.openShop();
		idle();
		Intent shop = shadowOf(game).getNextStartedActivity();

		// Delivers the info screen's RESULT_OK to the game, as if the player came back. Ads must
		// show again, and the purchase observer must be listening again.
		shadowOf(game).receiveResult(shop, Activity.RESULT_OK, null);
		idle();
		assertEquals(View.VISIBLE, DroidGame.adView.getVisibility());

		// A purchase made after the return must reach the engine. Consts.SKU_Life1 arrives as
		// "Main Camera.purchase(halloween_lifepac001)".
		BillingController.recordTransaction(game, new Transaction("order-7", Consts.SKU_Life1,
				Transaction.PurchaseState.PURCHASED));
		idle();
		assertTrue(log("Unity").contains("Main Camera.purchase(halloween_lifepac001)"));
	}

	@Test
	public void keysPauseAndResumeReachTheEngine()
	{
		// Built with a controller rather than TestHost.startGame, so the test can drive pause and
		// resume itself.
		ActivityController<DroidGame> controller = Robolectric.buildActivity(DroidGame.class).setup();
		DroidGame game = controller.get();
		idle();

		// KEYCODE_BACK is 4, which is why the engine log below expects "key down 4" and "key up
		// 4".
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		controller.pause();
		idle();
		assertEquals(View.GONE, DroidGame.adView.getVisibility());
		controller.resume();
		idle();
		assertEquals(View.VISIBLE, DroidGame.adView.getVisibility());

		// The exact order is init and the resume from setup, then both keys, then the pause and
		// resume from the controller. The banner follows them, hidden while paused and visible
		// after resuming.
		assertEquals(Arrays.asList("init gles_mode 1", "resume", "key down 4", "key up 4", "pause", "resume"),
				log("Unity"));
	}
}
