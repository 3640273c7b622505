/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), which a real build takes from
 * Unity's Android export. It runs no game: it is a plain coloured view filling its parent, and it writes
 * what the activity hands to the engine (settings, pause, resume, quit, keys, script messages) to the log
 * under the tag "Unity".
 */
package com.unity3d.player;

import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
	private static final String TAG = "Unity";
	private final Bundle m_Settings = new Bundle();

	public UnityPlayer(ContextWrapper context)
	{
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public Bundle getSettings()
	{
		return m_Settings;
	}

	public void init(int glesMode, boolean trueColor8888)
	{
		setBackgroundColor(0xFF2B1040);
		Log.i(TAG, "init gles_mode " + glesMode);
	}

	public View getView()
	{
		return this;
	}

	public void pause()
	{
		Log.i(TAG, "pause");
	}

	public void resume()
	{
		Log.i(TAG, "resume");
	}

	/**
	 * Only logs in this stub; Unity's real player shuts the engine down.
	 */
	public void quit()
	{
		Log.i(TAG, "quit");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Log.i(TAG, "key down " + keyCode);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		Log.i(TAG, "key up " + keyCode);
		return true;
	}

	/**
	 * Only logs in this stub; Unity's real call delivers the message to the named method of the
	 * named GameObject in the running scene.
	 */
	public static void UnitySendMessage(String object, String method, String arg)
	{
		Log.i(TAG, object + "." + method + "(" + arg + ")");
	}
}
