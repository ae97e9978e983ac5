/*
 * Stand-in for the result of a store call in the OpenIAB store library (org.onepf.oms), which no
 * registry here serves.
 */
package org.onepf.oms.appstore.googleUtils;

public class IabResult
{
	private final int		mResponse;
	private final String	mMessage;

	public IabResult(int response, String message)
	{
		mResponse = response;
		mMessage = message;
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

	@Override
	public String toString()
	{
		return "IabResult: " + mMessage + " (response " + mResponse + ")";
	}
}
