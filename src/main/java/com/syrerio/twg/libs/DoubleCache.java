package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * Interns doubles with a use count per value: each distinct value gets one shared Double and an
 * index into int_by_index, and freed indexes are reused.
 */
public class DoubleCache implements Serializable{
  public static final long serialVersionUID = 1341831548970003414L;

	private final DoubleCacheRec InsertIntoCache(double val){
    DoubleCacheRec[] tab = table;
    int tab_len = table_len;
    // The bucket comes from the integer part only, so 3.2 and 3.9 both land in bucket 3 % 31 = 3.
    // The mask keeps the hash non-negative for negative values.
    int hash = (int)(((long)val & 0x7FFFFFFF) % tab_len);
    DoubleCacheRec o = tab[hash];
    int row_len = 0;
    
    //find if val is already in the cache.
    for(;o!=null; o = o.next){
      // This compares with ==, so 0.0 and -0.0 share one record, while NaN never matches and gets
      // a new record on every call.
      if(o.val.doubleValue() == val){
        //val was already in the cache.
        //bump up the use count and return the cache record
        o.cnt++;
        return o;
      }
      row_len++;
    }

		//val is not already in the cache
		//make a new cache rec for the double
		Double ival = new Double(val);
		//record the index in the int_by_index to access the double by index
    int our_index;
    if(deleted_indexes==null || deleted_indexes.Length()==0){
      our_index = int_by_index.size();
		  int_by_index.addElement(ival);
    }else{
      // A freed slot is reused before the vector grows, so indexes stay dense.
      our_index = deleted_indexes.GetValue(deleted_indexes.Length()-1);
      deleted_indexes.RemoveValue(our_index);
      int_by_index.setElementAt(ival, our_index);
    }

    o = new DoubleCacheRec(ival, our_index);
    DoubleCacheRec our_rec = o;

    //place the cache record at the head of the chain
    o.next = tab[hash];
    tab[hash] = o;

    //increment the table count 
    table_cnt++;

    //check if the hashtable needs to be re-sized
    //check the count and the row length
    if(table_cnt >= tab_len || row_len >= MAX_LINE_THRESH){
      //re-size the hashtable
      long old_tab_len = tab_len;
      DoubleCacheRec[] old_tab = tab;

      //find the next size
      if(table_len_index >= tab_lens.length-1){
        // Past the last listed length of 96001, the table grows by 16411 per resize.
        tab_len += 16411;  //past the end, increment by a prime
      }else{
        //take the next prime length
        table_len_index++;
        tab_len = tab_lens[table_len_index];
      }
      table = new DoubleCacheRec[tab_len];
      tab = table;

      //re-hash the elements into the new table
      for(int i=0; i<old_tab_len; i++){
        //rehash the elements in the row
        DoubleCacheRec o_next;
        for(o = old_tab[i]; o!=null; o = o_next){
          o_next = o.next;
          //rehash the element
          hash = (int)((o.val.longValue() & 0x7FFFFFFF) % tab_len);
          o.next = tab[hash];
          tab[hash] = o;
        } 

        //help the GC
        old_tab[i] = null;
      }
    }
    // Written back on every insert, because tab_len changes only when a resize happened.
    table_len = tab_len;

    return our_rec;
  }
  
  /**
   * Returns the record's index even when its count stays above zero, and -1 if val is absent.
   */
  private final int RemoveFromCache(double val){
    int our_index = -1;
    int hash = (int)(((long)val & 0x7FFFFFFF) % table_len);
    DoubleCacheRec o = table[hash];
    DoubleCacheRec o_prev = null;

    while(o != null){
      if(val == o.val.doubleValue()){
        //found the double in the cache
        our_index = o.index;
        //decrement the use count and remove if necessary
        o.cnt--;
        if(o.cnt <= 0){
          if(o_prev == null){
            table[hash] = o.next;
          }else{
            o_prev.next = o.next;
          }
          //help the garbage collector
          o.val = null;
          // The emptied slot makes getCachedValueByIndex return null and the enumerators skip it.
          // The index is kept for reuse.
          int_by_index.setElementAt(null, our_index);
          if(deleted_indexes==null)
            deleted_indexes = new IntValueSet();
          deleted_indexes.InsertValue(our_index);
          table_cnt--;
        }
        // Only the first matching record is handled; this ends the loop.
        o = null;
      }else{
        o_prev = o;
        o = o.next;
      }
    }
    return our_index;
  }

  public DoubleCache(){
    table_cnt = 0;
    table_len_index = 0;
    table_len = tab_lens[table_len_index];
    table = new DoubleCacheRec[table_len];
  }
  
  /**
   * Keeps the current table length instead of shrinking it.
   */
  public final void reset(){
    int tab_len = table_len;
    for(int i=0; i<tab_len; i++){
      DoubleCacheRec r = table[i];
      while(r!=null){
        DoubleCacheRec r_old = r;
        r=r.next;
        //help GC
        r_old.next = null;
      }
      //help GC
      table[i] = null;
    }
    table_cnt = 0;
    int_by_index = new Vect();
    deleted_indexes = null;
  }
  
  public final int size(){
    return table_cnt;
  }
  
  /**
   * Each call raises the use count, so pair it with dropCachedValue.
   */
  public final Double getCachedValue(double val){
    return InsertIntoCache(val).val;
  }
      
  public final int getCachedValueIndex(double val){
    return InsertIntoCache(val).index;
  }
  
  /**
   * Returns null for indexes past the end and for freed slots.
   */
  public final Double getCachedValueByIndex(int index){
    try{
      return (Double)int_by_index.elementAt(index);
    }catch(ArrayIndexOutOfBoundsException aioobx){
      return null;
    }
  }
  
  public final int dropCachedValue(double val){
    return RemoveFromCache(val);
  }
  
  public final Enumeration getValues(){
    //the enumerator has to enumerate the vector by passing nulls.
    //the result should not have the holes in it.
    //create the transient enumerator
    return new DoubleCacheEnumerator((Vect)int_by_index.clone());
  }
  
  /**
   * Freed slots are exactly the null entries, so cnt equals the number of non-null values.
   */
  public Double[] getAllValues(){
    //get the maximum size of the collection
    int len = int_by_index.size();
    int cnt = len;
    if(deleted_indexes!=null){
      cnt -= deleted_indexes.Length();
    }
    //create the array
    Double[] v = new Double[cnt];
    int j=0;
    for(int i=0; i<len; i++){
      Double s = (Double)int_by_index.elementAt(i);
      if(s==null) continue;
      v[j] = s;
      j++;
    }
    return v;
  }
  
  private Vect int_by_index = new Vect();
  private IntValueSet deleted_indexes = null;
  private DoubleCacheRec[] table;
  private int table_cnt, table_len, table_len_index;
  private final static int MAX_LINE_THRESH = 7;
  private final static int[] tab_lens = {31, 67, 131, 257, 509, 1021, 2053, 3061, 4099, 5051, 6067, 7001, 8209, 10007, 12041, 14011, 16411, 20011, 24001, 28001, 32003, 40009, 48017, 56003, 64007, 80021, 96001};
  
  private static class DoubleCacheRec implements Serializable{
    private Double val;
    private int index, cnt;
    private DoubleCacheRec next;
    
    private DoubleCacheRec(Double v, int ind){
      val = v;
      index = ind;
      cnt = 1;
      next = null;
    }
  }
  
  private static class DoubleCacheEnumerator implements Enumeration{
    private Vect val;
    private int index;
    
    private DoubleCacheEnumerator(Vect v){
      val = v;
      int cnt = v.size();
      index = 0;
      // Skips leading nulls so hasMoreElements sees only real values. Trailing nulls push index up
      // to the size.
      while(index < cnt && v.elementAt(index) == null){
        index++;
      }
    }
    
    public boolean hasMoreElements(){
      return val.size() > index;
    }
    
    public Object nextElement(){
      int cnt = val.size();
      try{
        Object o = val.elementAt(index);
        //advance to the next non-null element
        index++;
        while(index < cnt && val.elementAt(index) == null){
          index++;
        }
        return o;
      }catch(ArrayIndexOutOfBoundsException aioobx){
        return null;
      }
    }
  }
}
