/*
 * Stand-in for Amazon's in-app purchasing Offset: where purchase updates start.
 */
package com.amazon.inapp.purchasing;

public enum Offset
{
	BEGINNING
}
