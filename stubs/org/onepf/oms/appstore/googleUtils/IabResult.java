/*
 * Stand-in for the result of a store call in the OpenIAB store library (org.onepf.oms), which no
 * registry here serves.
 */
package org.onepf.oms.appstore.googleUtils;

public class IabResult
{
	private final int	mResponse;

	/**
	 * Takes no message, unlike the real one.
	 */
	public IabResult(int response)
	{
		mResponse = response;
	}

	public int getResponse()
	{
		return mResponse;
	}

	public boolean isSuccess()
	{
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}
}
