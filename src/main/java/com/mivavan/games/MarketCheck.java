/*
 * Reports whether the Google Play store app or the SlideME app is on the device. It asks the
 * package manager for that package's info, and a NameNotFoundException means the app is not
 * installed.
 */
package com.mivavan.games;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Is a store's app installed on this device
 * */
public class MarketCheck 
{
	public static boolean checkAndroid(Activity activity)
	{
		return isInstalled(activity, "com.android.vending");
	}
	
	public static boolean checkSlideME(Activity activity)
	{
		return isInstalled(activity, "com.slideme.sam.manager");
	}
	
	private static boolean isInstalled(Activity activity, String packageName)
	{
		try
		{
			// Flags 0 asks for basic info only, and the result is dropped; only whether the lookup
			// throws decides the answer.
			activity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}
}
