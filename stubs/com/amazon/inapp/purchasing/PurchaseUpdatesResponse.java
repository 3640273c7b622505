/*
 * Stand-in for Amazon's in-app purchasing PurchaseUpdatesResponse: the receipts and revoked SKUs
 * that the store holds.
 */
package com.amazon.inapp.purchasing;

import java.util.Set;

public class PurchaseUpdatesResponse
{
	public enum PurchaseUpdatesRequestStatus
	{
		SUCCESSFUL
	}

	private final Set<Receipt> m_Receipts;
	private final Set<String> m_RevokedSkus;

	public PurchaseUpdatesResponse(Set<Receipt> receipts, Set<String> revokedSkus)
	{
		m_Receipts = receipts;
		m_RevokedSkus = revokedSkus;
	}

	public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus()
	{
		// Always SUCCESSFUL in this stub, while Amazon's real response can also report FAILED.
		return PurchaseUpdatesRequestStatus.SUCCESSFUL;
	}

	public Set<Receipt> getReceipts()
	{
		return m_Receipts;
	}

	public Set<String> getRevokedSkus()
	{
		return m_RevokedSkus;
	}
}
