/*
 * Stand-in for Amazon's in-app purchasing ItemDataResponse: the callers read nothing of it.
 */
package com.amazon.inapp.purchasing;

/**
 * Empty in this stub; Amazon's real response carries item data by SKU and a request status.
 */
public class ItemDataResponse
{
}
