package com.syrerio.twg.libs;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * A MessageFormat whose locale also applies to the pattern it already holds.
 * A bad pattern or argument throws IllegalArgumentException.
 */
public class TWGMessageFormat extends MessageFormat
{
	static final long serialVersionUID = 1L;

	public TWGMessageFormat( String pattern )
	{
		super(pattern);
	}

	public void setLocale( Locale locale )
	{
		// the pattern as given: read before the locale changes, so styles (date,long) stay styles
		String pattern = toPattern();
		super.setLocale(locale);
		applyPattern(pattern);
	}
}
