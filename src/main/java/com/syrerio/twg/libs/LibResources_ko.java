/*
 * Korean-locale bundle mapping boolean.true and boolean.false to display text written as Unicode
 * escapes.
 */
package com.syrerio.twg.libs;

import java.util.ListResourceBundle;

public class LibResources_ko extends ListResourceBundle 
{
	public Object[][] getContents()
	{ return contents; }

	private static final Object[][] contents =
	{
		{ "boolean.false", "\uC544\uB2C8\uC624" }
		,{ "boolean.true" , "\uC608" }
	};
}
