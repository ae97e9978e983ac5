/*
 * Stand-in for the logger of the OpenIAB store library (org.onepf.oms), which no registry here
 * serves. It only keeps whether the library may log.
 */
package org.onepf.oms.util;

public class Logger
{
	private static boolean	mLoggable = true;

	public static void setLoggable(boolean loggable)
	{
		mLoggable = loggable;
	}
}
