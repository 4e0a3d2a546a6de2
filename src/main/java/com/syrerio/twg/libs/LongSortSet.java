package com.syrerio.twg.libs;

import java.io.Serializable;

/* This class represents a sorted set of Values and Object pairs.  The sort
 * is done only using the Value (which is a signed long value) rather than
 * using a compare(a,b) interface for generic compare functions.
 */
public class LongSortSet
	implements Serializable {
  private long[] setval;
  private Object[] setobj;
  private int setlen;
  public static final long serialVersionUID = -7435945287487381245L;
  private static final int SET_LEN_INC = 16;   // length increment of those blessed with a zero length set!
  
 public LongSortSet() { 
  	setval = new long[SET_LEN_INC];
    setobj = new Object[SET_LEN_INC];
    setlen = 0;
  }
  
 public LongSortSet(int init_size) {
  	setval = new long[init_size];
    setobj = new Object[init_size];
    setlen = 0;
  }

 /**
  * Only the copies are sorted; the caller's arrays are left untouched. 16 extra slots leave room
  * for inserts.
  */
 public LongSortSet(long[] init_sort_values,int start_sort_index,Object[] init_objects,int start_obj_index,int length)
  {
    setval = new long[length+SET_LEN_INC];
    setobj = new Object[length+SET_LEN_INC];
    setlen = length;
    System.arraycopy(init_sort_values,start_sort_index,setval,0,length);
    System.arraycopy(init_objects,start_obj_index,setobj,0,length);
    if (!TestIfSorted(setval,0,length)) Sort(setval,0,setobj,0,length);
  }


 /**
  * Keeps the source's capacity but copies only its setlen entries. Objects are shared by
  * reference.
  */
 public LongSortSet(LongSortSet init_set) {
    setval = new long[init_set.setval.length];
    setobj = new Object[init_set.setobj.length];
    setlen = init_set.setlen;
    System.arraycopy(init_set.setval,0,setval,0,setlen);
    System.arraycopy(init_set.setobj,0,setobj,0,setlen);
  }

 /**
  * Uses the given arrays as the backing store with no copy and no sort. setlen is their full
  * length, so there is no spare capacity.
  */
 LongSortSet(long[] val,Object[] obj) {
    setval = val;
    setobj = obj;
    setlen = val.length;
  }
  
   // Insert a single value at its sorted position (binary search, then shift)
   public void InsertValue(long val,Object obj) {
    // Binary search for the insert position. If an equal value is found, the new pair goes at that
    // position, which keeps the order non-decreasing. On an empty set bestgt stays 0.
    long[] sv = setval;
    int len = setlen;
    int bottom = 0;
    int top = len-1;
    int mid = 0;
    int bestgt = len;
    while (top>=bottom) {
      mid = (top+bottom)/2;
      long midv = sv[mid];
      if (midv==val) {
	bestgt = mid;
	top = bottom-1;
      } else if (midv<val) {
        bottom = mid+1;
      } else {
	bestgt = mid;
	top = mid-1;
      }
    }
    if (sv.length>=setlen+1) {
      System.arraycopy(sv,bestgt,sv,bestgt+1,setlen-bestgt);
      System.arraycopy(setobj,bestgt,setobj,bestgt+1,setlen-bestgt);
      sv[bestgt] = val;
      setobj[bestgt] = obj;
      setlen++;
    } else {
      long[] newset = new long[3*sv.length/2+SET_LEN_INC];   // add at least 16 though (important to add to zero)
      Object[] newobj = new Object[3*sv.length/2+SET_LEN_INC];
      // Grows by half plus 16, e.g. a length of 0 becomes 16 and 16 becomes 40. The pair is copied
      // into place without a second shift.
      System.arraycopy(sv,0,newset,0,bestgt);
      System.arraycopy(setobj,0,newobj,0,bestgt);
      newset[bestgt] = val;
      newobj[bestgt] = obj;
      System.arraycopy(sv,bestgt,newset,bestgt+1,setlen-bestgt);
      System.arraycopy(setobj,bestgt,newobj,bestgt+1,setlen-bestgt);
      setlen++;
      setval = newset;
      setobj = newobj;
    }
  }

  // Append a value at the end of the set without keeping it sorted
  // Caller should call sortValues when all inserts have happened
  public void unsortedInsertValue(long val,Object obj) {
    // The set stays unsorted until sortValues() runs. Find, InsertValue and the merge methods
    // assume sorted values until then.
    long[] sv = setval;
 
    if (setval.length>=setlen+1) {
      setval[setlen] = val;
      setobj[setlen++] = obj;
    } else {
      long[] newset = new long[3*setval.length/2+SET_LEN_INC];   // add at least 16 though (important to add to zero)
      Object[] newobj = new Object[3*setval.length/2+SET_LEN_INC];
      System.arraycopy(setval,0,newset,0,setval.length);
      System.arraycopy(setobj,0,newobj,0,setobj.length);
      newset[setlen] = val;
      newobj[setlen++] = obj;
      setval = newset;
      setobj = newobj;
    }
  }

  // if user has called unsortedInsertValue to insert a value into set, 
  // call sortValues to sort the full set. Not optimal.. only used if
  // user has called unsortedInsertValue to insert data
  public void sortValues() {
    // Only the first setlen entries are checked and sorted, not the spare capacity.
    if (!TestIfSorted(setval,0,setlen)) Sort(setval,0,setobj,0,setlen);
  }

    
  public void InsertArray(long[] val,int valstart,Object[] obj,int objstart,int length) 
  { int oldsetlen = setlen;
    if (!TestIfSorted(val,valstart,length)) 
    { long[] insset = new long[length];
      Object[] insobj = new Object[length];
      System.arraycopy(val,valstart,insset,0,length);
      System.arraycopy(obj,objstart,insobj,0,length);
      Sort(insset,0,insobj,0,length);
      MergeArray(insset,0,insobj,0,length);
    }
    else
      MergeArray(val,valstart,obj,objstart,length);
  }


  public void InsertSet(LongSortSet insset) {
    MergeArray(insset.setval,0,insset.setobj,0,insset.setlen);
  }

  public boolean RemoveValue(long val,Object obj) {
    int index = Find(val,obj);
    if (index==-1) return false;
    System.arraycopy(setval,index+1,setval,index,setlen-index-1);
    System.arraycopy(setobj,index+1,setobj,index,setlen-index-1);
    setobj[setlen-1] = null;
    setlen--;
    return true;
  }

  public boolean RemoveValue(long val) {
    int index = Find(val);
    if (index==-1) 
      return false;
    // Remove ALL occurances of this value....
    int i = index;
    int begin = index;
    while (i>=0&&setval[i]==val) {
      begin = i;
      i--;
    }
    i = index;
    int end = index;
    while (i<setlen&&setval[i]==val) {
      end = i;
      i++;
    } 
    System.arraycopy(setval,end+1,setval,begin,setlen-end-1);
    System.arraycopy(setobj,end+1,setobj,begin,setlen-end-1);
    // Clear the now unused tail slots so the removed objects are not still referenced.
    for (i=setlen-(end-begin+1);i<setlen;i++)
      setobj[i] = null;
    setlen-= (end-begin+1);
    return true;
  }


  public boolean RemoveArray(long[] val,int valstart,Object[] obj,int objstart,int length) {
    int oldsetlen = setlen;
    if (!TestIfSorted(val,valstart,length)) 
    { long[] remset = new long[length];
      Object[] remobj = new Object[length];
      System.arraycopy(val,valstart,remset,0,length);
      System.arraycopy(obj,objstart,remobj,0,length);
      Sort(remset,0,remobj,0,length);
      RemoveSortedArray(remset,0,remobj,0,length);
    }
    else
      RemoveSortedArray(val,valstart,obj,objstart,length);
    return setlen!=oldsetlen;		    
  }

  public void RemoveSet(LongSortSet remset) {
    RemoveSortedArray(remset.setval,0,remset.setobj,0,remset.setlen);
  }


 /**
  * Binary search can land anywhere in a run of equal values, so the run is scanned both ways.
  * Objects are compared by identity (==), not equals().
  */
 public final int Find(long val,Object obj) {
    int len = setlen;
    int bottom = 0;
    int top = len-1;
    long[] sv = setval;
    Object[] o = setobj;
    while (top>=bottom) {
      int mid = (top+bottom)/2;
      long midv = sv[mid];
      if (midv!=val)
        if (midv<val)
  	    bottom = mid+1;
	    else
	      top= mid-1;
      else {
        int i;
        for (i=0;i<=mid&&sv[mid-i]==midv;i++)
          if (o[mid-i]==obj) return mid-i;
        for (i=1;mid+i<setlen&&sv[mid+i]==midv;i++)
          if (o[mid+i]==obj) return mid+i;
        return -1;
      }
    }
    return -1;
  }
  
  /**
   * With duplicates this returns some index in the run, not necessarily the first.
   */
  public final int Find(long val) {
    int len = setlen;
    int bottom = 0;
    int top = len-1;
    int mid = 0;
    long[] sv = setval;
    while (top>=bottom) {
      mid = (top+bottom)/2;
      long midv = sv[mid];
      if (midv!=val)
        if (midv<val)
	    bottom = mid+1;
	else
	  top= mid-1;
      else
	return mid;
    }
    return -1;
  }
  
  
 /**
  * Returns a new array holding the objects of the whole run of val, or an empty array (never null)
  * if val is absent.
  */
 public final Object[] FindAll(long val) {
    int len = setlen;
    int bottom = 0;
    int top = len-1;
    int mid = 0;
    long[] sv = setval;
    while (top>=bottom) {
      mid = (top+bottom)/2;
      long midv = sv[mid];
      if (midv!=val)
        if (midv<val)
	    bottom = mid+1;
	else
	  top= mid-1;
      else {// Got it; deal with dups 
        int i;
        int begin = mid;
        int end = mid;
        for (i=1;i<=mid&&sv[mid-i]==midv;i++)
          begin = mid-i;
        for (i=1;mid+i<setlen&&sv[mid+i]==midv;i++)
          end = mid+i;
        Object[] o = new Object[end-begin+1];
        System.arraycopy(setobj,begin,o,0,end-begin+1);
        return o;
      }
    }
    return new Object[0]; // empty array if none
  }
  
  public final int Length() {
    return setlen;
  }
  
  
  /**
   Throws an ArrayIndexOutOfBoundsException if n is not below setlen */
  public final long GetValue(int n) throws ArrayIndexOutOfBoundsException {
    // A negative n passes this check, but the array access itself then throws.
    if (n<setlen)
    	return setval[n];
    else 
    	throw new ArrayIndexOutOfBoundsException(n);
  }

  /**
  Throws an ArrayIndexOutOfBoundsException if n is not below setlen */
  public final Object GetObject(int n) throws ArrayIndexOutOfBoundsException {
    if (n<setlen)
    	return setobj[n];
    else 
    	throw new ArrayIndexOutOfBoundsException(n);
  }

/**
  Get Values returns a new array the same length as "setlen" containing all
  the sort values in the set object */
public final long[] GetValues() {
    long[] v = new long[setlen];
    System.arraycopy(setval, 0, v, 0, setlen);
    return v;
  }

/**
  Get Objects attempts to return a new array containing all
  the objects in the set.  The object array returned must be cast
  to the correct object type (Object[]) */
public final Object[] GetObjects() {
    Object[] v = new Object[setlen];
    System.arraycopy(setobj, 0 , v, 0, setlen);
    return v;
  }

/**
  Access values returns a copy of the reference to the object data.
  This is NOT a deep copy, so be very careful with what is done with
  this data!  It should not be modified!  Use the GetValues() method
  to get a deep copy image and use the InsertValue() methods to place
  the values back in the set during any modifications*/
  public final long[] AccessValues() {	return setval; }

/**
  Access objects returns a copy of the reference to the object data.
  This is NOT a deep copy, so be very careful witht he data being placed
  in the Object array!!  This data should not be modified!  Use the
  GetObjects() to get a deep copy of the object data and the InsertValue()
  methods to place the objects back in the set. */
  public final Object[] AccessObjects() {	return setobj; }


  public static final void Sort(long[] valset,int valstart,Object[] objset,int objstart,int length) {
    MergeSort.sort(valset,valstart,objset,objstart,length); 
  }

  /**
   * Non-decreasing order counts as sorted, so duplicates pass. A length of 0 or 1 is always
   * sorted.
   */
  public static final boolean TestIfSorted(long[] valset,int start,int length) {
    int end = start+length-1;
    for (int i=start;i<end;i++)  
      if (valset[i]>valset[i+1]) return false;
    return true;
  }
  
  /**
   * Both inputs must already be sorted. On equal values the existing entries come first (v1<=v2).
   * The new arrays are sized exactly setlen+len, so the next InsertValue has to grow them.
   */
  public void MergeArray(final long[] val,int valstart,final Object[] obj,int objstart,int len) {
    long[] newval = new long[setlen+len];
    Object[] newobj = new Object[setlen+len];
    long[] a1 = setval;
    int a1_end = setlen;
    int a2_end = valstart+len;
    int cnt = 0;
    int i1 = 0;
    int i2 = valstart;
    while (i1<a1_end&&i2<a2_end) {
      long v1 = a1[i1];
      long v2 = val[i2];
      if (v1<=v2) {
	    newval[cnt] = v1;
	    newobj[cnt] = setobj[i1];
	    i1++;
      } else {
	    newval[cnt] = v2;
	    // The object array has its own start offset, so the object paired with val[i2] sits at
	    // i2-valstart+objstart.
	    newobj[cnt] = obj[i2-valstart+objstart];
	    i2++;
      }
      cnt++;
    }
    if (i1<a1_end) {
      System.arraycopy(setval,i1,newval,cnt,a1_end-i1);
      System.arraycopy(setobj,i1,newobj,cnt,a1_end-i1);
      cnt += (a1_end-i1);
    } else if (i2<a2_end) {
      System.arraycopy(val,i2,newval,cnt,a2_end-i2);
      System.arraycopy(obj,i2-valstart+objstart,newobj,cnt,a2_end-i2);
      cnt += (a2_end-i2);
    }
    setval = newval;
    setobj = newobj;
    setlen = cnt;
  }
    
  /**
   * Every set entry whose value and object (compared by ==) match any entry in the removal run for
   * that value is dropped. The removal index is not advanced on a match, so duplicate pairs in the
   * set all go. The removal list must be sorted, and the result keeps no spare capacity.
   */
  public void RemoveSortedArray(long[] val,int valstart,Object[] obj,int objstart,int len) {
    long[] newval = new long[setlen];
    Object[] newobj = new Object[setlen];
    long[] a1 = setval;
    int a1_end = setlen;
    int a2_end = valstart+len;
    long[] a2 = val;
    int cnt = 0;
    int i1 = 0;
    int i2 = valstart;
    int io2 = objstart;
    while (i1<a1_end&&i2<a2_end) {
      long v1 = a1[i1];
      long v2 = a2[i2];
      if (v1<v2) {
	newval[cnt] = v1;
	newobj[cnt] = setobj[i1];
	cnt++;
	i1++;
      } else if (v1==v2) {
	Object vo1 = setobj[i1];
	int match = -1;
	int i = 0;
	while (match==-1&&i2+i<a2_end&&v1==a2[i2+i]) {
	  if (vo1==obj[io2+i]) match = i;
	  i++;
	}
	if (match==-1) {
	  newval[cnt] = v1;
	  newobj[cnt] = vo1;
	  cnt++;
	  i1++;
	} else {
	  i1++;
	}
      } else {
	i2++;
	io2++;
      }
    }
    if (i1<a1_end) {
      System.arraycopy(setval,i1,newval,cnt,a1_end-i1);
      System.arraycopy(setobj,i1,newobj,cnt,a1_end-i1);
      cnt += (a1_end-i1);
    }
    setval = newval;
    setobj = newobj;
    setlen = cnt;
  }

  /**
   * This overloads Object.equals rather than overriding it. Objects are compared by identity, in
   * order.
   */
  public boolean equals(LongSortSet s1) {
    int len = setlen;
    if (len!=s1.setlen)
        return false;
    long[] sv0 = setval;
    long[] sv1 = s1.setval;
    Object[] o0 = setobj;
    Object[] o1 = s1.setobj;
    for (int i=0;i<len;i++) {
      if (sv0[i]!=sv1[i])
        return false;
      if (o0[i]!=o1[i])
        return false;
    }
    return true;
  }

  public void reset() {
      // Capacity is kept, so a reset set can be refilled without reallocating.
      for (int i=0;i<setlen;i++) setobj[i] = null;  // for gc -- only used occasionally
      setlen =0;
  }
  
  /**
   * Copies the entries of s1 but shares its object references. Capacity is only reallocated when
   * too small.
   */
  public void setEqual(LongSortSet s1) {
    if (setval.length<s1.setlen) {
      setval = new long[s1.setlen+SET_LEN_INC];   // add at least 16 though (important to add to zero)
      setobj = new Object[s1.setlen+SET_LEN_INC];
    }
    System.arraycopy(s1.setval,0,setval,0,s1.setlen);
    System.arraycopy(s1.setobj,0,setobj,0,s1.setlen);
    for (int i=s1.setlen;i<setlen;i++) setobj[i] = null;  // for gc -- only used occasionally
    setlen = s1.setlen;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("{ ");
    for (int i=0;i<setlen;i++) {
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
