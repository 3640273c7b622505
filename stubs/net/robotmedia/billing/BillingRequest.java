/*
 * Stand-in for AndroidBillingLibrary's BillingRequest: only the response code that the stand-in's
 * BillingController answers a purchase request with.
 */
package net.robotmedia.billing;

public class BillingRequest
{
	public enum ResponseCode
	{
		/**
		 * The real enum has more codes, RESULT_OK among them.
		 */
		RESULT_USER_CANCELED
	}
}
