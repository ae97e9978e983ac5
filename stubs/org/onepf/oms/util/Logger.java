/*
 * Stand-in for the logger of the OpenIAB store library (org.onepf.oms), which no registry here
 * serves. The stand-in library logs nothing, so there is nothing to switch.
 */
package org.onepf.oms.util;

public class Logger
{
	public static void setLoggable(boolean loggable)
	{
	}
}
