/*
 * Stand-in for AndroidBillingLibrary's Transaction: an order of a product and its state in the store.
 */
package net.robotmedia.billing.model;

public class Transaction
{
	public enum PurchaseState
	{
		/**
		 * The real enum also has CANCELLED and EXPIRED.
		 */
		PURCHASED, REFUNDED
	}

	public String orderId;
	public String productId;
	public PurchaseState purchaseState;

	public Transaction(String orderId, String productId, PurchaseState purchaseState)
	{
		this.orderId = orderId;
		this.productId = productId;
		this.purchaseState = purchaseState;
	}
}
