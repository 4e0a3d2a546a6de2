/*
 * Keeps int keys in ascending order in one array, with a parallel object array, so that entry i of
 * each belongs together and only the first setlen slots are live. Single inserts find their slot
 * by binary search and shift the tail, or append unsorted and rely on a later sortValues call.
 * Bulk inserts and removals sort the incoming range when needed, then merge it into freshly
 * allocated arrays. Lookups binary-search the keys and, where several entries share a key, scan
 * that run and match objects by reference. Searches and merges assume sorted keys, so calls to
 * unsortedInsertValue must be followed by sortValues before any of them.
 */
package com.syrerio.twg.libs;

import java.io.Serializable;

/**
 * IntSortSet provides an API for storing and retrieving 
 * set of ints in a sorted array.
 * 
 * <p>
 * 
 * NOTE:  Each int value has an associated object with it, so
 * it more accurately a sorted array of int hashcodes with an
 * object.
 */
public class IntSortSet implements Serializable {

    public static final long serialVersionUID = 9021822547489060807L;

    /**
     * Keys in ascending order; slots from setlen up to the array length are spare capacity.
     */
    private int[] setval;
    /**
     * Parallel to setval: setobj[i] is the object stored with key setval[i].
     */
    private Object[] setobj;

    /**
     * Number of live entries, which is also the next free slot for an unsorted append.
     */
    private int setlen;

    /**
     * Starting capacity, and the extra room added whenever the arrays grow or are copied with
     * headroom.
     */
    private static final int SET_LEN_INC = 16;

    public IntSortSet() {
        setval = new int[SET_LEN_INC];
        setobj = new Object[SET_LEN_INC];
        setlen = 0;
    }

    public IntSortSet(int init_size) {
        setval = new int[init_size];
        setobj = new Object[init_size];
        setlen = 0;
    }

    /**
     * Copies length entries from each source range and sorts the copy only if its keys are out of
     * order, so the sources keep their order; 16 spare slots are added.
     */
    public IntSortSet(int[] init_sort_values, int start_sort_index, 
		      Object[] init_objects, int start_obj_index, int length) {
        setval = new int[length + SET_LEN_INC];
        setobj = new Object[length + SET_LEN_INC];
        setlen = length;
        System.arraycopy(init_sort_values, start_sort_index, setval, 0, length);
        System.arraycopy(init_objects, start_obj_index, setobj, 0, length);

        if (!TestIfSorted(setval, 0, length)) Sort(setval, 0, setobj, 0, length);
    }

    /**
     * Takes the same capacity as the source, but only the live entries are copied.
     */
    public IntSortSet(IntSortSet init_set) {
        setval = new int[init_set.setval.length];
        setobj = new Object[init_set.setobj.length];
        setlen = init_set.setlen;
        System.arraycopy(init_set.setval, 0, setval, 0, setlen);
        System.arraycopy(init_set.setobj, 0, setobj, 0, setlen);
    }

    /**
     * Uses the given arrays as storage without copying them, so every slot counts as live and
     * changes to the caller's arrays show in this set.
     */
    IntSortSet(int[] val, Object[] obj) {
        setval = val;
        setobj = obj;
        setlen = val.length;
    }

    /** hand inlined binary search */
    public void InsertValue(int val, Object obj) {
        int[] sv = setval;
        int len = setlen;
        int bottom = 0;
        int top = len - 1;
        int mid = 0;
        // bestgt starts at len, so a key larger than all others lands at the end; it ends at an
        // equal key or the smallest greater key. Example: keys {2,5,9} and val 6. mid 1 holds 5,
        // so bottom becomes 2; mid 2 holds 9, so bestgt becomes 2 and top 1 ends the loop, giving
        // {2,5,6,9}.
        int bestgt = len;
	int midv;

        while (top >= bottom) {
            mid = (top + bottom) / 2;
            if ((midv = sv[mid]) == val) {
                bestgt = mid;
                // An equal key ends the search at once, so the new entry goes just before that
                // one, which is not always before every equal key.
                top = bottom - 1;
            } else if (midv < val) bottom = mid + 1;
            else {
                bestgt = mid;
                top = mid - 1;
            }
        }

        // With room for one more, the tail of setlen - bestgt entries moves one slot right in both
        // arrays; that count is zero when appending.
        if (sv.length >= setlen + 1) {
            System.arraycopy(sv, bestgt, sv, bestgt + 1, setlen - bestgt);
            System.arraycopy(setobj, bestgt, 
			     setobj, bestgt + 1, setlen - bestgt);
            sv[bestgt] = val;
            setobj[bestgt] = obj;
            setlen++;
        } else {

            // When full, capacity grows to 3/2 plus 16 (16 becomes 40), and the head and tail are
            // copied around the new slot in one pass.
            int[] newset = new int[3*sv.length/2 + SET_LEN_INC];
            Object[] newobj = new Object[3*sv.length/2 + SET_LEN_INC];
            System.arraycopy(sv, 0, newset, 0, bestgt);
            System.arraycopy(setobj, 0, newobj, 0, bestgt);
            newset[bestgt] = val;
            newobj[bestgt] = obj;

            System.arraycopy(sv, bestgt, newset, bestgt + 1, setlen - bestgt);
            System.arraycopy(setobj, bestgt, 
			     newobj, bestgt + 1, setlen - bestgt);
            setlen++;
            setval = newset;
            setobj = newobj;
        }
    }

    /**
     * Appends without keeping order; Find, the inserts, the removals and the merges give wrong
     * results until sortValues runs.
     */
    public void unsortedInsertValue(int val, Object obj) {
	int[] sv = setval;

	if (setval.length >= setlen + 1) {
	    setval[setlen] = val;
	    setobj[setlen++] = obj;
	} else {

	    // Uses the same growth rule as InsertValue; the whole old arrays are copied because the
	    // new slot goes at the end.
	    int[] newset = new int[3*setval.length/2 + SET_LEN_INC];
	    Object[] newobj = new Object[3*setval.length/2 + SET_LEN_INC];
	    System.arraycopy(setval, 0, newset, 0, setval.length);
	    System.arraycopy(setobj, 0, newobj, 0, setobj.length);
	    newset[setlen] = val;
	    newobj[setlen++] = obj;
	    setval = newset;
	    setobj = newobj;
	}
    }

    public void sortValues() {
	if (!TestIfSorted(setval, 0, setlen)) {
	    Sort(setval, 0, setobj, 0, setlen);
	}
    }

    /**
     * An unsorted input is copied before sorting, so the caller's arrays keep their order; a
     * sorted input is merged straight from its given offsets.
     */
    public void InsertArray(int[] val, int valstart, Object[] obj, 
			    int objstart, int length) {
	int oldsetlen = setlen;

	if (!TestIfSorted(val, valstart, length)) {
	    int[] insset = new int[length];
	    Object[] insobj = new Object[length];

	    System.arraycopy(val, valstart, insset, 0, length);
	    System.arraycopy(obj, objstart, insobj, 0, length);
	    Sort(insset, 0, insobj, 0, length); 
	    
	    MergeArray(insset, 0, insobj, 0, length);
	} else {
	    // the array passed is already sorted
	    MergeArray(val, valstart, obj, objstart, length);
	}
    }

    public void InsertSet(IntSortSet insset) {
	MergeArray(insset.setval, 0, insset.setobj, 0, insset.setlen);
    }


    /**
     * Removes one entry whose key equals val and whose object is the same reference as obj,
     * shifting the tail left; returns false when there is none.
     */
    public boolean RemoveValue(int val, Object obj) {
	int index = Find(val, obj);
	
	if (index == -1) return false;

	System.arraycopy(setval, index + 1, setval, index, setlen - index - 1);
	System.arraycopy(setobj, index + 1, setobj, index, setlen - index - 1);

	// Clears the vacated last slot so the array does not keep that object reachable.
	setobj[setlen - 1] = null;
	setlen--;

	return true;
    }

    public boolean RemoveValue(int val) {
	int index = Find(val);
	
	if (index == -1) return false;

	int i = index;
	int begin = index;
	int end = index;

	// Find may land anywhere in a run of equal keys, so this walks outward both ways to get the
	// first and last index of the run.
	for(;(i >= 0) && (setval[i] == val);i--) begin = i;

	i = index;

	for(;(i < setlen) && (setval[i] == val);i++) end = i;
	
	System.arraycopy(setval, end + 1, setval, begin, setlen - end - 1);
	System.arraycopy(setobj, end + 1, setobj, begin, setlen - end - 1);

	// Clears the slots left behind at the end of the live range after the shift.
	for(i=(setlen - (end - begin + 1));i < setlen; i++) setobj[i] = null;
	
	setlen -= (end - begin + 1);

	return true;
    }

    public boolean RemoveArray(int[] val, int valstart, Object[] obj, 
			       int objstart, int length) {
	// The result compares lengths before and after, so it is true only when at least one entry was
	// removed.
	int oldsetlen = setlen;


	if (!TestIfSorted(val, valstart, length)) {
	    int[] remset = new int[length];
	    Object[] remobj = new Object[length];

	    System.arraycopy(val, valstart, remset, 0, length);
	    System.arraycopy(obj, objstart, remobj, 0, length);
	    Sort(remset, 0, remobj, 0, length);

	    RemoveSortedArray(remset, 0, remobj, 0, length);
	} else {
	    RemoveSortedArray(val, valstart, obj, objstart, length);
	}

	return (setlen != oldsetlen);
    }

    public void RemoveSet(IntSortSet remset) {
	RemoveSortedArray(remset.setval, 0, remset.setobj, 0, remset.setlen);
    }


    /** hand inlined binary search */
    public final int Find(int val, Object obj) {
	// Once any equal key is hit, this scans down and then up through its run, comparing objects by
	// reference; it returns -1 if the key is absent or no object in the run matches.
	int bottom = 0;
	int top = setlen - 1;
        int mid = 0;

	int[] sv = setval;
	
	while (top >= bottom) {
	    mid = (top + bottom) / 2;
	    int midv = sv[mid];
	    
	    if (midv == val) {
		for (int i = 0; (mid - i) >= 0 && sv[mid - i] == midv; i++)
		    if (setobj[mid - i] == obj) return (mid - i);

		for (int i = 1; (mid + i) < setlen && sv[mid + i] == midv; i++)
		    if (setobj[mid + i] == obj) return (mid + i);

		return -1;  // not found
	    } else if (midv < val) bottom = mid + 1;
	    else top = mid - 1;
	}
	return -1;  // not found
    }

    public final int Find(int val) {
	// Returns the index of some entry with key val, not necessarily the first, or -1.
	int bottom = 0;
	int top = setlen - 1;
        int mid = 0;

	int[] sv = setval;
	
	while (top >= bottom) {
	    mid = (top + bottom) / 2;
	    int midv = sv[mid];
	    
	    if (midv == val) {
		return mid;
	    } else if (midv < val) bottom = mid + 1;
	    else top = mid - 1;
	}
	return -1;  // not found
    }

    public final Object[] FindAll(int val) {
	// Widens from the first hit to the whole run of equal keys and returns its objects in stored
	// order in a new array; returns an empty array when there is none.
	int bottom = 0;
	int top = setlen - 1;
        int mid = 0;

	int[] sv = setval;
	
	while (top >= bottom) {
	    mid = (top + bottom) / 2;
	    int midv = sv[mid];
	    
	    if (midv == val) {
		int begin = mid;
		int end = mid;
		int i;
		for (i = 1; (mid - i) >= 0 && sv[mid - i] == midv; i++)
		    begin = mid - i;
		for (i = 1; (mid + i) < setlen && sv[mid + i] == midv; i++)
		    end = mid + i;
		
		Object[] o = new Object[end - begin + 1];
		System.arraycopy(setobj, begin, o, 0, (end - begin + 1));
		return o;
	    } else if (midv < val) {
		bottom = mid + 1;
	    } else {
		top = mid - 1;
	    }
	}

	return new Object[0];   // not found
    }

    public final int Length() {
	return setlen;
    }

    public final int GetValue(int n) throws ArrayIndexOutOfBoundsException {
	// An index at or past setlen throws even if the backing array has room; a negative n throws
	// from the array access itself.
	if (n < setlen) return setval[n];
	throw new ArrayIndexOutOfBoundsException(n);
    }

    public final Object GetObject(int n) throws ArrayIndexOutOfBoundsException {
	if (n < setlen) return setobj[n];
	throw new ArrayIndexOutOfBoundsException(n);
    }

    public final int[] GetValues() {
	int[] v = new int[setlen];
	System.arraycopy(setval, 0, v, 0, setlen);
	return v;
    }

    public final Object[] GetObjects() {
        Object[] v = new Object[setlen];
        System.arraycopy(setobj, 0, v, 0, setlen);
        return v;
    }

    public final int[] AccessValues() {
        // Returns the backing array itself, which may be longer than Length(); a grow, merge or
        // bulk removal swaps in a new array, so a held reference goes stale.
        return setval;
    }

    public final Object[] AccessObjects() {
        return setobj;
    }

    public static final void Sort(int[] valset, int valstart,
                                  Object[] objset, int objstart, int length) {
	MergeSort.sort(valset, valstart, objset, objstart, length);
    }

    public static final boolean TestIfSorted(int[] valset, 
                                             int start, int length) {
	// Checks keys in [start, start+length); a length of 0 or 1 counts as sorted.
	int end = start + length - 1;
	for(int i = start; i < end; i++) 
            if (valset[i] > valset[i+1]) return false;
        return true;
   }

    public void MergeArray(int[] val, int valstart, Object[] obj, 
			   int objstart, int len) {
	// The two-pointer merge writes into arrays of exactly setlen + len, so no spare capacity is
	// left. On equal keys the existing entry goes first. Example: set {1,4} and input {4,6} give
	// {1,4,4,6}, with the old 4 first.
	int[] newval = new int[setlen + len];
	Object[] newobj = new Object[setlen + len];

	int[] a1 = setval;
	int a1_end = setlen;
	int[] a2 = val;
	int a2_end = valstart + len;

        int cnt = 0;
        int i1 = 0;
        int i2 = valstart;

        while ((i1 < a1_end) && (i2 < a2_end)) {
            int v1 = a1[i1];
            int v2 = a2[i2];

            if (v1 <= v2) {
		newval[cnt] = v1;
		newobj[cnt] = setobj[i1];
                i1++;
            } else {
		newval[cnt] = v2;
		// The object index follows i2 but shifts from valstart to objstart, because the two input
		// ranges may start at different offsets.
		newobj[cnt] = obj[i2-valstart+objstart];
                i2++;
	    }
            cnt++;
        }

        // At most one of these two tails is left over, and it is already sorted.
        if (i1 < a1_end) {
            System.arraycopy(setval, i1, newval, cnt, (a1_end - i1));
            System.arraycopy(setobj, i1, newobj, cnt, (a1_end - i1));
            cnt += (a1_end - i1);
        }
        if (i2 < a2_end) {
            System.arraycopy(val, i2, newval, cnt, (a2_end - i2));
            System.arraycopy(obj, i2-valstart+objstart, newobj, 
			     cnt, (a2_end - i2));
            cnt += (a2_end - i2);
        }
	
	setval = newval;
	setobj = newobj;
        setlen = cnt;
    }

    /* 
     * Same algorithm as MergeArray.  We just reverse the roles of the arrays
     * when copying, and we don't copy anything from the remove set into the 
     * new set at the end 
     */
    public void RemoveSortedArray(int[] val, int valstart, Object[] obj, 
				  int objstart, int len) {
	// Keeps each set entry unless the sorted remove range has an equal key paired with the same
	// object reference. The remove index does not advance on a match, so one remove entry drops
	// every set entry with that key and object. Example: set {(3,a),(3,b),(7,c)} minus {(3,b)}
	// keeps (3,a) and drops (3,b); then 7 > 3 moves the remove index past the end, and the tail
	// copy keeps (7,c).
	int[] newval = new int[setlen];
	Object[] newobj = new Object[setlen];

	int[] a1 = setval;
	int a1_end = setlen;
	int[] a2 = val;
	int a2_end = valstart + len;

        int cnt = 0;
        int i1 = 0;
        int i2 = valstart;
	int io2 = objstart;

        while ((i1 < a1_end) && (i2 < a2_end)) {
            int v1 = a1[i1];
            int v2 = a2[i2];

            if (v1 < v2) {
		newval[cnt] = v1;
		newobj[cnt] = setobj[i1];
		cnt++;
                i1++;
            } else if (v1 == v2) {
		Object vo1 = setobj[i1];
		
		/* search at equivalent remove spots */
		int match = -1;

		// Scans the run of equal keys in the remove range that starts at i2; io2 is the matching
		// object index.
		for (int i = 0;(match == -1) && ((i2 + i) < a2_end) 
			 && (v1 == a2[i2 + i]); i++) {
		    if (vo1 == obj[io2 + i]) match = i;
		}
		
		if (match == -1) {
		    newval[cnt] = v1;
		    newobj[cnt] = vo1;
		    cnt++;
		}
		i1++;
	    } else {
		// A remove key smaller than the current set key cannot match anything left, so it is
		// skipped.
		i2++;
		io2++;
	    }
	}

        // Set entries past the last remove key are all kept.
        if (i1 < a1_end) {
            System.arraycopy(setval, i1, newval, cnt, (a1_end - i1));
            System.arraycopy(setobj, i1, newobj, cnt, (a1_end - i1));
            cnt += (a1_end - i1);
        }
	
	setval = newval;
	setobj = newobj;
        setlen = cnt;
    }

    /**
     * Because the parameter is an IntSortSet, this overloads rather than overrides equals(Object).
     * It needs the same key and the same object reference at each live index; capacity is ignored.
     */
    public boolean equals(IntSortSet s1) {
	
	int len = setlen;

	if (len != s1.setlen) return false;
	
	int[] sv0 = setval;
	int[] sv1 = s1.setval;
	Object[] o0 = setobj;
	Object[] o1 = s1.setobj;

	for (int i = 0; i < len; i++) {
	    if (sv0[i] != sv1[i])
		return false;
	    if (o0[i] != o1[i])
		return false;
	}
	return true;
    }
    
    public void reset() {
	// Nulls the live object slots so those objects can be collected; the capacity is kept.
	for (int i = 0; i < setlen; i++) setobj[i] = null;
	setlen = 0;
    }


    public void setEqual(IntSortSet s1) {
	// Reallocates only when the live entries of s1 do not fit; otherwise the current arrays are
	// reused.
	if (setval.length < s1.setlen) {
	    setval = new int[s1.setlen + SET_LEN_INC];
	    setobj = new Object[s1.setlen + SET_LEN_INC];
	}
	
	System.arraycopy(s1.setval, 0, setval, 0, s1.setlen);
	System.arraycopy(s1.setobj, 0, setobj, 0, s1.setlen);
	
	// drop stale references beyond the new length
	for (int i = s1.setlen; i < setlen; i++) setobj[i] = null;
	
	setlen = s1.setlen;
    }

    public String toString() {
        // Prints each live entry as { key, object } inside outer braces, using each object's own
        // string form.
        StringBuffer sb = new StringBuffer();
        sb.append("{ ");

        for(int i = 0; i < setlen; i++) {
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
