/*
 * Mutable low and high int halves of a 64-bit file time, both starting at zero.
 */
package com.syrerio.twg.libs;

public class FileTime
{
	public int lowDateTime;
	public int hiDateTime;

    public FileTime()
    {
		lowDateTime = 0;
		hiDateTime = 0;
	}
}
