package com.syrerio.twg.libs;

/**
 * Marks the classes that lay out binary records of fixed-size fields.
 */
public interface Sizes
{
}
