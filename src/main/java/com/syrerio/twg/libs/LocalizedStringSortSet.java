package com.syrerio.twg.libs;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.CollationKey;
import java.text.Collator;
import java.util.Locale;

/**A LocalizedStringSortSet class is a set of ordered pairs _(String, Object) at which point the
 Strings are sorted using the associated java.text.Collator object.
*/
public class LocalizedStringSortSet
	implements Serializable
{
	/** use serialVersionUID for interoperability. */
	public static final long serialVersionUID = -231831161132124610L;

	/**
	 * setval, setobj and setvalcol are parallel arrays. Only the first setlen slots are in use,
	 * kept in order of setvalcol. Capacity may exceed setlen.
	 */
	private String[] setval;
	private Object[] setobj;
	/**
	 * The keys and the collator are not serialized; readObject rebuilds them.
	 */
	private transient CollationKey[] setvalcol;
	private int setlen;
	private transient Collator coll;

	private final static int SET_LEN_INC = 16;

	/**
	 * Shared by every set built without a collator and created on first need. Its strength is set
	 * to TERTIARY when the collator allows it.
	 */
	private static Collator def_coll = null;

	/** Constructor of an empty set with a default sort length */
	public LocalizedStringSortSet()
	{
		this(SET_LEN_INC, null);
	}

	/** Constructor of an empty set with a default sort length */
	public LocalizedStringSortSet(Collator c)
	{
		this(SET_LEN_INC, c);
	}

	/** Constructor of an empty set with a default sort length */
	public LocalizedStringSortSet(Locale l)
	{
		this(SET_LEN_INC, Collator.getInstance(l));
		try
		{
			coll.setStrength(Collator.TERTIARY);
		}
		catch (IllegalArgumentException iax)
		{
			// cannot set to tertiary, can only do ascii comparison
		}
	}

	/** Constructor of an empty set with a specific sort length */
	public LocalizedStringSortSet(int len, Collator c)
	{
		if (c == null)
		{
			if (def_coll == null)
			{
				def_coll = Collator.getInstance();
				try
				{
					def_coll.setStrength(Collator.TERTIARY);
				}
				catch (IllegalArgumentException iax)
				{
					// cannot set to tertiary, can only do ascii comparison
				}
			}
			c = def_coll;
		}

		setval = new String[len];
		setobj = new Object[len];
		setvalcol = new CollationKey[len];
		setlen = 0;
		coll = c;
	}

	/** Constructor of a set with some init state */
	public LocalizedStringSortSet(String[] ival,int ivstart,
										  Object[] iobj,int iostart,int len)
	{
		// When no shared default exists yet, a fresh default collator is used, and its strength is
		// not set here.
		this(ival,ivstart,iobj,iostart, len, def_coll != null ? def_coll : Collator.getInstance());
	}

	/** Constructor of a set with some init state */
	public LocalizedStringSortSet(String[] ival, int ivstart,
										  Object[] iobj, int iostart,int len, Collator c)
	{
		// 16 spare slots let the first inserts skip reallocation.
		setval = new String[len+SET_LEN_INC];
		setobj = new Object[len+SET_LEN_INC];
		setvalcol = new CollationKey[len+SET_LEN_INC];
		setlen = len;
		System.arraycopy(ival,ivstart,setval,0,len);
		System.arraycopy(iobj,iostart,setobj,0,len);
		for (int i = 0; i < len; i++)
			setvalcol[i] = c.getCollationKey(setval[i]);
		coll = c;
		// Keys must exist before the check, because Sort reorders values and objects together with
		// them.
		if (TestIfSorted(setvalcol,0,len) == false)
			Sort(setval,0,setvalcol,0,setobj,0,len);
	}

	/** Constructor of a set copying the state of another set */
	public LocalizedStringSortSet(LocalizedStringSortSet iset)
	{
            // The copy keeps the source capacity; the collator and the key objects are shared.
            setval = new String[iset.setval.length];
            setobj = new Object[iset.setobj.length];
            setvalcol = new CollationKey[iset.setvalcol.length];
            setlen = iset.setlen;
            System.arraycopy(iset.setval,0,setval,0,setlen);
            System.arraycopy(iset.setobj,0,setobj,0,setlen);
            System.arraycopy(iset.setvalcol,0,setvalcol,0,setlen);
            coll = iset.coll;
	}

	/** Constructor of a set using the given arrays directly as its state */
	LocalizedStringSortSet(String[] v,Object[] o, Collator c)
	{
		// The arrays are adopted without copying and nothing is sorted here. v must already be in
		// order for c, with no unused trailing slots, because setlen is v.length.
		setval = v;
		setobj = o;
		setlen = v.length;
		setvalcol = new CollationKey[setlen];
		for (int i = 0; i < setlen; i++)
			setvalcol[i] = c.getCollationKey(setval[i]);
		coll = c;
	}

	/** Set the Collator object used for sorting of the Strings in the set.  If the new Collator
		 is different than the previous Collator, then the set will be resorted.
		@param  new_coll  new Collator object to be used for sorting */
	public void SetCollator(Collator new_coll)
	{
		// All keys are recomputed because keys from different collators cannot be compared
		// meaningfully. The arrays are resorted only when the new order differs.
		coll = new_coll;
		for (int i = 0; i < setlen; i++)
			setvalcol[i] = coll.getCollationKey(setval[i]);
		if (TestIfSorted(setvalcol,0,setlen) == false)
			Sort(setval,0,setvalcol,0,setobj,0,setlen);
	}

	/** Method to insert a value into the sorted set while maintaining the sortedness of the
		 set.  The set can hold multiple entries with the same value.
		@param val    value to insert into set
		@param obj    the object element corresponding to the val
	*/
	public void InsertValue(String val,Object obj)
	{
		CollationKey[] svc = setvalcol;
		int len = setlen;
		int bottom = 0;
		int top = len - 1;
		int mid = 0;
		// bestgt starts at len, so a value greater than every key is appended. For example,
		// inserting "d" into [a, c, e] probes c (smaller) and then e (greater), which gives bestgt
		// = 2 and [a, c, d, e].
		int bestgt = len;

		// do a modified binary search and go up top list one to find
		// position to insert value

		CollationKey kc = coll.getCollationKey(val);
		while (top >= bottom)
		{
			mid = (top + bottom) / 2;
			CollationKey midv = svc[mid];
			int cmp = midv.compareTo(kc);
			if (cmp == 0)
			{
				// An equal key ends the search at once. The new entry goes just before that match,
				// which lies inside the run of equals but need not be its first element.
				bestgt = mid;
				top = bottom - 1;
			}
			else if (cmp < 0)
				bottom = mid + 1;
			else
			{
				// mid is greater than the key, so it is a candidate slot; keep looking to the left
				// for a closer one.
				bestgt = mid;
				top = mid - 1;
			}
		}

		// bestgt is now the proper place to insert
		if (svc.length >= setlen + 1)
		{
			// Shift the tail right by one before writing, so the slot at bestgt is free.
			System.arraycopy(setval, bestgt, setval, bestgt + 1, setlen - bestgt);
			System.arraycopy(setobj, bestgt, setobj, bestgt + 1, setlen - bestgt);
			System.arraycopy(setvalcol, bestgt, setvalcol, bestgt + 1, setlen - bestgt);
			svc[bestgt] = kc;
			setval[bestgt] = val;
			setobj[bestgt] = obj;
			setlen++;
		}
		else
		{
			// Growth is 3n/2 + 16; for example, a capacity of 16 becomes 40.
			String newset[] = new String[3*svc.length/2 + SET_LEN_INC];
			Object[] newobj = new Object[3*svc.length/2 + SET_LEN_INC];
			CollationKey[] newsetcol = new CollationKey[3*svc.length/2 + SET_LEN_INC];
			System.arraycopy(setvalcol, 0, newsetcol, 0, bestgt);
			System.arraycopy(setobj, 0, newobj, 0, bestgt);
			System.arraycopy(setval, 0, newset, 0, bestgt);
			newset[bestgt] = val;
			newobj[bestgt] = obj;
			newsetcol[bestgt] = kc;
			System.arraycopy(setval, bestgt, newset, bestgt + 1, setlen - bestgt);
			System.arraycopy(setobj, bestgt, newobj, bestgt + 1, setlen - bestgt);
			System.arraycopy(setvalcol, bestgt, newsetcol, bestgt + 1, setlen - bestgt);
			setlen = setlen + 1;
			setval = newset;
			setobj = newobj;
			setvalcol = newsetcol;
		}
	}

	/** Method to insert a value into the set without maintaining the sortedness of the
		 set.  The 'sortValues' method must be called after calling this method.
		@param val    value to insert into set
		@param obj    the object element corresponding to the val
	*/
	public void unsortedInsertValue(String val,Object obj)
	{
		String sv[] = setval;

		// append the value and object at the end of the arrays
		if (setval.length >= (setlen + 1))
		{
			setval[setlen] = val;
			setvalcol[setlen] = coll.getCollationKey(val);
			setobj[setlen++] = obj;
		}
		else
		{
			String newset[] = new String[3*setval.length/2 + SET_LEN_INC];
			Object[] newobj = new Object[3*setval.length/2 + SET_LEN_INC];
			CollationKey[] newsetcol = new CollationKey[3*setval.length/2 + SET_LEN_INC];
			System.arraycopy(setval, 0, newset, 0, setval.length);
			System.arraycopy(setobj, 0, newobj, 0, setobj.length);
			System.arraycopy(setvalcol, 0, newsetcol, 0, setvalcol.length);
			newset[setlen] = val;
			newsetcol[setlen] = coll.getCollationKey(val);
			newobj[setlen++] = obj;
			setval = newset;
			setobj = newobj;
			setvalcol = newsetcol;
		}
	}

	/** Sort the values in the set. */
	public void sortValues()
	{
		// If the set hasn't already been sorted, then sort it
		if (!(TestIfSorted(setvalcol,0,setlen)))
			Sort(setval,0,setvalcol,0,setobj,0,setlen);
	}

	/** Insert the values from the String array into the set while maintaining the sortedness of the
		 set.
		@param val    array of values to insert into set
		@param valstart    start index of array to use
		@param obj    array of object elements corresponding to the val
		@param objstart    start index of array to use
		@param length    length of array to use
	*/
	public void InsertArray(String[] val,int valstart,Object[] obj,int objstart,int length)
	{
		int oldsetlen = setlen;

		// testing if sorted
		CollationKey[] newkey = new CollationKey[length];
		for (int i = 0;i < length;i++)
			newkey[i] = coll.getCollationKey(val[valstart + i]);

		// MergeArray needs sorted input. An unsorted slice is sorted in copies, so the caller's
		// arrays are never reordered.
		if (TestIfSorted(newkey,0,length) == false)
		{
			String insset[] = new String[length];
			Object insobj[] = new Object[length];
			System.arraycopy(val,valstart,insset,0,length);
			System.arraycopy(obj,objstart,insobj,0,length);
			Sort(insset,0,newkey,0,insobj,0,length);
			MergeArray(insset,0,newkey,0,insobj,0,length);
		}
		else
			MergeArray(val,valstart,newkey,0,obj,objstart,length);
	}

	/** Insert the values from the insset into the set maintaining the sortedness of the
		 set.
		@param insset    set to insert
	*/
	public void InsertSet(LocalizedStringSortSet insset)
	{
		// The keys of insset are reused as they are, so insset should use the same collator as
		// this set.
		MergeArray(insset.setval,0,insset.setvalcol,0,insset.setobj,0,insset.setlen);
	}


	/** Remove the value from the sorted set while maintaining the sortedness of the set.
		@param val    value to remove from set
		@param obj    the object element corresponding to the val
	*/
	public boolean RemoveValue(String val,Object obj)
	{
		int index = Find(val,obj);
		if (index == -1)
			return false;

		System.arraycopy(setval,index+1,setval,index,setlen-index-1);
		System.arraycopy(setvalcol,index+1,setvalcol,index,setlen-index-1);
		System.arraycopy(setobj,index+1,setobj,index,setlen-index-1);
		// Clear the vacated last slot so the removed references are not retained.
		setval[setlen-1] = null;
		setvalcol[setlen-1] = null;
		setobj[setlen-1] = null;
		setlen--;
		return true;
	}

	/** Remove the all values with a given val from the sorted set while maintaining the sortedness
		 of the set.
		@param val    value to remove from set
	*/
	public boolean RemoveValue(String val)
	{
		int index = Find(val);
		if (index == -1)
			return false;

		CollationKey kc = setvalcol[index];
		int i,begin,end;
		// begin and end are the inclusive bounds of the run of keys equal to kc.
		for (i = index,begin = index;i >= 0 && setvalcol[i].compareTo(kc) == 0;i--)
			begin = i;
		for (i = index,end = index;i < setlen && setvalcol[i].compareTo(kc) == 0;i++)
			end = i;

		System.arraycopy(setval,end+1,setval,begin,setlen-end-1);
		System.arraycopy(setvalcol,end+1,setvalcol,begin,setlen-end-1);
		System.arraycopy(setobj,end+1,setobj,begin,setlen-end-1);
		// Null out the vacated tail so removed entries are not retained.
		for (i = setlen-(end-begin+1);i < setlen;i++)
		{
			setval[i] = null;
			setvalcol[i] = null;
			setobj[i] = null;
		}
		setlen -= end-begin+1;

		return true;
	}


	/** Remove the values from the String array from the set while maintaining the sortedness of the
		 set.
		@param val    array of values to remove from set
		@param valstart    start index of array to use
		@param obj    array of object elements corresponding to the val
		@param objstart    start index of array to use
		@param length    length of array to use
	 @return true if a value was removed otherwise false
	*/
	public boolean RemoveArray(String[] val,int valstart,Object[] obj,int objstart,int length)
	{
		int oldsetlen = setlen;

		CollationKey[] newkey = new CollationKey[length];
		for (int i = 0; i < length; i++)
			newkey[i] = coll.getCollationKey(val[valstart + i]);

		// If not in sorted order, sort it
		if (!(TestIfSorted(newkey,0,length)))
		{
			String remset[] = new String[length];
			Object remobj[] = new Object[length];
			System.arraycopy(val,valstart,remset,0,length);
			System.arraycopy(obj,objstart,remobj,0,length);
			Sort(remset,0,newkey,0,remobj,0,length);
			RemoveSortedArray(remset,0,newkey,0,remobj,0,length);
		}
		else
			RemoveSortedArray(val,valstart,newkey,0,obj,objstart,length);

		// True when at least one entry was removed.
		return (setlen != oldsetlen);
	}

	/** Remove the elements from the set while maintaining the sortedness of the set.
		@param remset   set to remove from set
	*/
	public void RemoveSet(LocalizedStringSortSet remset)
	{
		// The keys are recomputed with this set's collator, but remset must already be in that
		// collator's order.
		RemoveSortedArray(remset.setval,0,remset.setobj,0,remset.setlen);
	}

	/** Find a value in the set, return the index of it */
	public final int Find(String val,Object obj)
	{
		int bottom = 0;
		int top = setlen - 1;
		CollationKey[] svc = setvalcol;

		CollationKey kc = coll.getCollationKey(val);
		while (top >= bottom)
		{
			int mid = (top + bottom) / 2;
			CollationKey midv = svc[mid];
			int cmp = midv.compareTo(kc);

			if (cmp == 0)
			{
				// Scan the run of equal keys leftward from mid, then rightward. Objects match by
				// identity (==), and -1 is returned when the value exists but the object does not.
				for (int i = 0;i <= mid;i++)
					if (svc[mid-i].compareTo(midv) == 0)
					{
						if (setobj[mid-i] == obj)
							return mid-i;
					}
					else
						break;

				for (int i = 1;mid + i < setlen;i++)
					if (svc[mid+i].compareTo(midv) == 0)
					{
						if (setobj[mid+i] == obj)
							return mid+i;
					}
					else
						break;
				return -1;
			}
			if (cmp < 0)
				bottom = mid + 1;
			else
				top = mid - 1;
		}
		return -1;
	}

	/** Find a value in the set, return the index of it */
	public final int Find(String val)
	{
		int bottom = 0;
		int top = setlen - 1;
		CollationKey[] svc = setvalcol;

		CollationKey kc = coll.getCollationKey(val);
		while (top >= bottom)
		{
			int mid = (top + bottom) / 2;
			CollationKey midv = svc[mid];
			int cmp = midv.compareTo(kc);

			// Returns some index within the run of equal keys, not necessarily the first.
			if (cmp == 0)
				return mid;
			if (cmp < 0)
				bottom = mid + 1;
			else
				top = mid - 1;
		}
		return -1;
	}

	/** Find a value in the set, return all the Objects referenced by that value.
		@param val String value to look up
	*/
	public final Object[] FindAll(String val)
	{
		int bottom = 0;
		int top = setlen - 1;
		CollationKey[] svc = setvalcol;

		CollationKey kc = coll.getCollationKey(val);
		while (top >= bottom)
		{
			int mid = (top + bottom) / 2;
			CollationKey midv = svc[mid];

			int cmp = midv.compareTo(kc);
			if (cmp == 0)
			{
				int begin = mid;
				int end = mid;
				// Widen to the whole run of equal keys; the objects come back in set order. An
				// unknown value gives an empty array, never null.
				for (int i = 1; i <= mid; i++)
					if (svc[mid-i].compareTo(midv) == 0)
						begin = mid - i;
					else
						break;

				for (int i = 1;mid + i < setlen; i++)
					if (svc[mid+i].compareTo(midv) == 0)
						end = mid+i;
					else
						break;
				Object[] o = new Object[end - begin + 1];
				System.arraycopy(setobj, begin, o, 0, end - begin + 1);
				return o;
			}
			if (cmp < 0)
				bottom = mid + 1;
			else
				top = mid - 1;
		}

		return new Object[0];
	}

	/** Return the length of the set */
	public final int Length()
	{
		return setlen;
	}

	/** Get the i'th value of the set (the values are sorted then indexed). */
	public final String GetValue(int i)
		throws ArrayIndexOutOfBoundsException
	{
		// Only the upper bound is checked; a negative index throws from the array access itself.
		if (i < setlen)
		{
			return setval[i];
		}
		else
			throw new ArrayIndexOutOfBoundsException(i);
	}

	/** Get the i'th object of the set (the values are sorted then indexed). */
	public final Object GetObject(int i)
		 throws ArrayIndexOutOfBoundsException
	{
		if (i < setlen)
		{
			return setobj[i];
		}
		else
			throw new ArrayIndexOutOfBoundsException(i);
	}

	/** Get a copy of an array of the values of the sorted set. */
	public final String[] GetValues()
	{
		String[] v = new String[setlen];
		System.arraycopy(setval,0,v,0,setlen);
		return v;
	}

	/** Get an array of the objects of the sorted set. */
	public final Object[] GetObjects()
	{
		Object[] v = new Object[setlen];
		System.arraycopy(setobj,0,v,0,setlen);
		return v;
	}

	/** Get an array of the values of the sorted set.  This implementations directly accesses the
		 valueset.  It is the equivalent to GetValues(return a reference to the internal datastruct).
		 Note: Do not assigned to the value[i] elements directly, this will corrupt the datastruct.
	 For internal lib use only!!
	*/
	public final String[] AccessValues()
	{
		// The array length can exceed Length(); only the first Length() entries belong to the set.
		return setval;
	}

	/** Get an array of the objects of the sorted set.  This implementations directly accesses the
		 valueset.  It is the equivalent to GetObjects(return a reference to the internal datastruct).
		 Note: Do not assigned to the value[i] elements directly, this will corrupted the datastruct.
	 For internal lib use only!!
	*/
	public final Object[] AccessObjects()
	{
		return setobj;
	}

	/******************************************************************************/
	/*                                implementation                              */
	/******************************************************************************/

	/** sort valset and carry objset in order of valset. Sort algorithm is a merge sort.
	 */
	public final static void Sort (String[] valset, int valstart,
											 Object[] objset, int objstart, int length, Collator c)
	{
		MergeSort.sort(valset,valstart,objset,objstart,length,c);
	}

	/** sort valset and carry colkeyset and objset in order of the collation keys. Sort algorithm
	 * is a merge sort.
	 */
	public final static void Sort (String[] valset, int valstart,
											 CollationKey[] colkeyset, int colkeystart,
											 Object[] objset, int objstart, int length)
	{
		MergeSort.sort(valset,valstart,objset,objstart,colkeyset,colkeystart,length);
	}

	/** Test to see if valset is in sorted order. Return true if in sorted order else false
	 */
	public final static boolean TestIfSorted(String[] valset, int start, int length, Collator c)
	{
		// For a length of 0 or 1 the loop never runs and the result is true; equal neighbours
		// count as sorted.
		for (int i = start,end = start + length - 1; i < end; i++)
			if (c.compare(valset[i],valset[i+1]) > 0)
				return false;

		return true;
	}

	/** Test to see if colset is in sorted order. Return true if in sorted order else false
	 */
	public final static boolean TestIfSorted(CollationKey[] colset, int start, int length)
	{
		for (int i = start,end = start + length - 1; i < end; i++)
			if (colset[i].compareTo(colset[i + 1]) > 0)
				return false;

		return true;
	}

	/** Merge xset into the sorted valset and carry objset in order of valset. Sort algorithm is a
		 merge sort.
	*/
	public void MergeArray(String[] xset, int xstart, Object[] xobjset, int xobjstart,
								  int xlength)
	{
		CollationKey[] kc = new CollationKey[xlength];
		for (int i = 0; i < xlength; i++)
			kc[i] = coll.getCollationKey(xset[i + xstart]);

		MergeArray(xset, xstart, kc, 0, xobjset, xobjstart, xlength);
	}

	/** Merge xset into the sorted valset and carry objset in order of valset. Sort algorithm is a
		 merge sort.
	*/
	public void MergeArray(String[] xset, int xstart,
								  CollationKey[] xcolkeyset, int xcolkeystart,
								  Object[] xobjset, int xobjstart,
								  int xlength)
	{
		// The result is sized exactly to setlen + xlength, so no spare capacity is left and the
		// next InsertValue grows the arrays.
		String newval[] = new String[setlen + xlength];
		CollationKey newkey[] = new CollationKey[setlen + xlength];
		Object[] newobj = new Object[setlen + xlength];

		String a1[] = setval;
		CollationKey ak1[] = setvalcol;
		CollationKey ak2[] = xcolkeyset;
		int a1_end = setlen;
		int a2_end = xcolkeystart + xlength;

		int i1;
		int i2;
		int cnt;
		for (cnt = 0, i1 = 0, i2 = xcolkeystart; i1 < a1_end && i2 < a2_end; cnt++)
		{
			CollationKey val1 = ak1[i1];
			CollationKey val2 = ak2[i2];
			int cmp =  val1.compareTo(val2);

			// On ties the existing entry is taken first, so existing entries stay ahead of
			// inserted equals. For example, [a, c] merged with [b, c] gives [a, b, c(old),
			// c(new)].
			if (cmp <= 0)
			{
				newval[cnt] = a1[i1];
				newkey[cnt] = val1;
				newobj[cnt] = setobj[i1++];
			}
			else
			{
				// i2 walks the key array from xcolkeystart. Values and objects sit at the same
				// distance from their own start offsets.
				newval[cnt] = xset[i2 - xcolkeystart + xstart];
				newkey[cnt] = val2;
				newobj[cnt] = xobjset[i2 - xcolkeystart + xobjstart];
				i2++;
			}
		}

		// The loop stops when one side runs out, so at most one side has leftovers.
		if (i1 < a1_end)
		{
			System.arraycopy(setval, i1, newval, cnt, a1_end - i1);
			System.arraycopy(setobj, i1, newobj, cnt, a1_end - i1);
			System.arraycopy(setvalcol, i1, newkey, cnt, a1_end - i1);
			cnt += a1_end - i1;
		}
		else if (i2 < a2_end)
		{
			System.arraycopy(xset, i2 - xcolkeystart + xstart, newval, cnt, a2_end - i2);
			System.arraycopy(xobjset, i2 - xcolkeystart + xobjstart, newobj, cnt, a2_end - i2);
			System.arraycopy(xcolkeyset, i2, newkey, cnt, a2_end - i2);
			cnt += a2_end - i2;
		}

		setval = newval;
		setobj = newobj;
		setvalcol = newkey;
		setlen = cnt;
	}

	/** Remove from the sorted list valset in order of valset. Sort algorithm is a
		 merge sort.
	*/
	public void RemoveSortedArray(String[] xset, int xstart, Object[] xobjset, int xobjstart,
										   int xlength)
	{
		CollationKey[] kc = new CollationKey[xlength];
		for (int i = 0; i < xlength; i++)
			kc[i] = coll.getCollationKey(xset[i + xstart]);

		RemoveSortedArray(xset, xstart, kc, 0, xobjset, xobjstart, xlength);
	}

	/** Remove from the sorted list valset in order of valset. Sort algorithm is a
		 merge sort.
	*/
	public void RemoveSortedArray(String[] xset, int xstart,
											CollationKey[] xcolkeyset, int xcolkeystart,
										   Object[] xobjset, int xobjstart,
										   int xlength)
	{
		// Removal can only shrink the set, so setlen slots are enough.
		String newval[] = new String[setlen];
		CollationKey newcol[] = new CollationKey[setlen];
		Object[] newobj = new Object[setlen];

		String a1[] = setval;
		CollationKey ak1[] = setvalcol;
		CollationKey ak2[] = xcolkeyset;
		int a1_end = setlen;
		int a2_end = xcolkeystart + xlength;

		int i1;
		int i2;
		int io2;
		int cnt;
		for (cnt = 0, i1 = 0, i2 = xcolkeystart, io2 = xobjstart;
			  i1 < a1_end && i2 < a2_end; )
		{
			CollationKey val1 = ak1[i1];
			CollationKey val2 = ak2[i2];
			int cmp =  val1.compareTo(val2);
			if (cmp < 0)
			{
				newval[cnt] = setval[i1];
				newcol[cnt] = val1;
				newobj[cnt] = setobj[i1];
				cnt++;
				i1++;
			}
			else if (cmp == 0)
			{
				// we have equal string values, compare objects
				Object vo1 = setobj[i1];
				// Search the run of equal removal keys for an object identical to vo1. i2 is not
				// advanced, so one removal entry drops every set entry with that key and the same
				// object.
				int match = -1;  // -1 means not yet found a match
				for (int i = 0; match == -1 && i2 + i < a2_end
						  && val1.compareTo(ak2[i2 + i]) == 0; i++)
				{
					if (vo1 == xobjset[io2 + i])
						match = i;
				}

				if (match == -1)
				{
					// not equal to any set of objects
					newval[cnt] = setval[i1];
					newcol[cnt] = val1;
					newobj[cnt] = vo1;
					cnt++;

				}

				// else we had a match so drop the element from this set
				i1++;
			}
			else
			{
				// this occurs if the value on the removal list is not in the current list
				i2++;
				// io2 must advance together with i2 so the objects stay aligned with their keys.
				io2++;
			}
		}

		// now copy over remaining elements into new array
		if (i1 < a1_end)
		{
			System.arraycopy(setval, i1, newval, cnt, a1_end - i1);
			System.arraycopy(setvalcol, i1, newcol, cnt, a1_end - i1);
			System.arraycopy(setobj, i1, newobj, cnt, a1_end - i1);
			cnt += a1_end - i1;
		}

		setval = newval;
		setvalcol = newcol;
		setobj = newobj;
		setlen = cnt;
	}


	/** Compare the sorted values and the object identities of both sets. */
	public boolean equals(LocalizedStringSortSet s1)
	{
		// This overloads rather than overrides Object.equals, so it is only chosen for a
		// LocalizedStringSortSet argument. Objects are compared by identity.
		int len = setlen;
		if (len != s1.setlen)
			return false;
		CollationKey[] sv0 = setvalcol;
		CollationKey[] sv1 = s1.setvalcol;
		Object[] o0 = setobj;
		Object[] o1 = s1.setobj;
		for (int i = 0; i < len; i++)
		{
			if (sv0[i].compareTo(sv1[i]) != 0)
				return false;
			if (o0[i] != o1[i])
				return false;
		}
		return true;
	}

	/**
	 * Capacity is kept; only the references are cleared.
	 */
	public void reset()
	{
		for (int i = 0; i < setlen; i++)
		{
			setval[i] = null;
			setobj[i] = null;
			setvalcol[i] = null;
		}
		setlen = 0;
	}

	/** Given another sorted set of strings and objects, set the values of this set to the
		 values of the input set.
	*/
	public void setEqual(LocalizedStringSortSet s1)
	{
		// Reallocate only when too small. The keys are copied from s1 while this set keeps its own
		// collator.
		if (setval.length < s1.setlen)
		{
			setval = new String[s1.setlen + SET_LEN_INC];
			setvalcol = new CollationKey[s1.setlen + SET_LEN_INC];
			setobj = new Object[s1.setlen + SET_LEN_INC];
		}


		System.arraycopy(s1.setval, 0, setval, 0, s1.setlen);
		System.arraycopy(s1.setvalcol, 0, setvalcol, 0, s1.setlen);
		System.arraycopy(s1.setobj, 0, setobj, 0, s1.setlen);
		// clear the leftover entries of the previous contents
		for (int i = s1.setlen; i < setlen; i++)
		{
			setobj[i] = null;
			setval[i] = null;
			setvalcol[i] = null;
		}

		setlen = s1.setlen;
	}

	/** Restore the state and rebuild the collation keys with the default Collator. */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		// Keys are not serialized. The key array takes the full capacity of setval, and the set is
		// rebuilt with the default collator, so a custom collator is not restored.
		in.defaultReadObject();
		setvalcol = new CollationKey[setval.length];
		SetCollator(def_coll != null ? def_coll : Collator.getInstance());
	}

	/** convert to readable string */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("{ ");
		for (int i = 0; i < setlen; i++)
		{
			sb.append("{ ");
			sb.append(setval[i]);
			sb.append(", ");
			sb.append(setobj[i]);
			sb.append(" } ");
		}
		sb.append("}");
		return sb.toString();
	}
}
