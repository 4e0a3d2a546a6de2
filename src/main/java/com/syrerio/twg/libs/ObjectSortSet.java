package com.syrerio.twg.libs;

import java.io.Serializable;

/**
 * This class implements methods for managing sorted
 * sets of value/object pairs.
 */
public class ObjectSortSet implements Serializable {

	public static final long serialVersionUID = -2361114320056079172L;

    /**
     * The increment by which the set is extended when
     * over allocated.
     */
    private static final int SET_LEN_INC=16;

    /**
     * The length of the set
     */
    private int setlen;

    /**
     * The array of values
     */
    private Object[] setval;

    /**
     * The array of objects
     */
    private Object[] setobj;

    /**
     * The comparator for the values
     */
    private ObjectComparator oc;

    /**
     * Make an ObjectSortSet.
     * @param oc The <b>ObjectComparator</b> to use
     */
    public ObjectSortSet(ObjectComparator oc) {
	this(SET_LEN_INC, oc);
    }

    /**
     * Make an ObjectSortSet with an initial size
     * @param init_size The initial size
     * @param oc The <b>ObjectComparator</b> to use
     */
    public ObjectSortSet(int init_size, ObjectComparator oc) {
	this.oc = oc;
	setval	= new Object[init_size];
	setobj	= new Object[init_size];
	setlen = 0;
    }

    /**
     * Make an ObjectSortSet with an initial state.
     * @param init_sort_values The initial values for the sort keys.
     * @param start_sort_index The start index for the initial sort keys.
     * @param init_objects	The initial values for the objects.
     * @param start_obj_index The start index for the initial objects.
     * @param length The length of these arrays.
     * @param oc The <b>ObjectComparator</b> to use
     * @exception NullPointerException If any object
     * argument is null.
     */
    public ObjectSortSet(Object[] init_sort_values, int start_sort_index,
		   		Object[] init_objects, int start_obj_index, int length, ObjectComparator oc) {
	this.oc = oc;
	setval	= new Object[length+SET_LEN_INC];
	setobj	= new Object[length+SET_LEN_INC];
	setlen	= length;
	System.arraycopy(init_sort_values, start_sort_index, setval, 0, length);
	System.arraycopy(init_objects, start_obj_index, setobj, 0, length);
	if (!TestIfSorted(setval, 0, length, oc)) {
	    Sort(setval, 0, setobj, 0, length, oc);
	}
    }

    /**
     * A copy constructor for making a copy of a sort set.
     * @param init_set The set to copy
     * @exception NullPointerException If any object
     * argument is null.
     */
    public ObjectSortSet(ObjectSortSet init_set) {
	setval	= new Object[init_set.setval.length];
	setobj	= new Object[init_set.setobj.length];
	setlen	= init_set.setlen;
	System.arraycopy(init_set.setval, 0, setval, 0, setlen);
	System.arraycopy(init_set.setobj, 0, setobj, 0, setlen);
	oc = init_set.oc;
    }

    /**
     * This constructor is used only to make ObjectSortSet objects from
     * internal values.
     * @param val The values array.
     * @param obj The objects array.
     */
    ObjectSortSet(Object[] val, Object[] obj) {
	setval	= val;
	setobj	= obj;
	setlen	= val.length;
    }


    /**
     * Insert a new value/object pair into the sort set.
     * @param val The key value.
     * @param obj The object.
     */
    public void InsertValue(Object val, Object obj) {

	Object sv[]	= setval;
	int		len	= setlen;
	int     cmp = 0;
	int bottom	= 0;
	int top		= len-1;
	int mid		= 0;
	int bestgt	= len;
	Object midv = null;

	// Binary search: bestgt ends as the insertion index.
	while (top >= bottom) {
	    mid		= (top+bottom)/2;
	    midv	= sv[mid];
	    cmp = oc.getRelationship(midv, val);
	    if (midv == val) {
		bestgt = mid;
		top	   = bottom-1;
	    } else if (cmp < 0) {
		bottom = mid+1;
	    } else {
		bestgt = mid;
		top	   = mid-1;
	    }
	}

	if (sv.length >= setlen+1) {
	    System.arraycopy(sv, bestgt, sv, bestgt+1, setlen-bestgt);
	    System.arraycopy(setobj, bestgt, setobj, bestgt+1, setlen-bestgt);
	    sv[bestgt]			= val;
	    setobj[bestgt]	= obj;
	    setlen++;

	} else {
	    Object sva[]	= new Object[3*sv.length/2+SET_LEN_INC];
	    Object obja[]	= new Object[3*sv.length/2+SET_LEN_INC];
	    System.arraycopy(sv,		0, sva,	 0, bestgt);
	    System.arraycopy(setobj,	0, obja, 0, bestgt);
	    sva[bestgt]			= val;
	    obja[bestgt]		= obj;
	    System.arraycopy(sv,    bestgt, sva,  bestgt+1, setlen-bestgt);
	    System.arraycopy(setobj,bestgt, obja, bestgt+1, setlen-bestgt);
	    setlen++;
	    setval			= sva;
	    setobj			= obja;
	}
    }

    /**
     * Insert a new value and object without maintaining sort order.
     * Use this with [sortValues].
     * @param val The key value.
     * @param obj The object.
     */
    public void unsortedInsertValue(Object val, Object obj) {

	Object sv[]	= setval;
     
	if (setval.length >= setlen+1) {
	    setval[setlen]		= val;
	    setobj[setlen++]	= obj;
     
	} else {
	    Object sva[]	= new Object[3*setval.length/2+SET_LEN_INC];
	    Object obja[]	= new Object[3*setval.length/2+SET_LEN_INC];
	    System.arraycopy(setval,	0,  sva, 0, setval.length);
	    System.arraycopy(setobj,	0, obja, 0, setobj.length);
	    sva[setlen]			= val;
	    obja[setlen++]		= obj;
	    setval			= sva;
	    setobj			= obja;
	}
    }
   
    /**
     * Sort the values in the set.
     * After unsortedInsertValue.
     */
    public void sortValues() {
	if (!TestIfSorted(setval, 0, setlen, oc)) {
	    Sort(setval, 0, setobj, 0, setlen, oc);
	}
    }

    /**
     * Insert an array of values into the sort set.
     * @param val The key values.
     * @param valstart The start index of the values.
     * @param obj The objects.
     * @param objstart The start index of the objects.
     * @param length The length of these arrays.
     * @exception NullPointerException If val or obj
     * is null.
     */
    public void InsertArray(Object val[], int valstart, Object obj[], int objstart, int length) {
      
	int oldsetlen = setlen;

	if (!TestIfSorted(val, valstart, length, oc)) {
	    Object insset[] = new Object[length];
	    Object insobj[] = new Object[length];
      
	    System.arraycopy(val, valstart, insset, 0, length);
	    System.arraycopy(obj, objstart, insobj, 0, length);
	    Sort(insset, 0, insobj, 0, length, oc);
      
	    MergeArray(insset, 0, insobj, 0, length);
	} else {
	    MergeArray(val, valstart, obj, objstart, length);
	}
    }

    /**
     * Insert one set into another.
     * @param insset The set to insert.
     * @exception NullPointerException If insset
     * is null.
     */
    public void InsertSet(ObjectSortSet insset) {
	MergeArray(insset.setval, 0, insset.setobj, 0, insset.setlen);
    }

    /**
     * Remove the entry with a value equal to val and
     * the identical object.
     * @param val The value to remove.
     * @param obj The object thefore.
     * @return False if nothing was removed. True
     * if something was.
     */
    public boolean RemoveValue(Object val, Object obj) {
      
	int index = Find(val, obj);

	if (index == -1) {
	    return false;
	}

	System.arraycopy(setval, index+1, setval, index, setlen-index-1);
	System.arraycopy(setobj, index+1, setobj, index, setlen-index-1);

	setobj[setlen-1] = null;
	setlen--;
      
	return true;
    }

    /**
     * Remove all entries whose value is equal to val.
     * @param val The value to remove.
     * @return False if nothing was removed. True
     * if something was.
     */
    public boolean RemoveValue(Object val) {
      
	int index = Find(val);

	if (index == -1) {
	    return false;
	}
      
	int i;
	int begin	= index;
	int end	= index;
      
	for (i=index; i >= 0 && oc.getRelationship(setval[i], val) == 0; i--) {
	    begin = i;
	}
	for (i=index; i < setlen && oc.getRelationship(setval[i], val) == 0; i++) {
	    end = i;
	}

	System.arraycopy(setval, end+1, setval, begin, setlen - end - 1);
	System.arraycopy(setobj, end+1, setobj, begin, setlen - end - 1);
      
	for (i=setlen-(end-begin+1); i < setlen; i++) {
	    setobj[i] = null;
	}
	setlen -= end-begin+1;
      
	return true;
    }

    /**
     * Remove an array of value/object pairs from a sort set.
     * @return False if nothing was removed. True if something
     * was removed.
     * @param val The key value.
     * @param valstart The start position of the values.
     * @param obj The objects involved.
     * @param objstart The start position of the objects.
     * @param length The length of these array ranges.
     * @exception NullPointerException If val or obj
     * is null.
     */
    public boolean RemoveArray(Object val[], int valstart, Object obj[], int objstart, int length) {
      
	int oldsetlen = setlen;

	if (!TestIfSorted(val, valstart, length, oc)) {
	    Object remset[] = new Object[length];
	    Object remobj[] = new Object[length];
      
	    System.arraycopy(val, valstart, remset, 0, length);
	    System.arraycopy(obj, objstart, remobj, 0, length);
	    Sort(remset, 0, remobj, 0, length, oc);
      
	    RemoveSortedArray(remset, 0, remobj, 0, length);
	} else {
	    RemoveSortedArray(val, valstart, obj, objstart, length);
	}
      
	return setlen != oldsetlen;
    }

    /**
     * Remove the elements of a set from this set.
     * @param remset The elements to remove.
     * @exception NullPointerException If remset is null.
     */
    public void RemoveSet(ObjectSortSet remset) {
	RemoveSortedArray(remset.setval, 0, remset.setobj, 0, remset.setlen);
    }

    /**
     * Find the index of the entry with a value equal to val
     * and the identical object.
     * @return -1 if no index is found, otherwise the
     * index.
     * @param val The value to find.
     * @param obj The object implicated.
     */
    public final int Find(Object val, Object obj) {
      
	int bottom	= 0;
	int top	= setlen-1;
	int mid;
	int cmp;
	Object sv[]	= setval;
	Object midv;
      
	while (top >= bottom) {
	    mid		= (top+bottom)/2;
	    midv	= sv[mid];
	    cmp = oc.getRelationship(midv, val);
	    if (cmp == 0) {
		int i;
		// Small objects, direct compare should suffice.

		// Look at earlier occurances of midv.
		for (i=0; i <= mid && oc.getRelationship(sv[mid-i], midv) == 0; i++) {
		    if (setobj[mid-i] == obj) {
			return mid-i;
		    }
		}
		// Now look at later occurances of midv.
		for (i=1; mid+i < setlen && oc.getRelationship(sv[mid+i], midv) == 0; i++) {
		    if (setobj[mid+i] == obj) {
			return mid+i;
		    }
		}
		return -1;
	    } else if (cmp < 0) {
		bottom = mid+1;
	    } else {
		top = mid-1;
	    }
	}
      
	return -1;
    }

    /**
     * Find any object with a particular value.
     * @param val The value to find.
     * @return An index that contains an equal
     * value or -1 if there are none.
     */
    public final int Find(Object val) {
	int		bottom	= 0;
	int		top		= setlen-1;
	int		mid;
	int     cmp = 0;
	Object	sv[]	= setval;
	Object	midv;
      
	while (top >= bottom) {
	    mid		= (top+bottom)/2;
	    midv	= sv[mid];
	    cmp = oc.getRelationship(midv, val);
	    if (cmp == 0) {
		return mid;
	    } else if (cmp < 0) {
		bottom = mid+1;
	    } else {
		top = mid-1;
	    }
	}
	return -1;
    }

    /**
     * Find all objects with a particular value.
     * @param val The value to find.
     * @return An empty array if no values can be found.
     */
    public final Object[] FindAll(Object val) {

	int		bottom	= 0;
	int		top	= setlen-1;
	int		mid;
	int     cmp = 0;
	Object	sv[]	= setval;
	Object	midv;
      
	while (top >= bottom) {
	    mid		= (top+bottom)/2;
	    midv	= sv[mid];
	    cmp = oc.getRelationship(midv, val);
	    if (cmp == 0) {
		int begin	= mid;
		int end		= mid;
		// Find the earliest occurance of midv.
		int i;
		for (i=1; i <= mid && oc.getRelationship(sv[mid-i], midv) == 0; i++) {
		    begin = mid-i;
		}

		for (i=1; mid+i < setlen && oc.getRelationship(sv[mid+i], midv) == 0; i++) {
		    end = mid+i;
		}
		Object o[] = new Object[end-begin+1];
		System.arraycopy(setobj, begin, o, 0, end-begin+1);
		return o;
	    } else if (cmp < 0) {
		bottom = mid+1;
	    } else {
		top = mid-1;
	    }
	}
	return new Object[0];
    }

    /**
     * Find the length of a set
     * @return The length of the set
     */
    public final int Length() {
	return setlen;
    }

    /**
     * Get the value at an index.
     * @param n The index.
     * @return The value at the index.
     * @exception ArrayIndexOutOfBoundsException If
     * n is invalid.
     */
    public final Object GetValue(int n) throws ArrayIndexOutOfBoundsException {
	if (n < setlen) {
	    return setval[n];
	}
	throw new ArrayIndexOutOfBoundsException(n);
    }

    /**
     * Get the object at an index.
     * @param n The index.
     * @return The object at the index.
     * @exception ArrayIndexOutOfBoundsException If
     * n is invalid.
     */
    public final Object GetObject(int n) throws ArrayIndexOutOfBoundsException {
	if (n < setlen) {
	    return setobj[n];
	}
	throw new ArrayIndexOutOfBoundsException(n);
    }

    /**
     * Get all values.
     * @return A copy of the valid values.
     */
    public final Object[] GetValues() {
	Object v[] = new Object[setlen];
	System.arraycopy(setval, 0, v, 0, setlen);
	return v;
    }

    /**
     * Get all objects.
     * @return A copy of the valid objects.
     */
    public final Object[] GetObjects() {
	Object v[] = new Object[setlen];
	System.arraycopy(setobj, 0, v, 0, setlen);
	return v;
    }
  
    /**
     * Access the value array.
     * @return The array of values.
     */
    public final Object[] AccessValues() {
	return setval;
    }

    /**
     * Access the object array.
     * @return The array of objects.
     */
    public final Object[] AccessObjects() {
	return setobj;
    }

    /**
     * Sort an array of values.
     * @param valset The value array.
     * @param valstart The start index in the value array.
     * @param objset The object array.
     * @param objstart The start index in the object array.
     * @param length The length of these array ranges.
     * @exception NullPointerException If any object
     * argument is null.
     */
    public static final void Sort(Object valset[], int valstart, Object objset[], int objstart, int length, ObjectComparator oc) {
	MergeSort.sort(valset, valstart, objset, objstart, length, oc);
    }

    /**
     * Test if an array is sorted
     * @param valset The value array.
     * @param start The start index.
     * @param length The length of the array to test.
     * @return True if it is sorted, false if it isn't.
     */
    public static final boolean TestIfSorted(Object valset[], int start, int length, ObjectComparator oc) {
	int end = start+length-1;
	for (int i=start; i < end; i++) {
	    if (oc.getRelationship(valset[i], valset[i+1]) > 0) {
		return false;
	    }
	}
	return true;
    }

    /**
     * Merge an array with the current sort set.
     * Both lists must be sorted.
     * @param val The key values.
     * @param valstart The start index of the values.
     * @param obj The objects.
     * @param objstart The start index of the objects.
     * @param len The length of the arrays to merge.
     * @exception NullPointerException If val or obj
     * is null.
     */
    public void MergeArray(Object[] val, int valstart, Object[] obj, int objstart, int len) {
      
	Object newval[] = new Object[setlen + len];
	Object newobj[] = new Object[setlen + len];
      
	Object a1[]	= setval;
	int a1_end		= setlen;
	Object a2[] 	= val;
	int a2_end		= valstart + len;
      
	int i1	= 0;
	int i2	= valstart;
	int cnt	= 0;
	  
	while (i1 < a1_end && i2 < a2_end) {
	    Object v1 = a1[i1];
	    Object v2 = a2[i2];

	    int cmp = oc.getRelationship(v1, v2);
	    if (cmp <= 0) {
		newval[cnt] = v1;
		newobj[cnt] = setobj[i1];
		i1++;
	    } else {
		newval[cnt] = v2;
		newobj[cnt] = obj[i2 - valstart + objstart];
		i2++;
	    }
	    cnt++;
	}
	if (i1 < a1_end) {
	    System.arraycopy(setval, i1, newval, cnt, a1_end-i1);
	    System.arraycopy(setobj, i1, newobj, cnt, a1_end-i1);
	  
	    cnt += a1_end - i1;
	}
	if (i2 < a2_end) {
	    System.arraycopy(val, i2, newval, cnt, a2_end-i2);
	    System.arraycopy(obj, i2-valstart+objstart, newobj, cnt, a2_end-i2);
	  
	    cnt += a2_end - i2;
	}
	  
	setval = newval;
	setobj = newobj;
	setlen = cnt;
    }

    /**
     * Remove a sorted array of value/object pairs from the
     * current sort set.
     * Both lists must be sorted.
     * @param val The key values.
     * @param valstart The start index.
     * @param obj The objects.
     * @param objstart The start index.
     * @param len The length of the arrays to remove.
     * @exception NullPointerException If val or obj
     * is null.
     */
    public void RemoveSortedArray(Object[] val, int valstart, Object[] obj, int objstart, int len) {
      
	Object newval[] = new Object[setlen];
	Object newobj[] = new Object[setlen];
	  
	Object a1[]	= setval;
	int a1_end		= setlen;
	Object a2[]	= val;
	int a2_end		= valstart + len;
      
	int i1	= 0;
	int i2	= valstart;
	int i5	= objstart;
	int cnt	= 0;
	  
	while (i1 < a1_end && i2 < a2_end) {
	    Object v1 = a1[i1];
	    Object v2 = a2[i2];
	    int cmp = oc.getRelationship(v1, v2);

	    if (cmp < 0) {
		newval[cnt] = v1;
		newobj[cnt] = setobj[i1];
		cnt++;
		i1++;
	    } else if (cmp == 0) {
		Object vo1 = setobj[i1];
		int i4; int match=-1;
		for (i4=0; match == -1 && i2+i4 < a2_end
		       && oc.getRelationship(v1, a2[i2+i4]) == 0; i4++) {
		    // Objects are matched by identity.
		    if (vo1 == obj[i5+i4]) {
			match=i4;
		    }
		}
		if (match == -1) {
		    newval[cnt] = v1;
		    newobj[cnt] = vo1;
		    cnt++;
		    i1++;
		} else {
		    i1++;
		}
	    } else {
		i2++; i5++;
	    }
	}
	if (i1 < a1_end) {
	    System.arraycopy(setval, i1, newval, cnt, a1_end-i1);
	    System.arraycopy(setobj, i1, newobj, cnt, a1_end-i1);
      
	    cnt += a1_end - i1;
	}
      
	setval = newval;
	setobj = newobj;
	setlen = cnt;
    }

    /**
     * See if two sets are equal
     * @param s1 The other set
     * @return True if they are equal
     */
    public boolean equals(ObjectSortSet s1) {

	int		len				= setlen;
	if (len != s1.setlen) {
	    return false;
	}
	Object	sv0[]			= setval;
	Object	sv1[] 			= s1.setval;
	Object	o0[]				= setobj;
	Object	o1[] 			= s1.setobj;

	for (int i=0; i < len; i++) {
	    if (oc.getRelationship(sv0[i], sv1[i]) != 0) {
		return false;
	    } 
	    if (o0[i] != o1[i]) {
		return false;
	    }
	}
	return true;

    }

    /**
     * Reset the object and value lists to
     * be a length zero set.
     */
    public void reset() {
	for (int i=0; i < setlen; i++)
	    setobj[i] = null;
	setlen = 0;
    }

    /**
     * Set a set to be equal to another. This function
     * overwrites whatever is in the set already.
     * This assumes that the comparetors are the same.
     * @param s1 The other set
     */
    public void setEqual(ObjectSortSet s1) {

	if (setval.length < s1.setlen) {
	    setval = new Object[s1.setlen + SET_LEN_INC];
	    setobj = new Object[ s1.setlen + SET_LEN_INC];
	}

	System.arraycopy(s1.setval, 0, setval, 0, s1.setlen);
	System.arraycopy(s1.setobj, 0, setobj, 0, s1.setlen);

	// Clear objects left over beyond the new length.
	for (int i=s1.setlen; i < setlen; i++)
	    setobj[i] = null;

	setlen = s1.setlen;
    }

    /**
     * Describe the set for debugging.
     */
    public String toString() {
	StringBuffer sb = new StringBuffer();

	sb.append("{ ");
	for (int i = 0; i < setlen; i++) {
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
