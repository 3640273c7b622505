/*
 * Builds the store link for the app's package according to the build type given at construction.
 * The public prefix fields are joined to Package. getUri prefers an app-scheme link when
 * MarketCheck finds that store's app on the device, while getUrl always returns a web link. Both
 * replace an empty result with a Google Play link.
 */
package com.mivavan.games;

import android.app.Activity;

public abstract class MyAppUrls 
{
	public String MarketHttp;
	public String Market;
	
	public String SlideMe;
	public String SlideMeHttp;
	
	public String Package;
	public String Amazon;
	public String GetJar;
	
	public String Pit;
	
	private Activity m_activity;
	private BuildType m_build;
	
	/**
	 * Package must be set by the caller before building links;
	 * it is appended to the store prefixes below.
	 * */
	
	public MyAppUrls(Activity activity, BuildType build)
	{
		m_activity = activity;
		m_build = build;
		
		MarketHttp = "https://play.google.com/store/apps/details?id=";
		Market = "market://details?id=";
		
		SlideMe = "sam://details?id=";
		SlideMeHttp = "http://m.slideme.org/application/";
		
		GetJar = "http://getjar.com/mobile/";
		Amazon = "http://www.amazon.com/gp/mas/dl/android?p=";
		
		Pit = "";
	}
	
	public String getUri()
	{
		String rtn = MarketHttp + Package;
		
		switch(m_build)
		{
		case MARKET:{
			if(MarketCheck.checkAndroid(m_activity))
				rtn = Market + Package;
			else
				rtn = MarketHttp + Package;
			break;}
		case SLIDEME: {
			if(MarketCheck.checkSlideME(m_activity))
				rtn = SlideMe + Package;
			else
				rtn = SlideMeHttp;
			break;}
		case AMAZON:
			rtn = Amazon + Package;
			break;
		case GETJAR:
			// GETJAR, and SLIDEME without its app, return the bare prefix with no package
			// appended.
			rtn = GetJar;
			break;
		case PIT:
			rtn = Pit;
			break;
		default:break;
		}
		// An empty link, which the PIT case can produce, is replaced by a Play link chosen by the
		// same app check as MARKET.
		if(rtn == "")
		{
			if(MarketCheck.checkAndroid(m_activity))
				rtn = Market + Package;
			else
				rtn = MarketHttp + Package;
		}
	
		return rtn;
	}
	
	public String getUrl()
	{
		String rtn = MarketHttp + Package;
		
		switch(m_build)
		{
		case MARKET:
			rtn = MarketHttp + Package;
			break;
		case SLIDEME: 
			rtn = SlideMeHttp;
			break;
		case AMAZON:
			rtn = Amazon + Package;
			break;
		case GETJAR:
			rtn = GetJar;
			break;
		case PIT:
			rtn = Pit;
			break;
		default:break;
		}
		
		if(rtn == "")
			rtn = MarketHttp + Package;
		
		return rtn;
	}
	
	
}
