/*
 * Picks the store build from the end of the installed package's versionName. The suffixes m, s, g,
 * p and a, or an ending of ".61", select MARKET, SLIDEME, GETJAR, PIT or AMAZON. Any other ending,
 * or a failed package lookup, leaves the MARKET default.
 */
package com.mivavan.games;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class GameInfo 
{
	public static BuildType getBuildType(Context context)
	{
		BuildType rtn = BuildType.MARKET;
		try {
			
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			
			String version = pInfo.versionName;
			
			// The suffixes are tested in order, so versionName "1.4a" returns AMAZON and "2.0"
			// stays MARKET.
			if(version.endsWith("m")) // market
				rtn = BuildType.MARKET;
			else if(version.endsWith("s")) // slideme
				rtn = BuildType.SLIDEME; 
			else if(version.endsWith("g")) // getJar
				rtn = BuildType.GETJAR;
			else if(version.endsWith("p")) // Pit Kios
				rtn = BuildType.PIT;
			else if(version.endsWith("a")) // Amazon
				rtn = BuildType.AMAZON;
			else if(version.endsWith(".61"))// Also Amazon
				rtn = BuildType.AMAZON;
			
		} 
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return rtn;
	}

}
