/*
 * Japanese-locale bundle mapping boolean.true and boolean.false to display text written as Unicode
 * escapes.
 */
package com.syrerio.twg.libs;

import java.util.ListResourceBundle;

public class LibResources_ja extends ListResourceBundle 
{
	public Object[][] getContents()
	{ return contents; }

	private static final Object[][] contents =
	{
		{ "boolean.false", "\u507D" }
		,{ "boolean.true" , "\u771F" }
	};
}
