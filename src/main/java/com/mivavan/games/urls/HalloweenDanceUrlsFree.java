/*
 * A MyAppUrls for this free game whose inherited Package field is set to the running app's package
 * name once the base constructor has run.
 */
package com.mivavan.games.urls;

import android.app.Activity;

import com.mivavan.games.BuildType;
import com.mivavan.games.MyAppUrls;

public class HalloweenDanceUrlsFree extends MyAppUrls 
{
	public HalloweenDanceUrlsFree(Activity activity, BuildType build)
	{
		super(activity, build);
		Package = activity.getPackageName();
	}
}
