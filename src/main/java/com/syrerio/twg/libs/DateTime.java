package com.syrerio.twg.libs;

/**
 * A 32 bit file time: DOS date and DOS time.
 */
public class DateTime
{
	public short dosDate;
	public short dosTime;

    public DateTime()
    {
		dosDate = 0;
		dosTime = 0;
	}
}
