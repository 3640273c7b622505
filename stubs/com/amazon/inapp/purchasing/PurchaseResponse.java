/*
 * Stand-in for Amazon's in-app purchasing PurchaseResponse: how a purchase request ended, and its receipt.
 */
package com.amazon.inapp.purchasing;

public class PurchaseResponse
{
	public enum PurchaseRequestStatus
	{
		/**
		 * Amazon's real enum also has INVALID_SKU, which this stub never reports.
		 */
		SUCCESSFUL, FAILED, ALREADY_ENTITLED
	}

	private final PurchaseRequestStatus m_Status;
	private final Receipt m_Receipt;

	public PurchaseResponse(PurchaseRequestStatus status, Receipt receipt)
	{
		m_Status = status;
		m_Receipt = receipt;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus()
	{
		return m_Status;
	}

	public Receipt getReceipt()
	{
		return m_Receipt;
	}
}
