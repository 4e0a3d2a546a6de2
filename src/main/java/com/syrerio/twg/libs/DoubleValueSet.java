/*
 * Keeps a set of doubles as an ascending, duplicate-free prefix of a growable array. setval holds
 * the values, and setlen marks how many of its slots are live; slots past setlen are spare
 * capacity. Single values go in by binary search and a shifted copy. Array and set operations run
 * a linear merge over two sorted ranges through the static helpers, which either build an exactly
 * sized new array or compact the result in place at the front of the first array.
 * unsortedInsertValue breaks the ordering, so sortValues must run before Find, InsertValue or any
 * merge-based call relies on it.
 */
package com.syrerio.twg.libs;

import java.io.Serializable;

public class DoubleValueSet implements Serializable
{
	public static final long serialVersionUID = 4402671305077617227L;
	
	/**
	 * Backing store; only indexes below setlen hold members, in strictly ascending order except
	 * after unsortedInsertValue.
	 */
	private double setval[];
	private int setlen;
	/**
	 * Spare slots added on allocation and on growth, and also the default capacity.
	 */
	private static final int SET_LEN_INC = 16;

	public DoubleValueSet()
	{
	    super();
		setval = new double[SET_LEN_INC];
		setlen = 0;
	}
	
	/**
	 * Starts empty with exactly init_size slots; a size of zero still works because InsertValue
	 * grows the array on the first insert.
	 */
	public DoubleValueSet(int init_size)
	{
		super();
		setval = new double[init_size];
		setlen = 0;
	}
	
	/**
	 * Copies length values from init_values starting at start_index. Unless they are already
	 * strictly ascending, it sorts them and drops repeats, so setlen may end smaller than length;
	 * 16 spare slots are left for later inserts.
	 */
	public DoubleValueSet(double init_values[], int start_index, int length)
	{
		super();
		setval = new double[length+SET_LEN_INC];
		setlen = length;
		System.arraycopy(init_values, start_index, setval, 0, length);
		if (!TestIfSortedAndUnique(setval, 0, length))
		{
			Sort(setval, 0, length);
			setlen = DropDuplicates(setval, 0, length);
		}
	}
	
	/**
	 * Keeps the source's full capacity but copies only its live values.
	 */
	public DoubleValueSet(DoubleValueSet init_set)
	{
		super();
		setval = new double[init_set.setval.length];
		setlen = init_set.setlen;
		System.arraycopy(init_set.setval, 0, setval, 0, setlen);
	}
	
	/**
	 * Adopts val as the backing array without copying and treats every element as live, so the
	 * caller must pass a sorted, duplicate-free array it no longer writes to; the static set
	 * operations hand over freshly built arrays this way.
	 */
	DoubleValueSet(double val[])
	{
	    super();
		setval = val;
		setlen = val.length;
	}
	
	/**
	 * Returns false when val is already present. Otherwise the binary search leaves bestgt at the
	 * first element greater than val, or at len when none is, and val goes there after the tail
	 * shifts right by one. Example: inserting 3 into {1,4,6} ends with bestgt 1, giving {1,3,4,6}.
	 */
	public boolean InsertValue(double val)
	{
		// First find exact location of value
		double sv[] = setval; // Avoid multiple field resolution..
		int len = setlen;
		int bottom = 0;
		int top = len-1;
		int mid = 0;
		int bestgt = len;
		double midv = 0.0;
		while (top >= bottom)
		{
			mid = (top+bottom)/2;
			midv = sv[mid];
			if (midv == val)
				return false;
			else if (midv < val)
				bottom = mid+1;
			else
			{
				bestgt = mid;
				top = mid-1;
			}
		}
		
		// Now insert into array, extending arrays if needed (to set length
		// plus increment)..
		if (sv.length >= setlen + 1)
		{
			// We can stick it in right away..
			System.arraycopy(sv, bestgt, sv, bestgt+1, setlen-bestgt);
			sv[bestgt] = val;
			++setlen;
		}
		else
		{
			// When full, capacity grows to 3/2 of the old length plus 16, so 16 slots become 40;
			// the head, the new value and the tail are copied straight into their final places.
			double newset[] = new double[(3*sv.length/2)+SET_LEN_INC];
			System.arraycopy(sv, 0, newset, 0, bestgt);
			newset[bestgt] = val;
			System.arraycopy(sv, bestgt, newset, bestgt+1, setlen-bestgt);
			++setlen;
			setval = newset;
		}
		return true;
	}

	/**
	 * Appends val at the end with no ordering or duplicate check, using the same growth rule as
	 * InsertValue; call sortValues after a batch of these before any search or merge.
	 */
	public void unsortedInsertValue(double val)
	{
		double sv[] = setval; // Avoid multiple field resolution..
		
		// Now insert into array, extending arrays if needed (to set length
		// plus increment)..
		if (sv.length >= setlen + 1)
		{
			// We can stick it in right away..
			setval[setlen++] = val;
		}
		else
		{
			double newset[] = new double[(3*setval.length/2)+SET_LEN_INC];
			System.arraycopy(setval, 0, newset, 0, setval.length);
			newset[setlen++] = val;
			setval = newset;
		}
	}

	/**
	 * Restores the sorted, unique invariant over the live values only, shrinking setlen by the
	 * number of duplicates removed.
	 */
	public void sortValues()
	{
		if (!DoubleValueSet.TestIfSortedAndUnique(setval, 0, setlen))
		{
			DoubleValueSet.Sort(setval, 0, setlen);
			setlen = DoubleValueSet.DropDuplicates(setval, 0, setlen);
		}
	}

	/**
	 * Returns true when the set grew. Input that is not strictly ascending is copied, sorted and
	 * de-duplicated first, so the caller's array is left untouched. The merged result replaces
	 * setval at its exact size, so the next single insert will reallocate.
	 */
	public boolean InsertArray(double val[], int start, int length)
	{
		int oldsetlen = setlen;

		if (!TestIfSortedAndUnique(val, start, length))
		{
			double insset[] = new double[length];
			System.arraycopy(val, start, insset, 0, length);
			Sort(insset, 0, length);
			int inslen = DropDuplicates(insset, 0, length);
			setval = UnionArrays(setval, setlen, insset, inslen);
		}
		else
			setval = UnionArrays(setval, 0, setlen, val, start, length);
		setlen = setval.length;

		return setlen != oldsetlen;
	}

	/**
	 * Like InsertArray, the union array has no spare capacity, and setlen becomes its length.
	 */
	public boolean InsertSet(DoubleValueSet insset)
	{
		setval = UnionArrays(setval, setlen, insset.setval, insset.setlen);
		int oldsetlen = setlen;
		setlen = setval.length;

		return setlen != oldsetlen;
	}

	// Returns True if a value was actually removed..
	public boolean RemoveValue(double val)
	{
		int index = Find(val);
		if (index == -1)
			return false;

		// Closes the gap by shifting later live values left; the stale last slot becomes spare
		// capacity.
		System.arraycopy(setval, index+1, setval, index, setlen-index-1);
		--setlen;
		return true;
	}

	// Returns True if one or more values was actually removed..
	public boolean RemoveArray(double val[], int start, int length)
	{
		int oldsetlen = setlen;

		// Unsorted removal lists are sorted into a private copy because the in-place difference
		// needs both ranges ascending.
		if (!TestIfSortedAndUnique(val, start, length))
		{
			double remset[] = new double[length];
			System.arraycopy(val, start, remset, 0, length);
			Sort(remset, 0, length);
			int remlen = DropDuplicates(remset, 0, length);
			setlen = DifferenceOfArrayFromArray(setval, 0, setlen, remset, 0, remlen);
		}
		else
			setlen = DifferenceOfArrayFromArray(setval, 0, setlen, val, start, length);

		return setlen != oldsetlen;
	}

	/**
	 * Builds a new set over a fresh union array, leaving both inputs unchanged.
	 */
	public static DoubleValueSet Union(DoubleValueSet s1, DoubleValueSet s2)
	{
		double[] unionset = UnionArrays(s1.setval, s1.setlen, s2.setval, s2.setlen);
		return new DoubleValueSet(unionset);
	}

	// Returns True if the size of the set is changed...
	public boolean IntersectSet(DoubleValueSet s1)
	{
		int oldsetlen = setlen;

		// The intersection is written over this set's own array, so nothing is allocated and
		// setlen can only shrink.
		setlen = IntersectArrayIntoArray(setval, 0, setlen, s1.setval, 0, s1.setlen);

		return setlen != oldsetlen;
	}

	public static DoubleValueSet Intersect(DoubleValueSet s1, DoubleValueSet s2)
	{
		double[] intset = IntersectArrays(s1.setval, s1.setlen, s2.setval, s2.setlen);
		return new DoubleValueSet(intset);
	}

	// Returns True if the size of the set is changed...
	public boolean DifferenceSet(DoubleValueSet s1)
	{
		int oldsetlen = setlen;

		setlen = DifferenceOfArrayFromArray(setval, 0, setlen, s1.setval, 0, s1.setlen);

		return setlen != oldsetlen;
	}

	public static DoubleValueSet Difference(DoubleValueSet s1, DoubleValueSet s2)
	{
		double[] difset = DifferenceOfArrays(s1.setval, s1.setlen, s2.setval, s2.setlen);
		return new DoubleValueSet(difset);
	}

	/**
	 * Binary search over the live values, returning the index of val or -1; since values are
	 * unique, at most one index matches.
	 */
	public final int Find(double val)
	{
		int bottom = 0;
		int top = setlen-1;
		double[] sv = setval;
		while (top >= bottom)
		{
			int mid = (top+bottom)/2;
			double midv = sv[mid];
			if (midv == val)
				return mid;
			else if (midv < val)
				bottom = mid+1;
			else
				top = mid-1;
		}

		return -1;
	}

	/**
	 * The index returned is absolute within valset, not relative to valset_begin.
	 */
	public static final int Find(double val, double[] valset, int valset_begin, int valset_len)
	{
		int bottom = valset_begin;
		int top = valset_begin + valset_len - 1;
		double[] sv = valset;
		while (top >= bottom)
		{
			int mid = (top+bottom)/2;
			double midv = sv[mid];
			if (midv == val)
				return mid;
			else if (midv < val)
				bottom = mid+1;
			else
				top = mid-1;
		}

		return -1;
	}

	public final int Length()
	{
		return setlen;
	}

	/**
	 * Only the upper bound is checked here because slots from setlen up to capacity would
	 * otherwise return stale spare values.
	 */
	public final double GetValue(int n) throws ArrayIndexOutOfBoundsException
	{
		if (n >= setlen)
			throw new ArrayIndexOutOfBoundsException(n);
		else
			return setval[n];
	}

	/**
	 * Returns a fresh array trimmed to the live values.
	 */
	public final double[] GetValues()
	{
		double[] v = new double[setlen];
		System.arraycopy(setval, 0, v, 0, setlen);
		return v;
	}

	// Access the actual values array without creating any garbage.  You must
	// only views on this buffer, and must not store reference to it anywhere.
	// In addition, you must never write to it.
	public final double[] AccessValues()
	{
		// The array may be longer than Length(); only the first Length() entries are members.
		return setval;
	}

	/**
	 * Sorts only the given range and keeps repeats; callers follow with DropDuplicates.
	 */
	public static final void Sort(double valset[], int start, int length)
	{
		MergeSort.sort(valset, start, length);
	}

    /**
     * True when values never decrease; equal neighbours pass, unlike in TestIfSortedAndUnique.
     * Lengths of 0 or 1 pass because the loop never runs.
     */
    public static final boolean TestIfSorted(double valset[], int start, int length)
    {
        final int end = start + length - 1;
		for (int i = start; i < (end); i++)
		{
			if (valset[i] > valset[i + 1])
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Uses >= so any repeat fails; strictly ascending ranges are what every merge helper expects.
	 */
	public static final boolean TestIfSortedAndUnique(double valset[], int start, int length)
	{
		final int end = start + length - 1;
		for (int i = start; i < (end); i++)
		{
			if (valset[i] >= valset[i + 1])
				return false;
		}
		return true;
	}

	public static final double[] UnionArrays(double a1[], int a1_len, double a2[], int a2_len)
	{
		return UnionArrays(a1, 0, a1_len, a2, 0, a2_len);
	}

	/**
	 * Runs the same merge twice: the first pass only counts outputs so the result can be allocated
	 * at its exact size, and the second fills it. Equal values advance both sides and are written
	 * once. Example: {1,3,5} with {3,4} counts 1, 3 and 4 in the loop plus the leftover 5, giving
	 * {1,3,4,5}.
	 */
	public static final double[] UnionArrays(double a1[], int a1_start, int a1_len, double a2[], int a2_start, int a2_len)
	{
		int a1_end = a1_start + a1_len;
		int a2_end = a2_start + a2_len;

		// First, figure out how many elements are needed for union...
		int cnt = 0;
		int i1 = a1_start;
		int i2 = a2_start;

		double a1val, a2val;

		while (i1 < a1_end && i2 < a2_end)
		{
			a1val = a1[i1];
			a2val = a2[i2];
			// If duplicate then increment both A1 and A2.
			if (a1val == a2val)
			{
				++i1;
				++i2;
			}
			else if (a1val < a2val)
				++i1;
			else // a1val > a2val
				++i2;
			++cnt;
		}
		cnt += (a1_end - i1) + (a2_end - i2);

		double rslt[] = new double[cnt];
		cnt = 0;
		i1 = a1_start;
		i2 = a2_start;
		while (i1 < a1_end && i2 < a2_end)
		{
			a1val = a1[i1];
			a2val = a2[i2];
			// If duplicate then increment both A1 and A2.
			if (a1val == a2val)
			{
				++i1;
				++i2;
				rslt[cnt] = a1val;
			}
			else if (a1val < a2val)
			{
				++i1;
				rslt[cnt] = a1val;
			}
			else // a1val > a2val
			{
				++i2;
				rslt[cnt] = a2val;
			}
			++cnt;
		}
		while (i1 < a1_end)
		{
			rslt[cnt] = a1[i1++];
			++cnt;
		}
		while (i2 < a2_end)
		{
			rslt[cnt] = a2[i2++];
			++cnt;
		}

		return rslt;
	}

	public static final double[] IntersectArrays(double a1[], int a1_len, double a2[], int a2_len)
	{
		return IntersectArrays(a1, 0, a1_len, a2, 0, a2_len);
	}

	/**
	 * Counts matches first, then allocates and fills; values found in only one range are skipped.
	 */
	public static final double[] IntersectArrays(double a1[], int a1_start, int a1_len, double a2[], int a2_start, int a2_len)
	{
		int a1_end = a1_start + a1_len;
		int a2_end = a2_start + a2_len;

		// First, figure out how many elements are needed for result...
		int cnt = 0;
		int i1 = a1_start;
		int i2 = a2_start;

		double a1val, a2val;

		while (i1 < a1_end && i2 < a2_end)
		{
			a1val = a1[i1];
			a2val = a2[i2];
			
			if (a1val == a2val)
			{
				++i1;
				++i2;
				++cnt;
			}
			else if (a1val < a2val)
				++i1;
			else
				++i2;
		}

		double rslt[] = new double[cnt];
		cnt = 0;
		i1 = a1_start;
		i2 = a2_start;
		while (i1 < a1_end && i2 < a2_end)
		{
			a1val = a1[i1];
			a2val = a2[i2];
			
			if (a1val == a2val)
			{
				++i1;
				++i2;
				rslt[cnt++] = a1val;
			}
			else if (a1val < a2val)
				++i1;
			else
				++i2;
		}

		return rslt;
	}

	/**
	 * Writing at j cannot overwrite an unread value because j advances only when i1 does, so j
	 * never exceeds i1. Returns the new live count; slots after it keep old values.
	 */
	public static final int IntersectArrayIntoArray(double a1[], int a1_start, int a1_len, double a2[], int a2_start, int a2_len)
	{
		int a1_end = a1_start + a1_len;
		int a2_end = a2_start + a2_len;

		// Common values are compacted in place at the front of a1
		int i1 = a1_start;
		int j = i1;
		int i2 = a2_start;

		double a1val, a2val;

		while (i1 < a1_end && i2 < a2_end)
		{
			a1val = a1[i1];
			a2val = a2[i2];
			
			if (a1val == a2val)
			{
				++i1;
				++i2;
                a1[j++] = a1val;
			}
			else if (a1val < a2val)
				++i1;
			else
				++i2;
		}

		return j-a1_start;
	}

	public static final double[] DifferenceOfArrays(double a1[], int a1_len, double a2[], int a2_len)
	{
		return DifferenceOfArrays(a1, 0, a1_len, a2, 0, a2_len);
	}

	/**
	 * Keeps the a1 values absent from a2; once a2 runs out, the rest of a1 is copied as is.
	 * Example: {1,2,3,5} minus {2,4} counts 1 and 3 in the loop plus the leftover 5, giving
	 * {1,3,5}.
	 */
	public static final double[] DifferenceOfArrays(double a1[], int a1_start, int a1_len, double a2[], int a2_start, int a2_len)
	{
		int a1_end = a1_start + a1_len;
		int a2_end = a2_start + a2_len;

		// First, figure out how many elements are needed for result...
		int cnt = 0;
		int i1 = a1_start;
		int i2 = a2_start;

		double a1val, a2val;

		while (i1 < a1_end && i2 < a2_end)
		{
			a1val = a1[i1];
			a2val = a2[i2];
			if (a1val == a2val)
			{
				++i1;
				++i2;
			}
			else if (a1val < a2val)
			{
				++cnt;
				++i1;
			}
			else
				++i2;
		}

		cnt += (a1_end - i1);

		double rslt[] = new double[cnt];
		cnt = 0;
		i1 = a1_start;
		i2 = a2_start;

		while (i1 < a1_end && i2 < a2_end)
		{
			a1val = a1[i1];
			a2val = a2[i2];
			if (a1val == a2val)
			{
				++i1;
				++i2;
			}
			else if (a1val < a2val)
			{
				rslt[cnt] = a1val;
				++cnt;
				++i1;
			}
			else
				++i2;
		}

		System.arraycopy(a1, i1, rslt, cnt, a1_end-i1);

		return rslt;
	}

	/**
	 * In-place form: j trails i1 as in IntersectArrayIntoArray, and the final copy moves the
	 * unmatched tail of a1 down to j.
	 */
	public static final int DifferenceOfArrayFromArray(double a1[], int a1_start, int a1_len, double a2[], int a2_start, int a2_len)
	{
		int a1_end = a1_start + a1_len;
		int a2_end = a2_start + a2_len;

		// Remaining values are compacted in place at the front of a1
		int j = a1_start;
		int i1 = j;
		int i2 = a2_start;

		double a1val, a2val;

		while (i1 < a1_end && i2 < a2_end)
		{
			a1val = a1[i1];
			a2val = a2[i2];
			if (a1val == a2val)
			{
				++i1;
				++i2;
			}
			else if (a1val < a2val)
			{
                a1[j++] = a1val;
				++i1;
			}
			else
				++i2;
		}

		System.arraycopy(a1, i1, a1, j, a1_end-i1);
		j += (a1_end-i1);

		return j-a1_start;
	}

	/**
	 * Expects sorted input so that repeats are adjacent; i marks the last kept value, and each new
	 * value is moved down beside it. Example: {1,1,2,2,3} leaves {1,2,3} and returns 3.
	 */
	public static final int DropDuplicates(double valset[], int start, int length)
	{
		int i = start;
		final int end = start + length;
		for (int j = start + 1; j < end; j++)
		{
			if (valset[i] != valset[j])
			{
				i++;
				valset[i] = valset[j];
			}
		}
		return i - start + 1;
	}

    // Hash code good enough to be able to use this class in a hashtable (more or less)
    @Override
    public int hashCode()
    {
        // Equal sets always have equal lengths, so this agrees with equals, though all sets of one
        // size share a hash.
        return setlen;
    }
    
    /**
     * Compares only live values, so spare capacity and stale slots past setlen never affect
     * equality.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof DoubleValueSet)
        {
            final DoubleValueSet s1 = (DoubleValueSet)obj;
			final int len = setlen;
			if (len != s1.setlen)
				return false;

			final double[] sv0 = setval;
			final double[] sv1 = s1.setval;
			for (int i = 0; i < len; ++i)
			{
                if (sv0[i] != sv1[i])
                    return false;
			}
			
            return true;
        }
        else
            return false;
    }
    
	/**
	 * Tests whether s1 is a subset in one forward scan, advancing j through s1 on each match.
	 * Since both are ascending, meeting a value above v1[j] means v1[j] is missing. Example:
	 * {1,2,4} contains {2,4} but not {3}, which fails at 4.
	 */
	public boolean contains(DoubleValueSet s1)
	{
		final int len0 = setlen;
		final int len1 = s1.setlen;
		final double[] v0 = setval;
		final double[] v1 = s1.setval;
		
		// Check null set cases
		if (len1 == 0)
			return true;
		else if (len1 > len0)
			return false;
			
		// Now match elements
		int j = 0;
		for (int i=0; i<len0; ++i)
		{
			if (v0[i] == v1[j])
			{
				if (++j >= len1)
					return true;
			}
			else if (v0[i] > v1[j])
			{
				return false;
			}
		}

		return false;
	}

    /**
     * Keeps the array so later inserts reuse its capacity.
     */
    public void reset()
    {
        setlen = 0;
    }
    
    public void setEqual(DoubleValueSet s1)
    {
        // Reallocates only when the live values would not fit, otherwise reusing the existing
        // array.
        if (setval.length < s1.setlen)
            setval = new double[s1.setlen+SET_LEN_INC];
            
        System.arraycopy(s1.setval, 0, setval, 0, s1.setlen);
        setlen = s1.setlen;
    }
    
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("{ ");
		for (int i = 0; i < setlen; i++)
		{
            sb.append(setval[i]);
            sb.append(" ");
		}
        sb.append("}");
        return sb.toString();
    }
}
