/*
 * Keeps a set of distinct ints as the sorted prefix setval[0..setlen-1] of a growable array, so
 * lookups use binary search and bulk set operations use linear merges of two sorted runs. Single
 * inserts shift the tail in place, or regrow capacity to 3/2 of it plus 16. Bulk inputs that are
 * not strictly increasing are copied, sorted and deduplicated before merging. Static merge helpers
 * either size an exact result with a counting pass and then fill it, or compact their first array
 * in place and return the new length. unsortedInsertValue breaks the ordering until sortValues is
 * called.
 */
package com.syrerio.twg.libs;

import java.io.Serializable;

/** Efficient set implementation of integers using a binary search based stategy.
* @see LongValueSet
*/


public class IntValueSet implements Serializable {

  public static final long serialVersionUID = -1501897714758363129L;

  private int[] setval;
  private int setlen;			  // setval[0:setlen-1] contains the set elements sorted in increasing order
  /**
   * Spare slots added when arrays are created or regrown, so inserts right after creation or
   * growth need no new array.
   */
  private static final int SET_LEN_INC = 16;

  public IntValueSet() {
    setval = new int[SET_LEN_INC];
    setlen = 0;
  }

  /**
   * init_size becomes the capacity; zero is allowed, since the first insert grows 0 slots to
   * 0*3/2+16 = 16.
   */
  public IntValueSet(final int init_size) {
    setval = new int[init_size];
    setlen = 0;
  }

  public IntValueSet(final int[] init_values, final int start_index, final int length) {
    setval = new int[length + SET_LEN_INC];
    setlen = length;
    System.arraycopy(init_values, start_index, setval, 0, length);

    // Sorting and deduplication run only when the copy is not already strictly increasing; for
    // example {3,1,3} sorts to {1,3,3} and DropDuplicates sets setlen to 2.
    if (!TestIfSortedAndUnique(setval, 0, length)) {
      Sort(setval, 0, length);
      setlen = DropDuplicates(setval, 0, length);
    }
  }

  public IntValueSet(final IntValueSet init_set) {
    // Copies only the live prefix, into an array with the source's full capacity.
    setval = new int[init_set.setval.length];
    setlen = init_set.setlen;
    System.arraycopy(init_set.setval, 0, setval, 0, setlen);
  }

  public IntValueSet(final LongValueSet init_set) {
    long[] orgset = init_set.GetValues();
    // The array is sized exactly to the source, so the first later single insert has to regrow it.
    setval = new int[orgset.length];
    setlen = orgset.length;

    for (int index=0; index<setlen; index++)
      setval[index] = (int)orgset[index];
  }

  IntValueSet(int[] val) {
    // Adopts val as storage without copying, so it must already be sorted and duplicate-free; the
    // static Union, Intersect and Difference pass exactly sized merge results here.
    setval = val;
    setlen = val.length;
  }

  public boolean InsertValue(final int val) {
    final int[] sv = setval;
    final int len = setlen;

    // search where to put the value in the list
    int bottom = 0;
    int top = len - 1;
    int mid = 0;
    // bestgt ends as the smallest index whose value exceeds val, or len to append; for example
    // inserting 6 into {2,5,9} goes mid=1 (5<6, bottom=2), then mid=2 (9>6, bestgt=2, top=1), so 6
    // lands at index 2.
    int bestgt = len;		// guess for the place to insert

    while (top >= bottom) {
      mid = (top + bottom) >> 1;
      int midv = sv[mid];
      if (midv == val) { return false; } 
      else if (midv < val) {
        bottom = mid+1;
      } else { // > 
        bestgt = mid;
        top = mid-1;
      }
    }

    // A free slot exists, so the tail moves right by one; System.arraycopy copies overlapping
    // ranges correctly.
    if (sv.length >= setlen + 1) {
      // we just need to shift the array
      System.arraycopy(sv, bestgt, sv, bestgt+1, setlen-bestgt);
      sv[bestgt] = val;
      setlen++;
    } else {
      // we first need to expand the list
      final int[] newset = new int[(3*sv.length)/2 + SET_LEN_INC];

      System.arraycopy(sv, 0, newset, 0, bestgt);
      newset[bestgt] = val;
      System.arraycopy(sv, bestgt, newset, bestgt+1, setlen-bestgt);
      setlen++;
      setval = newset;
    }
    return true;
  }

  public void unsortedInsertValue(final int val) {
    // Appends with no ordering or duplicate check; Find, InsertValue, equals and the set
    // operations assume sorted order, so call sortValues first.
    final int[] sv = setval;

    if (setval.length >= setlen + 1) {
      setval[setlen++] = val;
    } else {
      // we first need to expand the list
      final int[] newset = new int[(3*setval.length)/2 + SET_LEN_INC];

      System.arraycopy(setval, 0, newset, 0, setval.length);
      newset[setlen++] = val;
      setval = newset;
    }
  }

  public void sortValues() {
    // Restores the sorted, duplicate-free invariant after unsortedInsertValue calls, shrinking
    // setlen by the number of duplicates dropped.
    if (!TestIfSortedAndUnique(setval, 0, setlen)) {
      Sort(setval, 0, setlen);
      setlen = DropDuplicates(setval, 0, setlen);
    }
  }

  public boolean InsertArray(final int[] val, final int start, final int length) {
    // The range is merged directly when already strictly increasing, otherwise through a sorted,
    // deduplicated copy, so the caller's array is never reordered.
    if (!TestIfSortedAndUnique(val, start, length)) {
      final int[] insset = new int[length];
      System.arraycopy(val, start, insset, 0, length);
      Sort(insset, 0, length);
      final int inslen = DropDuplicates(insset, 0, length);
      setval = UnionArrays(setval, setlen, insset, inslen);
    } else {
      setval = UnionArrays(setval, 0, setlen, val, start, length);
    }

    int oldsetlen = setlen;
    // The union array is exactly sized, so capacity now equals setlen; a changed length means at
    // least one new value was added.
    setlen = setval.length;
    return setlen != oldsetlen;
  }

  public boolean InsertSet(final IntValueSet insset) {
    // Neither insset nor the old storage is modified; setval is replaced by a fresh exactly sized
    // union.
    setval = UnionArrays(setval, setlen, insset.setval, insset.setlen);

    int oldsetlen = setlen;
    setlen = setval.length;
    return setlen != oldsetlen;
  }

  public boolean RemoveValue(final int val) {
    final int index = Find(val);
    if (index == -1) return false;

    // Shifts the tail left over the removed slot; capacity is unchanged.
    System.arraycopy(setval, index+1, setval, index, setlen-index-1);
    setlen--;
    return true;
  }

  public boolean RemoveArray(final int[] val, final int start, final int length) {
    int oldsetlen = setlen;

    // Same sort-and-dedup preparation as InsertArray, but the difference is compacted into setval
    // in place.
    if (!TestIfSortedAndUnique(val, start, length)) {
      final int[] remset = new int[length];
      System.arraycopy(val, start, remset, 0, length);
      Sort(remset, 0, length);
      final int remlen = DropDuplicates(remset, 0, length);
      setlen = DifferenceOfArrayFromArray(setval, 0, setlen, remset, 0, remlen);
    } else {
      setlen = DifferenceOfArrayFromArray(setval, 0, setlen, val, start, length);
    }

    return setlen != oldsetlen;
  }


  public static IntValueSet Union(final IntValueSet s1, final IntValueSet s2) {
    // Both operands are left unchanged.
    final int[] unionset = UnionArrays(s1.setval, s1.setlen, s2.setval, s2.setlen);

    return new IntValueSet(unionset);
  }

  public boolean IntersectSet(final IntValueSet s1) {
    int oldsetlen = setlen;
    // Compacts the common values into this set's own array; true means at least one value was
    // dropped.
    setlen = IntersectArrayIntoArray(setval, 0, setlen, s1.setval, 0, s1.setlen);
    return setlen != oldsetlen;
  }

  public static IntValueSet Intersect(final IntValueSet s1, final IntValueSet s2) {
    final int[] intset = IntersectArrays(s1.setval, s1.setlen, s2.setval, s2.setlen);

    return new IntValueSet(intset);
  }

  public boolean DifferenceSet(final IntValueSet s1) {
    int oldsetlen = setlen;
    // Removes in place every value found in s1; true means at least one was removed.
    setlen = DifferenceOfArrayFromArray(setval, 0, setlen, s1.setval, 0, s1.setlen);
    return setlen != oldsetlen;
  }

  public static IntValueSet Difference(final IntValueSet s1, final IntValueSet s2) {
    final int[] difset = DifferenceOfArrays(s1.setval, s1.setlen, s2.setval, s2.setlen);

    return new IntValueSet(difset);
  }

  // Finds the value in the set.  The return value is -1 if the value was not found, or its index otherwise
  public final int Find(final int val) {
    // search via binary search
    int bottom = 0;
    // An empty set gives top = -1, so the loop is skipped and -1 is returned; slots past setlen
    // are never read.
    int top = setlen - 1;
    int mid = 0;
    final int[] sv = setval;

    while (top >= bottom) {
      mid = (top + bottom) >> 1;
      int midv = sv[mid];
      if (midv == val) { return mid; } 
      else if (midv < val) {
        bottom = mid+1;
      } else { // > 
        top = mid-1;
      }
    }

    return -1;
  }


  public static final int Find(final int val, final int[] valset, final int valset_begin, final int valset_len)
  {
    // search via binary search
    int bottom = valset_begin;
    // The returned index is absolute within valset, not an offset from valset_begin.
    int top = valset_begin + valset_len - 1;
    int mid = 0;
    final int[] sv = valset;

    while (top >= bottom) {
      mid = (top + bottom) >> 1;
      int midv = sv[mid];
      if (midv == val) { return mid; }
      else if (midv < val) {
        bottom = mid+1;
      } else { // > 
        top = mid-1;
      }
    }

    return -1;
  }


  public final int Length() {
    return setlen;
  }

  public final int GetValue(int n) throws ArrayIndexOutOfBoundsException {
    // Only the upper bound is checked here; a negative n fails at the array access with the same
    // exception type.
    if (n < setlen) {
      return setval[n];
    } else {
      throw new ArrayIndexOutOfBoundsException(n);
    }
  }

  /** Returns a copy of the values in the array.
    */
  public final int[] GetValues() {
    int[] lv = setval;
    int len = setlen;
    if (len > lv.length) len = lv.length;
    // Copying means changes by the caller cannot break the set's ordering.
    int[] v = new int[len];
    System.arraycopy(lv, 0, v, 0, len);
    return v;
  }

  /** Returns the internal data array used to store the values.  CAREFUL: don't mess up
    * the array, you can be sure that things are undefined if you do.
    */
  public final int[] AccessValues() {
    // Slots from Length() onward hold leftover or zero values and are not part of the set.
    return setval;
  }

  public static final void Sort(final int[] valset, final int start, final int length) {
    MergeSort.sort(valset, start, length);
  }

  public static final boolean TestIfSorted(final int[] valset, final int start, final int length) {
    // end is the last index of the range, so ranges of length 0 or 1 skip the loop and count as
    // sorted.
    final int end = start + length - 1;

    for (int i=start; i<end; i++)
      if (valset[i] > valset[i+1]) return false;

    return true;
  }


  public static final boolean TestIfSortedAndUnique(final int[] valset, final int start, final int length) {
    final int end = start + length - 1;

    for (int i=start; i<end; i++)
      if (valset[i] >= valset[i+1]) return false;

    return true;
  }


  public static final int[] UnionArrays(final int[] a1, final int a1_len, final int[] a2, final int a2_len) {
    return UnionArrays(a1, 0, a1_len, a2, 0, a2_len);
  }


  /**
   * Both ranges must be sorted and duplicate-free. The first loop counts the result size, with a
   * shared value counted once; the second fills it. Example: {1,3,5} with {3,4} counts 1, 3, then
   * 4 and exhausts the second array, and the leftover 5 brings cnt to 4, giving {1,3,4,5}.
   */
  public static final int[] UnionArrays(final int[] a1, final int a1_start, final int a1_len, final int[] a2, final int a2_start, final int a2_len) {

    final int a1_end = a1_start + a1_len;
    final int a2_end = a2_start + a2_len;

    int cnt = 0;
    int i1 = a1_start;
    int i2 = a2_start;
    while ((i1 < a1_end) && (i2 < a2_end)) {
      final int a1val = a1[i1];
      final int a2val = a2[i2];
      if (a1val == a2val) {
        i1++;
        i2++;
      } else if (a1val < a2val) {
        i1++;
      } else {
        i2++;
      }
      cnt++;
    }

    // Once one range is used up, every remaining element of the other appears in the union.
    cnt += (a1_end-i1) + (a2_end-i2);

    final int[] rslt = new int[cnt];

    int i = 0;
    i1 = a1_start;
    i2 = a2_start;
    while ((i1 < a1_end) && (i2 < a2_end)) {
      final int a1val = a1[i1];
      final int a2val = a2[i2];
      if (a1val == a2val) {
        i1++;
        i2++;
        rslt[i] = a1val;
      } else if (a1val < a2val) {
        i1++;
        rslt[i] = a1val;
      } else {
        i2++;
        rslt[i] = a2val;
      }
      i++;
    }

    while (i1 < a1_end) {
      rslt[i] = a1[i1];
      i1++;
      i++;
    }
    while (i2 < a2_end) {
      rslt[i] = a2[i2];
      i2++;
      i++;
    }

    return rslt;
  }


  public static final int[] IntersectArrays(final int[] a1, final int a1_len, final int[] a2, final int a2_len) {
    return IntersectArrays(a1, 0, a1_len, a2, 0, a2_len);
  }


  /**
   * Two passes like UnionArrays, but only equal pairs are counted and written, so the result holds
   * the common values in order.
   */
  public static final int[] IntersectArrays(final int[] a1, final int a1_start, final int a1_len, final int[] a2, final int a2_start, final int a2_len) {
    final int a1_end = a1_start + a1_len;
    final int a2_end = a2_start + a2_len;

    int cnt = 0;
    int i1 = a1_start;
    int i2 = a2_start;
    while ((i1 < a1_end) && (i2 < a2_end)) {
      final int a1val = a1[i1];
      final int a2val = a2[i2];
      if (a1val == a2val) {
        i1++;
        i2++;
        cnt++;
      } else if (a1val < a2val) {
        i1++;
      } else {
        i2++;
      }
    }

    final int[] rslt = new int[cnt];

    int i = 0;
    i1 = a1_start;
    i2 = a2_start;
    while ((i1 < a1_end) && (i2 < a2_end)) {
      final int a1val = a1[i1];
      final int a2val = a2[i2];
      if (a1val == a2val) {
        i1++;
        i2++;
        rslt[i] = a1val;
        i++;
      } else if (a1val < a2val) {
        i1++;
      } else {
        i2++;
      }
    }

    return rslt;
  }

  /**
   * Matches are written back into a1 at j, which never passes i1, so no unread element is
   * overwritten. The return value is the new length counted from a1_start; slots after it keep old
   * values.
   */
  public static final int IntersectArrayIntoArray(final int[] a1, final int a1_start, final int a1_len, final int[] a2, final int a2_start, final int a2_len) {
    final int a1_end = a1_start + a1_len;
    final int a2_end = a2_start + a2_len;

    int i1 = a1_start;
    int j = a1_start;
    int i2 = a2_start;
    while ((i1 < a1_end) && (i2 < a2_end)) {
      final int a1val = a1[i1];
      final int a2val = a2[i2];
      if (a1val == a2val) {
        i1++;
        i2++;
        a1[j] = a1val;
        j++;
      } else if (a1val < a2val) {
        i1++;
      } else {
        i2++;
      }
    }

    return j - a1_start;
  }


  public static final int[] DifferenceOfArrays(final int[] a1, final int a1_len, final int[] a2, final int a2_len) {
    return DifferenceOfArrays(a1, 0, a1_len, a2, 0, a2_len);
  }

  /**
   * Returns the a1 values absent from a2, counted in a first pass and copied in a second.
   */
  public static final int[] DifferenceOfArrays(final int[] a1, final int a1_start, final int a1_len, final int[] a2, final int a2_start, final int a2_len) {
    final int a1_end = a1_start + a1_len;
    final int a2_end = a2_start + a2_len;

    int cnt = 0;
    int i1 = a1_start;
    int i2 = a2_start;
    while ((i1 < a1_end) && (i2 < a2_end)) {
      final int a1val = a1[i1];
      final int a2val = a2[i2];
      if (a1val == a2val) {
        i1++;
        i2++;
      } else if (a1val < a2val) {
        i1++;
        cnt++;
      } else {
        i2++;
      }
    }

    // Once a2 is used up, every remaining a1 value is kept.
    cnt += a1_end-i1;

    final int[] rslt = new int[cnt];

    int i = 0;
    i1 = a1_start;
    i2 = a2_start;
    while ((i1 < a1_end) && (i2 < a2_end)) {
      final int a1val = a1[i1];
      final int a2val = a2[i2];
      if (a1val == a2val) {
        i1++;
        i2++;
      } else if (a1val < a2val) {
        i1++;
        rslt[i] = a1val;
        i++;
      } else {
        i2++;
      }
    }

    System.arraycopy(a1, i1, rslt, i, a1_end-i1);
    return rslt;
  }

  /**
   * In-place version: kept values move down to j. Example: {1,2,3,4} minus {2} keeps 1, skips 2,
   * then the tail {3,4} is copied to index 1, giving {1,3,4} and a return of 3.
   */
  public static final int DifferenceOfArrayFromArray(final int[] a1, final int a1_start, final int a1_len, final int[] a2, final int a2_start, final int a2_len) {
    final int a1_end = a1_start + a1_len;
    final int a2_end = a2_start + a2_len;

    int j = a1_start;
    int i1 = a1_start;
    int i2 = a2_start;
    while ((i1 < a1_end) && (i2 < a2_end)) {
      final int a1val = a1[i1];
      final int a2val = a2[i2];
      if (a1val == a2val) {
        i1++;
        i2++;
      } else if (a1val < a2val) {
        i1++;
        a1[j] = a1val;
        j++;
      } else {
        i2++;
      }
    }

    System.arraycopy(a1, i1, a1, j, a1_end-i1);
    j += a1_end-i1;
    return j - a1_start;
  }

  /** Drops duplicate values from the array.  The array must be sorted already.
   * @param start is the start position of the valset array in which to do the duplicates removal.
   * @param length is the length of the portion of the array in which the duplicate removal is done.
   * @return The new length of the portion starting from position start.
   */
  public static final int DropDuplicates(final int[] valset, final int start, final int length) {
    // i marks the last kept position and each new distinct value is written just after it; for
    // example {1,3,3,7} becomes {1,3,7} and returns 3.
    int i=start, end=start + length;
    for (int j=start+1; j<end; j++) {
      if (valset[i] != valset[j]) valset[++i] = valset[j];
    }
    return i-start+1;
  }

  public int hashCode() {
    // Equal sets always have equal lengths, so this agrees with equals, though every set of the
    // same size shares one hash.
    return setlen;
  }

  public boolean equals(final Object obj) {
    if (obj instanceof IntValueSet) {
      final IntValueSet s1 = (IntValueSet)obj;
      // Compares only the live prefixes in order, ignoring capacity, so both sets must be sorted
      // for equal contents to match.
      final int len = setlen;
      if (len != s1.setlen) return false;
      final int[] sv0 = setval;
      final int[] sv1 = s1.setval;
      for (int i=0; i<len; i++) {
        if (sv0[i] != sv1[i]) return false;
      }
      return true;
    } else {
      return false;
    }
  }

  /** Returns true if this set contains all elements of s1.
    */
  public boolean contains(final IntValueSet s1) {
    final int len0 = setlen;
    final int len1 = s1.setlen;
    final int[] v0 = setval;
    final int[] v1 = s1.setval;

    // The empty set is contained in every set, and a larger s1 cannot be.
    if (len1 == 0) return true;
    if (len1 > len0) return false;

    int j = 0;
    // One pass over this set advances j through s1; because both are sorted, meeting a value
    // larger than v1[j] proves v1[j] is absent.
    for (int i=0; i<len0; i++) {
      if (v0[i] == v1[j]) {
        j++; if (j>=len1) return true;
      } else if (v0[i] > v1[j]) return false;
    }

    return false;
  }

  public boolean containsValue(final int val) {
    final int len = setlen;
    final int[] v = setval;
    // A linear scan instead of Find, so it also answers correctly while values are unsorted after
    // unsortedInsertValue.
    for (int i=0; i<len; i++) {
      if (v[i] == val) return true;
    }
    return false;
  }

  public void reset() {
    // Capacity and old values remain; they are simply outside the live prefix.
    setlen = 0;
  }

  public void setEqual(final IntValueSet s1) {
    // A new array is allocated only when the current one is too small, with 16 spare slots.
    if (setval.length < s1.setlen)
      setval = new int[s1.setlen + SET_LEN_INC];
    System.arraycopy(s1.setval, 0, setval, 0, s1.setlen);
    setlen = s1.setlen;
  }

  public String toString() {
    // Produces, for example, "{ 1 2 3 }", or "{ }" for an empty set.
    StringBuffer sb = new StringBuffer();
    sb.append("{ ");
    for (int i=0; i<setlen; i++) {
      sb.append(setval[i]); sb.append(" ");
    }
    sb.append("}");
    return sb.toString();
  }
}
