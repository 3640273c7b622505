/*
 * A fragment that only inflates the game_about layout. InfoScreenTest expects it at navigation
 * entry 2, the third page of the info screen.
 */
package com.mivavan.halloween.dance.free;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

public class GameAboutFrag extends SherlockFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.game_about, container, false);
	}
}
