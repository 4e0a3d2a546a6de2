/*
 * Maps long keys to arbitrary objects in a chained hash table that grows through the same
 * bucket-length schedule as LongCache. The public insert, remove, lookup and snapshot methods are
 * synchronized and share table, table_len and table_cnt. Inserting an existing key replaces its
 * object without changing the count. GetKeys, GetObjects and their array forms copy the entries
 * bucket by bucket into a fresh Vector or array sized to table_cnt, so their order follows hashes,
 * not insertion.
 */
package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class LongKeyTable
  implements Serializable
{
  public static final long serialVersionUID = 1341831548970003414L;
  /**
   * Chain length that forces growth on insert; row_len counts the records already in the bucket
   * before the new one.
   */
  private static final int MAX_LINE_THRESH=7;

  class LongKeyTableEnumerator
    implements Enumeration
  {
    /**
     * Walks a Vector built just for this enumerator, so later table changes do not affect it.
     */
    private Enumeration enum_;
    
    LongKeyTableEnumerator(Vector v) {
      this.enum_ = v.elements();
    }
    
    public boolean hasMoreElements() {
      return this.enum_.hasMoreElements();
    }
    
    public Object nextElement() {
      return this.enum_.nextElement();
    }
  }
  
  class LongKeyTableRec
    implements Serializable
  {
    public long id;
    public LongKeyTable.LongKeyTableRec next;
    public Object obj;
    
    public LongKeyTableRec(long o_id, Object o) {
      this.id = o_id;
      this.obj = o;
    }
  }

  /**
   * Successive bucket counts; after the last one, each growth adds 16411.
   */
  private static final int tab_lens[] = new int[] { 31, 67, 131, 257, 509, 1021, 2053, 3061, 4099, 5051, 6067, 7001, 8209, 10007, 12041, 14011, 16411, 20011, 24001, 28001, 32003, 40009, 48017, 56003, 64007, 80021, 96001 };
  
  private int table_cnt = 0;
  
  private int table_len;
  
  private int table_len_index = 0;
  
  private LongKeyTableRec[] table;

  /**
   * Caller holds the lock; adds a new head record or overwrites the object of an existing key.
   */
  private void InsertInTable(long id, Object obj) {
    LongKeyTableRec[] tab = this.table;
    int tab_len = this.table_len;
    // The 31-bit mask keeps the bucket non-negative; key 100 with 31 buckets goes to bucket 7.
    int hash = (int)((id & Integer.MAX_VALUE) % tab_len);
    LongKeyTableRec o = tab[hash];
    LongKeyTableRec o_next;
    int row_len = 0;
    
    while (o != null) {
      // An existing key keeps its record and position and table_cnt is not raised.
      if (o.id == id) {
        Object old_obj = o.obj;
        o.obj = obj;
        return;
      } 
      row_len++;
      o = o.next;
    } 
    
    o = new LongKeyTableRec(id, obj);
    o.next = tab[hash];
    tab[hash] = o;
    this.table_cnt++;
    
    // grow and rehash when full or when a bucket chain gets too long
    if (this.table_cnt >= tab_len || row_len >= MAX_LINE_THRESH) {
      
      long old_tab_len = tab_len;
      LongKeyTableRec[] old_tab = tab;
      
      if (this.table_len_index >= tab_lens.length - 1) {
        tab_len += 16411;
      } else {
        this.table_len_index++;
        tab_len = tab_lens[this.table_len_index];
      } 
      
      this.table = new LongKeyTableRec[tab_len];
      tab = this.table;
      
      // Each node is relinked into the new array by its hash under the new length, and each old
      // bucket is cleared.
      for (int i = 0; i < old_tab_len; i++) {
        for (o = old_tab[i]; o != null;) {
          o_next = o.next;
          hash = (int)((o.id & Integer.MAX_VALUE) % tab_len);
          o.next = tab[hash];
          tab[hash] = o;
          o = o_next;
        } 
        old_tab[i] = null;
      } 
    } 
    this.table_len = tab_len;
  }
  
  /**
   * Unlinks the record for id and returns its object, or null if the key is absent.
   */
  private Object RemoveFromTable(long id) {
    Object val = null;
    int hash = (int)((id & Integer.MAX_VALUE) % this.table_len);
    LongKeyTableRec o = this.table[hash];
    LongKeyTableRec o_prev = null;
    
    while (o != null) {
      if (id == o.id) {
        if (o_prev == null) {
          this.table[hash] = o.next;
        } else {
          o_prev.next = o.next;
        } 
        
        val = o.obj;
        o.obj = null;
        
        this.table_cnt--;
        
        // Keys are unique in a chain, so the walk ends after the first match.
        o = null;
      } else {
        o_prev = o;
        o = o.next;
      } 
    }  return val;
  }
  
  public LongKeyTable() {
    this.table_len_index = 0;
    this.table_len = tab_lens[this.table_len_index];
    this.table = new LongKeyTableRec[this.table_len];
  }
  
  /**
   * Clears all chains but keeps the current table length.
   */
  public synchronized void EmptyTable() {
    LongKeyTableRec r, r_old = null;
    
    int tab_len = this.table_len;
    
    for (int i = 0; i < tab_len; i++) {
      r = this.table[i];
      while (r != null) {
        r_old = r;
        r = r.next;
        r_old.next = null;
      } 
      this.table[i] = null;
    } 
    this.table_cnt = 0;
  }
  
  public int Count() {
    return this.table_cnt;
  }
  
  public synchronized void InsertObject(long id, Object obj) {
    InsertInTable(id, obj);
  }
  
  public synchronized Object RemoveObject(long id) {
    return RemoveFromTable(id);
  }
  
  /**
   * Null is returned both for an absent key and for a key stored with a null object.
   */
  public synchronized Object FindObject(long id) {
    int hash = (int)((id & Integer.MAX_VALUE) % this.table_len);
    LongKeyTableRec o = this.table[hash];
    
    while (o != null) {
      if (o.id == id)
        return o.obj; 
      o = o.next;
    } 
    
    return null;
  }
  
  /**
   * Each key is boxed into the snapshot Vector in bucket order.
   */
  public synchronized Enumeration GetKeys() {
    LongKeyTableRec[] tab = this.table;
    int tab_len = this.table_len;
    Vector v = new Vector(this.table_cnt);
    
    for (int i = 0; i < tab_len; i++) {
      for (LongKeyTableRec r = tab[i]; r != null; r = r.next)
        v.addElement(new Long(r.id)); 
    } 
    
    return new LongKeyTableEnumerator(v);
  }
  
  /**
   * The array length is table_cnt, which matches the number of linked records.
   */
  public synchronized long[] GetAllKeys() {
    LongKeyTableRec[] tab = this.table;
    int tab_len = this.table_len;
    long[] v = new long[this.table_cnt];
    int j = 0;
    
    for (int i = 0; i < tab_len; i++) {
      for (LongKeyTableRec r = tab[i]; r != null; r = r.next)
        v[j++] = r.id; 
    } 
    return v;
  }
  
  /**
   * The objects come out in the same bucket order as GetKeys, so the two snapshots line up if
   * nothing changes between the calls.
   */
  public synchronized Enumeration GetObjects() {
    LongKeyTableRec[] tab = this.table;
    int tab_len = this.table_len;
    Vector v = new Vector(this.table_cnt);
    
    for (int i = 0; i < tab_len; i++) {
      for (LongKeyTableRec r = tab[i]; r != null; r = r.next)
        v.addElement(r.obj); 
    } 
    
    return new LongKeyTableEnumerator(v);
  }
  
  public synchronized Object[] GetAllObjects() {
    LongKeyTableRec[] tab = this.table;
    int tab_len = this.table_len;
    Object[] v = new Object[this.table_cnt];
    int j = 0;
    
    for (int i = 0; i < tab_len; i++) {
      for (LongKeyTableRec r = tab[i]; r != null; r = r.next)
        v[j++] = r.obj; 
    } 
    return v;
  }
}
