/*
 * Stand-in for Amazon's in-app purchasing Item: only its item types.
 */
package com.amazon.inapp.purchasing;

public class Item
{
	public enum ItemType
	{
		/**
		 * Amazon's real ItemType also has SUBSCRIPTION, which this stub lacks.
		 */
		CONSUMABLE, ENTITLED
	}
}
