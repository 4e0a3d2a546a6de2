/*
 * Maps the event category keys and a null placeholder key to their English texts for
 * ResourceBundle lookups.
 */
package com.syrerio.twg.alertmgr;

import java.util.ListResourceBundle;

public class TWGEventServerBundle extends ListResourceBundle
{
	public Object[][] getContents()
	{ return contents; }

	private final static Object[][] contents =
	{
		{ "EVENT_CATEGORY_ALERT", "Alert" }
		,{ "EVENT_CATEGORY_RESOLUTION", "Resolution" }
		,{ "NullReplacementString", "null" }
	};
}
