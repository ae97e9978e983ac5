/*
 * Parses property-list style XML into a tree of NSDictionary objects, using a stack whose top is
 * the container that receives each parsed value. A dict start tag asks the top for a child via
 * addDictionary and pushes it, and the matching end tag pops it and passes it to the new top
 * through addData. Keys, arrays, booleans, integers, reals and any other element's text go to the
 * current top. charData gathers the text of the current element.
 */
package com.hg.android.CoreTypes;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class SAXDefaultHandler
	extends DefaultHandler
{
	Stack<NSDictionary>	mObjects = new Stack<NSDictionary>();
	String				charData;
                                    
    public SAXDefaultHandler(NSDictionary root)
	{
        mObjects.push(root);
    }        
                                
    @Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		// Text is reset at every start tag, so a value holds only the text read since its own
		// element opened.
		charData = "";
		if (localName.equalsIgnoreCase("dict"))
		{
			NSDictionary dict = mObjects.peek().addDictionary();
			if (!mObjects.empty())
			{
				// addDictionary may return the top itself, and it is pushed only when it is a
				// different object.
				if (dict != mObjects.peek())
				{
					mObjects.push(dict);
				}
			}
			else
			{
				mObjects.push(dict);
			}
		}
		else if (localName.equalsIgnoreCase("key"))
		{
		}
		else if (localName.equalsIgnoreCase("array"))
		{
			mObjects.peek().addArray();
		}
    }

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		if (localName.equalsIgnoreCase("dict"))
		{
			NSDictionary data = mObjects.pop();

			if (!mObjects.isEmpty())
			{
				mObjects.peek().addData(data);
			}
		}
		else if (localName.equalsIgnoreCase("key"))
		{
			mObjects.peek().addKey(charData);
		}
		else if (localName.equalsIgnoreCase("array"))
		{
			mObjects.peek().closeArray();
		}
		else if (localName.equalsIgnoreCase("true"))
		{
			if (!mObjects.isEmpty())
			{
				mObjects.peek().addData(true);
			}
		}
		else if (localName.equalsIgnoreCase("false"))
		{
			if (!mObjects.isEmpty())
			{
				mObjects.peek().addData(false);
			}
		}
		else if (localName.equalsIgnoreCase("integer"))
		{
			if (!mObjects.isEmpty())
			{
				mObjects.peek().addData(Integer.parseInt(charData));
			}
		}
		else if (localName.equalsIgnoreCase("real"))
		{
			if (!mObjects.isEmpty())
			{
				mObjects.peek().addData(Float.parseFloat(charData));
			}
		}
		else
		{
			if (!mObjects.isEmpty())
			{
				mObjects.peek().addData(charData);
			}
		}
    }

    @Override
	public void characters(char[] ch, int start, int length)
	{
        // SAX may split one text run over several calls, so the pieces are appended rather than
        // replaced.
        charData = charData + new String(ch, start, length);
    }
}
