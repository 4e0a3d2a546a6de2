/*
 * Holds a set of distinct strings in a chained hash table that grows along a list of bucket
 * counts. Each public method is synchronized and calls a private helper, so a whole insert or
 * remove, including any rehash, runs under the object's lock. Each record keeps its string's
 * hashCode, which lets a lookup skip equals on records whose hash differs and lets a rehash avoid
 * recomputing it. There is no use count: inserting a string twice stores it once, and one remove
 * deletes it.
 */
package com.syrerio.twg.libs;

import java.util.Enumeration;
import java.util.Vector;

public class StringList{

  class StringListEnumerator implements Enumeration{
    private Enumeration enum_;
    StringListEnumerator(Vector v){
      enum_=v.elements();
    }
    public boolean hasMoreElements(){
      return enum_.hasMoreElements();
    }
    public Object nextElement(){
      return enum_.nextElement();
    }
  }

  /**
   * hash caches str.hashCode(), and the insert, remove, contains and rehash code all rely on it.
   */
  class StringListRec{
    public int hash;
    public StringListRec next;
    public String val;
    public StringListRec(int hc,String str){
      hash=hc;
      val=str;
    }
  }
  private static final int MAX_LINE_THRESH=7;
  private static final int [] tab_lens={31,67,131,257,509,1021,2053,3061,4099,
    5051,6067,7001,8209,10007,12041,14011,16411,20011,24001,28001,32003,40009,
    48017,56003,64007,80021,96001
  };

  private StringListRec[] table;
  private int table_cnt=0;
  private int table_len;
  private int table_len_index=0;

  private void InsertInList(String str){
    int hashcode;
    int hash;
    StringListRec o;
    StringListRec o_next;
    StringListRec[] old_tab;
    StringListRec[] tab=table;
    int old_tab_len;
    int tab_len=table_len;
    int i;
    int row_len=0;
    hashcode=str.hashCode();
    hash=((hashcode)&0x7fffffff)%tab_len;
    o=tab[hash];
    while(o!=null){
      // The cheap int comparison comes first, and equals runs only when the hash codes agree.
      if(o.hash==hashcode){
        if(str.equals(o.val)){
          return;
        }
      }
      row_len++;
      o=o.next;
    }
    o=new StringListRec(hashcode,str);
    o.next=tab[hash];
    tab[hash]=o;
    table_cnt++;
    // grow and rehash when the table is full
    if(table_cnt>=tab_len){
      old_tab_len=tab_len;
      old_tab=tab;
      if(table_len_index>=tab_lens.length-1){
        tab_len=tab_len+16411;
      }else{
        tab_len=tab_lens[++table_len_index];
      }
      table=new StringListRec[tab_len];
      tab=table;
      for(i=0;i<old_tab_len;i++){
        o=old_tab[i];
        while(o!=null){
          o_next=o.next;
          // Uses the stored hash code, so no string is hashed again.
          hash=((o.hash)&0x7fffffff)%tab_len;
          o.next=tab[hash];
          tab[hash]=o;
          o=o_next;
        }
        old_tab[i]=null;
      }
      table_len=tab_len;
    }
    table_len=tab_len;
  }

  /**
   * Returns the removed string, or null when no equal string is stored.
   */
  private String RemoveFromList(String str){
    String val=null;
    int hashcode;
    int hash;
    StringListRec o;
    StringListRec o_prev;
    hashcode=str.hashCode();
    hash=((hashcode)&0x7fffffff)%table_len;
    o=table[hash];
    o_prev=null;
    while(o!=null){
      if((hashcode==o.hash)&&(str.equals(o.val))){
        if(o_prev==null){
          table[hash]=o.next;
        }else{
          o_prev.next=o.next;
        }
        val=o.val;
        o.val=null;
        table_cnt--;
        return val;
      }
      o_prev=o;
      o=o.next;
    }
    return val;
  }

  public StringList(){
    table_len=tab_lens[table_len_index];
    table=new StringListRec[table_len];
  }

  /**
   * Empties every bucket but keeps the grown table length.
   */
  public synchronized void EmptyList(){
    int i;
    StringListRec r_old;
    StringListRec r;
    int tab_len=table_len;

    for(i=0;i<tab_len;i++){
      r=table[i];
      while(r != null){
        r_old=r;
        r=r.next;
        r_old.next=null;
        r_old.val=null;
      }
      table[i]=null;
    }
    table_cnt=0;
  }

  public synchronized void InsertString(String str){
    InsertInList(str);
  }

  public synchronized String RemoveString(String str){
    return(RemoveFromList(str));
  }

  /**
   * Looks up without inserting, using the same hash-then-equals check as InsertInList.
   */
  public synchronized boolean ContainsString(String str){
    int hashcode=str.hashCode();
    int hash=((hashcode)&0x7fffffff)%table_len;
    StringListRec o=table[hash];
    while(o!=null){
      if(o.hash==hashcode){
        if(str.equals(o.val)){
          return true;
        }
      }
      o=o.next;
    }
    return false;
  }

  /**
   * The vector is filled while holding the lock, so the returned enumeration is not affected by
   * later inserts or removes. Its order follows bucket order, not insertion order.
   */
  public synchronized Enumeration GetStrings(){
    Vector v;
    StringListRec[] tab=table;
    StringListRec r;
    int tab_len=table_len;
    int i;
    v=new Vector(table_cnt);
    for(i=0;i<tab_len;i++){
      r=tab[i];
      while(r!=null){
        v.addElement(r.val);
        r=r.next;
      }
    }
    return new StringListEnumerator(v);
  }

  /**
   * Lists each stored string in single quotes followed by a space, in bucket order.
   */
  public synchronized String toString(){
    StringBuffer sb=new StringBuffer();
    StringListRec[] tab=table;
    StringListRec r;
    int tab_len=table_len;
    int i;
    sb.append("{ ");
    for(i=0;i<tab_len;i++){
      r=tab[i];
      while(r!=null){
        sb.append("'");
        sb.append(r.val);
        sb.append("' ");
        r=r.next;
      }
    }
    sb.append(")");
    return(sb.toString());
  }
}
