package com.syrerio.twg.libs;

/**
 * The comparator interface allows for implementation of different
 * relationships among Java objects.
 */

public interface ObjectComparator
{
    /**
     * Compares two objects and returns an integer which indicates the
     * relationship between them.
     *
     * @param left  First of two Objects to compare.
     * @param right  Second of two Objects to compare.
     * @return  Relationship result
     * <ul>
     * <li>-2 If left  is less than right.</li>
     * <li>-1 If left  is less than or equal to right.</li>
     * <li> 0 If left  is and right are identical.</li>
     * <li> 1 If left  is greater than or equal to right.</li>
     * <li> 2 If left  is greater than right.</li>
     * </ul>
     */

    public int getRelationship(Object left, Object right);
}
