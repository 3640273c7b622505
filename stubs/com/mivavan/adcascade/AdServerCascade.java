/*
 * Stand-in for the ad networks' cascade (an ad service). It reaches no ad network: its ViewFlipper
 * holds one plain placeholder banner, and onAdReady() is called on the main thread once the banner
 * is ready, as the cascade calls it when a network has filled it.
 */
package com.mivavan.adcascade;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mivavan.games.BuildType;
import com.mivavan.games.MyApps;

public abstract class AdServerCascade
{
	private final ViewFlipper m_Cascade;

	public AdServerCascade(MyApps app, BuildType build, Activity activity,
			String mobfoxId, String adiquityId, String admobId)
	{
		TextView banner = new TextView(activity);
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(0xFFE06000);
		int height = (int) (50 * activity.getResources().getDisplayMetrics().density);

		m_Cascade = new ViewFlipper(activity);
		m_Cascade.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				onAdReady();
			}
		});
	}

	public ViewFlipper getAdCascade()
	{
		return m_Cascade;
	}

	public RelativeLayout.LayoutParams getAdParams()
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		return params;
	}

	public abstract void onAdReady();

	public void onPause()
	{
		m_Cascade.stopFlipping();
	}

	public void onResume()
	{
		m_Cascade.startFlipping();
	}

	public void onDestroy()
	{
		m_Cascade.removeAllViews();
	}
}
