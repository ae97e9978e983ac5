/*
 * Checks the plist-backed configuration. The shipped file, loaded through Configuration.init, must
 * answer feature and attribute lookups. A hand-built plist must parse into nested NSDictionary
 * values, lists and typed leaves. An integer element holding non-numeric text must abort the parse
 * with IllegalArgumentException. The parsing tests build their input with parse, which wraps a
 * body in the XML prolog and plist root and feeds its bytes to
 * NSDictionary.dictionaryWithContentsOfStream.
 */
package com.hg.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.hg.android.CoreTypes.NSDictionary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest
{
	private static NSDictionary parse(String body)
	{
		// The prolog and plist root are fixed here, so each case only writes the dictionary body.
		String plist = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\">" + body + "</plist>";
		return NSDictionary.dictionaryWithContentsOfStream(new ByteArrayInputStream(plist.getBytes()));
	}

	@Test
	public void shippedPlistAnswersFeatures()
	{
		// init must run before any lookup, since every later call reads the configuration it loads
		// for the Robolectric application.
		Configuration.init(RuntimeEnvironment.getApplication());

		assertNotNull(Configuration.getConfiguration());
		assertNotNull(Configuration.getFeature("moregames.intro"));
		// Attribute lookup reaches into the feature's own dictionary; the shipped url is expected
		// to name a zip archive.
		assertTrue(Configuration.getFeatureConfigString("moregames.intro", "url").endsWith(".zip"));
		assertEquals(3, Configuration.getFeature("rateme").getIntValue("count"));
		// A missing feature and a missing attribute inside an existing feature both come back as
		// null rather than throwing.
		assertNull(Configuration.getFeature("no.such.feature"));
		assertNull(Configuration.getFeatureConfigString("no.such.feature", "url"));
		assertNull(Configuration.getFeatureConfigString("rateme", "no.such.attribute"));
	}

	@Test
	public void parsesNestedDictionariesArraysAndAllValueTypes()
	{
		NSDictionary root = parse("<dict>"
				+ "<key>feature</key><dict>"
				+ "<key>on</key><true/><key>off</key><false/>"
				+ "<key>count</key><integer>42</integer><key>rate</key><real>1.5</real>"
				+ "<key>url</key><string>http://a.example/</string>"
				+ "<key>inner</key><dict><key>deep</key><string>x</string></dict>"
				+ "<key>list</key><array><integer>1</integer><string>two</string><dict><key>k</key><string>v</string></dict></array>"
				+ "<key>after</key><string>still here</string>"
				+ "</dict>"
				+ "<key>top</key><string>level</string>"
				+ "</dict>");

		// objectForKey returns a plain object, so a nested dict has to be cast back to
		// NSDictionary.
		NSDictionary feature = (NSDictionary) root.objectForKey("feature");
		assertEquals(Boolean.TRUE, feature.objectForKey("on"));
		assertEquals(Boolean.FALSE, feature.objectForKey("off"));
		assertEquals(42, feature.getIntValue("count"));
		// A real element comes back as a Float, so the cast and a delta of 0 compare exactly
		// against 1.5f.
		assertEquals(1.5f, (Float) feature.objectForKey("rate"), 0.f);
		assertEquals("http://a.example/", feature.getStringValue("url"));
		assertEquals("x", ((NSDictionary) feature.objectForKey("inner")).getStringValue("deep"));

		// An array becomes a List that keeps document order and mixes value types, including a
		// nested dictionary.
		List<?> list = (List<?>) feature.objectForKey("list");
		assertEquals(3, list.size());
		assertEquals(1, list.get(0));
		assertEquals("two", list.get(1));
		assertEquals("v", ((NSDictionary) list.get(2)).getStringValue("k"));

		// values after a closed array and a closed dictionary land in the right dictionary
		assertEquals("still here", feature.getStringValue("after"));
		assertEquals("level", root.getStringValue("top"));
		// hasKey sees only a dictionary's own keys, so inner does not leak up into root.
		assertTrue(feature.hasKey("inner"));
		assertFalse(root.hasKey("inner"));
	}

	/**
	 * NumberFormatException would also meet this expectation, being a subclass of
	 * IllegalArgumentException; nothing catches it, so the whole parse fails.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void malformedNumberEndsTheParse()
	{
		parse("<dict><key>n</key><integer>twelve</integer></dict>");
	}
}
