package com.syrerio.twg.libs;

import java.util.ListResourceBundle;

/**
 * The localization information for the twglib resources.
 * Defines for the language "zh" for country "TW".
 */
public class LibResources_zh_TW extends ListResourceBundle
{
	/**
	 * ListResourceBundle reads its table through this method, so every call hands back the same
	 * shared static array.
	 */
	public Object[][] getContents()
	{
		return contents;
	}

	// Put the actual contents in a constant, so we don't continuously reinstantiate it
	private static final Object[][] contents =
		{{"boolean.false", "\u5047" },
		 {"boolean.true", "\u771f" }};
}
