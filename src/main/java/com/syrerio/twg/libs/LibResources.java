/*
 * Base bundle, used when no locale variant matches, giving display text for both boolean keys.
 */
package com.syrerio.twg.libs;

import java.util.ListResourceBundle;

public class LibResources extends ListResourceBundle 
{
	public Object[][] getContents()
	{ return contents; }

	private final static Object[][] contents =
	{
		{ "boolean.false", "false" }
		,{ "boolean.true" , "true" }
	};
}
