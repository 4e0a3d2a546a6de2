/*
 * Keeps one shared copy of each distinct string, with a use count and a small integer index for
 * each one. Records sit in a chained hash table whose bucket count grows along the tab_lens list.
 * str_by_index maps each index back to its string. A getCachedValue or getCachedValueIndex call
 * adds a use, and dropCachedValue takes one away. When the count reaches zero the record is
 * unlinked, its slot in str_by_index is set to null, and the index goes into deleted_indexes so
 * the next new string can reuse it.
 */
package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.Enumeration;

public class StringCache implements Serializable{

    public static final long serialVersionUID = 1341831548970003414L;
    
    /**
     * A new string that had to walk past this many records in its bucket makes the table grow,
     * even if it is not yet full.
     */
    private static final int MAX_LINE_THRESH=7;
    /**
     * Bucket counts in ascending order, chosen through table_len_index. After the last entry each
     * further growth adds 16411 buckets.
     */
    private static final int [] tab_lens={31,67,131,257,509,1021,2053,3061,4099,
      5051,6067,7001,8209,10007,12041,14011,16411,20011,24001,28001,32003,40009,
      48017,56003,64007,80021,96001
    };

    /**
     * cnt is the number of lookups not yet matched by a drop, and index is this string's slot in
     * str_by_index.
     */
    private static class StringCacheRec implements Serializable{
      private String val;
      private int index;
      private int cnt;
      private StringCacheRec next;
      private StringCacheRec(String v,int ind){
        val =v;
        index=ind;
        cnt=1;
        next=null;
      }
    }

    /**
     * Walks a vector and skips the null slots left by freed indexes, so only live strings are
     * returned.
     */
    private static class StringCacheEnumerator implements Enumeration{
      private int index;
      private Vect val;
      private StringCacheEnumerator(Vect v){
        val=v;
        int cnt=v.size();
        index=0;
        // Skips leading null slots, so hasMoreElements is false at once when every slot is freed.
        for(;(index<cnt&&v.elementAt(index)==null);index++){}

      }
      public boolean hasMoreElements(){
        return val.size()>index;
      }
      public Object nextElement(){
        int cnt=val.size();
        try{
          Object o=val.elementAt(index);
          // advance past the returned element and any freed slots
          for(index++;(index<cnt&&val.elementAt(index)==null);index++){}
          return o;
        }catch(ArrayIndexOutOfBoundsException aioobx){
          return null;
        }
      }
    }

    private StringCacheRec[] table;
    private int table_cnt;
    private int table_len;
    private int table_len_index;
    private Vect str_by_index=new Vect();
    /**
     * Created on the first removal that frees a slot, and set back to null by reset.
     */
    private IntValueSet deleted_indexes=null;

    private final StringCacheRec InsertIntoCache(String val){
      StringCacheRec[] tab=table;
      int tab_len=table_len;
      // Clearing the sign bit keeps the bucket non-negative. For example, a hashCode of -5 becomes
      // 2147483643, which is bucket 28 of 31.
      int hash=((val.hashCode())&0x7fffffff)%tab_len;
      StringCacheRec o=tab[hash];
      StringCacheRec o_next;
      int our_index;
      StringCacheRec our_rec;
      int row_len=0;
      while(o!=null){
        // A repeat lookup returns the same record, so every caller shares one String instance and
        // one index.
        if(o.val.equals(val)){
          o.cnt++;
          return o;
        }
        row_len++;
        o=o.next;
      }
      // reuse a freed index slot if one is available
      if(deleted_indexes!=null&&deleted_indexes.Length()!=0){
        // Takes the value at the last position of the set and removes it, so freed indexes are
        // reused before str_by_index grows.
        our_index=deleted_indexes.GetValue(deleted_indexes.Length()-1);
        deleted_indexes.RemoveValue(our_index);
        str_by_index.setElementAt(val,our_index);
      }else{
        our_index=str_by_index.size();
        str_by_index.addElement(val);
      }
      our_rec=new StringCacheRec(val,our_index);
      o=our_rec;
      o.next=tab[hash];
      tab[hash]=o;
      table_cnt++;
      // grow and rehash when the table is full or a bucket chain gets too long
      if(table_cnt>=tab_len||row_len>=MAX_LINE_THRESH){
          int i;
          long old_tab_len=tab_len;
          StringCacheRec[] old_tab=tab;
          if(table_len_index>=tab_lens.length-1){
            tab_len=tab_len+16411;
          }else{
            tab_len=tab_lens[++table_len_index];
          }
          table=new StringCacheRec[tab_len];
          tab=table;
          for(i=0;i<old_tab_len;i++){
            o=old_tab[i];
            while(o!=null){
              o_next=o.next;
              // Each record is rehashed against the new length and moved to the head of its new
              // chain, without allocating new records.
              hash=((o.val.hashCode())&0x7fffffff)%tab_len;
              o.next=tab[hash];
              tab[hash]=o;
              o=o_next;
            }
            old_tab[i]=null;
          }
      }
      table_len=tab_len;
      return our_rec;
    }

    /**
     * Returns the string's index, or -1 if it is absent. The index is returned even when other
     * uses keep the record alive.
     */
    private final int RemoveFromCache(String val){
      int our_index=-1;
      int hash=((val.hashCode())&0x7fffffff)%table_len;
      StringCacheRec o=table[hash];
      StringCacheRec o_prev=null;
      while(o!=null){
        if(val.equals(o.val)){
          our_index=o.index;
          o.cnt--;
          if(o.cnt<=0){
            if(o_prev==null){
              table[hash]=o.next;
            }else{
              o_prev.next=o.next;
            }
            o.val=null;
            str_by_index.setElementAt(null,our_index);
            if(deleted_indexes==null){
              deleted_indexes=new IntValueSet();
            }
            deleted_indexes.InsertValue(our_index);
            table_cnt--;
          }
          // Ends the walk after the first match, since each string has at most one record.
          o=null;
        }else{
          o_prev=o;
          o=o.next;
        }
      }
      return our_index;
    }

    public StringCache(){
      super();
      table_cnt=0;
      table_len_index=0;
      table_len=tab_lens[table_len_index];
      table=new StringCacheRec[table_len];
    }

    /**
     * Clears every chain but keeps the current bucket count, and indexes restart from zero.
     */
    public final void reset(){
      int i;
      StringCacheRec r_old;
      StringCacheRec r;
      int tab_len=table_len;

      for(i=0;i<tab_len;i++){
        r=table[i];
        while(r != null){
          r_old=r;
          r=r.next;
          r_old.next=null;
        }
        table[i]=null;
      }
      table_cnt=0;
      str_by_index=new Vect();
      deleted_indexes=null;
    }

    public final int size(){
      return(table_cnt);
    }

    /**
     * Each call adds a use, so balance it with dropCachedValue for the string to be freed.
     */
    public final String getCachedValue(String val){
      return(InsertIntoCache(val).val);
    }

    public final int getCachedValueIndex(String val){
      return(InsertIntoCache(val).index);
    }

    /**
     * Gives null for a freed slot, and also when the lookup throws ArrayIndexOutOfBoundsException.
     */
    public final String getCachedValueByIndex(int index){
      try{
        return (String)str_by_index.elementAt(index);
      }catch(ArrayIndexOutOfBoundsException aioobx){
        return null;
      }
    }

    public final int dropCachedValue(String val){
      return(RemoveFromCache(val));
    }

    public final Enumeration getValues(){
      // The enumerator is handed the result of clone() and not the live vector.
      return(new StringCacheEnumerator((Vect)str_by_index.clone()));
    }

    public String[] getAllValues(){
      int i;
      int j;
      int len=str_by_index.size();
      // Live count is the slot count minus the freed indexes, which matches the non-null entries
      // copied below.
      int cnt=len;
      if(deleted_indexes!=null){
        cnt-=deleted_indexes.Length();
      }
      String[] v=new String[cnt];
      String s;
      for(i=0,j=0;i<len;i++){
        s=(String)str_by_index.elementAt(i);
        if(s!=null){
          v[j]=s;
          j++;
        }
      }
      return v;
    }
}
