/*
 * Plain constants with no fields or methods. The tests choose a build by version names such as
 * 1.0a and 1.0m.
 */
package com.mivavan.games;

/**
 * Store a build is made for, read from the suffix of versionName (GameInfo)
 * */
public enum BuildType {

	MARKET,
	SLIDEME,
	GETJAR,
	PIT,
	AMAZON
	
}
