/*
 * Keeps a growable set of float values as a sorted, duplicate-free prefix of an array: setval
 * holds the values and setlen counts how many leading slots are in use, the rest being spare
 * capacity. Find, InsertValue and the merge-based set operations rely on that order.
 * unsortedInsertValue breaks the order until sortValues restores it. The static helpers do the
 * work on raw array ranges, merging two sorted ranges either into a new exactly sized array or in
 * place, and the instance methods call them and then update setlen.
 */
package com.syrerio.twg.libs;

import java.io.Serializable;

public class FloatValueSet implements Serializable {
    public static final long serialVersionUID = -8716045647260302863L;
    /**
     * Backing storage; only indexes below setlen are meaningful, and in sorted state they are
     * strictly ascending.
     */
    private float setval[];
    private int setlen;

    /** how many extra float slots are needed when the float array grows */
    private static final int SET_LEN_INC = 16;

    public FloatValueSet() {
        setval=new float[SET_LEN_INC];
        setlen=0;
    }
    public FloatValueSet(int init_size) {
        // An init_size of 0 is allowed; the first insert then grows the array to 16 slots.
        setval=new float[init_size];
        setlen=0;
    }
    public FloatValueSet(float[] init_values, int start_index, int length) {
        // Sixteen spare slots past the copied values let early single inserts proceed without
        // reallocation.
        setval=new float[ length + SET_LEN_INC ];
        setlen=length;
        System.arraycopy(init_values,start_index,setval,0,length);
        // The copied values are sorted and deduplicated only when they are not already strictly
        // ascending, so setlen may end up below length, e.g. {3,1,3} becomes {1,3} with setlen 2.
        if (!TestIfSortedAndUnique(setval,0,length)) {
            Sort(setval,0,length);
            setlen=DropDuplicates(setval,0,length);
        }
    }
    public FloatValueSet(FloatValueSet init_set) {
        // Keeps the same capacity as the source but copies only its used setlen slots.
        setval=new float[init_set.setval.length];
        setlen=init_set.setlen;
        System.arraycopy(init_set.setval,0,setval,0,setlen);
    }

    /**
     * The caller's array becomes the backing store without copying, and its whole length counts as
     * in use, so it must already be strictly ascending.
     */
    FloatValueSet(float val[]) {
        // Dont use, just for others to constructs from known sorted
        setval=val;
        setlen=val.length;
    }

    /**
     * Binary search leaves bestgt at the first element greater than val, or at setlen when none
     * is, which is where val goes; an equal element returns false with the set unchanged. E.g.
     * inserting 2 into {1,3,5}: pos 1 (3>2) sets bestgt to 1, then pos 0 (1<2) ends the loop, and
     * 2 lands at index 1.
     */
    public boolean InsertValue(float val) {
        // binary search for the first element greater than val
        int pos,bestgt,top,bottom;
        float  sv[];
        float  midv;
        sv=setval;
        bestgt=pos=top=setlen;
        bottom=0;
        top--;
        while(top>=bottom) {
            pos=(top+bottom)/2;
            midv=sv[pos];
            if (midv==val) return(false);
            if (midv<val) {
                bottom=pos+1;
            } else {
                bestgt=pos;
                top=pos-1;
            }
        }
        // With spare room, the tail from bestgt is shifted one slot right in place; arraycopy
        // handles the overlapping ranges.
        if (sv.length>=(setlen+1)){
            System.arraycopy(sv,bestgt,sv,bestgt+1,setlen-bestgt);
            sv[bestgt]=val;
            setlen++;
        } else {
            float newset[];
            // A full array grows to one and a half times its size plus 16, e.g. 16 slots become
            // 40, and val is written between the two copied halves so no second shift is needed.
            int newlen=3*sv.length/2+SET_LEN_INC;
            newset=new float[newlen];
            System.arraycopy(sv,0,newset,0,bestgt);
            newset[bestgt]=val;
            System.arraycopy(sv,bestgt,newset,bestgt+1,setlen-bestgt);
            setlen++;
            setval=newset;
        }
        return(true);
    }
    /**
     * Appends at setlen without searching, so order and duplicates go unchecked; Find, the set
     * operations and equals depend on ascending order, which only sortValues restores.
     */
    public void unsortedInsertValue(float val) {
    	 // A fast insert that doesnt maintain sorted property. Consumers must be aware.
        float sv[];
        sv=setval;
        // we dont care about position
        if (setval.length>=(setlen+1)){
        	setval[setlen++]=val;

        } else {
            float newset[];
            int newlen=3*setval.length/2+SET_LEN_INC;
            newset=new float[newlen];
            // The full old array is copied, which here equals setlen because the array is full.
            System.arraycopy(setval,0,newset,0,setval.length);
            newset[setlen++]=val;

            setval=newset;
        }

    }
    /**
     * Sorting and deduplication happen together, so duplicates added by unsortedInsertValue are
     * dropped here and setlen may shrink.
     */
    public void sortValues() {
    	// put into sorted order if it isnt already
        if (!TestIfSortedAndUnique(setval,0,setlen)) {
            Sort(setval,0,setlen);
            setlen=DropDuplicates(setval,0,setlen);
        }


    }

    /**
     * The inserted range need not be sorted: an unordered or duplicated range is first copied,
     * sorted and deduplicated, because UnionArrays merges only strictly ascending inputs. The
     * union is an exactly sized new array, so setlen becomes its length and no spare capacity
     * remains; true means at least one new value was added.
     */
    public boolean InsertArray(float val[],int start,int length) {
        int oldsetlen;
        oldsetlen=setlen;
        if (!TestIfSortedAndUnique(val,start,length)) {
            float[] insset=new float[length];
            System.arraycopy(val,start,insset,0,length);
            Sort(insset,0,length);
            int inslen=DropDuplicates(insset,0,length);
            setval=UnionArrays(setval,setlen,insset,inslen);
        } else {
            setval=UnionArrays(setval,0,setlen,val,start,length);
        }
        setlen=setval.length;
        return(setlen!=oldsetlen);
    }
    /**
     * insset must also be in sorted state; its array is only read.
     */
    public boolean InsertSet(FloatValueSet insset) {
        setval=UnionArrays(setval,setlen,insset.setval,insset.setlen);
        int oldsetlen=setlen;
        setlen=setval.length;
        return(setlen!=oldsetlen);
    }

    /**
     * Elements after the found index shift one slot left; capacity is kept.
     */
    public boolean RemoveValue(float val) {
        int index;
        index=Find(val);

        if(index==(-1)) return(false);
        System.arraycopy(setval,index+1,setval,index,setlen-index-1);
         setlen--;
        return(true);
    }
    /**
     * Removes values in place through DifferenceOfArrayFromArray, sorting and deduplicating an
     * unordered removal range first; values not present are ignored.
     */
    public boolean RemoveArray(float val[],int start,int length) {
        int oldsetlen;
        oldsetlen=setlen;
        if (!TestIfSortedAndUnique(val,start,length)) {
            float[] remset=new float[length];
            System.arraycopy(val,start,remset,0,length);
            Sort(remset,0,length);
            int remlen=DropDuplicates(remset,0,length);
            setlen=DifferenceOfArrayFromArray(setval,0,setlen,remset,0,remlen);
        } else {
            setlen=DifferenceOfArrayFromArray(setval,0,setlen,val,start,length);
        }
        return(setlen!=oldsetlen);
    }

    /**
     * The static set operations build new sets over exactly sized merged arrays and leave both
     * inputs unchanged.
     */
    public static FloatValueSet Union(FloatValueSet s1, FloatValueSet s2) {
        float[] unionset=UnionArrays(s1.setval,s1.setlen,s2.setval,s2.setlen);
        return(new FloatValueSet(unionset));
    }
    public boolean IntersectSet(FloatValueSet s1) {
        int oldsetlen;
        oldsetlen=setlen;
        // Keeps only the common values, compacted in place at the front of setval.
        setlen=IntersectArrayIntoArray(setval,0,setlen,s1.setval,0,s1.setlen);
        return(setlen!=oldsetlen);
    }
    public static FloatValueSet Intersect(FloatValueSet s1, FloatValueSet s2) {
        float[] intset=IntersectArrays(s1.setval,s1.setlen,s2.setval,s2.setlen);
        return(new FloatValueSet(intset));
    }
    public boolean DifferenceSet(FloatValueSet s1) {
        int oldsetlen;
        oldsetlen=setlen;
        setlen=DifferenceOfArrayFromArray(setval,0,setlen,s1.setval,0,s1.setlen);
        return(setlen!=oldsetlen);
    }

    public static FloatValueSet Difference(FloatValueSet s1, FloatValueSet s2) {
        float[] difset=DifferenceOfArrays(s1.setval,s1.setlen,s2.setval,s2.setlen);
        return(new FloatValueSet(difset));
    }

    /**
     * Binary search over the used prefix returns the index of val or -1, and depends on ascending
     * order.
     */
    public final int Find(float val) {
        float[] valset;
        int bottom,top,pos;
        float midv;

        bottom=0;
        top=setlen-1;
        valset=setval;
        while(top>=bottom) {
            pos=(top+bottom)/2;
            midv=valset[pos];
            if (midv==val) return(pos);
            if (midv<val) {
                bottom=pos+1;
            } else {
                top=pos-1;
            }
        }
        return(-1);
    }
    /**
     * Same search over an arbitrary range; the returned index is absolute in valset, not relative
     * to valset_begin.
     */
    public static final int Find(float val,float valset[],int valset_begin,int valset_len) {
        int bottom,top,pos;
        float midv;

        bottom=valset_begin;
        top=valset_begin+valset_len-1;
        while(top>=bottom) {
            pos=(top+bottom)/2;
            midv=valset[pos];
            if (midv==val) return(pos);
            if (midv<val) {
                bottom=pos+1;
            } else {
                top=pos-1;
            }
        }
        return(-1);
    }

    public final int Length(){
        return(setlen);
    }
    /**
     * An index at or past setlen throws even when the backing array has room; a negative n throws
     * from the array access itself.
     */
    public final float GetValue(int n) throws ArrayIndexOutOfBoundsException {
        if (n<setlen) return(setval[n]);
        throw new ArrayIndexOutOfBoundsException(n);
    }

    /**
     * Returns an exactly sized copy, so changes to it do not reach the set.
     */
    public final float[] GetValues() {
        float v[];
        v=new float[setlen];
        System.arraycopy(setval,0,v,0,setlen);
        return(v);
    }

    // returns the backing array itself, not a copy
    public final float[] AccessValues() {
        return(setval);
    }


    // STATIC Methods

    public final static void Sort(float valset[],int start,int length) {
    	MergeSort.sort(valset,start,length);
    }
    /**
     * A range of length 0 or 1 counts as sorted because the loop never runs.
     */
    public final static boolean TestIfSorted(float valset[],int start,int length) {
        int v0,v1,end;

        end=start+length-1;
        v0=start;
        while(v0<end) {
            v1=v0+1;
            if (valset[v0]>valset[v1]) return (false);
            v0++;
        }
        return(true);
    }

    /**
     * The strict comparison also rejects equal neighbours, which is the form every set operation
     * here expects.
     */
    public final static boolean TestIfSortedAndUnique(float valset[],int start,int length) {
        int v0,v1,end;

        end=start+length-1;
        v0=start;
        while(v0<end) {
            v1=v0+1;
            if (valset[v0]>=valset[v1])  return (false);
            v0++;
        }
        return(true);
    }

    public final static float[] UnionArrays(float a1[],int a1_len,float a2[],int a2_len) {
        return(UnionArrays(a1,0,a1_len,a2,0,a2_len));
    }
    /**
     * Makes two passes over the same merge walk. The first counts output slots, with equal values
     * counted once, and the second fills an array of exactly that size. E.g. {1,3} and {3,5}: 1,
     * then 3 matched once, plus the tail 5, give 3 slots holding {1,3,5}.
     */
    public final static float[] UnionArrays(float a1[],int a1_start,int a1_len,float a2[],int a2_start,int a2_len) {
        int i,cnt,index1,index2,a1_end,a2_end;
        float a1val,a2val;

        a1_end=a1_start+a1_len;
        a2_end=a2_start+a2_len;
        cnt=0;
        index1=a1_start;
        index2=a2_start;
        while((index1<a1_end)&&(index2<a2_end)) {
            a1val=a1[index1];
            a2val=a2[index2];
            if(a1val==a2val) {index1++; index2++;}
            else if(a1val<a2val)   index1++;
            else                   index2++;
            ++cnt;
        }
        cnt+=(a1_end-index1)+(a2_end-index2);
        float[] rslt=new float[cnt];
        i=0;
        index1=a1_start;
        index2=a2_start;
        while((index1<a1_end)&&(index2<a2_end)) {
            a1val=a1[index1];
            a2val=a2[index2];
            if (a1val==a2val) {
                index1++; index2++; rslt[i]=a1val;
            } else if (a1val<a2val) {
                index1++;           rslt[i]=a1val;
            } else {
                index2++;           rslt[i]=a2val;
            }
            i++;
        }
        while(index1<a1_end) {rslt[i]=a1[index1]; index1++; i++;}
        while(index2<a2_end) {rslt[i]=a2[index2]; index2++; i++;}
        return(rslt);
    }
    public final static float[] IntersectArrays(float a1[],int a1_len,float a2[],int a2_len) {
        return(IntersectArrays(a1,0,a1_len,a2,0,a2_len));
    }
    /**
     * Counts matches in a first merge walk, then writes only the equal pairs into the exactly
     * sized result.
     */
    public final static float[] IntersectArrays(float a1[],int a1_start,int a1_len,float a2[],int a2_start,int a2_len) {
        int i,cnt,index1,index2,a1_end,a2_end;
        float a1val,a2val;

        a1_end=a1_start+a1_len;
        a2_end=a2_start+a2_len;
        cnt=0;
        index1=a1_start;
        index2=a2_start;
        while((index1<a1_end)&&(index2<a2_end)){
            a1val=a1[index1];
            a2val=a2[index2];
            if(a1val==a2val){index1++; index2++; cnt++;}
            else if(a1val<a2val)   index1++;
            else                   index2++;
        }
        float[] rslt=new float[cnt];
        i=0;
        index1=a1_start;
        index2=a2_start;
        while((index1<a1_end)&&(index2<a2_end)) {
            a1val=a1[index1];
            a2val=a2[index2];
            if (a1val==a2val) {index1++; index2++; rslt[i]=a1val; i++;}
            else if (a1val<a2val)  index1++;
            else                   index2++;
        }
        return(rslt);
    }
    /**
     * Writes matches back into a1 from a1_start; the write index i never passes the read index
     * index1, so each value is read before its slot is overwritten. Returns the new length, not an
     * end index.
     */
    public final static int IntersectArrayIntoArray(float a1[],int a1_start,int a1_len,float a2[],int a2_start,int a2_len) {
        int i,index1,index2,a1_end,a2_end;
        float a1val,a2val;

        a1_end=a1_start+a1_len;
        a2_end=a2_start+a2_len;
        i=index1=a1_start;
        index2=a2_start;
        while((index1<a1_end)&&(index2<a2_end)) {
            a1val=a1[index1];
            a2val=a2[index2];
            if (a1val==a2val) {index1++; index2++; a1[i]=a1val; i++;}
            else if (a1val<a2val)   index1++;
            else                    index2++;
        }
        return(i-a1_start);
    }
    public final static float[] DifferenceOfArrays(float a1[],int a1_len,float a2[],int a2_len) {
        return(DifferenceOfArrays(a1,0,a1_len,a2,0,a2_len));
    }
    /**
     * Values of a1 below the current a2 value are kept and equal ones dropped; once a2 runs out,
     * the rest of a1 is kept in one arraycopy. E.g. {1,2,4} minus {2,3} keeps 1, drops 2, skips 3
     * and keeps the tail 4, giving {1,4}.
     */
    public final static float[] DifferenceOfArrays(float a1[],int a1_start,int a1_len,float a2[],int a2_start,int a2_len) {
        int i,cnt,index1,index2,a1_end,a2_end;
        float a1val,a2val;

        a1_end=a1_start+a1_len;
        a2_end=a2_start+a2_len;
        cnt=0;
        index1=a1_start;
        index2=a2_start;
        while((index1<a1_end)&&(index2<a2_end)){
            a1val=a1[index1];
            a2val=a2[index2];
            if(a1val==a2val)        {index1++; index2++;}
            else if(a1val<a2val)    {index1++; cnt++;}
            else                    {index2++;}
        }
        cnt+=a1_end-index1;
        float[] rslt=new float[cnt];
        i=0;
        index1=a1_start;
        index2=a2_start;
        while((index1<a1_end)&&(index2<a2_end)) {
            a1val=a1[index1];
            a2val=a2[index2];
            if (a1val==a2val) {
                index1++; index2++;
            } else if (a1val<a2val) {
                index1++; rslt[i]=a1val; i++;
            } else {
                index2++;
            }
        }

        System.arraycopy(a1,index1,rslt,i,a1_end-index1);
        return(rslt);
    }
    /**
     * In-place form of DifferenceOfArrays: kept values are compacted leftward in a1, the unmatched
     * tail is moved down after them, and the remaining count is returned.
     */
    public final static int DifferenceOfArrayFromArray(float a1[],int a1_start,int a1_len,float a2[],int a2_start,int a2_len) {
        int i,index1,index2,a1_end,a2_end;
        float a1val,a2val;

        a1_end=a1_start+a1_len;
        a2_end=a2_start+a2_len;
        i=index1=a1_start;
        index2=a2_start;
        while((index1<a1_end)&&(index2<a2_end)) {
            a1val=a1[index1];
            a2val=a2[index2];
            if (a1val==a2val) {
                index1++; index2++;
            } else if (a1val<a2val) {
                index1++; a1[i]=a1val; i++;
            } else {
            	index2++;
            }
        }

        System.arraycopy(a1,index1,a1,i,a1_end-index1);
        i+=(a1_end-index1);
        return(i-a1_start);
    }

    /**
     * Collapses runs of equal adjacent values in a sorted range by moving each new value down
     * behind the last kept one, and returns the new length. E.g. {1,1,2,2,3} becomes {1,2,3} in
     * its first three slots, and 3 is returned.
     */
    public final static int DropDuplicates(float valset[],int start,int length) {
        int i,j,end;

        i=start;
        end=start+length;
        j=start+1;
        while(j<end) {
            if (valset[i]!=valset[j]) {
                valset[++i]=valset[j];
            }
            j++;
        }
        return((i-start)+1);
    }

    /**
     * The hash is just the count, which stays consistent with equals because equal sets have equal
     * lengths.
     */
    public int hashCode(){ return setlen;}

    /**
     * Only the used prefixes are compared, so spare capacity and stale values past setlen do not
     * matter.
     */
    public boolean equals(Object obj) {
        if ( obj instanceof FloatValueSet) {
            FloatValueSet s1=(FloatValueSet) obj;
            int len=setlen;
            if (len!=s1.setlen) return(false);
            float[] sv0=setval;
            float[] sv1=s1.setval;
            for(int i=0;i<len;i++){
                if (sv0[i]!=sv1[i]) return(false);
            }
            return(true);
        } else return(false);
    }
    /**
     * Subset test in one walk over this set: each value of s1 must be met in order, and reaching a
     * larger value first means it is missing. E.g. {1,2,4} contains {2,4}: 1 is passed, 2 and 4
     * match, giving true.
     */
    public boolean contains(FloatValueSet s1){
        int len0=setlen;
        int len1=s1.setlen;
        float v0[]=setval;
        float v1[]=s1.setval;
        if (len1>len0) return(false);
        // the empty set is contained in every set
        if (len1==0) return(true);

        for(int j=0,i=0;i<len0;i++){
            if (v0[i]==v1[j]) {
                j++;
                if (j>=len1) return(true);
            } else {
                if (v0[i]>v1[j]) return(false); // it has to show up before here!
            }
        }
        return(false);
    }
    /**
     * Keeps the backing array for reuse; old values past setlen are ignored.
     */
    public void reset() {
        setlen=0;
    }
    public void setEqual(FloatValueSet s1) {
    	// This basically "copies s1" into this
    	// We copy the actual array since there might be different maxlen even if same len

    	if (setval.length<s1.setlen) setval=new float[s1.setlen+SET_LEN_INC];
    	System.arraycopy(s1.setval,0,setval,0,s1.setlen);
    	setlen=s1.setlen;
    }
    /**
     * Prints the values separated by spaces inside braces, e.g. { 1.0 2.5 }.
     */
    public java.lang.String toString(){
        StringBuffer sb=new StringBuffer();
        sb.append("{ ");
        for(int i=0;i<setlen;i++){
            sb.append(setval[i]);sb.append(" ");
        }
        sb.append("}");
        return(sb.toString());
    }
}
