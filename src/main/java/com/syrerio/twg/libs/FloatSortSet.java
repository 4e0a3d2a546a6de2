/*
 * Keeps float keys and object references in two parallel arrays, sorted ascending by key in the
 * first setlen slots, and duplicate keys are allowed. Single inserts use a binary search and shift
 * the tail. Bulk inserts and removals walk the set and a sorted input together in one linear pass,
 * sorting a copy of the input first if it is out of order. Lookups binary-search to an equal key
 * and then scan the neighbouring equal keys, matching objects by reference identity (==). Full
 * arrays grow to three halves of their capacity plus 16.
 */
package com.syrerio.twg.libs;

import java.io.Serializable;

/** Implements a numerically sorted data set which uses a binary search
    to correspond to object references contained in the same set instance.
    Each number has a single object reference associated with it.
*/

public class FloatSortSet implements Serializable
{
   public static final long serialVersionUID = -3882313745479263831L;

   /**
    * setval[i] and setobj[i] always belong together, and only indexes below setlen are live;
    * capacity may exceed setlen.
    */
   private float[] setval;
   private Object[] setobj;
   private int     setlen;

   private static final int SET_LEN_INC = 16;

   public FloatSortSet()
   {
      setval = new float[SET_LEN_INC];
      setobj = new Object[SET_LEN_INC];
      setlen = 0;
   }

   public FloatSortSet(int init_size)
   {
      setval = new float[init_size];
      setobj = new Object[init_size];
      setlen = 0;
   }

   /**
    * Copies length entries from each source starting at its own offset and leaves 16 spare slots.
    * Both arrays are sorted together when the keys are out of order.
    */
   public FloatSortSet(float[] init_sort_values, int start_sort_index, Object[] init_objects, int start_obj_index, int length)
   {
      setval = new float[length+SET_LEN_INC];
      setobj = new Object[length+SET_LEN_INC];
      setlen = length;
      System.arraycopy(init_sort_values, start_sort_index, setval,0,length);
      System.arraycopy(init_objects, start_obj_index, setobj,0,length);

      if(!TestIfSorted(setval,0,length))
         Sort(setval,0,setobj,0,length);
   }

   public FloatSortSet(FloatSortSet init_set)
   {
      // Keeps the source's capacity but copies only its live entries.
      setval = new float[init_set.setval.length];
      setobj = new Object[init_set.setobj.length];
      setlen = init_set.setlen;
      System.arraycopy(init_set.setval, 0, setval, 0, setlen);
      System.arraycopy(init_set.setobj, 0, setobj, 0, setlen);
   }

   /**
    * Adopts the given arrays without copying, so the caller shares them. Nothing is sorted or
    * checked here, so later binary searches rely on val already being ascending.
    */
   FloatSortSet(float[] val, Object[] obj)
   {
      setval = val;
      setobj = obj;
      setlen = val.length;
   }

   public void InsertValue(float val, Object obj)
   {
     // bestgt ends as the insertion point and starts at setlen, so a key above all others is
     // appended. Example: inserting 4 into {1,3,5} moves bottom past 3, then sets bestgt to 2 at
     // key 5, giving {1,3,4,5}.
     int bottom = 0,
         top    = setlen-1,
         mid    = 0,
         bestgt = setlen;
     float   midv;
     float[] sv = setval;
     int len = setlen;

      while(top >= bottom)
      {
         mid = (top+bottom)/2;
         midv = sv[mid];
         if(midv == val)
         {
            bestgt = mid;
            // On an equal key the search stops at once, so the new entry goes just before that
            // equal key, which may be anywhere inside a run of duplicates.
            top = bottom-1;
         }
         else if(midv < val) // container greater
            bottom = mid + 1;
         else
         {
            bestgt = mid;
            top = mid-1;
         }
      }

      // When there is room, the tail from bestgt is shifted right by one in both arrays to open
      // the slot.
      if(sv.length >= setlen+1)
      {
         System.arraycopy(sv,     bestgt, sv,     bestgt+1, setlen-bestgt);
         System.arraycopy(setobj, bestgt, setobj, bestgt+1, setlen-bestgt);
         sv[bestgt] = val;
         setobj[bestgt] = obj;
         setlen++;
      }
      else
      {
         // Grows the capacity, for example from 16 to 3*16/2+16 = 40. The head is copied, the new
         // entry placed, and the tail copied one slot further on.
         float[] newset = new float[3*sv.length/2+SET_LEN_INC];
         Object[] newobj = new Object[3*sv.length/2+SET_LEN_INC];

         System.arraycopy(sv,     0, newset, 0,        bestgt);
         System.arraycopy(setobj, 0, newobj, 0,        bestgt);

         newset[bestgt] = val;
         newobj[bestgt] = obj;

         System.arraycopy(sv,     bestgt, newset,bestgt+1,setlen-bestgt);
         System.arraycopy(setobj, bestgt, newobj,bestgt+1,setlen-bestgt);

         setlen++;
         setval = newset;
         setobj = newobj;
      }
   }

   /**
    * Appends without keeping order, so Find, FindAll and the removals give unreliable results
    * until sortValues is called.
    */
   public void unsortedInsertValue(float val, Object obj)
   {
      float[] sv = setval;

      if(setval.length >= setlen+1)
      {
         setval[setlen]  = val;
         setobj[setlen++] = obj;
      }
      else
      {
         float[] newset  = new float[3*setval.length/2+SET_LEN_INC];
         Object[] newobj = new Object[3*setval.length/2+SET_LEN_INC];

         System.arraycopy(setval, 0, newset, 0,   setval.length);
         System.arraycopy(setobj, 0, newobj, 0,   setobj.length);

         newset[setlen]  = val;
         newobj[setlen++] = obj;
         setval = newset;
         setobj = newobj;
      }
   }

   /**
    * Restores key order after unsortedInsertValue calls; an already sorted set is left untouched.
    */
   public void sortValues()
   {
      if(!TestIfSorted(setval,0,setlen))
         Sort(setval, 0, setobj, 0, setlen);
   }

   /**
    * Unsorted input is sorted into fresh copies, so the caller's arrays are not reordered; sorted
    * input is merged straight from the caller's arrays.
    */
   public void InsertArray(float[] val, int valstart, Object[] obj, int objstart, int length)
   {
      int oldsetlen = setlen;
      if(!TestIfSorted(val, valstart, length))
      {
         float[] insset = new float[length];
         Object[] insobj = new Object[length];
         System.arraycopy(val,    valstart, insset, 0, length);
         System.arraycopy(obj,    objstart, insobj, 0, length);
         Sort(insset,0,insobj,0,length);
         MergeArray(insset, 0, insobj, 0, length);
      }
      else
         MergeArray(val, valstart, obj, objstart, length);
   }

   /**
    * Merges the other set's live entries, relying on that set being sorted.
    */
   public void InsertSet(FloatSortSet insset)
   {
      MergeArray(insset.setval, 0, insset.setobj, 0, insset.setlen);
   }

   /**
    * Removes one entry whose key and object reference both match, shifts the tail left and clears
    * the freed object slot.
    */
   public boolean RemoveValue(float val, Object obj)
   {
      int index = Find(val,obj);

      if(index==-1)
         return false;

      System.arraycopy(setval, index+1, setval, index, setlen-index-1);
      System.arraycopy(setobj, index+1, setobj, index, setlen-index-1);
      setobj[setlen-1] = null;
      setlen--;
      return true;
   }

   /**
    * Removes every entry with this key. Find lands on any one of them, and the two loops widen it
    * to the run. Example: in {1,2,2,2,5}, begin=1 and end=3, key 5 moves to index 1, slots 2 to 4
    * are nulled and setlen becomes 2.
    */
   public boolean RemoveValue(float val)
   {
      int index = Find(val);
      int i, begin, end;

      if(index==-1)
         return false;

      // if there are duplicate values in the list, remove them all
      for(begin = i = index; (i>=0) && (setval[i] == val); i--)
         begin = i;
      for(end = i = index; (i<setlen) && (setval[i] == val); i++)
         end = i;

      System.arraycopy(setval, end+1, setval, begin, setlen-end-1);
      System.arraycopy(setobj, end+1, setobj, begin, setlen-end-1);
      for(i=setlen-(end-begin+1); i<setlen; i++)
         setobj[i] = null;
      setlen -= end-begin+1;

      return true;
   }


   /**
    * Returns true only if the set got shorter, that is when at least one entry was removed.
    */
   public boolean RemoveArray(float[] val, int valstart, Object[] obj, int objstart, int length)
   {
      int oldsetlen = setlen;

      if(!TestIfSorted(val, valstart, length))
      {
         float[] remset = new float[length];
         Object[] remobj = new Object[length];
         System.arraycopy(val,    valstart, remset, 0, length);
         System.arraycopy(obj,    objstart, remobj, 0, length);
         Sort(remset,0,remobj,0,length);
         RemoveSortedArray(remset, 0, remobj, 0, length);
      }
      else
         RemoveSortedArray(val, valstart, obj, objstart, length);

      return setlen!=oldsetlen;
   }

   public void RemoveSet(FloatSortSet remset)
   {
      RemoveSortedArray(remset.setval, 0, remset.setobj, 0, remset.setlen);
   }

   /**
    * After reaching any equal key, scans down from mid (including mid) and then up while keys stay
    * equal, looking for the same reference. Returns -1 if the key is absent or no reference
    * matches.
    */
   public final int Find(float val, Object obj)
   {
     int bottom = 0,
         top    = setlen-1,
         i, mid;
     float   midv;
     float[] sv = setval;

      while(top >= bottom)
      {
         mid = (top+bottom)/2;
         midv = sv[mid];
         if(midv == val)
         {
            // we have at least one match
            // check to make sure matching at object level
            for(i=0; i<=mid && (sv[mid-i]==midv); i++)
               if(setobj[mid-i] == obj)
                  return mid-i;

            for(i=1; (mid+i)<setlen && (sv[mid+i]==midv); i++)
               if(setobj[mid+i] == obj)
                  return mid+i;
            return -1;
         }
         else if(midv < val) // container greater
            bottom = mid + 1;
         else
            top = mid-1;
      }
      return -1;
   }

   /**
    * Returns the index of some entry with an equal key, not necessarily the first in a run of
    * duplicates.
    */
   public final int Find(float val)
   {
     int bottom = 0,
         top    = setlen-1,
         mid;
     float   midv;
     float[] sv = setval;

      while(top >= bottom)
      {
         mid = (top+bottom)/2;
         midv = sv[mid];
         if(midv == val)
            return mid;
         else if(midv < val) // container greater
            bottom = mid + 1;
         else
            top = mid-1;
      }
      return -1;
   }

   /**
    * Returns a copy of the objects across the whole run of equal keys, or an empty array when the
    * key is absent.
    */
   public final Object[] FindAll(float val)
   {
     int bottom = 0,
         top    = setlen-1,
         mid, begin, end, i;
     float   midv;
     float[] sv = setval;

      while(top >= bottom)
      {
         mid = (top+bottom)/2;
         midv = sv[mid];
         if(midv == val)
         {
            begin = end = mid;
            for(i=1; i<=mid && (sv[mid-i]==midv); i++)
               begin = mid-i;

            for(i=1; (mid+i)<setlen && (sv[mid+i]==midv); i++)
               end = mid+i;

            Object[] o = new Object[end-begin+1];
            System.arraycopy(setobj, begin, o, 0, end-begin+1);
            return o;
         }
         else if(midv < val) // container greater
            bottom = mid + 1;
         else
            top = mid-1;
      }
      return new Object[0];
   }


   public final int Length()
   {
      return setlen;
   }

   /**
    * Only the upper bound is checked here; a negative n reaches the array access, which throws the
    * same exception type.
    */
   public final float GetValue(int n) throws ArrayIndexOutOfBoundsException
   {
      if(n < setlen)
         return setval[n];
      else
         throw new ArrayIndexOutOfBoundsException(n);
   }

   public final Object GetObject(int n) throws ArrayIndexOutOfBoundsException
   {
      if(n < setlen)
         return setobj[n];
      else
         throw new ArrayIndexOutOfBoundsException(n);
   }

   public final float[] GetValues()
   {
      float[] v = new float[setlen];
      System.arraycopy(setval, 0, v, 0, setlen);
      return v;
   }

   public final Object[] GetObjects()
   {
      Object[] v = new Object[setlen];
      System.arraycopy(setobj, 0, v, 0, setlen);
      return v;
   }

   /**
    * Returns the backing array itself, usually longer than Length(), so writes change the set. The
    * reference goes stale once growth, a merge or a removal replaces the array.
    */
   public final float[] AccessValues()
   {
      return setval;
   }

   public final Object[] AccessObjects()
   {
      return setobj;
   }

   public final static void Sort(float[] valset, int valstart, Object[] objset, int objstart, int length)
   {
      MergeSort.sort(valset,valstart,objset,objstart,length);
   }

   /**
    * Tests for non-decreasing order; a length of 0 or 1 counts as sorted.
    */
   public final static boolean TestIfSorted(float[] valset, int start, int length)
   {
      int end = start+length-1;
      for(int i=start; i<end; i++)
         if(valset[i]>valset[i+1])
            return false;
      return true;
   }

   /**
    * Two-way merge into new arrays of exactly setlen+len, leaving no spare capacity. On equal keys
    * the existing entry comes first (v1 <= v2). The input must be sorted, and i2-valstart+objstart
    * maps a key position to its object position.
    */
   public void MergeArray(float[] val, int valstart, Object[] obj, int objstart, int len)
   {
      float[] a1 = setval;
      float[] a2 = val;
      float[] newval = new float[setlen+len];
      Object[] newobj = new Object[setlen+len];
      int a1_end = setlen, a2_end = valstart+len,
          i1=0, i2=valstart, cnt;
      float v1, v2;

      for(cnt=0; (i1<a1_end) && (i2<a2_end); cnt++)
      {
         v1 = a1[i1];
         v2 = a2[i2];
         if(v1 <= v2)
         {
            newval[cnt] = v1;
            newobj[cnt] = setobj[i1];
            i1++;
         }
         else
         {
            newval[cnt] = v2;
            newobj[cnt] = obj[i2-valstart+objstart];
            i2++;
         }
      }

      if(i1<a1_end)
      {
         System.arraycopy(setval, i1, newval, cnt, a1_end-i1);
         System.arraycopy(setobj, i1, newobj, cnt, a1_end-i1);
         cnt += a1_end-i1;
      }

      if(i2<a2_end)
      {
         System.arraycopy(val, i2, newval, cnt, a2_end-i2);
         System.arraycopy(obj, i2-valstart+objstart, newobj, cnt, a2_end-i2);
         cnt += a2_end-i2;
      }

      setval = newval;
      setobj = newobj;
      setlen = cnt;
   }

   /**
    * Walks both sorted lists. A smaller existing key is kept and a larger one advances the removal
    * pointer. On an equal key, the removal run is searched from i2 for the same reference; the
    * entry is dropped if it is found and kept otherwise. i2 does not advance then, so one removal
    * entry can drop several identical entries.
    */
   public void RemoveSortedArray(float[] val, int valstart, Object[] obj, int objstart, int len)
   {
      float[] a1 = setval;
      float[] a2 = val;
      float[] newval = new float[setlen];
      Object[] newobj = new Object[setlen];
      int a1_end = setlen, a2_end = valstart+len,
          i1=0, i2=valstart, io2 = objstart, cnt;
      float v1, v2;
      Object vo1;
      int match, i;

for(cnt=0; (i1<a1_end) && (i2<a2_end); )
      {
         v1 = a1[i1];
         v2 = a2[i2];
         if(v1 < v2)
         {
            newval[cnt] = v1;
            newobj[cnt] = setobj[i1];
            cnt++;
            i1++;
         }
         else if(v1 == v2)
         {
            vo1 = setobj[i1];
            for(match = -1, i = 0; (match == -1) && ((i2+i)<a2_end) && (v1 == a2[i2+i]); i++)
               if(vo1 == obj[io2+i])
                  match = i;

            if(match == -1)
            {
               newval[cnt] = v1;
               newobj[cnt] = vo1;
               cnt++;
               i1++;
            }
            else // matched, so the element is dropped
               i1++;
         }
         else
         {
            i2++;
            io2++;
         }
      }

      if(i1<a1_end)
      {
         System.arraycopy(setval, i1, newval, cnt, a1_end-i1);
         System.arraycopy(setobj, i1, newobj, cnt, a1_end-i1);
         cnt += a1_end-i1;
      }

      setval = newval;
      setobj = newobj;
      setlen = cnt;
   }


   /**
    * Compares live lengths, keys with != and objects by reference. The parameter type is
    * FloatSortSet, so this overloads Object.equals rather than overriding it.
    */
   public boolean equals(FloatSortSet s1)
   {
      int len = setlen;

      if(len!=s1.setlen)
         return false;

      float[] sv0 = setval;
      float[] sv1 = s1.setval;
      Object[] o0 = setobj;
      Object[] o1 = s1.setobj;

      for(int i=0; i<len; i++)
         if((sv0[i]!=sv1[i]) || (o0[i]!=o1[i]))
            return false;

      return true;
   }

   /**
    * Nulls the live object references so they can be collected, while keeping the capacity.
    */
   public void reset()
   {
      for(int i=0; i<setlen; i++)
         setobj[i] = null;
      setlen = 0;
   }

   /**
    * Reallocates, with 16 spare slots, only when the current capacity is too small, then copies
    * the live entries of s1.
    */
   public void setEqual(FloatSortSet s1)
   {
      if(setval.length < s1.setlen)
      {
         setval = new float[s1.setlen+SET_LEN_INC];
         setobj = new Object[s1.setlen+SET_LEN_INC];
      }

      System.arraycopy(s1.setval, 0, setval, 0, s1.setlen);
      System.arraycopy(s1.setobj, 0, setobj, 0, s1.setlen);

      // clear references left over beyond the new length
      for(int i=s1.setlen; i<setlen; i++)
         setobj[i] = null;
      setlen = s1.setlen;
   }

   /**
    * Example: a single entry with key 1.0 and object "a" gives "{ { 1.0, a } }".
    */
   public String toString()
   {
      StringBuffer sb = new StringBuffer();

      sb.append("{ ");
      for(int i=0; i<setlen; i++)
      {
         sb.append("{ ");sb.append(setval[i]);sb.append(", ");sb.append(setobj[i]);sb.append(" } ");
      }
      sb.append("}");

      return sb.toString();
   }
}
