package com.hg.android;

import android.content.Context;
import android.util.Log;

import com.hg.android.CoreTypes.NSDictionary;

import java.io.IOException;
import java.io.InputStream;

/**
 * The studio's configuration: the plist shipped in the assets, parsed once. Its root dictionary
 * holds one dictionary per feature; a feature that is not listed is off.
 */
public class Configuration
{
	public static final String LOG_TAG = "HG.Configuration";
	public static final String CONFIG_FILE = "config.plist";

	private static NSDictionary	mConfiguration;

	/**
	 * Reads the plist once at start. If the file cannot be opened or read, the configuration is
	 * left empty, so every feature then reads as off.
	 */
	public static void init(Context context)
	{
		try
		{
			InputStream stream = context.getAssets().open(CONFIG_FILE);
			try
			{
				mConfiguration = NSDictionary.dictionaryWithContentsOfStream(stream);
			}
			finally
			{
				// Closed even when parsing throws.
				stream.close();
			}
		}
		catch (IOException e)
		{
			Log.e(LOG_TAG, "cannot read " + CONFIG_FILE, e);
			mConfiguration = new NSDictionary();
		}
	}

	/**
	 * @return the parsed configuration, or null before init
	 */
	public static NSDictionary getConfiguration()
	{
		return mConfiguration;
	}

	/**
	 * @return the feature's dictionary, or null when the feature is off or not configured
	 */
	public static NSDictionary getFeature(String feature)
	{
		if (mConfiguration == null)
		{
			return null;
		}
		Object value = mConfiguration.objectForKey(feature);
		// A feature whose value is not a dictionary counts as off, the same as a missing one.
		return value instanceof NSDictionary ? (NSDictionary) value : null;
	}

	/**
	 * @return the string value of the feature's attribute, or null when either is missing
	 */
	public static String getFeatureConfigString(String feature, String attribute)
	{
		NSDictionary dictionary = getFeature(feature);
		return dictionary == null ? null : dictionary.getStringValue(attribute);
	}
}
