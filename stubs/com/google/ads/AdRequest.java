/*
 * Stand-in for the request of the old AdMob SDK (com.google.ads), which no registry here serves:
 * the emulator's test device id and the error codes a failed ad reports.
 */
package com.google.ads;

public class AdRequest
{
	public static final String	TEST_EMULATOR = "emulator";

	public enum ErrorCode
	{
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}
}
