/*
 * A feedback page that names the app in its text and opens the app's store address when the rate
 * button is pressed. setup must run before the view is created, because onCreateView and the click
 * handler both read the two fields it sets. setup returns the fragment, so a caller can chain it
 * onto construction.
 */
package com.mivavan.info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.mivavan.halloween.dance.free.R;

public class RFI_Feedback extends SherlockFragment
{
	private String m_AppName;
	private String m_AppUri;

	public RFI_Feedback setup(String appName, String appUri, int unused)
	{
		m_AppName = appName;
		m_AppUri = appUri;
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.rfi_feedback, container, false);

		TextView text = (TextView) v.findViewById(R.id.txtFeedback);
		// The app name fills the feedback_text format argument; InfoScreenTest expects the result
		// to contain "Halloween Dance Party".
		text.setText(getString(R.string.feedback_text, m_AppName));

		Button rate = (Button) v.findViewById(R.id.btnRate);
		rate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(m_AppUri)));
			}
		});

		return v;
	}
}
