package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.Enumeration;

/** Class used to cache Java Integer objects.  This class is used to make sure that no two
 * Integer objects with the same int value exist.
 */
public class IntegerCache implements Serializable {

  public static final long serialVersionUID = 1341831548970003414L;

  // Primes which will be used as the hash table lengths.
  private static final int[] tab_lens = new int[] {		   // guess this range for the hashtable lengths
    31, 67, 131, 257, 509, 1021, 2053, 3061,
    4099, 5051, 6067, 7001, 8209, 10007, 12041, 14011, 16411, 20011, 24001, 28001,
    32003, 40009, 48017, 56003, 64007, 80021, 96001
  };
  private static final int MAX_LINE_THRESH = 7;		  // grow hash table if any line gets this long

  private int table_cnt;				  // number of elements in hash table
  private int table_len;				  // number of lines in hash table
  private int table_len_index;				  // index of value of table_len in tab_lens[]
  private IntegerCacheRec[] table;			  // the hash table
  private Vect int_by_index = new Vect();		  // contains reference to the Integer for each explicit index value
  private IntValueSet deleted_indexes = null;		  // contains explicit index values where deletes have occurred


  private static class IntegerCacheRec implements Serializable {

    private Integer val;
    private int index;
    private int cnt;
    private IntegerCacheRec next;

    private IntegerCacheRec(final Integer v, final int ind) {
      val = v; index = ind; cnt = 1; next = null;
    }
  }

  private final IntegerCacheRec InsertIntoCache(int val) {
    IntegerCacheRec[] tab = table;

    int tab_len = table_len;
    int hash = ((val & 0x7FFFFFFF) % tab_len);
    IntegerCacheRec o = tab[hash];

    // check to see if the value already exists, and keep count of list length
    int row_len = 0;
    while (o != null) {
      // Every request counts as one reference, matched by one dropCachedValue.
      if (o.val.intValue() == val) { o.cnt++; return o; }
      row_len++;
      o = o.next;
    }

    // value not found, so add it.
    Integer ival = new Integer(val);
    int our_index;
    if (deleted_indexes != null && deleted_indexes.Length() != 0) {
      // Reuses the highest released index first, keeping int_by_index from growing.
      our_index = deleted_indexes.GetValue(deleted_indexes.Length()-1);
      deleted_indexes.RemoveValue(our_index);
      int_by_index.setElementAt(ival, our_index);
    } else {
      our_index = int_by_index.size();
      int_by_index.addElement(ival);
    }

    o = new IntegerCacheRec(ival, our_index);
    IntegerCacheRec our_rec = o;
    o.next = tab[hash];
    tab[hash] = o;

    table_cnt++;

    // increase the hash table size if necessary
    if (table_cnt >= tab_len || row_len >= MAX_LINE_THRESH) {

      long old_tab_len = tab_len;
      IntegerCacheRec[] old_tab = tab;

      // set the new hash table length
      if (table_len_index >= tab_lens.length-1) {
        // Once the prime list is used up, the table grows linearly.
        tab_len += 16411;		// if at end of range, just increment by this much
      } else {
        table_len_index++;
        tab_len = tab_lens[table_len_index];
      }
      table = new IntegerCacheRec[tab_len];
      tab = table;

      // now re-insert each item into the new the hash table
      for (int i=0; i<old_tab_len; i++) {
        o = old_tab[i];
        while (o != null) {
          IntegerCacheRec o_next = o.next;
          hash = ((o.val.intValue() & 0x7FFFFFFF) % tab_len);
          o.next = tab[hash];
          tab[hash] = o;
          o = o_next;
        }
        old_tab[i] = null;
      }
    }
    // Also written when no growth happened; there it is unchanged.
    table_len = tab_len;

    return our_rec;
  }

  /**
   * Returns the value's index, or -1 if it is not cached. The index is freed only when the count
   * reaches zero.
   */
  private final int RemoveFromCache(int val) {
    int our_index = -1;
    int hash = ((val & 0x7FFFFFFF) % table_len);

    IntegerCacheRec o = table[hash];
    IntegerCacheRec o_prev = null;
    while (o != null) {
      if (val == o.val.intValue()) {
	our_index = o.index;

        o.cnt--;
        if (o.cnt <= 0) {
	  if (o_prev == null) {
	    table[hash] = o.next;
	  } else {
	    o_prev.next = o.next;
	  }
          o.val = null;
          int_by_index.setElementAt(null, our_index);
          if (deleted_indexes == null) deleted_indexes = new IntValueSet();
	  deleted_indexes.InsertValue(our_index);
          table_cnt--;
        }
        // Ends the loop after the first match.
        o = null;
      } else {
        o_prev = o;
        o = o.next;
      }
    }

    return our_index;
  }

  public IntegerCache() {
    table_cnt = 0;
    table_len_index = 0;
    table_len = tab_lens[table_len_index];			  // min length of the tables
    table = new IntegerCacheRec[table_len];
  }

  /**
   * Keeps the current table length rather than shrinking back to the first size.
   */
  public final void reset() {
    IntegerCacheRec[] tab = table;
    int tab_len = table_len;
    for (int i=0; i<tab_len; i++) {
      IntegerCacheRec r = tab[i];
      while (r != null) {
        IntegerCacheRec r_old = r;
        r = r.next;
        r_old.next = null;
      }
      tab[i] = null;
    }
    table_cnt = 0;
    int_by_index = new Vect();
    deleted_indexes = null;
  }

  public final int size() {
    return table_cnt;
  }

  public final Integer getCachedValue(final int val) {
    return InsertIntoCache(val).val;
  }

  public final int getCachedValueIndex(final int val) {
    return InsertIntoCache(val).index;
  }

  /**
   * An index beyond the stored range yields null, as does a released index, whose slot was set to
   * null.
   */
  public final Integer getCachedValueByIndex(final int index) {
    try {
      return (Integer) int_by_index.elementAt(index);
    } catch (ArrayIndexOutOfBoundsException aioobx) {
      return null;
    }
  }

  public final int dropCachedValue(final int val) {
    return RemoveFromCache(val);
  }

  public final Enumeration getValues()
  {
    return new IntegerCacheEnumerator((Vect)int_by_index.clone());
  }

  public Integer[] getAllValues()
  {
    final int len = int_by_index.size();

    // Released slots are null, so the array is filled exactly.
    int cnt = len;
    if (deleted_indexes != null) cnt -= deleted_indexes.Length();

    final Integer[] v = new Integer[cnt];
    int j=0;
    for (int i=0; i<len; i++) {
      Integer s = (Integer)int_by_index.elementAt(i);
      if (s != null) {
        v[j] = s;
        j++;
      }
    }
    return v;
  }


  private static class IntegerCacheEnumerator implements Enumeration
  {
    private int index;
    private Vect val;

    private IntegerCacheEnumerator(final Vect v)
    {
      val = v;
      int cnt = v.size();
      index = 0;
      // Skips leading released slots, so hasMoreElements is false when every slot is empty.
      while (index < cnt && v.elementAt(index) == null) {
        index++;
      }
    }

    public boolean hasMoreElements()
    { return val.size() > index; }

    public Object nextElement()
    {
      Object o;
      int cnt = val.size();
      try {
        o = val.elementAt(index);
        // advance past the returned element and any deleted slots
        index++;
        while (index < cnt && val.elementAt(index) == null) {
          index++;
        }
      } catch (ArrayIndexOutOfBoundsException aioobx) {
        return null;
      }
      return o;
    }
  }
}
