/*
 * Keeps short values in non-decreasing order in one array, with an object for each value at the
 * same index in a parallel array; equal values may repeat. Only the first setlen slots are live,
 * and the arrays carry spare capacity that grows by about half plus 16 when full. Single inserts
 * shift elements inside the arrays, while bulk inserts and removals build fresh arrays by merging
 * sorted input against the current contents. Lookups use binary search on values and match objects
 * by reference (==), not by equals.
 */
package com.syrerio.twg.libs;

import java.io.Serializable;

public class ShortSortSet implements Serializable
{
    public static final long serialVersionUID = -6116446224057939753L;

    /**
     * Live data occupies indexes 0 to setlen-1; slots beyond that may hold leftovers or nulls.
     */
    private short setval[];
    private Object setobj[];
    private int setlen;
    private static final int SET_LEN_INC=16;
    
    public ShortSortSet()
    {
        this.setval=new short[SET_LEN_INC];
        this.setobj=new Object[SET_LEN_INC];
        this.setlen=0;
    }
    
    public ShortSortSet(int init_size)
    {
        this.setval=new short[init_size];
        this.setobj=new Object[init_size];
        this.setlen=0;
    }
    
    /**
     * Copies length entries from each source starting at its own offset, leaving 16 spare slots,
     * and sorts the copies only if they are out of order.
     */
    public ShortSortSet(short init_sort_values[], int start_sort_index, Object init_objects[], int start_obj_index, int length)
    {
        this.setval=new short[length+SET_LEN_INC];
        this.setobj=new Object[length+SET_LEN_INC];
        this.setlen=length;
        System.arraycopy(init_sort_values, start_sort_index, this.setval, 0, length);
        System.arraycopy(init_objects, start_obj_index, this.setobj, 0, length);
        if(!TestIfSorted(this.setval, 0, length))
        {
            Sort(this.setval, 0, this.setobj, 0, length);
        }
    }
    
    /**
     * Copies only the live entries but keeps the full capacity of the source.
     */
    public ShortSortSet(ShortSortSet init_set)
    {
        this.setval=new short[init_set.setval.length];
        this.setobj=new Object[init_set.setobj.length];
        this.setlen=init_set.setlen;
        System.arraycopy(init_set.setval, 0, this.setval, 0, this.setlen);
        System.arraycopy(init_set.setobj, 0, this.setobj, 0, this.setlen);
    }
    
    /**
     * Adopts the given arrays without copying or sorting, so every slot counts as live and the
     * values must already be in order.
     */
    ShortSortSet(short val[], Object obj[])
    {
        this.setval=val; this.setobj=obj;
        this.setlen=val.length;
    }
           
    

    
    
     
    public void InsertValue(short val, Object obj)
    {
	        short sv[]=this.setval;
	        int len=this.setlen;
	        
	        // bestgt ends at a slot whose value is not below val, or at len if all values are
	        // smaller; for example, inserting 6 into [2,5,9] checks 5, then 9, and settles on
	        // index 2, giving [2,5,6,9].
	        int bottom=0; int top=len-1; int mid=0; int bestgt=len;
	        short midv;
	

	        while(top>=bottom) {
	            mid=(top+bottom)/2;
	            midv=sv[mid];
	            // On an equal value the search stops at once, so the new entry goes just before
	            // whichever equal entry was hit, which is not necessarily the first of the run.
	            if(midv==val) {
	                bestgt=mid; top=bottom-1;
	            } else if(midv<val) {
	                bottom=mid+1;
	            } else {
	                bestgt=mid; top=mid-1;
	            }
	        }

	
       if(sv.length>=this.setlen+1) //room left in the current arrays
	        {
		
	        System.arraycopy(sv, bestgt, sv, bestgt+1, this.setlen-bestgt);
	        System.arraycopy(this.setobj, bestgt, this.setobj, bestgt+1, this.setlen-bestgt);
	  
		    sv[bestgt]=val; 
	        this.setobj[bestgt]=obj; this.setlen++;
	        
	        } else {
		
		// Grows capacity to one and a half times plus 16, so a full 16-slot set moves to 40 slots;
		// the halves on either side of the gap are copied in one pass.
		short newset[]=new short[3*sv.length/2+16];
		Object newobj[]=new Object[3*sv.length/2+16];
		System.arraycopy(sv, 0, newset, 0, bestgt);
		System.arraycopy(this.setobj, 0, newobj, 0, bestgt);
	
		newset[bestgt]=val; newobj[bestgt]=obj;
		System.arraycopy(sv, bestgt, newset, bestgt+1, this.setlen-bestgt);
		System.arraycopy(this.setobj, bestgt, newobj, bestgt+1, this.setlen-bestgt);
        
	    this.setlen++;
	    this.setval=newset; this.setobj=newobj;
		}
    }
    
    /**
     * Appends at the end without keeping order; Find, InsertValue and the merges assume sorted
     * values, so call sortValues before using them.
     */
    public void unsortedInsertValue(short val, Object obj)
    {
    	        short sv[]=this.setval;
    	       	        if(this.setval.length>=this.setlen+1)
    	        {
    	      	    this.setval[this.setlen]=val;
    	        	this.setobj[this.setlen++]=obj;
    	        } else {
    	        	
    	    		short newset[]=new short[3*this.setval.length/2+16];
    	    		Object newobj[]=new Object[3*this.setval.length/2+16];
    	    		System.arraycopy(this.setval, 0, newset, 0, this.setval.length);
    	    		System.arraycopy(this.setobj, 0, newobj, 0, this.setobj.length);
    	    	
    	    		newset[this.setlen]=val; newobj[this.setlen++]=obj;
    	    		this.setval=newset; this.setobj=newobj;
    	        }
    }
    
    public void sortValues() {
    	if(!ShortSortSet.TestIfSorted(this.setval, 0, this.setlen)) {
    		ShortSortSet.Sort(this.setval, 0, this.setobj, 0, this.setlen);
    	}
    }

    public void InsertArray(short val[], int valstart, Object obj[], int objstart, int length)
    {

	int oldsetlen=this.setlen;
	// Unsorted input is sorted in copies, leaving the caller's arrays untouched.
	if(!TestIfSorted(val, valstart, length)) {
	    short insset[]=new short[length];
	    Object insobj[]=new Object[length];
	    System.arraycopy(val, valstart, insset, 0, length);
	    System.arraycopy(obj, objstart, insobj, 0, length);
	    Sort(insset, 0, insobj, 0, length);
	    MergeArray(insset, 0, insobj, 0, length);
	} else {
	    MergeArray(val, valstart, obj, objstart, length);
	}
    }

    public void InsertSet(ShortSortSet insset)
    {
	MergeArray(insset.setval, 0, insset.setobj, 0, insset.setlen);
    }

    /**
     * Removes only one entry whose value matches and whose object is the same reference; the last
     * object slot, no longer live, is nulled.
     */
    public boolean RemoveValue(short val, Object obj)
    {

        int index=Find(val, obj);
        if(index==-1) return false;
        System.arraycopy(this.setval, index+1, this.setval, index, this.setlen-index-1);
        System.arraycopy(this.setobj, index+1, this.setobj, index, this.setlen-index-1);
        setobj[this.setlen-1]=null;
        this.setlen--;
        return true;

    }

    public boolean RemoveValue(short val)
    {

        int index=Find(val);
        if(index==-1) return false;
	// Widens from the hit to the whole run of equal values and removes it in one shift; for
	// example, removing 3 from [1,3,3,3,7] spans indexes 1 to 3, moves 7 to index 1 and leaves a
	// length of 2.
	int begin=index; int end=index;
	for(int i=index; i>=0 && setval[i]==val; i--)
	{ begin=i; }
	for(int i=index; i<setlen && setval[i]==val; i++)
	{ end=i; }
        System.arraycopy(this.setval, end+1, this.setval, begin, this.setlen-end-1);
        System.arraycopy(this.setobj, end+1, this.setobj, begin, this.setlen-end-1);
	for(int i=this.setlen-(end-begin+1); i<this.setlen; i++)
	{ setobj[i]=null; }
        this.setlen-=(end-begin+1);
        return true;

    }



    
    
    /**
     * Returns true when at least one entry was removed, judged by the change in length.
     */
    public boolean RemoveArray(short val[], int valstart, Object obj[], int objstart, int length)
    {


        int oldsetlen=this.setlen;
        if(!TestIfSorted(val, valstart, length)) {
            short remset[]=new short[length];
            Object remobj[]=new Object[length];
            System.arraycopy(val, valstart, remset, 0, length);
            System.arraycopy(obj, objstart, remobj, 0, length);
            Sort(remset, 0, remobj, 0, length);
            RemoveSortedArray(remset, 0, remobj, 0, length);
        } else {
            RemoveSortedArray(val, valstart, obj, objstart, length);
        }
        return this.setlen!=oldsetlen;


    }
    
    
    

    public void RemoveSet(ShortSortSet remset)
    {
        RemoveSortedArray(remset.setval, 0, remset.setobj, 0, remset.setlen);
    }
    

    
    public final int Find(short val, Object obj)
    {
	        int bottom=0; int top=this.setlen-1; short sv[]=this.setval; int mid;
	        short midv;
	
	        while(top>=bottom) {
	            mid=(top+bottom)/2;
	            midv=sv[mid];
	            if(midv==val) {
			int i;
			/* search downwards for matching objects */
			for(i=0; mid-i>=0 && sv[mid-i]==midv; i++) {
			    if(setobj[mid-i]==obj) {
				return mid-i;
			    }
			}
			/* search upwards for matching objects */
			for(i=1; mid+i<this.setlen && sv[mid+i]==midv; i++) {
			    if(setobj[mid+i]==obj) {
				return mid+i;
			    }
			}
			/* no objects match */
			return -1;
		    } else if(midv<val) {
			bottom=mid+1;
		    } else {
			top=mid-1;
		    }
		}

	        return -1; 
    }
    
    /**
     * Returns some index in the run of equal values, not necessarily the first, or -1.
     */
    public final int Find(short val)
    {
        int bottom=0; int top=this.setlen-1; short sv[]=this.setval; int mid;
        short midv;
        
        while(top>=bottom) {
            mid=(top+bottom)/2;
            midv=sv[mid];
            if(midv==val) {
                return mid;
            } else if(midv<val) { 
                bottom=mid+1; 
            } else { 
                top=mid-1; 
            }
        }
        
        return -1; 	    
    }

    /**
     * Returns the objects of the whole run of equal values in order, or an empty array when the
     * value is absent.
     */
    public final Object[] FindAll(short val)
    {
        int bottom=0; int top=this.setlen-1; short sv[]=this.setval; int mid;
        short midv;

        while(top>=bottom) {
            mid=(top+bottom)/2;
            midv=sv[mid];
            if(midv==val) {
				int begin=mid; int end=mid;
				int i;
				/* find beginning index */
				for(i=1; mid-i>=0 && sv[mid-i]==midv; i++) {
				    begin=mid-i;
				}

				/* find end index */
				for(i=1; mid+i<this.setlen && sv[mid+i]==midv; i++) {
				    end=mid+i;
				}
				Object o[]=new Object[end-begin+1];
				System.arraycopy(setobj, begin, o, 0, end-begin+1);
				return o;
            } else if(midv<val) {
                bottom=mid+1;
            } else {
                top=mid-1;
            }
        }
        return new Object[0];
    }

    
    
    

    
    public final int Length()
    { return this.setlen; }
    
    public final short GetValue(int n) throws ArrayIndexOutOfBoundsException
    {
		// Only the upper bound is checked here; a negative n fails on the array access itself with
		// the same exception type.
		if(n<this.setlen) {
	    	return this.setval[n];
		} else {
	    	throw new ArrayIndexOutOfBoundsException(n);
		}
    }
    
    public final Object GetObject(int n) throws ArrayIndexOutOfBoundsException
    {
		if(n<this.setlen) {
	   		return this.setobj[n];
		} else {
	    	throw new ArrayIndexOutOfBoundsException(n);
		}
    }
    
    public final short[] GetValues()
    {
		short v[]=new short[this.setlen];
		System.arraycopy(this.setval, 0, v, 0, this.setlen);
		return v;
    }
    
    public final Object[] GetObjects()
    {
		Object v[]=new Object[this.setlen];
		System.arraycopy(this.setobj, 0, v, 0, this.setlen);
		return v;
    }
    
    /**
     * Hands out the backing array itself, including spare slots past Length(); writes change the
     * set, and the array is replaced whenever the set grows or merges.
     */
    public final short[] AccessValues()
    { return this.setval; }
    
    public final Object[] AccessObjects()
    { return this.setobj; }

    
    
    

    
    public final static void Sort(short valset[], int valstart, Object objset[], int objstart, int length)
    {
        MergeSort.sort(valset, valstart, objset, objstart, length);
    }
    
    /**
     * Checks for non-decreasing order; lengths of 0 or 1 count as sorted.
     */
    public final static boolean TestIfSorted(short valset[], int start, int length)
    {
        int end=start+length-1;
        for(int i=start; i<end; i++)
        {
            if(valset[i]>valset[i+1]) { return false; }
        }
        return true;
    }
    
    
    /**
     * The current contents and the input must both be sorted, and the result arrays are sized
     * exactly, with no spare slots. On equal values the existing entry is taken first, so merging
     * [3] into [3,5] puts the old 3 before the new one.
     */
    public void MergeArray(short val[], int valstart, Object obj[], int objstart, int len)
    {


        short newval[]=new short[this.setlen+len];
        Object newobj[]=new Object[this.setlen+len];

        short a1[]=this.setval; int a1_end=this.setlen;
        short a2[]=val; int a2_end=valstart+len;


        int cnt=0; short v1,v2;
        int idx1, idx2;
        for(idx1=0, idx2=valstart; idx1<a1_end && idx2<a2_end; ) {
        	v1=a1[idx1]; v2=a2[idx2];

        	if(v1<=v2) {
        		newval[cnt]=v1;
	    		newobj[cnt]=this.setobj[idx1];
        		idx1++;
        	} else {
        		newval[cnt]=v2;
        		newobj[cnt]=obj[idx2-valstart+objstart];
        		idx2++;
        	}
        	cnt++;
        }

        // At most one side still has entries left; they are already in order and are copied as a
        // block.
        if(idx1<a1_end) {
        	System.arraycopy(this.setval, idx1, newval, cnt, a1_end-idx1);
        	System.arraycopy(this.setobj, idx1, newobj, cnt, a1_end-idx1);
        	cnt+=(a1_end-idx1);
        }
        if(idx2<a2_end) {
        	System.arraycopy(val, idx2, newval, cnt, a2_end-idx2);
        	System.arraycopy(obj, idx2-valstart+objstart, newobj, cnt, a2_end-idx2);
        	cnt+=(a2_end-idx2);
        }
        this.setval=newval;
        this.setobj=newobj;
        this.setlen=cnt;

    }


    /**
     * The input must be sorted. Walks both sides like a merge and keeps every existing entry
     * unless the removal list holds the same value with the same object reference.
     */
    public void RemoveSortedArray(short val[], int valstart, Object obj[], int objstart, int len)
    {



        short newval[]=new short[this.setlen];
        Object newobj[]=new Object[this.setlen];

        short a1[]=this.setval; int a1_end=this.setlen;
        short a2[]=val; int a2_end=valstart+len;


        int i,j, oi; int cnt=0; int match; Object vo;
        short v1, v2;
        for(i=0, j=valstart, oi=objstart; i<a1_end && j<a2_end; ) {
            v1=a1[i]; v2=a2[j];
            if(v1<v2) {
				newval[cnt]=v1;
				newobj[cnt]=this.setobj[i];
				cnt++; i++;
            } else if(v1==v2) {
				vo=this.setobj[i];
				match=-1;
				/* look ahead for matching object */
				for(int k=0; match==-1 && j+k<a2_end && v1==a2[j+k]; k++) {
				    if(vo==obj[oi+k]) {
						match=k;
				    }
				}
				if(match==-1) { /* if same object not found, then keep this object */
				    newval[cnt]=v1;
				    newobj[cnt]=vo;
				    cnt++;
				}
				i++; //always advance the pointer, since their is going to be equal elements 
				/*  in the a2 but not necessarily in the a1 */
				
            } else {
			// A removal value smaller than the current entry cannot match anything that remains,
			// so it is skipped.
			j++; oi++;
            }
        }
	// Entries past the last removal value are kept as they are.
	if(i<a1_end) {
        System.arraycopy(this.setval, i, newval, cnt, a1_end-i);
        System.arraycopy(this.setobj, i, newobj, cnt, a1_end-i);
        cnt+=(a1_end-i);
	}
        this.setval=newval;
        this.setobj=newobj;
        this.setlen=cnt;

    }

    /**
     * Compares the lengths, then each value and object reference position by position; spare
     * capacity is ignored.
     */
    public boolean equals(ShortSortSet s1)
    {
	if(this.setlen!=s1.setlen) { return false; }
	short sv0[]=this.setval;
	short sv1[]=s1.setval;
	Object o0[]=this.setobj;
	Object o1[]=s1.setobj;
	for(int i=0, len=this.setlen; i<len; i++) {
	    if(sv0[i]!=sv1[i]) { return false; }
	    if(o0[i]!=o1[i]) { return false; }
	}
	return true;
    }
 
    
    /**
     * Nulls the live object slots so the objects can be collected, and keeps the capacity.
     */
    public void reset()
    {
		for(int i=0; i<setlen; i++)
		{ setobj[i]=null; }
		this.setlen=0;
    }
    /**
     * Reallocates, with 16 spare slots, only when the live entries of s1 do not fit; otherwise the
     * current arrays are reused.
     */
    public void setEqual(ShortSortSet s1)
    {
    	if(this.setval.length<s1.setlen) {
	    this.setval=new short[s1.setlen+16];
	    this.setobj=new Object[s1.setlen+16];
	}
	System.arraycopy(s1.setval, 0, this.setval, 0, s1.setlen);
	System.arraycopy(s1.setobj, 0, this.setobj, 0, s1.setlen);
	/* clear stale objects left past the new length */
	for(int i=s1.setlen; i<this.setlen; i++) {
	    this.setobj[i]=null;
	}
	this.setlen=s1.setlen;
    }

    /**
     * Writes each pair in braces; for example, a set holding 2 with an object that prints as A
     * gives { { 2, A } }.
     */
    public String toString()
    {
	StringBuffer sb=new StringBuffer();
	sb.append("{ ");
	for(int i=0; i<this.setlen; i++) {
	    sb.append("{ ");
	    sb.append(this.setval[i]);
	    sb.append(", ");
	    sb.append(this.setobj[i]);
	    sb.append(" } ");
	}
	sb.append("}");
	return sb.toString();
    }
}
