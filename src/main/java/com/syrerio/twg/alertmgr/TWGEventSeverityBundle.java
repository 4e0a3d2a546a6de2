/*
 * Maps the six event severity keys to their English names for ResourceBundle lookups.
 */
package com.syrerio.twg.alertmgr;

import java.util.ListResourceBundle;

public class TWGEventSeverityBundle extends ListResourceBundle
{
	public Object[][] getContents()
	{ return contents; }

	/**
	 * Each row is a key followed by its text, and ListResourceBundle builds its lookup table from
	 * these rows.
	 */
	private final static Object[][] contents =
	{
		{ "EVENT_SEVERITY_FATAL", "Fatal" }
		,{ "EVENT_SEVERITY_CRITICAL", "Critical" }
		,{ "EVENT_SEVERITY_MINOR", "Minor" }
		,{ "EVENT_SEVERITY_WARNING", "Warning" }
		,{ "EVENT_SEVERITY_HARMLESS", "Harmless" }
		,{ "EVENT_SEVERITY_UNKNOWN", "Unknown" }
	};
}
