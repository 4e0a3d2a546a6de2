/*
 * Spanish-locale bundle supplying translated display text for the boolean.true and boolean.false
 * keys.
 */
package com.syrerio.twg.libs;

import java.util.ListResourceBundle;

public class LibResources_es extends ListResourceBundle 
{
	public Object[][] getContents()
	{ return contents; }

	private static final Object[][] contents =
	{
		{ "boolean.false", "falso" }
		,{ "boolean.true" , "cierto" }
	};
}
