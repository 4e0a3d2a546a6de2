package com.syrerio.twg.libs;

import java.io.Serializable;

/**
  * <pre>
  * Class StringValueSet
  * 
  * A general utility class that implements set operations on Strings.
  *
  * The data structure used as the heart of a StringValueSet is a simple vector
  * of values sorted ascending, without duplicates. Binary search is used
  * in the Find(...) method. The InsertArray(...) method tests
  * if the array being inserted is sorted and unique, and if it is not, sorts and
  * removes duplicates before doing a merge of the arrays. The merge operation is
  * also used to implement the InsertSet(...) method. The internal arrays are grown
  * by a factor of 1.5 and increased by a fixed quantity of 16, when the current
  * allocated length is insufficient. The section GROWTH BEHAVIOR OF THE SET
  * INTERNALS describes the growth parameters, as well as the
  * unsortedInsertValue(...) method.
  * </pre>
  **/

public class StringValueSet implements Serializable 
{
	/**
	 * Changing this value makes previously serialized sets fail to deserialize.
	 */
	public static final long serialVersionUID = 5067536017827800138L;
    /**
     * Slots 0 to setlen-1 hold the values, sorted ascending and unique except between
     * unsortedInsertValue and sortValues; slots from setlen up are spare capacity.
     */
    private String setval[];
    private int setlen;
    private static final int SET_LEN_INC = 16;

    
    /**
     *
     * <pre>
     **************************************************************************
     * GROWTH BEHAVIOR OF THE SET INTERNALS
     * For insertions the internal vector has to grow if there is insufficient space
     * for what is being inserted.
     * The setlen member is the length of a set, i.e. the number of non-null elements.
     * The length of the internal vector is obtained by using setval.length.
     * It should always be true that:
     *		setlen<=setval.length;
     *
     * If inserting a single value would make setlen > setval.length, a new vector
     * is allocated with size:
     *		(3 * setval.length) / 2 + SET_LEN_INC
     * and the contents of the old vector are copied to the new vector.
     * Inserting arrays and sets builds a new vector with exactly the size of
     * the resulting union.
     *
     * To illustrate the above, consider a simple loop like
     *		StringValueSet sv = new StringValueSet();
     *		<insert loop goes here>
     *		{
     *			sv.InsertValue(curval);
     *		}
     * The default constructor allocates a vector to hold 16 elements
     * (SET_LEN_INC). Some number of insertions later, the vector will be full
     * with 16 elements. The 17th insert will cause a new vector to be allocated
     * with length 40 (3 * 16 / 2 + SET_LEN_INC). The 17th value is inserted into
     * the vector and it becomes 17 elements long.
     *
     * One operation has been introduced to give more control over growth of the
     * data structure. It is
     *		public void unsortedInsertValue(String val)
     * This allows members to be inserted without keeping the set sorted, and so
     * the set will have to be sorted before it is used for any other operation.
     * Typically the method will be used in bulk operations to construct a set,
     * and then the set should be sorted and duplicates eliminated with
     * sortValues().
     *
	 * </pre>
     *
     **/

    /**
     *
     * The default constructor makes an empty set with zero values in it.
     *
     **/
    public StringValueSet() {
		setval = new String[SET_LEN_INC];
		setlen = 0;
    }
    /**
     * 
     * Constructor with integer specifying initial allocation = initsize
     *
     * @param initsize initial phsyical size of the vector
     * @return none
     **/
    public StringValueSet(int initsize) {
		// With initsize 0 the first InsertValue grows the vector to (3*0)/2+16 = 16 slots; a
		// negative initsize throws NegativeArraySizeException.
		setval = new String[initsize];
		setlen = 0;
    }
    /**
     *
     * Constructor to make a StringValueSet and insert values from an array of Strings
     * such that the resulting set is sorted ascending and has all duplicates
     * removed.
     * We expect that the caller has provided an array that starts at index start
     * and has length len, and that the input array is not necessarily sorted
     * or unique.
	 *
     * @param arr the array containing String objects
     * @param start 0 based index from which values will be obtained
     * @param len number of values to copy
     * @return none
     **/
    public StringValueSet(String[] arr, int start, int len) {
		// input array may not be sorted or unique, make our own copy
		setval = new String[len + SET_LEN_INC];
		// setlen starts at len and is cut to the unique count only when the copied range needed
		// sorting; the 16 extra slots leave room for later inserts.
		setlen = len;
		System.arraycopy(arr, start, setval, 0, len);
		if (!TestIfSortedAndUnique(setval, 0, len)) {
			Sort(setval, 0, len);
	    	setlen = DropDuplicates(setval, 0, len);
		}
    }
    /**
     *
     * Constructor to make a StringValueSet as a copy of another one.
     *
	 * @param s initialization set 
     * @return none
     **/
    public StringValueSet(StringValueSet s) {
		// Keeps the source's full capacity; only the first setlen references are copied, so the
		// strings themselves are shared.
		setval = new String[s.setval.length];
		setlen = s.setlen;
		System.arraycopy(s.setval, 0, setval, 0, setlen);
    }
    /**
     *
     * Private constructor for use in Union(...) static method below
     *
	 * @param val vector containing a String array
	 *
     **/
    private StringValueSet(String[] val) {
		// Takes the array as its own with no spare slots, so the next InsertValue on the result
		// must grow; callers pass arrays already sorted and unique.
		setval = val;
		setlen = setval.length;
    }
    /**
     *
     * InsertValue(...) is used to insert a new value into the set.
     *
     * A binary search is used to find the insertion spot; if the value
     * already exists, it is not inserted.
     *
     * @param val the String to insert
     * @return boolean indicating if the value was actually inserted
     **/
    public boolean InsertValue(String val) {
		// A null val throws NullPointerException once the set holds a value, since
		// String.compareTo is called with it.
		String[] sv = setval;
		int len = setlen;
	
		// binary search up
		int bottom = 0;
		// bestgt ends as the index of the smallest value greater than val, or len when there is
		// none; e.g. inserting "b" into {"a","c"} probes "a", then "c", and leaves bestgt = 1.
		int bestgt = len;
		for (int top = len-1,mid=0; top >= bottom; )
		{
			mid = (top+bottom)/2;
			int cmp = sv[mid].compareTo(val);
	
			if (cmp==0) 
				return false; // match
			else if (cmp < 0) 
	             bottom = mid+1;
			else 
			{
				// if we don't find the match,
				// bestgt will get set to the appropriate insertion spot
				bestgt = mid;
				top = mid-1;
			}
		}
	
		// bestgt is the right spot to insert the new val
		if (sv.length >= (setlen+1)) 
		{
			// insert into place - there's already room
			System.arraycopy(sv,bestgt,sv,bestgt+1,setlen-bestgt);
			sv[bestgt] = val;
			setlen++;
		}
		else 
		{
			// have to alloc new rep and insert
			String[] newset = new String[(3*sv.length)/2 + SET_LEN_INC];
			// Growth is half again plus 16, so 16 slots become 40 and 40 become 76; the old values
			// are copied around the gap at bestgt in two pieces.
			System.arraycopy(sv,0,newset,0,bestgt);
			newset[bestgt] = val;
			System.arraycopy(sv,bestgt,
							newset,bestgt+1,
							setlen-bestgt);
			setlen++;
			setval = newset;
		}
		return true;
    }

    /**
     *
     * The unsortedInsertValue(...) method is used to insert a new value into
	 * the set without keeping the set sorted.
     * 
     * @param val the String to insert
     * @return none
     **/
    public void unsortedInsertValue(String val) {
		// Appends with no ordering or duplicate check; until sortValues runs, Find, InsertValue,
		// the set operations, equals and contains must not be used, as they rely on sorted order.
		String[] sv = setval;
		if (setval.length >= (setlen + 1)) {
			setval[setlen++] = val;
		} 
		else 
		{
			// have to alloc new rep and insert
			String[] newset = new String[(3 * setval.length) / 2 + SET_LEN_INC];
			// setlen equals setval.length on this path, so copying the whole vector copies exactly
			// the live values.
			System.arraycopy(setval, 0, newset, 0, setval.length);
			newset[setlen++] = val;
			setval = newset;
		}
    }
    /**
     *
     * The sortValues method is used to sort in place the set of values and
     * remove duplicates.
     *   
     * @return none
     **/
    public void sortValues() {
		// sort set in place
		// binary search and sortInsert are expecting a sorted set
		if (!TestIfSortedAndUnique(setval, 0, setlen)) 
		{
			// DropDuplicates needs equal values to be adjacent, which the sort provides; the check
			// above skips both steps when the values are already sorted and unique.
			Sort(setval, 0, setlen);
	    	setlen = DropDuplicates(setval, 0, setlen);
		}
    }
    /**
     *
     * The  InsertArray(...) method is used to insert values from an array of 
	 * Strings such that the resulting set is sorted ascending and has
     * all duplicates removed.  
	 *
     * If the input array is not sorted and unique, a sorted copy without
     * duplicates is made before merging.
     *
	 * @param val the input array of Strings
	 * @param start index into the input array
	 * @param len number of values in the input array
     * @return boolean indicating if the insertion actually added values
     **/
    public boolean InsertArray(String[] val, int start, int len) {
		int oldsetlen = setlen;
		int inslen;
		String[] insset;

		// insert members of val into set
		if (!TestIfSortedAndUnique(val,start,len)) 
		{
			// val not sorted, make sorted copy
			insset = new String[len];
			System.arraycopy(val,start,insset,0,len);
			Sort(insset,0,len);
			inslen = DropDuplicates(insset,0,len);
		
			// UnionArrays returns an array sized exactly to the union, so the set has no spare
			// capacity afterwards and setlen can be taken from its length.
			setval = UnionArrays(setval,setlen,insset,inslen);
		}
		else 
		{
			// val is sorted, take union from original array
			setval = UnionArrays(setval,0,setlen,val,start,len);
		}
		setlen = setval.length;
		// True only when at least one inserted value was new to the set.
		return setlen != oldsetlen;
    }
    /**
     *
     * The InsertSet(...) method is to insert the values from another
	 * StringValueSet.
     *
     * @param insset the input set
     * @return boolean indicating if the number of values in the set changed
     **/
    public boolean InsertSet(StringValueSet insset) {
		int oldsetlen = setlen;

		// insert members of insset into set
		setval = UnionArrays(setval,setlen,insset.setval,insset.setlen);
		setlen = setval.length;
		return setlen != oldsetlen;
    }
    /**
     *
     * The RemoveValue(...) method is to remove a value from the set.
     * It must be found in the set before it can be removed.
     *
     * @param val the value to be removed
     * @return boolean indicating if a value was actually removed
     **/
    public boolean RemoveValue(String val) {
		int index = Find(val);
		if (index == -1) return false;
	
		// Shifts the tail down one place; nulling the freed last slot drops the reference it still
		// held.
		System.arraycopy(setval,index+1,setval,index,setlen-index-1);
		setval[setlen-1] = null;
		setlen--;
		return true;
    }
    /**
     *
     * The RemoveArray(...) method removes all values from an array that
     * are actually in the set.
     *
     * @param val array to be removed
	 * @param start starting  point in the array
	 * @param len length of the value to copy
     * @return boolean indicating if the length actually changed
     **/
    public boolean RemoveArray(String[] val, int start, int len) {
		int oldsetlen = setlen;
		int remlen;
		String[] remset;

		// As in InsertArray, only a private copy is sorted; the caller's array is left unchanged.
		if (!TestIfSortedAndUnique(val,start,len)) 
		{
			// val not sorted
			remset = new String[len];
			System.arraycopy(val,start,remset,0,len);
			Sort(remset,0,len);
			remlen = DropDuplicates(remset,0,len);
		
			// Removal happens in place: the remaining values are compacted to the front of setval
			// and the capacity stays the same.
			setlen = DifferenceOfArrayFromArray(setval,0,setlen,remset,0,remlen);
		}
		else
		{
			// val is sorted
			setlen = DifferenceOfArrayFromArray(setval,0,setlen,val,start,len);
		}
		return setlen != oldsetlen;
    }
    /**
     *
     * The Union(...) method is used to make the union of sets.
     *
     * @param s1 other set
     * @param s2 other set
     * @return set new StringValueSet containing union of two sets
     **/
    public static StringValueSet Union(StringValueSet s1, StringValueSet s2) {
		// The result owns a fresh exact-size array; neither argument is modified.
		String[] unionset = UnionArrays(s1.setval,s1.setlen,s2.setval,s2.setlen);
		return new StringValueSet(unionset);
    }
    /**
     *
     * The IntersectSet(...) method intersects the instance set's values with
     * the argument set's values. The instance set is modified accordingly.
     *
     * @param s1 other set
     * @return boolean indicating if the set's length changed
     **/
    public boolean IntersectSet(StringValueSet s1) {
		int oldsetlen = setlen;
		// Written in place into setval: the write index never passes the read index, so no unread
		// value is overwritten.
		setlen = IntersectArrayIntoArray(setval,0,setlen,s1.setval,0,s1.setlen);
		return setlen != oldsetlen;
    }
    /**
     *
     * The Intersect(...) method is used to make the intersection of sets.
     *
     * @param s1 other set
     * @param s2 other set
     * @return new StringValueSet containing intersection of two sets
     **/
    public static StringValueSet Intersect(StringValueSet s1, StringValueSet s2) {
		String[] intset = IntersectArrays(s1.setval,s1.setlen,s2.setval,s2.setlen);
		return new StringValueSet(intset);
    }
    /**
     *
     * The DifferenceSet(...) method is used to modify a set to contain the
     * difference of two sets. The instance of the set has the argument set's
     * values removed.
     *
     * @param s1 other set
     * @return boolean indicating if the set's length changed
     **/
    public boolean DifferenceSet(StringValueSet s1) {
		int oldsetlen = setlen;
		setlen = DifferenceOfArrayFromArray(setval,0,setlen,s1.setval,0,s1.setlen);
		return setlen != oldsetlen;
    }
    /**
     *
     * The Difference(...) method is used to make the difference of two sets.
     *
     * @param s1 other set
     * @param s2 other set
     * @return new StringValueSet containing the values of s1 that are not in s2
     **/
    public static StringValueSet Difference(StringValueSet s1, StringValueSet s2) {
		// Keeps the values of s1 that are not in s2, so the order of the arguments matters.
		String[] difset = DifferenceOfArrays(s1.setval,s1.setlen,s2.setval,s2.setlen);
		return new StringValueSet(difset);
    }
    /**
     *
     * The Find(...) method uses binary search to find an element inside the array.
     * The index of the element is returned, or -1 if the element was not found.
     *
	 * @param val value to find
	 * @return int index where value was found, -1 if not found at all
     **/
    public final int Find(String val) {
		// search the set for the value
		// return an index in the set where value was found
		// return -1 if never found
	
		// binary search up
		int bottom = 0;
		String[] sv = setval;
		// Requires slots 0 to setlen-1 sorted ascending; on an empty set the loop does not run and
		// -1 is returned.
		for (int top = setlen-1; top >= bottom; )
		{
			int mid = (top+bottom)/2;
			int cmp = sv[mid].compareTo(val);
	
			if (cmp == 0) 
				return mid; // match
			else if (cmp < 0) 
	             bottom = mid+1;
			else 
			{
				top = mid-1;
			}
	    }
	    return -1;
    }
    /**
     *
     * The Static Find(...) method is used to find a String inside another
     * vector of Strings.
     *
     * @param val         value to find
     * @param valset      set of values
     * @param valset_begin index into set to begin searching from
     * @param valset_len   length of valset array to search
     * @return int    index into valset when value found, -1 if not found at all
     **/
    public static final int Find(String val,String[] valset,int valset_begin,int valset_len) {
		// search the set for the value
		// return an index in the set where value was found
		// return -1 if never found
	
		// binary search up
		String[] sv = valset;
		// Searches only valset_begin to valset_begin+valset_len-1; the returned index is into the
		// whole array, not relative to valset_begin.
		int bottom = valset_begin;
		for (int top = valset_begin + valset_len - 1; top >= bottom; ) {
			int mid = (top + bottom) / 2;
			int cmp = sv[mid].compareTo(val);
	
			if (cmp == 0) 
			{
				return mid; // match
			}
			else if (cmp < 0)
			{
				bottom = mid+1;
			}
			else 
			{
				top = mid-1; 
			}
		}
		return -1;
    }
    /**
     *
     * The Length() method returns the number of values in the set.
     *
     **/
    public final int Length() {
		return setlen;
    }
	/**
	 *
	 * The GetValue(...) method is used to fetch a value from a given index.
	 *
	 * @param n index into the set
	 * @return String the string in the set
	 **/
    public final String GetValue(int n) throws ArrayIndexOutOfBoundsException
    {
		// Slots from setlen up may hold stale values or null, so they are refused; a negative n
		// reaches the array access, which throws the same exception type.
		if (n < setlen) 
			return setval[n];
		throw(new ArrayIndexOutOfBoundsException(n));
    }
	/**
	 *
	 * The GetValues(...) method is used to return a copy of the set's values
     * as a <CODE>java.lang.String</CODE> array.
     *
     **/
    public final String[] GetValues() {
		String[] v = new String[setlen];
		System.arraycopy(setval, 0, v, 0, setlen);
		return v;
    }
	/**
	 *
	 * The AccessValues(...) method is used to access the set as a 
     * <CODE>java.lang.String</CODE> array without copying. The user must
     * take GREAT care to not overwrite the values in the AccessValues array.
     *
     **/
    public final String[] AccessValues() {
		// The returned vector is usually longer than Length() and is replaced, not resized, when
		// an insert or merge grows the set, so a held reference can go stale.
		return setval;
    }
    /**
     * 
     * The Sort static method is to sort an array of Strings.
     *
     * @param strs the array of strings to sort
     * @param begin   index to the beginning of the array
     * @param len   length of the array
     * @return none
     **/
    public static final void Sort(String strs[],int begin,int len) {
		// Sort sorts in place
		MergeSort.sort(strs, begin, len);
    }
    /**
     *
     * The TestIfSorted(...) is to return if a set is sorted. The test is
	 * not very expensive and is done inside the set methods so that it is
	 * visible to other classes.
     *
     * @param valset the array of strings to test
     * @param start   index to the beginning of the array
     * @param len   length of the array
     * @return boolean indicating if the array is sorted
     **/
    public static final boolean TestIfSorted(String valset[],int start,int len) {
		// With len 0 or 1 the loop never runs and the range counts as sorted; equal neighbours are
		// allowed here, unlike in TestIfSortedAndUnique.
		int end = start+len-1;
		for (int i=start;i<end;i++) 
		{
			if (valset[i].compareTo(valset[i+1])>0) return false;
		}
		return true;
    }
    /**
     *
     * The TestIfSortedAndUnique(...) is to return if a set is sorted and unique. 
     * The test is not very expensive and is done inside the set methods so 
     * that it is visible to other classes. 
     *
     * @param valset the array of strings to test
     * @param start   index to the beginning of the array
     * @param len   length of the array
     * @return boolean indicating if the array is sorted and unique
     **/
    public static final boolean TestIfSortedAndUnique(String valset[],int start,int len) {
		int end = start+len-1;
		for (int i=start;i<end;i++) 
		{
			// Using >= rejects equal neighbours, so an ordered range with a duplicate still fails.
			if (valset[i].compareTo(valset[i+1])>=0) return false;
		}
		return true;
    }
    /**
     *
     * The UnionArrays(...) static method is used to make the union of arrays.
     *
     * <pre>
     * What we expect in this method is that the caller has provided arrays
     * that start at 0 and have the given lengths, and that the input arrays are
     * sorted and unique.
     * </pre>
     * 
     * @param valset1   the first array of strings to unionize
     * @param len1  length of the array
     * @param valset2   the second array of strings to unionize
     * @param len2  length of the array
     * @return String[] the result of the array union
     **/
    public static final String[] UnionArrays(String[] valset1,int len1,
    								  String[] valset2,int len2) {
		return UnionArrays(valset1,0,len1,valset2,0,len2);
    }
    /**
     *
     * The UnionArrays(...) static method is used to make the union of arrays.
     * This version allows specification of the start index for each array.
     *
     * @param valset1   the first array of strings to unionize
     * @param start1 starting index for the first array
     * @param len1  length of the array
     * @param valset2   the second array of strings to unionize
     * @param start2 starting index for the second array
     * @param len2  length of the array
     * @return String[] the result of the array union
     **/
    public static final String[] UnionArrays(String[] valset1,int start1,int len1,
				   					  String[] valset2,int start2,int len2) {
		// we assume the sets are sorted and unique
		int i = start1,j = start2;
		int end1 = start1+len1,end2 = start2+len2;
		int cnt = 0;

		// The first pass only counts the union size so the result can be allocated exactly; e.g.
		// {"a","c"} and {"b","c"} count a, b and c, and newlen is 3.
		for (;i<end1 && j<end2;) 
		{
			int cmp = valset1[i].compareTo(valset2[j]);
	
			if (cmp == 0) 
			{
				i++;j++;  // match
			}
			else if (cmp < 0) 
				i++;
			else 
				j++;
			cnt++;
		}
	    
		// all elements left over from i onwards are unique in valset1
		// all elements left over from j onwards are unique in valset2
		int newlen = cnt + (end1-i) + (end2-j);
		String[] rslt = new String[newlen];
		i = start1;j = start2;
	
		int m;
		// This pass takes the same branches as the first so m ends exactly at newlen; on equal
		// values the string from valset1 is kept.
		for (m=0;i<end1 && j<end2;) 
		{
			String val1 = valset1[i];
			String val2 = valset2[j];
			int cmp = val1.compareTo(val2);
	
			if (cmp == 0) 
			{
				i++;j++;
				rslt[m++] = val1; // insert value that matches
			}
			else if (cmp < 0)
			{
				i++;
				rslt[m++] = val1;	// insert lower of two
			}
			else 
			{
				j++;
				rslt[m++] = val2;
			}
		}

		// all elements remaining from either set are unique:
		//	remaining from set 1: range from i to start1+len1
	
		for (;i<end1;i++) 
		{
			rslt[m++] = valset1[i];
		}
	
		//	remaining from set 2: range from j to start2+len2
		for (;j<end2;j++) 
		{
			rslt[m++] = valset2[j];
		}
		return rslt;
    }
    /**
     *
     * The IntersectArrays(...) static method is used to make the intersection 
     * of two arrays.
     *
     * <pre>
     * What we expect in this method is that the caller has provided an array
     * that starts at 0 and has length len, and that the input array is sorted
     * and unique.
     * </pre>
     * 
     * @param valset1   the first array of strings
     * @param len1  length of the first array
     * @param valset2   the second array of strings
     * @param len2  length of the second array
     * @return String[] the intersection of the two arrays
     **/
    public static final String[] IntersectArrays(String[] valset1,int len1,
    							    			String[] valset2,int len2) {
		return IntersectArrays(valset1,0,len1,valset2,0,len2);
    }
    /**
     *
     * The IntersectArrays(...) static method is used to make the intersection
     * of arrays. This version allows specification of the start index for each array.
     *
     * @param valset1   the first array of strings
     * @param start1 starting index for the first array
     * @param len1  length of the array
     * @param valset2   the second array of strings
     * @param start2 starting index for the second array
     * @param len2  length of the array
     * @return String[] the intersection of the two arrays
     **/
    public static final String[] IntersectArrays(String[] valset1,int start1,int len1,
    							    			  String[] valset2,int start2,int len2) {
		// we assume the sets are sorted and unique
		int i = start1,j = start2;
		int end1 = start1+len1,end2 = start2+len2;
		int cnt = 0;

		// The counting pass sizes the result exactly; no common values give an empty array, not
		// null.
		for (;i<end1 && j<end2;) 
		{
			int cmp = valset1[i].compareTo(valset2[j]);
	
			if (cmp == 0) 
			{
				i++;j++; //match
				cnt++;  // match
			}
			else if (cmp < 0) 
				i++;
			else 
				j++;
		}

		String[] rslt = new String[cnt];
		i = start1;j = start2;

		for (int n=0;i<end1 && j<end2;) 
		{
			String val1 = valset1[i];
			String val2 = valset2[j];
			int cmp = val1.compareTo(val2);
	
			if (cmp == 0) 
			{
				i++;j++;
				rslt[n++] = val1; // insert value that matches
			}
			else if (cmp < 0) 
				i++;
			else 
				j++;
		}
		return rslt;
    }
    /**
     *
     * The IntersectArrayIntoArray(...) static method is used to make the intersection 
     * of two arrays. The output is written into the valset1 array.
     *
     * <pre>
     * What we expect in this method is that the input arrays are sorted
     * and unique.
     * </pre>
     * 
     * @param valset1   the first array of strings
     * @param start1 starting index for the first array
     * @param len1  length of the first array
     * @param valset2   the second array of strings
     * @param start2 starting index for the second array
     * @param len2  length of the second array
     * @return int the number of values in the intersection
     **/
    public static final int IntersectArrayIntoArray(String[] valset1,int start1,int len1,
    							    			  String[] valset2,int start2,int len2) {
		// we assume the sets are sorted and unique
		int i = start1,j = start2,m=start1;
		// Results overwrite valset1 from start1; m never passes i, so each value is read before
		// its slot can be reused, and slots past the returned count keep their old references.
		int end1 = start1+len1,end2 = start2+len2;
	
		for (;i<end1 && j<end2;) 
		{
			String val1 = valset1[i];
			int cmp = val1.compareTo(valset2[j]);
	
			if (cmp == 0) 
			{
				i++;j++;
				valset1[m++] = val1; // insert value that matches
			}
			else if (cmp < 0) 
				i++;
			else 
				j++;
		}
		return m-start1;
    }
    /**
     *
     * The DifferenceOfArrays(...) static method is used to make the difference
     * of arrays.
     *
     * What we expect in this method is that the caller has provided an array
     * that starts at 0 and has length len, and that the input array is sorted
     * and unique.
     * 
     * @param valset1   the first array of strings to difference
     * @param len1  length of the array
     * @param valset2   the second array of strings to difference
     * @param len2  length of the array
     * @return String[] the result of the array difference
     **/
    public static final String[] DifferenceOfArrays(String[] valset1,int len1,
    							    			  String[] valset2,int len2) {
		return DifferenceOfArrays(valset1,0,len1,valset2,0,len2);
    }
    /**
     *
     * The DifferenceOfArrays(...) static method is used to make the difference
     * of arrays. This version allows specification of the start index for 
     * each array.
     *
     * @param valset1   the first array of strings to difference
     * @param start1 starting index for the first array
     * @param len1  length of the array
     * @param valset2   the second array of strings to difference
     * @param start2 starting index for the second array
     * @param len2  length of the array
     * @return String[] the result of the array difference
     **/
    public static final String[] DifferenceOfArrays(String[] valset1,int start1,int len1,
    							    			  String[] valset2,int start2,int len2) {
		// we assume the sets are sorted and unique
		int i = start1,j = start2;
		int end1 = start1+len1,end2 = start2+len2;
		int cnt = 0;

		// The count is the valset1 values passed over before valset2 runs out, plus the remaining
		// tail; e.g. {"a","b","c"} minus {"b"} counts "a", then adds 1 for "c", giving 2.
		for (;i<end1 && j<end2;) 
		{
			int cmp = valset1[i].compareTo(valset2[j]);
	
			if (cmp == 0) 
			{
				i++;j++; //match
			}
			else if (cmp < 0) 
			{
				i++; cnt++;
			}
			else 
				j++;
		}
	    
		// all elements left over from i onwards are unique in valset1
		cnt += (end1-i);
		String[] rslt = new String[cnt];
		i = start1;j = start2;
	
		int m = 0;
		for (;i<end1 && j<end2;) 
		{
			String val1 = valset1[i];
			int cmp = val1.compareTo(valset2[j]);
	
			if (cmp == 0) 
			{
				i++;j++; //match
			}
			else if (cmp < 0) 
			{
				i++;rslt[m++] = val1; // keep value not in valset2
			}
			else 
				j++;
		}
	    
		// all elements remaining from set 1 are not in set 2
		// and we can block copy:
		//	remaining from set 1: range from i to start1+len1
		System.arraycopy(valset1,i,rslt,m,end1-i);
		return rslt;
    }
    /**
     *
     * The DifferenceOfArrayFromArray(...) static method is used to difference
     * an array from another and return the difference in place.
     *
     * @param valset1   the first array of strings
     * @param start1 starting index for the first array (and for results)
     * @param len1  length of the first array
     * @param valset2   the second array of strings
     * @param start2 starting index for the second array
     * @param len2  length of the second array
     * @return int the number of values remaining in the valset1 array
     **/
    public static final int DifferenceOfArrayFromArray(String[] valset1,int start1,int len1,
    							    			  String[] valset2,int start2,int len2) {
		// we assume the sets are sorted and unique
		int i = start1,j = start2,m=start1;
		// Kept values are compacted toward start1; since m never exceeds i, the final block copy
		// may overlap, which System.arraycopy handles as if through a temporary copy.
		int end1 = start1+len1,end2 = start2+len2;
	
		for (;i<end1 && j<end2;) 
		{
			String val1 = valset1[i];
			int cmp = val1.compareTo(valset2[j]);
	
			if (cmp == 0) 
			{
				i++;j++; //match
			}
			else if (cmp < 0) 
			{
				i++;valset1[m++] = val1; // keep value not in valset2
			}
			else 
				j++;
		}
	    
		// all elements remaining from set 1 are not in set 2
		// and we can block copy:
		//	remaining from set 1: range from i to start1+len1
		System.arraycopy(valset1,i,valset1,m,end1-i);
		// m advances by the tail length so the returned count includes the block-copied values.
		m+= end1-i;
		return m-start1;
    }

    /**
     * 
     * The DropDuplicates(...) static method is used to eliminate all
     * duplicate strings from a sorted array of members of the set.
     *
     * @param arr the array
     * @param start the start index
     * @param len the length of the array
     * @return int number of unique elements in the array
     **/
    public static final int DropDuplicates(String arr[],int start,int len) {
		// Requires a sorted range so equal strings are adjacent; e.g. {"a","a","b"} becomes
		// {"a","b",...} with 2 returned, the last slot keeping its old reference.
		int i=start;
		for (int j=start+1,end=start+len;j<end;j++) 
		{
			if (!arr[i].equals(arr[j])) 
				arr[++i] = arr[j];
		}
		return i-start+1;
    }

    /**
     * The hash code of this value set is simply its number of distinct
     * values.  Not great but will sometimes help.
     * 
	 * @return int the number of distinct values in the set
     **/
    public int hashCode() {
		// Consistent with equals, which also returns false on differing lengths, though every set
		// of the same size gets the same hash.
		return setlen;
    }
    
    /**
     * 
     *  Equality tests between sets if the lengths are the same and
     *  the values at each position are equal.
     *
     * @param obj Object to compare with this StringValueSet
     * @return boolean whether the objects are equal
     **/
    public boolean equals(Object obj) {
		if (obj instanceof StringValueSet) 
		{
			StringValueSet s1 = (StringValueSet)obj;
			// Comparing position by position is valid only because both sets are kept sorted and
			// unique; spare capacity beyond setlen is ignored.
			int len = setlen;
			if (len != s1.setlen) return false;
		
			String [] setvals = setval;
			String [] setvals2 = s1.setval;
			for (int i=0;i<len;i++) 
			{
				if (!setvals[i].equals(setvals2[i])) return false;
			}
			return true;
		}
		return false;
    }

    /**
     * 
     *  Tests if the contents of another set are in this one.
     *
     * @param s1 the other StringValueSet
     * @return boolean whether all of s1's values are in this set
     **/
    public boolean contains(StringValueSet s1) {
		int len1 = setlen;
		int len2 = s1.setlen;
		String [] setvals1 = setval;
		String [] setvals2 = s1.setval;
		
		// optimized the easy cases
		if (len2 == 0) return true;
		// Both sets hold unique values, so a larger s1 cannot fit inside this one.
		if (len2 > len1) return false;

		for (int i=0,j=0;i<len1;i++) 
		{
			// A merge walk over both sorted sets: this set advances every step, s1 only on a
			// match.
			int cmp = setvals1[i].compareTo(setvals2[j]);
			if (cmp == 0) 
			{
				if (++j >= len2) return true;
			}
			else
			{
				// cmp > 0 means s1's current value falls between two of this set's values and so
				// is missing.
				if (cmp > 0) return false;
			}
		}
		return false;
    }
    
    /**
     *
     *  Reset the value set so it is empty.
     *
     * @param none
     * @return none
     **/
    public void reset() {
		// Clears the references so the strings can be collected, while the allocated vector is
		// kept for reuse.
		for (int i=0;i<setlen;i++) 
			setval[i] = null;
	
		setlen = 0;
    }
    
    /**
     *
     *  Sets this set so that it is equal to an existing one. The
     *  internal value vector is expanded as is needed to hold the new set.
     *
     * @param s1 the StringValueSet to copy from
     * @return none
     **/
    public void setEqual(StringValueSet s1) {
		// makes this object equal to another - using the most efficient method
		// we can
		if (setval.length < s1.setlen) 
		{
			// Allocates only when the current vector is too small, adding 16 spare slots;
			// otherwise the existing vector is overwritten in place.
			setval = new String[s1.setlen+SET_LEN_INC];
		}
		System.arraycopy(s1.setval,0,setval,0,s1.setlen);
		setlen = s1.setlen;
    }
    
    /**
     *
     *  The toString() method renders the StringValueSet as a readable string:
     *
     * @param none
     * @return String the set, as a string
     **/
    public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{ ");
		for (int i=0;i<setlen;i++) 
		{
			// Each value is quoted and followed by a space, so {"a","b"} renders as { "a" "b" }.
			sb.append("\""); sb.append(setval[i]); sb.append("\" ");
		}
		sb.append("}");
		return sb.toString();
    }
}
