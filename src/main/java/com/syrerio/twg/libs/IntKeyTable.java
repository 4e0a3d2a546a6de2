/*
 * Maps int keys to objects with separate chaining: each bucket holds a linked list of records, and
 * new records go at the front. The bucket count steps through tab_lens. The table grows and
 * rehashes every record when the entry count reaches the bucket count or when a key is added to a
 * long chain. Public methods synchronize on the table and call the private insert and remove
 * helpers. The listing methods copy keys or values into a Vector or array.
 */
package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 *
 * A table implementation that uses ints as keys.
 *
 */
public class IntKeyTable implements Serializable {

  public static final long serialVersionUID = -1926341917900625064L;

  /**
   * One chain link: a key, its value and the next record in the same bucket.
   */
  class IntKeyTableRec implements Serializable {

    public int id;
    public IntKeyTableRec next;
    public Object obj;

    public IntKeyTableRec(int o_id, Object o) {
      id = o_id;
      obj = o;
    }
  }

  /**
   * Enumerates a Vector snapshot, so later table changes do not show up in it.
   */
  class IntKeyTableEnumerator implements Enumeration {
    private Enumeration enum_ ;

    IntKeyTableEnumerator(Vector v) {
      enum_ = v.elements();
    }
    public boolean hasMoreElements() {
      return enum_.hasMoreElements();
    }
    public Object nextElement() {
      return enum_.nextElement();
    }
  }

  /**
   * Adding a new key to a bucket that already holds this many records makes the table grow.
   */
  private static final int MAX_LINE_THRESH = 7;

  // Table sizes, used in order as the table grows
  private static final int tab_lens[] = {31, 67, 131, 257, 509, 1021, 2053, 3061, 4099, 5051,
                                         6067, 7001, 8209, 10007, 12041, 14011, 16411, 20011,
                                         24001, 28001, 32003, 40009, 48017, 56003, 64007,
                                         80021, 96001};

  private IntKeyTableRec[] table;
  private int table_cnt = 0;
  private int table_len;
  private int table_len_index = 0;

  private void InsertInTable(int id, Object obj) {
    IntKeyTableRec tab[] = table;
    int tab_len = table_len;

    // Masking the sign bit keeps the index non-negative: key -1 becomes 2147483647, which falls in
    // bucket 1 of 31.
    int hash = ((id & 0x7fffffff) % tab_len);
    IntKeyTableRec o = tab[hash];
    int row_len = 0;
    while (o != null) {
      // An existing key keeps its record and only its value is replaced, so the count does not
      // change.
      if (o.id == id) {
        Object old_obj = o.obj;
        o.obj = obj;
        return;
      }
      row_len++;
      o = o.next;
    }
    o = new IntKeyTableRec(id, obj);
    o.next = tab[hash];
    tab[hash] = o;
    table_cnt++;

    // With 31 buckets, the 31st entry grows the table to 67. Once the last listed size, 96001, is
    // in use, each growth adds 16411 buckets, giving 112412 next.
    if (table_cnt >= tab_len || row_len >= MAX_LINE_THRESH) {
      // Enlarge table
      IntKeyTableRec o_next;
      int old_tab_len = tab_len;
      IntKeyTableRec old_tab[] = tab;
      if (table_len_index >= tab_lens.length - 1) {
        // Past the largest listed size, grow by a fixed step
        tab_len = table_len + 16411;
      } else {
        table_len_index ++;
        tab_len = tab_lens[table_len_index];
      }
      table = new IntKeyTableRec[tab_len];
      tab = table;
      // Each record is rehashed into the new array and pushed on the front of its chain, so chain
      // order can change; old buckets are nulled as they are emptied.
      for (int i = 0; i < old_tab_len; i++) {
        o = old_tab[i];
        while (o != null) {
          o_next = o.next;
          hash = ((o.id & 0x7fffffff) % tab_len);
          o.next = tab[hash];
          tab[hash] = o;
          o = o_next;
        }
        old_tab[ i] = null;
      }
    }
    table_len = tab_len;
  }

  private Object RemoveFromTable(int id)
  {
    Object val = null;

    // Unlinks the matching record, clears its value and returns it; an absent key gives null, and
    // so does a stored null value.
    int hash = ((id & 0x7fffffff) % table_len);
    IntKeyTableRec o = table[hash];
    IntKeyTableRec o_prev = null;
    while (o != null) {
      if (id == o.id) {
        if (o_prev == null) {
          table[hash] = o.next;
        } else {
          o_prev.next = o.next;
        }
        val = o.obj;
        o.obj = null;
        table_cnt--;
        return val;
      }
      o_prev = o;
      o = o.next;
    }
    return null;
  }

  public IntKeyTable() {
    table_len = tab_lens[table_len_index];
    table = new IntKeyTableRec[table_len];
  }

  public synchronized void EmptyTable() {
    IntKeyTableRec r;
    IntKeyTableRec r_old;
    int tab_len = table_len;

    // Unlinks every chain, but the bucket array keeps its current size.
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
  }

  public int Count() { return table_cnt; }

  public synchronized void InsertObject(int id, Object obj) {
    InsertInTable(id, obj);
  }

  public synchronized Object RemoveObject(int id) {
    return RemoveFromTable(id);
  }

  public synchronized Object FindObject(int id) {
    int hash = ((id & 0x7fffffff) % table_len);
    IntKeyTableRec o = table[hash];

    while (o != null) {
      if (o.id == id) {
        return o.obj;
      }
      o = o.next;
    }
    return null;
  }

  public synchronized Enumeration GetKeys() {
    IntKeyTableRec r;
    int tab_len;
    IntKeyTableRec tab[];
    Vector v;

    tab = table;
    tab_len = table_len;
	// Keys are boxed as Integer objects and collected in bucket order, not insertion order.
	v = new Vector(table_cnt);
    for (int i = 0; i < tab_len; i++) {
      r = tab[i];
      while (r != null) {
        v.addElement(new Integer(r.id));
        r = r.next;
      }
    }
    return new IntKeyTableEnumerator(v);
  }

  public synchronized int[] GetAllKeys() {
    IntKeyTableRec r;
    int j;
    int tab_len;
    IntKeyTableRec tab[];
    int listofints[];

    j = 0;
    tab = table;
    tab_len = table_len;
    // The array is sized from table_cnt and filled bucket by bucket, so the key order follows the
    // buckets, not insertion.
    listofints = new int[table_cnt];
    for (int i = 0; i < tab_len; i++) {
      r = tab[i];
      while (r != null) {
        listofints[j++] = r.id;
        r = r.next;
      }
    }
    return listofints;
  }

  public synchronized Enumeration GetObjects() {
    IntKeyTableRec r;
    int tab_len;
    IntKeyTableRec tab[];
    Vector v;

    tab = table;
    tab_len = table_len;
	v = new Vector(table_cnt);
    for (int i = 0; i < tab_len; i++) {
      r = tab[i];
      while (r != null) {
        v.addElement(r.obj);
        r = r.next;
      }
    }
    return new IntKeyTableEnumerator(v);
  }

  public synchronized Object[] GetAllObjects() {
    IntKeyTableRec r;
    int j;
    int tab_len;
    IntKeyTableRec tab[];
    Object listofobjs[];

    j = 0;
    tab = table;
    tab_len = table_len;
    // Values are gathered bucket by bucket in the same order as GetAllKeys, so equal positions in
    // the two arrays match as long as the table does not change between the calls.
    listofobjs = new Object[table_cnt];
    for (int i = 0; i < tab_len; i++) {
      r = tab[i];
      while (r != null) {
        listofobjs[j++] = r.obj;
        r = r.next;
      }
    }
    return listofobjs;
  }
}
