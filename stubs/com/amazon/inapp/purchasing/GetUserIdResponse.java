/*
 * Stand-in for Amazon's in-app purchasing GetUserIdResponse: the callers read nothing of it.
 */
package com.amazon.inapp.purchasing;

/**
 * Empty in this stub; Amazon's real response carries the user id and a request status.
 */
public class GetUserIdResponse
{
}
