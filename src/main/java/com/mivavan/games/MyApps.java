/*
 * Lists the games a build can be; DroidGame passes one to the ad cascade.
 */
package com.mivavan.games;

/**
 * Set game type
 * */
public enum MyApps {

	HALLOWEEN,
	HALLOWEEN_FREE,
	
	HACKERS,
	EIGHTBIT,
	
	HACKERS_FREE,
	EIGHTBIT_FREE,
	
	CHRISTMAS,
	XMAS_FREE,
	XMAS,
	
	DANCE_FREE,
	DANCE,
	
	HALLOWEEN_DANCE_FREE,
	HALLOWEEN_DANCE
	
}
