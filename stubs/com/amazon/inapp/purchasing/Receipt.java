/*
 * Stand-in for Amazon's in-app purchasing Receipt: a bought SKU, its type and its purchase token.
 */
package com.amazon.inapp.purchasing;

public class Receipt
{
	private final String m_Sku;
	private final Item.ItemType m_ItemType;
	private final String m_PurchaseToken;

	public Receipt(String sku, Item.ItemType itemType, String purchaseToken)
	{
		m_Sku = sku;
		m_ItemType = itemType;
		m_PurchaseToken = purchaseToken;
	}

	public String getSku()
	{
		return m_Sku;
	}

	public Item.ItemType getItemType()
	{
		return m_ItemType;
	}

	public String getPurchaseToken()
	{
		return m_PurchaseToken;
	}
}
