package com.hg.android.CoreTypes;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Stack;

import javax.xml.parsers.SAXParserFactory;

/**
 * Key-value content of a plist: values are NSDictionary, ArrayList, Boolean, Integer, Float or
 * String. While a plist is parsed, a key waits for its value, and an open array takes the values
 * until it is closed.
 */
public class NSDictionary
{
	private HashMap<String, Object>		mContent = new HashMap<String, Object>();
	private String						mPendingKey;
	/**
	 * The innermost open array is on top. Values go there before they go to any pending key.
	 */
	private Stack<ArrayList<Object>>	mOpenArrays = new Stack<ArrayList<Object>>();

	/**
	 * Parses a plist stream into a new dictionary; the plist's top dictionary becomes its content.
	 */
	public static NSDictionary dictionaryWithContentsOfStream(InputStream stream)
	{
		NSDictionary root = new NSDictionary();
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(stream, new SAXDefaultHandler(root));
		}
		catch (Exception e)
		{
			// Any read or parse failure comes out unchecked, with the cause attached.
			throw new IllegalArgumentException("invalid plist", e);
		}
		return root;
	}

	public NSDictionary addDictionary()
	{
		return new NSDictionary();
	}

	public void addArray()
	{
		ArrayList<Object> array = new ArrayList<Object>();
		// The array is added to its container before it is pushed, so it lands in the outer array
		// or under the pending key, not inside itself.
		addData(array);
		mOpenArrays.push(array);
	}

	public void closeArray()
	{
		// After the pop, values go to the next array out, or else to the pending key.
		mOpenArrays.pop();
	}

	public void addKey(String key)
	{
		mPendingKey = key;
	}

	/**
	 * Stores the value in the open array, else under the pending key. A dictionary that comes
	 * with neither is the plist's top dictionary: its content becomes this one's.
	 */
	public void addData(Object value)
	{
		if (!mOpenArrays.isEmpty())
		{
			mOpenArrays.peek().add(value);
		}
		else if (mPendingKey != null)
		{
			mContent.put(mPendingKey, value);
			// Cleared so that a later value without its own key does not overwrite this entry.
			mPendingKey = null;
		}
		else if (value instanceof NSDictionary)
		{
			// The entries are copied in. Any other value with no key and no open array is dropped.
			mContent.putAll(((NSDictionary) value).mContent);
		}
	}

	public Object objectForKey(String key)
	{
		return mContent.get(key);
	}

	public Set<String> allKeys()
	{
		return mContent.keySet();
	}

	public boolean hasKey(String key)
	{
		return mContent.containsKey(key);
	}

	public int getIntValue(String key)
	{
		// A missing key or a non-number value throws, so check with hasKey first, as the callers
		// do.
		return ((Number) mContent.get(key)).intValue();
	}

	public String getStringValue(String key)
	{
		Object value = mContent.get(key);
		// Every value type goes through toString; for example, Integer 5 gives "5".
		return value == null ? null : value.toString();
	}
}
