package com.syrerio.twg.libs;

import java.io.Serializable;

/** 
 * This Class provides a mechanism to keep Strings sorted, each
 * paired with an object, when added to this "set", remove just
 * like set, and search with log(n). Duplicated key strings are
 * allowed. During search, the class is searching the string key
 * as the primary key and then the object identity among entries
 * with the same key. This class also provides a number of
 * constructors and a test for already sorted input.
 *
 */

public class StringSortSet implements Serializable {
	public static final long serialVersionUID = 682676867498329130L;
	private String [] setval; //Set of string values
	private Object [] setobj; // Set of objects;
	private int setlen; // number of elements in use
	private static final int SET_LEN_INC = 16; //Extra capacity added when the arrays are allocated or grown.

	public StringSortSet() {
		setval = new String [SET_LEN_INC];
		setobj = new Object [SET_LEN_INC];
		setlen = 0;
	}

	public StringSortSet(int init_size) {
		setval = new String [init_size];
		setobj = new Object [init_size];
		setlen = 0;
	}

	/**
	 * Copies the two source ranges with room for SET_LEN_INC more, and sorts only when the keys
	 * are out of order.
	 */
	public StringSortSet(String [] init_sort_values, int start_sort_index,
			     Object [] init_objects, int start_obj_index, int length) {
		setval = new String [length + SET_LEN_INC];
		setobj = new Object [length + SET_LEN_INC];
		setlen = length;
		System.arraycopy(init_sort_values, start_sort_index, setval, 0, length);
		System.arraycopy(init_objects, start_obj_index, setobj, 0, length);
		if (!TestIfSorted(setval, 0, length))
		    Sort(setval, 0, setobj, 0, length);
	}

	/**
	 * New arrays of the same capacity. The objects themselves are shared, not cloned.
	 */
	public StringSortSet(StringSortSet init_set) {
		setval = new String [init_set.setval.length];
		setobj = new Object [init_set.setobj.length];
		setlen = init_set.setlen;
		System.arraycopy(init_set.setval, 0, setval, 0, setlen);
		System.arraycopy(init_set.setobj, 0, setobj, 0, setlen);
	}

	/**
	 * The given arrays are used without copying, and every slot counts as in use. Searches assume
	 * val is sorted, which is not checked here.
	 */
	StringSortSet(String [] val, Object [] obj) {
		setval = val;
		setobj = obj;
		setlen = val.length;
	}

	/**
	 * Inserts a pair keeping keys sorted, and a duplicate key becomes a separate entry. A null
	 * val, or a null key reached by the search, throws NullPointerException from compareTo.
	 */
	public void InsertValue(String val, Object obj) {
		String [] sv = setval;
		int len = setlen;
		int bottom = 0;
		int top = len - 1;
		int mid = 0;
		// Defaults to the end, used when the set is empty or every key is smaller than val.
		int bestgt = len;
		//do binary search...
		while (top >= bottom) {
			mid = (top + bottom) / 2;
			String midv = sv[mid];
			int cmp = midv.compareTo(val);
			if (cmp == 0) {
				bestgt = mid;
				// An equal key was found, so insert at mid. Order stays sorted because sv[mid]
				// equals val, but the new entry need not precede every duplicate.
				top = bottom - 1;
			} else if (cmp < 0) {
				bottom = mid + 1;
			} else {
				bestgt = mid;
				top = mid - 1;
			}
		}
		//Now we have the spot to insert. Check whether the
		//current arrays have room for one more element.
		if (sv.length >= setlen + 1) {
			//Room for new value
			//Make room in the place we will be inserting by
			//moving the array towards the end of the array.
			System.arraycopy(sv, bestgt, sv, bestgt+1, setlen - bestgt);
			System.arraycopy(setobj, bestgt, setobj, bestgt+1, setlen - bestgt);

			//Now insert the value 
			sv[bestgt] = val;
			setobj[bestgt] = obj;
			setlen++;
		} else {
			//No Room for new value, allocate larger arrays
			//and copy the current strings and objects around
			//the insertion point.
			String [] newset = new String [(sv.length*3)/2 + SET_LEN_INC];
			Object [] newobj = new Object [(sv.length*3)/2 + SET_LEN_INC];

			// Capacity grows by half plus SET_LEN_INC, e.g. 16 slots become 40, and 0 slots become
			// 16, so a set built with init_size 0 still grows.
			System.arraycopy(sv, 0, newset, 0, bestgt);
			System.arraycopy(setobj, 0, newobj, 0, bestgt);

			newset[bestgt] = val;
			newobj[bestgt] = obj;

			System.arraycopy(sv, bestgt, newset, bestgt + 1, setlen - bestgt);
			System.arraycopy(setobj, bestgt, newobj, bestgt + 1, setlen - bestgt);

			setlen++;

			setval = newset;
			setobj = newobj;
		}
	}
	//Append without keeping the set sorted.
	public void unsortedInsertValue(String val, Object obj) {
		String [] sv = setval;
		// Searches assume sorted keys, so sortValues must run before Find or InsertValue once
		// pairs are appended this way.
		if (setval.length >= setlen + 1) {
			setval[setlen] = val;
			setobj[setlen++] = obj;
		} else {
			String [] newset = new String [(setval.length*3)/2 + SET_LEN_INC];
			Object [] newobj = new Object [(setval.length*3)/2 + SET_LEN_INC];

			// Copying the whole old arrays is correct here only because they are full, so setlen
			// equals their length.
			System.arraycopy(setval, 0, newset, 0, setval.length);
			System.arraycopy(setobj, 0, newobj, 0, setobj.length);

			newset[setlen] = val;
			newobj[setlen++] = obj;
			setval = newset;
			setobj = newobj;
		}
	}

	public void sortValues() {
		//Nothing to be sorted
		if (TestIfSorted(setval, 0, setlen))
			return;
		Sort(setval, 0, setobj, 0, setlen);
	}

	/**
	 * Like InsertValue, but when val is already present only the object of the one matching entry
	 * the search lands on is replaced, and nothing is added.
	 */
	public void AddUpdate(String val, Object obj){
		String [] sv = setval;
		int len = setlen;
		int bottom = 0;
		int top = len - 1;
		int mid = 0;
		int bestgt = len;
		//do binary search...
		while (top >= bottom) {
			mid = (top + bottom) / 2;
			String midv = sv[mid];
			int cmp = midv.compareTo(val);
			if (cmp == 0) {
				bestgt = mid;
				setobj[mid] = obj;
				return;
			} else if (cmp < 0) {
				bottom = mid + 1;
			} else {
				bestgt = mid;
				top = mid - 1;
			}
		}
		if (sv.length >= setlen + 1) {
			//Room for new value
			//Make room in the place we will be inserting by
			//moving the array towards the end of the array.
			System.arraycopy(sv, bestgt, sv, bestgt + 1, setlen - bestgt);
			System.arraycopy(setobj, bestgt, setobj, bestgt + 1, setlen - bestgt);
			//Now insert the value 
			sv[bestgt] = val;
			setobj[bestgt] = obj;
			setlen++;
		} else {
			//No Room for new value, allocate larger arrays
			//and copy the current strings and objects around
			//the insertion point.

			String [] newset = new String [(sv.length*3)/2 + SET_LEN_INC];
			Object [] newobj = new Object [(sv.length*3)/2 + SET_LEN_INC];

			System.arraycopy(sv, 0, newset, 0, bestgt);
			System.arraycopy(setobj, 0, newobj, 0, bestgt);

			newset[bestgt] = val;
			newobj[bestgt] = obj;

			System.arraycopy(sv, bestgt, newset, bestgt + 1, setlen - bestgt);
			System.arraycopy(setobj, bestgt, newobj, bestgt + 1, setlen - bestgt);
			
			setlen++;
			setval = newset;
			setobj = newobj;
		}
	}

	//Add new Strings and objects to this set. Unsorted input is sorted
	//into a copy before being merged.
	public void InsertArray(String [] val, int valstart, Object [] obj, int objstart, int length) {
		int oldsetlen = setlen;
		if (!TestIfSorted(val, valstart, length)) {
			String [] insset = new String [length];
			Object [] insobj = new Object [length];
			System.arraycopy(val, valstart, insset, 0, length);
			System.arraycopy(obj, objstart, insobj, 0, length);
			Sort(insset, 0, insobj, 0, length);
			MergeArray(insset, 0, insobj, 0, length);
		} else
			MergeArray(val, valstart, obj, objstart, length);
	}

	public void InsertSet(StringSortSet insset) {
		MergeArray(insset.setval, 0, insset.setobj, 0, insset.setlen);
	}

	public boolean RemoveValue(String val, Object obj) {
		int index = Find(val, obj);
		if (index == -1)
			return false;
		System.arraycopy(setval, index + 1, setval, index, setlen - index - 1);
		System.arraycopy(setobj, index + 1, setobj, index, setlen - index - 1);
		setval[setlen - 1] = null;
		setobj[setlen - 1] = null;
		setlen--;
		return true;
	}

	public boolean RemoveValue(String val) {
		int index = Find(val);
		if (index == -1)
			return false;
		// Find may land anywhere among duplicates, so widen to the whole run of equal keys and
		// remove all of them.
		int i = index;
		int begin = index;
		for ( ; i >= 0; i--) {
			if (!setval[i].equals(val))
				break;
			begin = i;
		}
		i = index;
		int end = index;
		for ( ; i < setlen; i++) {
			if (!setval[i].equals(val))
				break;
			end = i;
		}
		System.arraycopy(setval, end+1, setval, begin, setlen - end - 1);
		System.arraycopy(setobj, end+1, setobj, begin, setlen - end - 1);
		// Null the vacated tail slots so the arrays hold no references to removed objects.
		for (i = setlen - (end - begin + 1); i < setlen; i++) {
			setval[i] = null;
			setobj[i] = null;
		}
		setlen -= (end - begin + 1);
		return true;
	}

	public boolean RemoveArray(String [] val, int valstart, Object [] obj, int objstart, int length) {
		int oldsetlen = setlen; //Used for indicating whether anything was removed.
		if (!TestIfSorted(val, valstart, length)) {
			String [] remset = new String [length];
			Object [] remobj = new Object [length];
			System.arraycopy(val, valstart, remset, 0, length);
			System.arraycopy(obj, objstart, remobj, 0, length);
			Sort(remset, 0, remobj, 0, length);
			RemoveSortedArray(remset, 0, remobj, 0, length);
		} else
			RemoveSortedArray(val, valstart, obj, objstart, length);
		return setlen != oldsetlen;
	}

	public void RemoveSet(StringSortSet remset) {
		RemoveSortedArray(remset.setval, 0, remset.setobj, 0, remset.setlen);
	}

	public final int Find(String val, Object obj) {
		int bottom = 0;
		int top = setlen - 1;
		int mid = 0;
		String [] sv = setval;
		while (top >= bottom) {
			mid = (top + bottom)/ 2;
			String midv = sv[mid];
			int cmp = midv.compareTo(val);
			if (cmp == 0) {
				//There might be duplicates, start search at mid and keep checking for equality;
				int i = 0;
				// The search can land anywhere in a run of equal keys, so scan down from mid, then
				// up from mid+1, comparing objects by identity, not equals.
				while (i <= mid) {
					if (!sv[mid - i].equals(midv))
						break;
					if (setobj[mid - i] == obj)
						return mid - i;
					i++;
				}
				// try looking ahead
				i = 1;
				while (mid + i < setlen) {
					if (!sv[mid + i].equals(midv))
						break;
					if (setobj[mid + i] == obj)
						return mid + i;
					i++;
				}
				return -1;
			} else if (cmp < 0) {
				bottom = mid + 1;
			} else {
				top = mid - 1;
			}
		}
		return -1;
	}
	//Returns the index of a matching element, or -1 if there is none
	public final int Find(String val) {
		// With duplicates this may return any index in the run, not the first.
		int bottom = 0;
		int top = setlen - 1;
		int mid = 0;
		String [] sv = setval;
		while (top >= bottom) {
			mid = (top + bottom)/ 2;
			String midv = sv[mid];
			int cmp = midv.compareTo(val);
			if (cmp == 0)
				return mid;
			else if (cmp < 0) {
				bottom = mid + 1;
			} else {
				top = mid - 1;
			}
		}
		return -1;
	}

	/**
	 * Returns a new array of the objects of all entries equal to val, in stored order, or an empty
	 * array when there is none.
	 */
	public final Object[] FindAll(String val) {
		int bottom = 0;
		int top = setlen - 1;
		int mid = 0;
		String [] sv = setval;
		while (top >= bottom) {
			mid = (top + bottom)/ 2;
			String midv = sv[mid];
			int cmp = midv.compareTo(val);
			if (cmp == 0) {
				int begin = mid;
				int end = mid;
				//There might be duplicates, start search at mid and keep checking for equality;
				int i = 1;
				while(i <= mid) {
					if (!sv[mid - i].equals(midv))
						break;
					begin = mid - i;
					i++;
				}
				// try looking ahead
				i = 1;
				while (mid + i < setlen) {
					if (!sv[mid + i].equals(midv))
						break;
					end = mid + i;
					i++;
				}
				//Fill in the list to be returned.
				Object [] o = new Object [end - begin + 1];
				System.arraycopy(setobj, begin, o, 0, end - begin + 1);
				return o;
			} else if (cmp < 0) {
				bottom = mid + 1;
			} else {
				top = mid - 1;
			}
		}
		//Return an empty object array.
		return new Object[0];
	}

	public final int Length(){
		return setlen;
	}

	/**
	 * A negative n passes this check and then throws the same exception from the array access.
	 */
	public final String GetValue(int n) throws ArrayIndexOutOfBoundsException {	
		if (n < setlen)
			return setval[n];
		throw new ArrayIndexOutOfBoundsException(n);
	}

	public final Object GetObject(int n) throws ArrayIndexOutOfBoundsException {	
		if (n < setlen)
			return setobj[n];
		throw new ArrayIndexOutOfBoundsException(n);
	}

	public final Object GetObject(String val) {	
		int n = Find(val);
		if (n != -1)
			return setobj[n];
		return null;
	}

	public final String [] GetValues() {
		String [] v = new String [setlen];
		System.arraycopy(setval, 0, v, 0, setlen);
		return v;
	}

	public final Object [] GetObjects() {
		Object [] v = new Object[setlen];
		System.arraycopy(setobj, 0, v, 0, setlen);
		return v;
	}

	/**
	 * Returns the backing array itself, including unused slots past Length(). Writes through it
	 * bypass the sort order.
	 */
	public final String [] AccessValues() {
		return setval;
	}

	public final Object [] AccessObjects() {
		return setobj;
	}

	public final static void Sort(String [] valset, int valstart, Object [] objset, int objstart, int length) {
		MergeSort.sort(valset, valstart, objset, objstart, length);
	}

	/**
	 * Empty and single-element ranges count as sorted. A null key in the range throws
	 * NullPointerException.
	 */
	public static final boolean TestIfSorted(String [] valset, int start, int length) {
		int end = start + length - 1;
		for (int i = start; i < end; i++)
			if (valset[i].compareTo(valset[i+1]) > 0)
				return false;
		return true;
	}

	/**
	 * The incoming range must already be sorted. The new arrays are sized exactly setlen+len,
	 * leaving no spare capacity.
	 */
	public void MergeArray(String [] val, int valstart, Object [] obj, int objstart, int len) {
		String [] newval = new String[setlen + len];
		Object [] newobj = new Object[setlen + len];

		String [] oldVals = setval;
		int oldEnd = setlen;
		String [] newVals = val;
		int valEnd = valstart + len;
		int oldIndex;
		int valIndex;
		int cnt = 0;
		for (oldIndex = 0, valIndex = valstart; oldIndex < oldEnd && valIndex < valEnd;) {

			String oldVal = oldVals[oldIndex];
			String newVal = newVals[valIndex];
			int cmp = oldVal.compareTo(newVal);
			// Taking the existing entry on ties puts existing pairs before new ones with an equal
			// key.
			if (cmp <= 0) {
				newval[cnt] = oldVal;
				newobj[cnt] = setobj[oldIndex];
				oldIndex++;
			} else {
				newval[cnt] = newVal;
				newobj[cnt] = obj[valIndex - valstart + objstart];
				valIndex++;
			}
			cnt++;
		}
		if (oldIndex < oldEnd) {
			System.arraycopy(setval, oldIndex, newval, cnt, oldEnd-oldIndex);
			System.arraycopy(setobj, oldIndex, newobj, cnt, oldEnd-oldIndex);
			cnt += oldEnd-oldIndex;
		}
		if (valIndex < valEnd) {
			System.arraycopy(val, valIndex, newval, cnt, valEnd-valIndex);
			System.arraycopy(obj, valIndex - valstart + objstart, newobj, cnt, valEnd-valIndex);
			cnt += valEnd-valIndex;
		}
		setval = newval;
		setobj = newobj;
		setlen = cnt;
	}
	/**
	 * Expects val sorted over [valstart, valstart+len), with obj paired by offset from objstart.
	 * The result arrays are sized exactly to the old length, so no spare capacity remains and the
	 * next insert grows them.
	 */
	public void RemoveSortedArray(String [] val, int valstart, Object [] obj, int objstart, int len) {
		//We can have at the most setlen elements remaining.
		String [] newval = new String [setlen];
		Object [] newobj = new Object [setlen];
		String [] oldVals = setval;
		int oldEnd = setlen;
		String [] remVals = val;
		int remEnd = valstart + len;
		int oldIndex = 0;
		int cnt = 0;
		int remIndex;
		int objIndex;
		for (oldIndex = 0, remIndex = valstart, objIndex = objstart; oldIndex < oldEnd && remIndex < remEnd;) {
			String oldVal = oldVals[oldIndex];
			String remVal = remVals[remIndex];
			int cmp = oldVal.compareTo(remVal);
			if (cmp < 0) {
				newval[cnt] = oldVal;
				newobj[cnt] = setobj[oldIndex];
				cnt++;
				oldIndex++;
			} else if (cmp == 0) {
				//We could have a duplicate locate an index where these are equal, and then retrieve the corresponding object.
				Object oldObj = setobj[oldIndex];
				int match = -1;
				// Only removal entries from remIndex onward with the same key are tried, and
				// objects match by identity. remIndex stays in place on a match, so one removal
				// pair drops every entry of this set holding that same key and object.
				for (int i = 0; match == -1 && remIndex + i < remEnd && oldVal.equals(remVals[remIndex + i]); i++)
					if (oldObj == obj[objIndex + i])
						match = i;
				if (match == -1) {
					newval[cnt] = oldVal;
					newobj[cnt] = oldObj;
					cnt++;
					oldIndex++;
				} else {
					oldIndex++;
				}
			} else {
				remIndex++;
				objIndex++;
			}
		}
		if (oldIndex < oldEnd) {
			System.arraycopy(setval, oldIndex, newval, cnt, oldEnd-oldIndex);
			System.arraycopy(setobj, oldIndex, newobj, cnt, oldEnd-oldIndex);
			cnt += oldEnd-oldIndex;
		}
		setval = newval;
		setobj = newobj;
		setlen = cnt;
	}

	/**
	 * Compares keys with equals and objects by identity, position by position.
	 */
	public boolean equals(StringSortSet s1) {
		int len = setlen;
		if (len != s1.setlen)
			return false;
		String [] sv0 = setval;
		String [] sv1 = s1.setval;
		Object [] o0 = setobj;
		Object [] o1 = s1.setobj;
		for (int i = 0; i < len; i++) {
			if (!sv0[i].equals(sv1[i]))
				return false;
			if (o0[i] != o1[i])
				return false;
		}
		return true;
	}
	
	/**
	 * Nulls the in-use slots so their objects can be collected. Capacity is kept.
	 */
	public void reset() {
		for(int i = 0; i < setlen; i++){
			setval[i] = null;
			setobj[i] = null;
		}
		setlen = 0;
	}
	
	public void setEqual(StringSortSet s1) {
		// The existing arrays are reused when they are large enough.
		if (setval.length < s1.setlen){
			setval = new String [s1.setlen + SET_LEN_INC];
			setobj = new Object [s1.setlen + SET_LEN_INC];
		}
		System.arraycopy(s1.setval, 0, setval, 0, s1.setlen);
		System.arraycopy(s1.setobj, 0, setobj, 0, s1.setlen);
		//Clear stale entries beyond the new length.
		for(int i = s1.setlen; i < setlen; i++){
			setobj[i] = null;
			setval[i] = null;
		}
		setlen = s1.setlen;
	}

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
