/*
 * Keeps pairs of a double key and an object in two parallel arrays, ordered ascending by key, with
 * setlen counting the live pairs and the rest of each array left as spare capacity. Single inserts
 * binary-search a slot and shift the tail, bulk inserts merge an ascending batch into fresh
 * arrays, and removals match keys by value and objects by reference (==). Equal keys may repeat,
 * and every search assumes the ascending order holds, so calls to unsortedInsertValue must be
 * followed by sortValues before any Find, insert or removal.
 */
package com.syrerio.twg.libs;

import java.io.Serializable;

public class DoubleSortSet implements Serializable{
  public static final long serialVersionUID = 4468675497941719690L;
	private static final int SET_LEN_INC = 16;
  private double[] setval;
  private Object[] setobj;
  private int setlen;

	public DoubleSortSet(){
		setval = new double[SET_LEN_INC];
		setobj = new Object[SET_LEN_INC];
		setlen = 0;
	}
	public DoubleSortSet(int init_size){
		setval = new double[init_size];
		setobj = new Object[init_size];
		setlen = 0;
	}
	public DoubleSortSet(double[] init_sort_values, int start_sort_index, Object[] init_objects, int start_obj_index, int length){
		// Spare room of SET_LEN_INC beyond the initial pairs lets the first few single inserts
		// avoid regrowing.
		setval = new double[length+SET_LEN_INC];
		setobj = new Object[length+SET_LEN_INC];
		setlen = length;
		System.arraycopy(init_sort_values, start_sort_index, setval, 0, length);
    System.arraycopy(init_objects, start_obj_index, setobj, 0, length);
		//sort the initial array
		if(!TestIfSorted(setval, 0, length))
			Sort(setval, 0, setobj, 0, length);
	}
  public DoubleSortSet(DoubleSortSet init_set){
    // The copy keeps the source's capacity but copies only its live pairs; the object references
    // are shared, not duplicated.
    setval = new double[init_set.setval.length];
	  setobj = new Object[init_set.setobj.length];
    setlen = init_set.setlen;
    System.arraycopy(init_set.setval, 0, setval, 0, setlen);
    System.arraycopy(init_set.setobj, 0, setobj, 0, setlen);
  }
  
  //construct with no copy
  DoubleSortSet(double[] val, Object[] obj){
    // The given arrays become the storage itself and every slot counts as live, so nothing is
    // sorted here and searches only work if val already ascends and obj is at least as long as
    // val.
    setval = val;
    setobj = obj;
    setlen = val.length;
  }
  
  public void InsertValue(double val, Object obj){
    double[] sv = setval;
    int len = setlen;
    int bottom = 0, top = len-1;
    int mid = 0, bestgt = len;  //stays at the end if no greater or equal value is found

    // The search leaves bestgt at the first key greater than val, at some slot equal to val, or at
    // len if every key is smaller; e.g. keys {1,3,5} and val 4 probe mid 1 (3<4), then mid 2
    // (5>4), so bestgt is 2 and the set becomes {1,3,4,5}.
    while(top>=bottom){
			mid = (top+bottom)/2;
      double midv = sv[mid];
      if(midv == val){
					bestgt = mid;
          top = bottom-1;
      }else if(midv<val){
        bottom = mid+1;
      }else{
					bestgt= mid;
          top = mid-1;
      }
    }

    //insert the element into the array
    if(sv.length >= setlen+1){
      //move the later values down one
      System.arraycopy(sv, bestgt, sv, bestgt+1, setlen-bestgt);
      System.arraycopy(setobj, bestgt, setobj, bestgt+1, setlen-bestgt);
      //insert the value
      sv[bestgt] = val;
      setobj[bestgt] = obj;
      //increment the length
      setlen++;
    }else{
      //resize the array
      double[] newset = new double[(3*sv.length)/2 + SET_LEN_INC];
      // Growth is to one and a half times the old capacity plus SET_LEN_INC, e.g. a full array of
      // 16 becomes 40, and the two copies below leave a gap at bestgt for the new pair.
      Object[] newobj = new Object[(3*sv.length)/2 + SET_LEN_INC];
      //copy the first part of the set
      System.arraycopy(sv, 0, newset, 0, bestgt);
      System.arraycopy(setobj, 0, newobj, 0, bestgt);
      //insert the new element
      newset[bestgt] = val;
      newobj[bestgt] = obj;
      //copy the second part of the set
      System.arraycopy(sv, bestgt, newset, bestgt+1, setlen-bestgt);
      System.arraycopy(setobj, bestgt, newobj, bestgt+1, setlen-bestgt);
      //increment the length
      setlen++;
      //set the arrays
      setval = newset;
      setobj = newobj;
    }
  }
  
  //inserts a value into the set with no sort checking
  public void unsortedInsertValue(double val, Object obj){
    double[] sv = setval;
    // When full this grows the same way InsertValue does but always appends at setlen, so the
    // order stays broken until sortValues runs.
    if(setval.length >= setlen+1){
      setval[setlen] = val;
      setobj[setlen++] = obj;
    }else{
      //create new arrays for the expanded list
      double[] newset = new double[(3*setval.length)/2 + SET_LEN_INC];
      Object[] newobj = new Object[(3*setval.length)/2 + SET_LEN_INC];
      //copy the original set into the new array
      System.arraycopy(setval, 0, newset, 0, setval.length);
      System.arraycopy(setobj, 0, newobj, 0, setobj.length);
      //insert the element at the end of the set
      newset[setlen] = val;
      newobj[setlen++] = obj;
      //set the arrays
      setval = newset;
      setobj = newobj;
    }
  }
  
  //this is to be used with unsortedInsertValue
  public void sortValues(){
    // Sorting is skipped when the live prefix already ascends, which also covers zero or one
    // entries.
    if(!TestIfSorted(setval, 0, setlen))
      Sort(setval, 0, setobj, 0, setlen);
  }

  /**
   * A batch that does not ascend is copied and sorted in scratch arrays, leaving the caller's
   * arrays unchanged; only an already ascending batch is merged straight from them.
   */
  public void InsertArray(double[] val, int valstart, Object[] obj, int objstart, int length){
		int oldsetlen = setlen;
    //sort the values to be inserted
		if(!TestIfSorted(val, valstart, length)){
			double[] insset = new double[length];
      Object[] insobj = new Object[length];
			System.arraycopy(val, valstart, insset, 0, length);
      System.arraycopy(obj, objstart, insobj, 0, length);
			Sort(insset, 0, insobj, 0, length);
			MergeArray(insset, 0, insobj, 0, length);
		}else{
      //sorted already
			MergeArray(val, valstart, obj, objstart, length);
    }
  }
  public void InsertSet(DoubleSortSet insset){
    MergeArray(insset.setval, 0, insset.setobj, 0, insset.setlen);
  }
  
	public boolean RemoveValue(double val, Object obj){
    //find the element
    int index = Find(val, obj);
    // Only the exact pair is removed; another pair with the same key but a different object stays.
    if(index==-1)
      return false;
    //remove the element
		System.arraycopy(setval, index+1, setval, index, setlen-index-1);
    System.arraycopy(setobj, index+1, setobj, index, setlen-index-1);
    //help garbage collector
    setobj[setlen-1] = null;
    //decrement the length
    setlen--;
    return true;
	}
  
  /**
   * Every pair with this key is removed, whatever its object; false means the key was absent.
   */
  public boolean RemoveValue(double val){
    //find the element
    int index = Find(val);
    if(index==-1)
      return false;
    //find the range of the found value
    int i = index;
    int begin=index, end=index;
    for(;i>=0 && setval[i]==val;i--)
      begin = i;  
    i=index;
    for(;i<setlen && setval[i]==val; i++)
      end = i;
    //remove the element
		System.arraycopy(setval, end+1, setval, begin, setlen-end-1);
    System.arraycopy(setobj, end+1, setobj, begin, setlen-end-1);
    //help garbage collector
    for(i=setlen-(end-begin+1); i<setlen;i++)
      setobj[i] = null;
    //decrement the length
    setlen -= (end-begin+1);
    return true;
  }
  
  /**
   * The result reports whether anything was removed, judged only by the change in length.
   */
  public boolean RemoveArray(double[] val, int valstart, Object[] obj, int objstart, int length){
		int oldsetlen = setlen;
    //sort the values to be removed
		if(!TestIfSorted(val, valstart, length)){
			double[] remset = new double[length];
      Object[] remobj = new Object[length];
			System.arraycopy(val, valstart, remset, 0, length);
      System.arraycopy(obj, objstart, remobj, 0, length);
			Sort(remset, 0, remobj, 0, length);
			RemoveSortedArray(remset, 0, remobj, 0, length);
		}else{
      //sorted already
			RemoveSortedArray(val, valstart, obj, objstart, length);
    }
    return (setlen != oldsetlen);
  }
  
  /**
   * The live prefix of remset already ascends, so it goes to RemoveSortedArray without a sort
   * check.
   */
  public void RemoveSet(DoubleSortSet remset){
    RemoveSortedArray(remset.setval, 0, remset.setobj, 0, remset.setlen);
  }
  
  /**
   * Equal keys can sit on both sides of the probe, so the loop scans left from mid and then right
   * until the key changes, returning the first slot whose object is the same reference; -1 means
   * the key or that object is absent.
   */
  public final int Find(double val, Object obj){
    int bottom=0, top=setlen-1;
    double[] sv = setval;

    while(top>=bottom){
      int mid = (bottom+top)/2;
      double midv = sv[mid];
      if(midv == val){
        //search all ties
        int i=0;
        for(;i<=mid && sv[mid-i]==midv; i++){
          if(setobj[mid-i] == obj){
            return (mid-i);
          }
        }
        for(i=1;(mid+i)<setlen && sv[mid+i]==midv; i++){
          if(setobj[mid+i] == obj){
            return (mid+i);
          }
        }
        return -1;
      }else if(midv<val){
        bottom = mid+1;
      }else{
        top = mid-1;
      }
    }
    return -1;
  }
  
  /**
   * Returns whichever equal slot the search hits first, not necessarily the lowest one.
   */
  public final int Find(double val){
    int bottom=0, top=setlen-1;
    double[] sv = setval;

    while(top>=bottom){
      int mid = (bottom+top)/2;
      double midv = sv[mid];
      if(midv == val){
        return mid;
      }else if(midv<val){
        bottom = mid+1;
      }else{
        top = mid-1;
      }
    }
    return -1;
  }
	
  /**
   * The result is a new array with the objects of the whole run of equal keys, or an empty array
   * when the key is missing.
   */
  public final Object[] FindAll(double val){
    int bottom=0, top=setlen-1;
    double[] sv = setval;

    while(top>=bottom){
      int mid = (bottom+top)/2;
      double midv = sv[mid];
      if(midv == val){
        //search all ties
        int begin=mid, end=mid;
        int i=1;
        for(;i<=mid && sv[mid-i]==midv; i++)
          begin=mid-i;
        for(i=1;(mid+i)<setlen && sv[mid+i]==midv; i++)
          end = mid+i;
        Object[] o = new Object[end-begin+1];
		    System.arraycopy(setobj, begin, o, 0, end-begin+1);
        return o;
      }else if(midv<val){
        bottom = mid+1;
      }else{
        top = mid-1;
      }
    }
    return new Object[0];
	}
	
	public final int Length(){return setlen;}
	
	/**
	 * Only the upper bound is tested, so slots past Length() are rejected even within capacity; a
	 * negative n fails in the array access with the same exception type.
	 */
	public final double GetValue(int n)throws ArrayIndexOutOfBoundsException{
		if(n<setlen)
			return setval[n];
		else
			throw new ArrayIndexOutOfBoundsException(n);
	}
  
	public final Object GetObject(int n)throws ArrayIndexOutOfBoundsException{
		if(n<setlen)
			return setobj[n];
		else
			throw new ArrayIndexOutOfBoundsException(n);
	}
	
	public final double[] GetValues(){
		double[] v = new double[setlen];
		System.arraycopy(setval, 0, v, 0, setlen);
		return v;
	}
  
	public final Object[] GetObjects(){
		Object[] v = new Object[setlen];
		System.arraycopy(setobj, 0, v, 0, setlen);
		return v;
	}
	
	/**
	 * These return the backing arrays themselves, which are longer than Length() and are replaced
	 * on growth, merge, sorted removal and setEqual, so callers should read only the first
	 * Length() entries and fetch again after changes.
	 */
	public final double[] AccessValues(){
		return setval;
	}
  
	public final Object[] AccessObjects(){
		return setobj;
	}
	
	public static final void Sort(double[] valset, int valstart, Object[] objset, int objstart, int length){
    MergeSort.sort(valset, valstart, objset, objstart, length);
	}
	
	/**
	 * An empty or one-element range counts as sorted; the test is for non-decreasing order, so
	 * equal neighbours pass.
	 */
	public static final boolean TestIfSorted(double[] valset, int start, int length){
		int end = start + length-1;
		for(int i=start; i<end; i++)
			if(valset[i] > valset[i+1])
				return false;
		return true;
	}
	
  /**
   * A two-pointer merge into arrays sized exactly setlen + len, leaving no spare capacity; on
   * equal keys the existing pair is taken first, e.g. set {1,2} and batch {2,3} yield {1, old 2,
   * new 2, 3}. The batch must ascend, and each object sits objstart - valstart slots away from its
   * value.
   */
  public void MergeArray(double[] val, int valstart, Object[] obj, int objstart, int len){
    double[] newval = new double[setlen + len];
    Object[] newobj = new Object[setlen + len];
    double[] a1 = setval;
    int a1_end = setlen;
    int a2_end = valstart+len;
    int cnt = 0;
    int i1 = 0, i2 = valstart;
    //add the elements
    for(; i1<a1_end && i2<a2_end; cnt++){
      double v1 = a1[i1];
      double v2 = val[i2];
      if(v1 <= v2){
        newval[cnt] = v1;
        newobj[cnt] = setobj[i1];
        i1++;
      }else{
        newval[cnt] = v2;
        newobj[cnt] = obj[i2-valstart+objstart];
        i2++;
      }
    }
    // Once one side runs out, the rest of the other is already ordered and is copied as one block.
    if(i1<a1_end){
      System.arraycopy(setval, i1, newval, cnt, a1_end-i1);
      System.arraycopy(setobj, i1, newobj, cnt, a1_end-i1);
      cnt += (a1_end-i1);
    }
    if(i2<a2_end){
      System.arraycopy(val, i2, newval, cnt, a2_end-i2);
      System.arraycopy(obj, i2-valstart+objstart, newobj, cnt, a2_end-i2);
      cnt += (a2_end-i2);
    }
    setval = newval;
    setobj = newobj;
    setlen = cnt;
  }
  
  /**
   * Both sides are walked in ascending order; a set pair with a smaller key than the current
   * removal key is kept, and a larger set key advances the removal side together with io2, which
   * stays aligned with i2.
   */
  public void RemoveSortedArray(double[] val, int valstart, Object[] obj, int objstart, int len){
    double[] newval = new double[setlen];
    Object[] newobj = new Object[setlen];
    double[] a1 = setval;
    int a1_end = setlen;
    double[] a2 = val;
    int a2_end = valstart+len;
    int cnt = 0;
    int i1 = 0, i2 = valstart;   
		int io2 = objstart;
    //remove the elements
    while(i1<a1_end && i2<a2_end){
      double v1 = a1[i1];
      double v2 = a2[i2];
      if(v1 < v2){
        newval[cnt] = v1;
        newobj[cnt] = setobj[i1];
        cnt++;
        i1++;
      }else if(v1 == v2){
				//match
        //search all ties
				Object vo1 = setobj[i1];
				int match = -1;
				// On equal keys the run of equal removal keys is searched for the same object
				// reference; the removal side is not advanced on a match, so every set pair tied
				// with that run and holding one of its objects is dropped.
				for(int i=0;match==-1 && i2+i<a2_end && v1 == a2[i2+i]; i++){
					if(vo1 == obj[io2+i]){
						match = i;
					}
				}
				if(match == -1){
					//no match with the objects, add the value
					newval[cnt] = v1;
					newobj[cnt] = vo1;
					cnt++; 
				}
				i1++;
      }else{
        i2++;
				io2++;
      }
    }
    // Set pairs left once the removal keys run out all have larger keys and are kept.
    if(i1<a1_end){
      System.arraycopy(setval, i1, newval, cnt, a1_end-i1);
      System.arraycopy(setobj, i1, newobj, cnt, a1_end-i1);
      cnt += (a1_end-i1);
    }
    setval = newval;
    setobj = newobj;
    setlen = cnt;
  }
  
  /**
   * Compares only the live pairs, keys by value and objects by reference, so sets with different
   * capacities can still be equal.
   */
  public boolean equals(DoubleSortSet s1){
  	int len = setlen;
    if(len != s1.setlen) return false;
    double[] sv0 = setval, sv1 = s1.setval;
		Object[] o0 = setobj, o1 = s1.setobj;
    for(int i=0; i<len; i++){
      if(sv0[i] != sv1[i]) return false;
			if(o0[i] != o1[i]) return false;
    }
    return true;
  }
  
  /**
   * Capacity and key values stay; only the live object slots are cleared and the length set to
   * zero.
   */
  public void reset(){
		for(int i=0; i<setlen; i++)
			setobj[i] = null;
		setlen = 0;
  }
  
  public void setEqual(DoubleSortSet s1){
    // The arrays are reallocated only when too small and are otherwise reused, with object slots
    // past the new length nulled below so a shrink leaves no old references behind.
    if(setval.length<s1.setlen){
      setval = new double[s1.setlen+SET_LEN_INC];
    	setobj = new Object[s1.setlen+SET_LEN_INC];
    }
    System.arraycopy(s1.setval, 0, setval, 0, s1.setlen);
		System.arraycopy(s1.setobj, 0, setobj, 0, s1.setlen);
		//clear the leftover objects beyond the new length
		for(int i=s1.setlen; i<setlen; i++)
			setobj[i]=null;
    setlen = s1.setlen;
  }
	
	/**
	 * Prints each live pair as a braced key and object inside outer braces.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("{ ");
		for(int i=0; i<setlen; i++){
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
