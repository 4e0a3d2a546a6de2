package com.syrerio.twg.libs;

import java.io.Serializable;

/**   
 * A LongValueSet is an efficient means of representing a set of
 * unique long values.  Operations on sets, such as union and intersection,
 * can be performed very efficiently.
 */

public class LongValueSet implements Serializable
{
	// Unique identifier for serialization.  Do not reassign.
	public static final long serialVersionUID = 4657992492844035901L;

    /**
     * Only setval[0..setlen) holds values, kept in ascending order with no duplicates. Slots past
     * setlen are spare capacity and their contents mean nothing.
     */
    private long setval[];
    private int setlen;

    private static final int SET_LEN_INC = 16;

    /** Default constructor.
     *  Creates a LongValueSet with no values.
     */

    public LongValueSet() {
	setval = new long[SET_LEN_INC];
	setlen = 0;
    }
	
	
	/** Constructor with initial size specified.
	*	Creates an empty LongValueSet with the specified capacity.
	*
	*	@param init_size 		Initial sizing of the value set.
	*/

    public LongValueSet(int init_size) {
		setval = new long[init_size];
		setlen = 0;
    }

    /** Constructor with values.
	*	Creates a LongValueSet with the values specified.
	*   Values can, but need not, be sorted and unique.
	*
	*	@param init_values Array of values.
	*	@param start_index Start index.
	*	@param length 	   Length of the array.
	*/

    public LongValueSet(long init_values[], int start_index, int length) {
		// The extra SET_LEN_INC slots let the first few InsertValue calls shift in place instead
		// of reallocating.
		setval = new long[length+SET_LEN_INC];
		setlen = length;
		System.arraycopy(init_values, start_index, setval, 0, length);
		// The check is one linear pass. Sorting and deduplication run only when it fails, and may
		// shrink setlen below length.
		if(!TestIfSortedAndUnique(setval, 0, length)) {
			Sort(setval, 0, length);
			setlen = DropDuplicates(setval, 0, length);
		}
    }

    /** Copy constructor for Long value set. */

    public LongValueSet(LongValueSet init_set) {
        // The copy keeps the same capacity as the source but copies only the setlen live values.
        setval = new long[init_set.setval.length];
        setlen = init_set.setlen;
        System.arraycopy(init_set.setval, 0, setval, 0, setlen);
    }

    /** Copy constructor for Integer value set. */

    public LongValueSet(IntValueSet init_set) {
        // Each int is widened to long. The order and uniqueness of the result are those of the
        // source array.
        int orgset[] = init_set.GetValues();
        setval = new long[orgset.length];
        setlen = orgset.length;

        for(int i=0; i<setlen; ++i)
            setval[i] = orgset[i];
    }

    /**
	*	Creates a LongValueSet from specified array.
	*	This array must be in sorted order with no duplicate values. 
	*
	*/

    LongValueSet(long val[]) {
		// The caller's array is used directly, with no copy and no spare capacity, so the first
		// InsertValue here reallocates.
		setval = val;
		setlen = val.length;
    }

    /**  
	*	Adds a value to the set.
	*   Ensures unique value.
	*	@param	val 	The value to add.
	*	@return true if the value was added.
	*/

    public boolean InsertValue(long val) {
        // bestgt starts at len, so a value larger than every element is placed at the end. For
        // example, inserting 6 into {2,5,9} ends with bestgt = 2, 9 moves to index 3, and 6 goes
        // to index 2.
        long sv[] = setval;
        int len = setlen, bottom = 0, top = len-1, mid = 0,
            bestgt = len;
       
	// Binary search for the insertion point.

		while(top >= bottom) {
	    	mid = (top+bottom)/2;
	    	long midv = sv[mid];

	    	if(midv == val)
				return false;
	    	else if(midv < val) 
				bottom = mid+1;
	    	else {
				bestgt = mid;
				top = mid-1;
    	    }
		}

	// Shift in place if there is room; otherwise grow the array.

	if(sv.length >= setlen+1) {
	    // The tail shifts right by one before val is written. System.arraycopy handles the
	    // overlapping ranges.
	    System.arraycopy(sv, bestgt, sv, bestgt+1, setlen-bestgt);
	    sv[bestgt] = val;
	    ++setlen;
	}
	else {
	    // Reallocs the set array with a larger capacity.

	    long newset[] = new long[((3*sv.length)/2)+SET_LEN_INC];
	    // The new capacity is 3/2 of the old plus 16; for example, 16 grows to 40. Head, new value
	    // and tail are copied around the gap.
	    System.arraycopy(sv, 0, newset, 0, bestgt);
	    newset[bestgt] = val;
	    System.arraycopy(sv, bestgt, newset, bestgt+1, setlen-bestgt);
	    ++setlen;
	    setval = newset;
	}

	return true;

    }

	/**
	*	Inserts a value into the set, without maintaining sort order.
	*	@param		val 	The value to add.
	*/

    public void unsortedInsertValue(long val) {

        // This appends without ordering or duplicate checks. Find, InsertValue and the set
        // operations assume sorted, unique values, so call sortValues before using them.
        long sv[] = setval;

        if(setval.length >= setlen + 1) {
            setval[setlen++] = val;
        }
        else {
            // Realloc the set array with a larger value.

            long newset[] = new long[((3*setval.length)/2)+SET_LEN_INC];
            System.arraycopy(setval, 0, newset, 0, setval.length);
            newset[setlen++] = val;
            setval = newset;
        }


    }

    /**
	*	Sorts the LongValueSet, removing duplicates.
	*/

    public void sortValues() {

        // Sorting and deduplication run only when the live range is out of order or has repeats.
        if(!TestIfSortedAndUnique(setval, 0, setlen)) {
            Sort(setval, 0, setlen);
            setlen = DropDuplicates(setval, 0, setlen);
        }
    }



    /**
	*	Inserts a new array into the set.
	*	@param	val	The values to insert.
	*	@param	start	Start index in val.
	* 	@param	length Length of the array.
	*	@return true if the array was changed.
	*/

    public boolean InsertArray(long val[], int start, int length) {
		// UnionArrays returns an exactly sized array, so afterwards setlen equals the capacity.
		// The return value reports whether the count grew.
		int oldsetlen = setlen;

		// The input range is only read. An unsorted input is sorted and deduplicated in a private
		// copy.
		if(!TestIfSortedAndUnique(val, start, length)) {
	    	// Sort a copy of the input and drop its duplicates first.

            long insset[] = new long[length];
            System.arraycopy(val, start, insset, 0, length);
            Sort(insset, 0, length);
            int inslen = DropDuplicates(insset, 0, length);

	    	setval = UnionArrays(setval, setlen, insset, inslen);
        }
		else
	    	setval = UnionArrays(setval, 0, setlen, val, start, length);

        setlen = setval.length;       // Keep valid values defined by length.
		return setlen != oldsetlen;
    }

 	/**
	*	Inserts a new set into the existing set.
	*	@param insset 	Set to insert.
	* 	@return true if the array was changed.
	*/

    public boolean InsertSet(LongValueSet insset) {
		// setlen still holds the old count here, because only setval has been replaced so far.
		setval = UnionArrays(setval, setlen, insset.setval, insset.setlen);

		int oldsetlen = setlen;
		setlen = setval.length;

		return setlen != oldsetlen;
    }
	
    //Creates a new longValueSet from the union
    //of two LongValueSets.

    public static LongValueSet Union(LongValueSet s0, LongValueSet s1) {
		// The union array is exactly sized and is wrapped by the new set without a copy.
		long unionset[] = UnionArrays(s0.setval, s0.setlen,
                                      s1.setval, s1.setlen);
	
		return new LongValueSet(unionset);
    }
	


/**
 * Removes a value from this set.
 * Returns true if the value was present.
 */

    public boolean RemoveValue(long val) {
		// The later values shift left by one. Capacity is unchanged.
		int index = Find(val);

		if(index == -1) return false;
	
		System.arraycopy(setval, index+1, setval, index, setlen-index-1);
		setlen--;

		return true;
    }


/** Removes an array of values from the set.
 * val contains the values to remove.
 * start is the first index in val to be removed.
 * length is the length of val to be removed.
 * returns true if the length was modified.
 */

    public boolean RemoveArray(long val[], int start, int length) {

		int oldsetlen = setlen;

		// Removal happens in place inside setval, so no new array is allocated.
		if(!TestIfSortedAndUnique(val, start, length)) {
	    	// Sort a copy of the input and drop its duplicates first.

            long remset[] = new long[length];
            System.arraycopy(val, start, remset, 0, length);
            Sort(remset, 0, length);
            int remlen = DropDuplicates(remset, 0, length);
	    	setlen = DifferenceOfArrayFromArray(setval, 0, setlen,
                                                remset, 0, remlen);
       		}
		else
	    	setlen = DifferenceOfArrayFromArray(setval, 0, setlen,
                                                val, start, length);

		return setlen != oldsetlen;
    }


    /**
     * The intersection is written in place. Capacity stays the same, and only setlen shrinks.
     */
    public boolean IntersectSet(LongValueSet s1) {
		int oldsetlen = setlen;
		setlen = IntersectArrayIntoArray(setval, 0, setlen, s1.setval, 0, s1.setlen);
		return setlen != oldsetlen;
    }

    public static LongValueSet Intersect(LongValueSet s1, LongValueSet s2) {
		long intset[] = IntersectArrays(s1.setval, s1.setlen,
                                        s2.setval, s2.setlen);

		return new LongValueSet(intset);
    }

    public boolean DifferenceSet(LongValueSet s1) {
		int oldsetlen = setlen;
		setlen = DifferenceOfArrayFromArray(setval, 0, setlen,
                                            s1.setval, 0, s1.setlen);
		return setlen != oldsetlen;
    }

    public static LongValueSet Difference(LongValueSet s1, LongValueSet s2) {
		long difset[] = DifferenceOfArrays(s1.setval, s1.setlen,
                                           s2.setval, s2.setlen);

		return new LongValueSet(difset);
    }

    /**  Returns the integer index of the specified value, if it
     *   exists in the set; -1 if not. */

    public int Find(long val) {
		// This is a binary search, so it requires the sorted order. An empty set gives top = -1
		// and returns -1 at once.
		int bottom = 0, top = setlen-1, mid = 0;
		long sv[] = setval;
        try {
			while(top >= bottom) {
				mid = (top+bottom)/2;
				long midv = sv[mid];

				if(midv == val)
					return mid;
				else if(midv < val)
					bottom = mid+1;
				else
					top = mid-1;
			}
			return -1;
		} catch (ArrayIndexOutOfBoundsException aoobx) {
	throw aoobx;
		}
    }

    /** Returns the index of the specified value in the array, -1 if not found.
	@param	val	The Value to find.
	@param	valset	The Array to search.
	@param	valset_begin The starting index of the array.
	@param	valset_len	The length of the array.
	*/

    public static final int Find(long val, long valset[],
				 int valset_begin,
				 int valset_len) {
		// The index returned is absolute within valset, not relative to valset_begin.
		int bottom = valset_begin;
		int top = valset_begin+valset_len-1;
		long sv[] = valset;

 		while(top >= bottom) {
			int mid = (top+bottom)/2;
			long midv = sv[mid];

			if(midv == val)
				return mid;
			else if(midv < val)
				bottom = mid+1;
			else
				top = mid-1;
		} 

		return -1;
    }

    /** Returns set length. */
    public final int Length() {
        return setlen;
    }

    /** Returns value at n. */
    public final long GetValue(int n) throws ArrayIndexOutOfBoundsException {
        // A negative n passes this check but still throws from the array access.
        if(n < setlen)
            return setval[n];
        else
            throw new ArrayIndexOutOfBoundsException(n);
    }

    /** Returns a copy of the contents of the set in a new array. */
    public final long[] GetValues() {
        long v[] = new long[setlen];
        System.arraycopy(setval, 0, v, 0, setlen);
        return v;
    }

    /** Returns array.  Should not be modified directly. */
    public final long[] AccessValues() {
        // The array returned is the backing array, which can be longer than Length(). Only its
        // first Length() entries are values.
        return setval;
    }

    /** Sorts array from start to start+length.
	*	@param	valset	The Array to sort.
	*	@param	start	The start index to sort.
	*	@param	length	The length to sort.
	*/
    public static final void Sort(long valset[], int start, int length) {
		MergeSort.sort(valset, start, length);
    }

    /** Returns true if the array is sorted from start to start+length-1.
	@param	valset	The array to test.
	@param	start	The start index
	@param	length	The length of the array.
	*/
    public static final boolean TestIfSorted(long valset[],
					     int start,
					     int length) {
	// A length of 0 or 1 runs no comparisons and returns true.
	final int end = start+length-1;

	for(int i=start; i<end; ++i)
	    if(valset[i] > valset[i+1])
		return false;

	return true;
    }

    /** Returns true if the array is sorted from start to start+length-1
	and no duplicate values exist.
	@param	valset	The array to test.
	@param	start	The start index
	@param	length	The length of the array.
	*/


    public static final boolean TestIfSortedAndUnique(long valset[],
						      int start, int length) {
	// The >= rejects equal neighbours, which is what makes this a uniqueness test as well.
	final int end = start+length-1;

	for(int i=start; i<end; ++i)
	    if(valset[i] >= valset[i+1])
		return false;

	return true;
    }


    /** Returns new array which is union of old arrays. */

    public static final long[] UnionArrays(long a1[], int a1_len,
					   long a2[], int a2_len) {
		return UnionArrays(a1, 0, a1_len, a2, 0, a2_len);
	}

	
    /**  
	* Unions arrays together to produce other array.
	@param	a1	The first set to union.
	@param	a1_start	The start index in the first set.
	@param	a1_len	The length of the first set.
	@param	a2	The second set to union.
	@param	a2_start	The start index in the second set.
	@param	a2_len	The length of the second set.
	@return a new array which is the union of the old arrays.
	*/

	public static final long[] UnionArrays(long a1[], int a1_start, int a1_len,
					   long a2[], int a2_start, int a2_len) {
		// Both inputs must be sorted and unique. The first pass counts so the result is exactly
		// sized. For example, {1,3,5} with {3,4} counts 4 and gives {1,3,4,5}.
		final int a1_end = a1_start+a1_len;
		final int a2_end = a2_start+a2_len;

		// First pass counts the size of the result.
		int cnt = 0;
		int i1 = a1_start;
		int i2 = a2_start;

		while((i1 < a1_end) && (i2 < a2_end)) {
		long a1val = a1[i1];
		long a2val = a2[i2];
	
		if(a1val == a2val) {
	    	++i1;
	  	   	++i2;
		}
		else if(a1val < a2val)
			++i1;
		else
			++i2;

		// Each merge step emits exactly one value, whether it comes from one side or from both.
		++cnt;
		} 

		// Add the remaining tails of both arrays.
	
		cnt += ((a1_end - i1) + (a2_end - i2));

		long rslt[] = new long[cnt];

		int i;
		i = 0;
		i1 = a1_start;
		i2 = a2_start;

		while((i1 < a1_end) && (i2 < a2_end)) {
		long a1val = a1[i1];
		long a2val = a2[i2];

		if(a1val == a2val) {
	    	++i1; ++i2;
	    	rslt[i] = a1val;
		}
		else
	    	if(a1val < a2val) {
				++i1;
				rslt[i] = a1val;
		    }
	    	else {
				++i2;
				rslt[i] = a2val;
	    	}

		++i;
    	}

		while(i1 < a1_end) {
			rslt[i] = a1[i1];
			++i1; ++i;
		}

		while(i2 < a2_end) {
			rslt[i] = a2[i2];
			++i2; ++i;
    	}

		return rslt;
    }

	/** Returns a new array which is the intersection of the old.
   		@param a1	The first set to intersect.
	 	@param	a1_len	The length of the first set.
	 	@param	a2	The second set to intersect.
	 	@param	a2_len	The length of the second set.
	 	@return	A new array which is the intersection of set 1 and set 2.
	*/

	public static final long[] IntersectArrays(long a1[], int a1_len,
					   				long a2[], int a2_len) {
		return IntersectArrays(a1, 0, a1_len, a2, 0, a2_len);
	}


   	/** Returns a new array which is the intersection of the old.
   	@param a1	The first set to intersect.
	@param	a1_start	The start index of the first set.
	@param	a1_len	The length of the first set.
	@param	a2	The second set to intersect.
	@param	a2_start The start index of the second set.
	@param	a2_len	The length of the second set.
	@return	A new array which is the intersection of set 1 and set 2.
	*/

    public static final long[] IntersectArrays(long a1[], int a1_start,
					       int a1_len, long a2[],
					       int a2_start, int a2_len) {

	// There are two passes, the same as for union. For example, {1,3,5} with {3,4,5} counts 2 and
	// gives {3,5}.
	final int a1_end = a1_start+a1_len;
	final int a2_end = a2_start+a2_len;

	// First pass counts the size of the result.

	int cnt = 0;
	int i1 = a1_start;
	int i2 = a2_start;

	while((i1 < a1_end) && (i2 < a2_end)) {
	    long a1val = a1[i1];
	    long a2val = a2[i2];

	    if(a1val == a2val) {
		++i1; ++i2; ++cnt;
	    }
	    else
		if(a1val < a2val)
		    ++i1;
		else
		    ++i2;
	}

	long rslt[] = new long[cnt];

	int i;
	i = 0;
	i1 = a1_start;
	i2 = a2_start;

	while((i1 < a1_end) && (i2 < a2_end)) {
	    long a1val = a1[i1];
	    long a2val = a2[i2];

	    if(a1val == a2val) {
		++i1; ++i2;
		rslt[i++] = a1val;
	    }
	    else
		if(a1val < a2val)
		    ++i1;
		else
		    ++i2;
	}

	return rslt;
    }

    /** Modifies the existing array a1 to hold an intersection between
     * a1 and a2.  Returns new lenth of a1. */

    public static final int IntersectArrayIntoArray(long a1[], int a1_start,
                                                    int a1_len, long a2[],
                                                    int a2_start, int a2_len) {
        // j never passes i1, so each write lands on a slot that has already been read.
        final int a1_end = a1_start+a1_len;
        final int a2_end = a2_start+a2_len;

        int i1 = a1_start;
        int j = a1_start;
        int i2 = a2_start;

        while((i1 < a1_end) && (i2 < a2_end)) {
            long a1val = a1[i1];
            long a2val = a2[i2];

            if(a1val == a2val) {
                ++i1; ++i2;
                a1[j++] = a1val;
            }
            else
                if(a1val < a2val)
                    ++i1;
                else
                    ++i2;
        }

        return j-a1_start;
    }

    /** Returns a new array for the difference of arrays. */

    public static final long[] DifferenceOfArrays(long a1[], int a1_len,
						  long a2[], int a2_len) {
	return DifferenceOfArrays(a1, 0, a1_len, a2, 0, a2_len);
    }

    /** Returns a new array of the difference of old arrays. */

    public static final long[] DifferenceOfArrays(long a1[], int a1_start,
						  int a1_len, long a2[],
						  int a2_start, int a2_len) {
	
		// The result is a1 minus a2. For example, {1,3,5} minus {3,4} gives {1,5}.
		final int a1_end = a1_start+a1_len;
		final int a2_end = a2_start+a2_len;
		
		// First pass counts the size of the result.
		
		int cnt = 0;
		int i1 = a1_start;
		int i2 = a2_start;
		
		while((i1 < a1_end) && (i2 < a2_end)) {
	    	long a1val = a1[i1];
	    	long a2val = a2[i2];
	    	
		    if(a1val == a2val) {
				++i1; ++i2;
		    }
	    	else
			if(a1val < a2val) {
			    ++i1; ++cnt;
		    }
		    else
		    	++i2;
	
		}
	
		// Once a2 runs out, every remaining a1 value is kept.
		cnt += (a1_end - i1);
	
		long rslt[] = new long[cnt];
	
		int i;
		i = 0;
		i1 = a1_start;
		i2 = a2_start;
		
		while((i1 < a1_end) && (i2 < a2_end)) {
	    	long a1val = a1[i1];
	    	long a2val = a2[i2];
	    	
		    if(a1val == a2val) {
		    	++i1; ++i2;
		    }
		    else
		    	if(a1val < a2val) {
					++i1;
					rslt[i++] = a1val;
		    	}
		    	else
				++i2;
		}
	
		System.arraycopy(a1, i1,
					 rslt, i,
					 (a1_end - i1));
	
		return rslt;
    }

    /** Modifies the existing array a1 to hold a difference between
     * a1 and a2.  Returns new lenth of a1. */

    public static final int DifferenceOfArrayFromArray(long a1[], int a1_start,
                                                       int a1_len, long a2[],
                                                       int a2_start, int a2_len) {
        final int a1_end = a1_start+a1_len;
        final int a2_end = a2_start+a2_len;

        // Kept values are compacted to j, and j never passes i1, so values not yet read are never
        // overwritten.
        int j = a1_start;
        int i1 = a1_start;
        int i2 = a2_start;

        while((i1 < a1_end) && (i2 < a2_end)) {
            long a1val = a1[i1];
            long a2val = a2[i2];

            if(a1val == a2val) {
                ++i1; ++i2;
            }
            else
                if(a1val < a2val) {
                    ++i1;
                    a1[j++] = a1val;
                }
                else
                    ++i2;
        }

        // The untouched tail of a1 is moved down in one overlapping copy.
        System.arraycopy(a1, i1,
                a1, j,
                (a1_end - i1));
        j += (a1_end-i1);

        return j-a1_start;
    }


    /** Removes duplicates from a sorted array.
	Returns new effective length for the array. */

    public static final int DropDuplicates(long valset[], int start,
					       int length) {
		// The input must be sorted so that duplicates are adjacent. For example, {1,1,2,3,3}
		// leaves {1,2,3} in front and returns 3.
		int i = start;
    	final int end = start+length;

		for(int j=start+1; j<end; ++j) {
	    	if(valset[i] != valset[j])
			valset[++i] = valset[j];
		}

		return i-start+1;
	}

    public int hashCode() {
		// Equal sets have equal lengths, so this stays consistent with equals.
		return setlen;
	}

	public boolean equals(Object obj) {
	
		if(obj instanceof LongValueSet) {
			LongValueSet s1 = (LongValueSet)obj;
			final int len = setlen;
	
			if(len != s1.setlen) return false;
	
			// Only the live ranges are compared, so the capacities of the two sets can differ.
			long sv0[] = setval, sv1[] = s1.setval;
			
			for(int i=0; i<len; ++i)
		    if(sv0[i] != sv1[i]) return false;
	
		return true;
		}
		else
			return false;
	}


    /** Is set s1 a subset of this set?  Assumes both are sorted. */
    public boolean contains(LongValueSet s1) {
	// This makes one merge pass over both sets. It stops with false as soon as a value of s1 is
	// passed without being matched.
	final int len0 = setlen, len1 = s1.setlen;
	final long v0[] = setval, v1[] = s1.setval;

	if(len1 == 0) return true;
	if(len1 > len0) return false;

	int j = 0;

	for(int i=0; i<len0; ++i) {
	    if(v0[i] == v1[j]) {
		if(++j >= len1)
		    return true;
	    }
	    else if(v0[i] > v1[j])
		return false;
	}

	return false;
    }

    /** Test to see if a set contains a value. */
    public boolean containsValue(long val) {
	// A linear scan, so it also works while values are unsorted after unsortedInsertValue.
	final int len = setlen;
	final long v[] = setval;

	for(int i=0; i<len; ++i)
	    if(v[i] == val)
		return true;

	return false;
    }

    /** Resets the set so it contains nothing. */
    public void reset() {
	// The capacity and the old values stay in the array. Only the live count is cleared.
	setlen = 0;
    }

    /** Sets this set to be equal to the specified set. */
    public void setEqual(LongValueSet s1) {

	// A new array is allocated only when the current capacity is too small.
	if(setval.length < s1.setlen)
	    setval = new long[s1.setlen+SET_LEN_INC];

	System.arraycopy(s1.setval, 0, setval, 0, s1.setlen);
	setlen = s1.setlen;
    }

    public String toString() {
	StringBuffer sb = new StringBuffer();
	sb.append("{ ");

	for(int i=0; i<setlen; ++i) {
	    sb.append(setval[i]);
	    sb.append(" ");
	}

	sb.append("}");
	return sb.toString();
    }

    
}
