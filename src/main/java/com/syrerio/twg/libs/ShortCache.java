package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * A reference-counted cache of Short objects.  Each cached value is
 * assigned an index, and the value can be looked up again by that
 * index.  Indexes of dropped values are re-used.
 */
public class ShortCache implements Serializable {

  //
  // Serialization UID
  //
  public static final long serialVersionUID = 1341831548970003414L;
  

  // Row length at which the table gets resized.
  private final static int MAX_LINE_THRESH = 7;

  // List of possible table lengths
  private final static int[] tab_lens =
                { 31, 67, 131, 257, 509, 1021, 2053, 3061, 
                  4099, 5051, 6067, 7001,
                  8209, 10007, 12041, 14011, 16411, 20011,
                  24001, 28001, 32003, 40009, 48017, 56003,
                  64007, 80021, 96001 };

  //
  // Innards of the table slot object
  //
  private ShortCacheRec[]       table;
  /**
   * Number of live records. Removal lowers it, so size() counts distinct values, not references.
   */
  private int                   table_cnt;
  private int                   table_len;
  /**
   * Position in tab_lens. Once the last entry is reached, growth adds 16411 instead.
   */
  private int                   table_len_index;
  /**
   * Maps index to Short. Slots of dropped values hold null until they are reused.
   */
  private Vect                  int_by_index = new Vect();
  /**
   * Indexes freed by removal. The set is created on the first removal and discarded by reset().
   */
  private IntValueSet           deleted_indexes = null;



  //
  // Locate the given key in the table and add it if not present.  Return the record
  // found or inserted.  If the table size has gone above the threshold, then resize the table.
  //
  private final ShortCacheRec InsertIntoCache(short val) {
    ShortCacheRec  o;
    ShortCacheRec  our_rec;
    Short          ival;
    ShortCacheRec[] tab;
    int            tab_len;
    int            hash;
    int            row_len;
    int            our_index;

    // Capture the table and its length together.
    tab = table;
    // The mask keeps negative values in range: -1 becomes 2147483647, which lands in slot 1 of 31,
    // while 40 lands in slot 9.
    tab_len = table_len;

    // Generate 31-bit hash code.
    hash = ((int)val & 0x7fffffff) % tab_len;

    // Scan to see if it's present.
    o = tab[hash];
    // row_len counts the records already in this bucket, so with seven there the new value
    // triggers a resize.
    row_len = 0;
    while (o != null) {
      if (o.val.shortValue() == val) {
        // A repeat lookup only bumps the reference count and returns the same Short.
        o.cnt++;
        return(o);
      }
      row_len++;
      o = o.next;
    }
    
    // If not present, add to table.
    //
    // CHECK FOR REUSING OLD INDEXES BEFORE GRABBING A NEW ONE
    //
    ival = new Short(val);
    if ((deleted_indexes != null) && (deleted_indexes.Length() != 0)) {
      // Reusing a freed slot keeps int_by_index from growing while values come and go.
      our_index = deleted_indexes.GetValue(deleted_indexes.Length() - 1);
      deleted_indexes.RemoveValue(our_index);
      // Replace the old entry in the vector
      int_by_index.setElementAt(ival, our_index);
    } else {
      // We can simply allocate a new one
      our_index = int_by_index.size();
      int_by_index.addElement(ival);
    }
    o = new ShortCacheRec(ival, our_index);
    our_rec = o;

    // Add the thing to the table
    o.next = tab[hash];
    tab[hash] = o;
    table_cnt++;

    // If the table is full or a row got too long, then move to
    // the next table size and re-insert.
    if ((table_cnt >= tab_len) || (row_len >= MAX_LINE_THRESH)) {
      // The resize happens after the new record is linked, so it is rehashed along with the rest.
      long           old_tab_len = tab_len;
      ShortCacheRec[] old_tab = tab;
      ShortCacheRec  o_next;
      if (table_len_index >= (tab_lens.length - 1)) {
        // Past the last listed size, the table grows by 16411, so 96001 becomes 112412.
        tab_len += 16411;
      } else {
        table_len_index++;
        tab_len = tab_lens[table_len_index];
      }
      
      table = new ShortCacheRec[tab_len];
      tab = table;
      for (int i = 0; i < old_tab_len; i++) {
        o = old_tab[i];
        while (o != null) {
          o_next = o.next;
          
          // Hash the object to the new location on the new table
          hash = (int)((o.val.longValue() & 0x7fffffff) % tab_len);
          o.next = tab[hash];
          tab[hash] = o;
          
          // Next object
          o = o_next;
        }
        old_tab[i] = null;
      }

    }

    // Setting this will indicate what we now use as our table
    // length.
    table_len = tab_len;

    return(our_rec);
  }


  //
  // Locate and remove the given short from the cache if the usage counter
  // goes to zero.  If we had to remove it, then record that fact in the deleted
  // index set so that we can re-use the entry.
  //
  private final int RemoveFromCache(short val) {
    ShortCacheRec  o;
    ShortCacheRec  o_prev;
    int            hash;
    int            our_index = -1;

    // Generate 31-bit hash code.
    hash = ((int)val & 0x7fffffff) % table_len;

    // Scan to see if it's present.
    o = table[hash];
    o_prev = null;
    while (o != null) {
      // Each insert or lookup must be matched by one drop. The record leaves only when its count
      // reaches zero.
      if (val == o.val.longValue()) {
        o.cnt--;
        // The index is returned even while other references keep the value cached. The result is
        // -1 only when the value is absent.
        our_index = o.index;
        // See if we hit the removal case - if we did, then remove it.
        if (o.cnt <= 0) {
          // PULL FROM HASH TABLE
          if (o_prev == null)
            table[hash] = o.next;
          else
            o_prev.next = o.next;
            
          // PULL FROM INTEGER LIST
          o.val = null;
          // The slot becomes null, so getValues and getAllValues skip it until the index is
          // reused.
          int_by_index.setElementAt(null, our_index);
          
          // REGISTER AS RE-USABLE
          if (deleted_indexes == null)
            deleted_indexes = new IntValueSet();
          deleted_indexes.InsertValue(our_index);
          
          // DECREASE TABLE COUNT
          table_cnt--;
        }
        // Exit now
        o = null;
      } else {
        o_prev = o;
        o = o.next;
      }
    }

    return(our_index);
  }


  /**
   * Simple constructor for an empty ShortCache.  
   */
  public ShortCache() {
    table_cnt = 0;
    table_len_index = 0;
    table_len = tab_lens[table_len_index];
    table = new ShortCacheRec[table_len];
    return;
  }


  /**
   * Reset this object, clearing all table slots, the index list and the
   * set of deleted indexes.  The table length is kept.
   */
  public final void reset() {
    int    tab_len = table_len;
    ShortCacheRec  r_old;
    ShortCacheRec  r;

    for (int i = 0; i < tab_len; i++) {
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
    return;
  }

  
  /**
   * Get the current number of elements in the cache.
   */
  public final int size() {
    return(table_cnt);
  }


  /**
   * Get the Short object that is stored in the cache.
   * If not present then insert it.  This function will always
   * return the same object for the same value.  Objects stored in
   * the set can later be removed using the dropCachedValue() method.
   */
  public final Short getCachedValue(short val) {
    ShortCacheRec  o;

    o = InsertIntoCache(val);
    return( o.val );
  }


  /**
   * Get the internal array index assigned to a short value.
   * If not present then insert it.  This function will always
   * return the same number for the same value.  Objects stored in
   * the set can later be removed using the dropCachedValue() method.
   */
  public final int getCachedValueIndex(short val) {
    ShortCacheRec  o;

    o = InsertIntoCache(val);
    return( o.index );
  }


  /**
   * Get the cached value using an index value obtained from getCachedValueIndex().
   * If the index does not exist, then a null is returned instead.
   */
  public final Short getCachedValueByIndex(int index) {
    try {
      return( (Short)int_by_index.elementAt(index) );
    } catch (ArrayIndexOutOfBoundsException aioobx) {
      return( null );
    }
  }


  /**
   * Remove a value from the cache.
   * If not present then do nothing.  This decrements the usage counter.
   * If the counter goes to zero, then the entry is actually removed.
   * The return value will either be this element's index (if found),
   * or -1 if non-present.
   */
  public final int dropCachedValue(short val) {
    return( RemoveFromCache(val) );
  }


  /**
   * Generate an enumeration over a snapshot (clone) of the cached values.
   */
  public final Enumeration getValues() {
    // The enumeration walks a copy, so later inserts or drops do not affect it. Null slots are
    // skipped.
    return( new ShortCacheEnumerator((Vect)(int_by_index.clone())) );
  }


  /**
   * Returns a Short[] containing only valid cached elements.  
   */
  public Short[] getAllValues()
  {
    int    len  = int_by_index.size();
    // Live entries equal the vector length minus the freed indexes, since only freed slots hold
    // null.
    int    cnt  = len;
    Short[] v    = null;
    
    if (deleted_indexes != null)
      cnt -= deleted_indexes.Length();
      
    v = new Short[cnt];
    
    int  j = 0;
    
    for (int i = 0; i < len; i++)
    {
      Short   s = (Short) int_by_index.elementAt(i);
      
      if (s != null)
       v[j++] = s;
    }
    
    return( v );
  }


  
  //
  // Cache record class defining a table slot entry.
  //
  private static class ShortCacheRec implements Serializable {
    private Short val;
    private int      index;
    private int      cnt;
    private ShortCacheRec  next;
    private ShortCacheRec(Short v, int ind) {
      val = v;
      index = ind;
      cnt = 1;
      next = null;
      return;
    }
  }


  //
  // Internal enumerator object used to iterate over the vector cache items.
  //
  private static class ShortCacheEnumerator implements Enumeration {
    private int      index;
    private Vect     val;
    private ShortCacheEnumerator(Vect v) {
      val = v;
      int cnt = v.size();
      index = 0;
      // Leading null slots are skipped here so hasMoreElements() stays accurate. nextElement()
      // skips the rest.
      while ((index < cnt) && (v.elementAt(index) == null))
        index++;
      return;
    }
    public boolean hasMoreElements() {
      return(val.size() > index);
    }
    public Object nextElement() {
      int cnt = val.size();
      try {
        Object o = val.elementAt(index);
        // Advance to the next non-null entry
        index++;
        while ((index < cnt) && (val.elementAt(index) == null))
          index++;
        return(o);
      } catch (ArrayIndexOutOfBoundsException aioobx) {
        // Past the end, null is returned instead of an exception.
        return(null);
      }
    }
  }


} // End ShortCache
