/*
 * Stand-in for the Flurry analytics SDK. It reaches no analytics service: sessions and events
 * are written to the log under the tag "FlurryAgent".
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent
{
	private static final String TAG = "FlurryAgent";

	/**
	 * Only logs in this stub; the real Flurry agent reports uncaught exceptions when capture is
	 * on.
	 */
	public static void setCaptureUncaughtExceptions(boolean capture)
	{
		Log.i(TAG, "capture uncaught exceptions " + capture);
	}

	public static void onStartSession(Context context, String apiKey)
	{
		Log.i(TAG, "session start " + apiKey);
	}

	public static void onEndSession(Context context)
	{
		Log.i(TAG, "session end");
	}

	public static void onEvent(String eventId)
	{
		Log.i(TAG, "event " + eventId);
	}
}
