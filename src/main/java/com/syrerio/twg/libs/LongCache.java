/*
 * Interns long values as shared Long objects with reference counts, giving each distinct value a
 * small integer index. A chained hash table finds the record for a value, and int_by_index maps an
 * index back to its Long. getCachedValue and getCachedValueIndex both go through InsertIntoCache,
 * which raises the count of an existing record or creates a new one. dropCachedValue lowers the
 * count, and at zero it unlinks the record, nulls its slot and files the index in deleted_indexes
 * so a later insert can reuse it. Enumeration and getAllValues skip those null slots.
 */
package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.Enumeration;

public class LongCache implements Serializable {

  public static final long serialVersionUID = 1341831548970003414L;
 
    /**
     * Chain length that forces growth even when the table is far from full; row_len counts the
     * records already in the bucket, not the new one.
     */
    private static final int MAX_LINE_THRESH=7;

  /**
   * Successive bucket counts as the table grows; once the last entry is reached, the length grows
   * by a fixed 16411 instead.
   */
  private static final int tab_lens[] = { 31, 67, 131, 257, 509, 1021, 2053, 3061, 4099, 5051, 6067, 7001, 8209, 10007, 12041, 14011, 16411, 20011, 24001, 28001, 32003, 40009, 48017, 56003, 64007, 80021, 96001 };

  /**
   * One chain node per distinct value: the shared Long, its slot in int_by_index, and the number
   * of inserts not yet matched by drops.
   */
  private static class LongCacheRec implements Serializable {
    private Long val;
    private int index;
    private int cnt;
      private LongCacheRec next;

      private LongCacheRec(Long v, int ind) {
        val=v; index=ind; cnt=1; next=null; }

  }

  private int table_cnt;
  private int table_len;
  /**
   * Position of table_len in tab_lens; it stops advancing at the last position.
   */
  private int table_len_index;
  private LongCacheRec[] table;

  /**
   * Slot i holds the Long whose record has index i, or null once that value has been fully
   * dropped.
   */
  private Vect int_by_index = new Vect();
  private IntValueSet deleted_indexes = null;

  /**
   * Returns the matching record with its count raised, or a new record with count 1 linked at the
   * head of its bucket, growing the table afterwards if needed.
   */
  final private LongCacheRec InsertIntoCache(long val) {

    LongCacheRec[] tab = table;
    int tab_len = table_len;
    // Masking keeps the low 31 bits, so the remainder is never negative; for example val 100 with
    // 31 buckets lands in bucket 7.
    int hash = (int)((val & 0x7FFFFFFF)%tab_len);
    LongCacheRec o = tab[hash];
    LongCacheRec o_next;

    int row_len = 0;

    while (o!=null) {
      if (o.val.longValue() == val) {
	o.cnt++;
	return o;
      }

      row_len++;
      o = o.next;
    }

    Long ival = new Long(val);

    // reuse the most recently freed index if there is one
    int our_index;
    if (deleted_indexes == null
	|| deleted_indexes.Length() == 0) {
      our_index = int_by_index.size();
      int_by_index.addElement(ival);
    } else {
      // Takes the entry at the last position of deleted_indexes and removes it, so no index is
      // handed out twice.
      our_index = deleted_indexes.GetValue(deleted_indexes.Length()-1);
      deleted_indexes.RemoveValue(our_index);
      int_by_index.setElementAt(ival,our_index);
    }

    o = new LongCacheRec(ival,our_index);
    LongCacheRec our_rec = o;

    o.next = tab[hash];
    tab[hash] = o;
    ++table_cnt;

    // grow and rehash when full or when a bucket chain gets too long
    if (table_cnt >= tab_len
       || row_len >= MAX_LINE_THRESH) {

       long old_tab_len = tab_len;
       LongCacheRec[] old_tab = tab;

       if (table_len_index >= (tab_lens.length - 1))
           tab_len += 16411;
       else {
           ++table_len_index;
           tab_len = tab_lens[table_len_index];
       }
       table = new LongCacheRec[tab_len];
       tab = table;

       // Every node is relinked into the new array by its hash under the new length, and each old
       // bucket is cleared.
       for (int i=0 ; i<old_tab_len ; i++) {
         o = old_tab[i];
         while (o!=null) {
           o_next = o.next;
           hash = (int)((o.val & 0x7FFFFFFF) % tab_len);
           o.next = tab[hash];
           tab[hash] = o;
           o = o_next;
         }
         old_tab[i] = null;
       }
    }
    table_len = tab_len;

    return our_rec;
	
  }

  /**
   * Returns the value's index whenever the value is present, even if its count stays above zero,
   * and -1 when it is absent.
   */
  final private int RemoveFromCache(long val) {

      int our_index = -1;

    int hash = (int)((val&0x7FFFFFFF)%table_len);
    LongCacheRec o = table[hash];
    LongCacheRec o_prev = null;

    while (o!=null) {
      if (val == o.val.longValue()) {
          our_index = o.index;
        // The record is freed only when its count reaches zero, so a value fetched twice needs two
        // drops before it disappears.
        if ((--o.cnt)<=0) {
          if (o_prev==null)
            table[hash] = o.next;
          else
            o_prev.next = o.next;
	  o.val = null;
	  int_by_index.setElementAt(null,our_index);

	  if (deleted_indexes == null) {
	    deleted_indexes = new IntValueSet();
	  }
	  deleted_indexes.InsertValue(our_index);

	  --table_cnt;
        }

        // Values are unique in a chain, so the walk stops after the first match.
        o = null;
      }
      else {
        o_prev = o;
        o = o.next;
      }
    }

    return our_index;
  }

    public LongCache() {
    table_cnt = 0;
    table_len_index = 0;
    table_len = tab_lens[table_len_index];
    table = new LongCacheRec[table_len];
  }

    /**
     * table_len is left as it is, so a grown table keeps its size, while index numbering restarts
     * from 0.
     */
    public final void reset() {
    LongCacheRec r,r_old;

    int tab_len = table_len;

    for (int i=0 ; i<tab_len ; i++) {
      r = table[i];
      while (r != null) {
        r_old = r;
        r = r.next;
  	r_old.next = null;
      }
      table[i] = null;
    }
    table_cnt = 0;

    int_by_index = new Vect();
    deleted_indexes = null;
  }

  final public int size() { return table_cnt; }

  final public Long getCachedValue(long val) {
    return InsertIntoCache(val).val;
  }

  final public int getCachedValueIndex(long val) {
    return InsertIntoCache(val).index;
  }

  /**
   * Returns null both for an index outside int_by_index and for a freed slot.
   */
  final public Long getCachedValueByIndex(int index) {
    try {
      return (Long)int_by_index.elementAt(index);
    }
    catch (ArrayIndexOutOfBoundsException aioobx) {
      return null;
    }
  }

  final public int dropCachedValue(long val) {
    return RemoveFromCache(val);
  }

  private static class LongCacheEnumerator implements Enumeration {
    private Vect val;
    private int index;

    private LongCacheEnumerator(Vect v) {
      val = v;
      int cnt = v.size();
      index = 0;

      // Leading null slots are skipped here and trailing ones in nextElement, so hasMoreElements
      // needs only a size check.
      while ((index < cnt) && (v.elementAt(index) == null))
	++index;
    }

    public boolean hasMoreElements() {
      return val.size() > index;
    }

    public Object nextElement() {
      int cnt = val.size();

      try {
	Object o = val.elementAt(index);

	++index;
	while ((index < cnt) && (val.elementAt(index) == null))
	  ++index;

	return o;
      }
      catch (ArrayIndexOutOfBoundsException aioobx) {
      }

      // Reached when the walk has passed the end; the enumeration then yields null.
      return null;
    }
  }

  final public Enumeration getValues() {
    return new LongCacheEnumerator((Vect)int_by_index.clone());
  }

  public Long[] getAllValues() {
    int len = int_by_index.size();

    int cnt = len;
    // Freed slots hold null, so the array is sized to the live entries; five slots with two freed
    // give length 3, filled in index order.
    if (deleted_indexes != null) cnt -= deleted_indexes.Length();
    Long[] v = new Long[cnt];
    Long s;
    int j = 0;
    for (int i=0 ; i<len ; i++) {
      s = (Long)int_by_index.elementAt(i);
      if (s != null) {
        v[j] = s;
	++j;
      }
    }

    return v;
  }
}
