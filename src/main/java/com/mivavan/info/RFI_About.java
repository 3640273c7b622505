/*
 * A fragment that only inflates the rfi_about layout; false for attachToRoot leaves attaching the
 * view to the fragment manager. InfoScreenTest reaches it at navigation entry 3.
 */
package com.mivavan.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.mivavan.halloween.dance.free.R;

public class RFI_About extends SherlockFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.rfi_about, container, false);
	}
}
