/*
 * Helpers shared by the Robolectric tests. They start DroidGame and open the info screen from the
 * intent the game itself started. They set the build type and the installed packages through the
 * shadow package manager, run work queued on the main looper, and read back log messages and owned
 * SKUs. The controller of every opened info screen is kept until closeInfo destroys it.
 */
package com.mivavan.halloween.dance.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.mivavan.games.Installation;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game and its info screen under Robolectric as the program joins them, and reads
 * what the stand-ins logged.
 */
final class TestHost
{
	private static final List<ActivityController<HalloweenShop>> s_Open = new ArrayList<ActivityController<HalloweenShop>>();

	static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	static void idle()
	{
		// Runs every task queued on the main looper. The stubs post their callbacks there, so a
		// test idles before reading results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The build type is read from the suffix of versionName. */
	static void buildFor(String versionName)
	{
		// Changes the versionName of this app's package info in place; the tests call it before
		// starting the game that should read it, for example "1.0a" for Amazon.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = versionName;
	}

	static void install(String packageName)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Adds a package of that name to the shadow package manager, so a lookup such as
		// MarketCheck's finds it.
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	static DroidGame startGame()
	{
		// setup() takes the activity through create, start, post-create, resume and visible;
		// idle() then delivers callbacks such as ad readiness and store answers.
		DroidGame game = Robolectric.buildActivity(DroidGame.class).setup().get();
		idle();
		return game;
	}

	/** The info screen as the game opens it: on its Shop page, or on its Feedback page. */
	static HalloweenShop openInfo(boolean shop)
	{
		DroidGame game = startGame();
		if (shop)
			game.openShop();
		else
			game.rateMe();
		// Starts the screen from the very intent the game recorded, so extras such as start are
		// the ones the game set. The intent is taken off the queue here.
		ActivityController<HalloweenShop> info = Robolectric.buildActivity(HalloweenShop.class,
				shadowOf(game).getNextStartedActivity()).setup();
		s_Open.add(info);
		idle();
		return info.get();
	}

	/** Ends the info screens a test opened, so that their store observers hear no later test. */
	static void closeInfo()
	{
		for (ActivityController<HalloweenShop> info : s_Open)
			info.destroy();
		s_Open.clear();
	}

	static List<String> log(String tag)
	{
		List<String> messages = new ArrayList<String>();
		// Every message logged under the tag since the log was last cleared, oldest first.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	static boolean owns(String sku)
	{
		// A SKU counts as owned when the boolean stored under the SKU followed by the installation
		// id is true; a missing key means not owned.
		return app().getSharedPreferences(Consts.PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean(sku + Installation.id(app()), false);
	}
}
