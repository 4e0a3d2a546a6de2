package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * Maintains a cache of Float references.  Repeated cache insertions
 * of the same value do not result in additional objects in the list;
 * instead the same reference is returned and an internal count of
 * references to the same value is kept.  The hash table grows through
 * a list of table lengths when it fills up or a row gets too long.
 * The cache also supports decrementing the reference count of a cached
 * value.  When the internal count of references to a cached value is
 * zero, the value is removed and its index is kept for reuse.
 */
public class FloatCache implements Serializable
{
	public static final long serialVersionUID = 1341831548970003414L;

   /**
    * Length of any one hash table row to initiate or force a rehash
    */

   private static final int MAX_LINE_THRESH = 7;

   /**
    * Lengths for hash tables.
    */

   private static final int[] tab_lens = {31, 67, 131, 257, 509, 1021,
                             2053, 3061, 4099, 5051, 6067, 7001, 8209,
                             10007, 12041, 14011, 16411, 20011, 24001,
                             28001, 32003, 40009, 48017, 56003, 64007,
                             80021, 96001};

      private static class FloatCacheRec implements Serializable
      {
         private  Float val;
         private int index;
         private int cnt;
         private FloatCacheRec next;

         private FloatCacheRec(Float v, int ind)
         {
            val = v;
            index = ind;
            cnt = 1;
            next = null;
         }
      }


   private FloatCacheRec[] table;
   private int             table_cnt, table_len, table_len_index;
   private Vect            int_by_index = new Vect();
   private IntValueSet       deleted_indexes = null;

   private final FloatCacheRec InsertIntoCache(float val)
   {
      FloatCacheRec[] tab = table;
      int tab_len = table_len;
      // Only the integer part of the value is hashed, so for example 1.2f and 1.7f share a row.
      // The mask keeps negative values on a valid index.
      int hash = (int)(((long)val & 0x7fffffff) % tab_len);
      FloatCacheRec o = tab[hash], our_rec;
      int row_len = 0;
      int our_index;

      // check here to see if the object is already in cache
      while(o != null)
      {
         // Values are matched with float ==, so each distinct value has at most one record; a hit
         // only raises its reference count.
         if(o.val.floatValue() == val)
         {
            o.cnt++;
            return o;
         }
         row_len++;
         o = o.next;
      }

      // Runs only on a miss. The same Float object is kept in the index vector and in the hash
      // record.
      Float ival = new Float(val); // this allocates a new object in the pool

      // if we get here then the object was not in cache
      // check the deleted-object pool for a free index so we can reuse it here
      if(deleted_indexes != null && deleted_indexes.Length() != 0)
      {
         // A freed index is reused first, keeping the index vector dense. Each index is null in
         // int_by_index exactly when it is in deleted_indexes.
         our_index = deleted_indexes.GetValue(deleted_indexes.Length()-1);
         deleted_indexes.RemoveValue(our_index);
         int_by_index.setElementAt(ival, our_index);
      }
      else
      {
         our_index = int_by_index.size();
         int_by_index.addElement(ival);
      }
      o = new FloatCacheRec(ival, our_index);
      our_rec = o;
      o.next = tab[hash];
      tab[hash] = o;
      table_cnt++;

      // check for exceeded table count or excessive row lengths
      if((table_cnt >= tab_len) || (row_len >= MAX_LINE_THRESH))
      {
         long old_tab_len = tab_len;
         FloatCacheRec[] old_tab = tab;
         FloatCacheRec o_next;

         // move to the next table length, or grow by a fixed
         // step once the list of lengths is exhausted
         if(table_len_index >= (tab_lens.length-1))
            tab_len  += 16411;
         else
         {
            table_len_index++;
            tab_len   = tab_lens[table_len_index];
         }
         table = new FloatCacheRec[tab_len];
         tab = table;

         for(int i=0; i<old_tab_len; i++)
         {
            o = old_tab[i];
            while(o != null)
            {
               o_next = o.next;
               // This must give the same hash as InsertIntoCache, since longValue() is the same
               // truncation as the (long) cast.
               hash   = (int)((o.val.longValue() & 0x7fffffff) % tab_len);
               o.next = tab[hash];
               tab[hash] = o;
               o = o_next;
            }
            old_tab[i] = null;
         }
      }

      // Set after the rehash so later lookups use the new length. our_rec is still the record just
      // added, because rehashing only relinks records.
      table_len = tab_len;

      return our_rec;
   }

   private final int RemoveFromCache(float val)
   {
      int our_index = -1;
      FloatCacheRec o, o_prev;

      int hash = (int)(((long)val & 0x7fffffff) % table_len);
      o = table[hash];
      o_prev = null;
      while(o != null)
      {
         if(val == o.val.floatValue())
         {
            our_index = o.index;
            o.cnt--;
            if(o.cnt <= 0)
            {
               if(o_prev == null)
                  table[hash] = o.next;
               else
                  o_prev.next = o.next;

               // pull the value reference out of
               // the array, so it can be collected
               // and set the index pool to null so
               // it doesn't stop collection of the object
               o.val = null;
               // Indexes of other values are not shifted; only this slot is emptied, so indexes
               // already given out stay valid.
               int_by_index.setElementAt(null, our_index);

               // now add the index to the deleted pool so it gets reused
               if(deleted_indexes == null)
                  deleted_indexes = new IntValueSet();
               deleted_indexes.InsertValue(our_index);

               table_cnt--;
            }
            // Values are unique within a row, so the scan stops at the first match whether or not
            // the record was removed.
            o = null;
         }
         else
         {
            o_prev = o;
            o      = o.next;
         }
      }

      // Returns -1 when the value is absent. Otherwise it returns the old index even if the count
      // is still above zero.
      return our_index;
   }

   /**
    * Default FloatCache constructor
    */
   public FloatCache()
   {
      table_cnt       = 0;
      table_len_index = 0;
      table_len       = tab_lens[table_len_index];
      table           = new FloatCacheRec[table_len];
   }

   /**
    * Completely reset all cache references, including
    * element index values.
    */
   public final void reset()
   {
      FloatCacheRec r_old;

      // destroy the hash table records and clear the vector overhead
      int tab_len = table_len;
      for(int i=0; i<tab_len; i++)
      {
         FloatCacheRec r = table[i];
         while(r != null)
         {
            r_old = r;
            r = r.next;
            r_old.next = null;
         }
         table[i] = null;
      }

      table_cnt          = 0;
      // The table keeps its grown length, and index numbering starts again from 0.
      int_by_index       = new Vect();
      deleted_indexes    = null;
   }

   /**
    * Return the number of distinct Float references in cache
    */
   public final int size()
   {
      return table_cnt;
   }

   /**
    * Insert/Get a specified value from cache.  Values are hashed, so
    * the same returned object will always be returned for the same
    * value.
    *
    * @param val Value to insert or return.
    */
   public final Float getCachedValue(float val)
   {
      return InsertIntoCache(val).val;
   }


   /**
    * Insert/Get a specified value from cache.  Values are hashed, so
    * the same returned index will always be returned for the same value.
    *
    * @param val Value to insert.
    *
    * @return Index of single reference of specified value.
    */
   public final int getCachedValueIndex(float val)
   {
      return InsertIntoCache(val).index;
   }

   /**
    * Return the object associated with a specified index.
    *
    * @param index Index binding to static reference.
    *
    * @return Static reference of the Float bound to specified index.
    */
   public final Float getCachedValueByIndex(int index)
   {
      try
      {
         // A freed index returns null here; only an index past the end reaches the catch.
         return (Float)int_by_index.elementAt(index);
      }
      catch (ArrayIndexOutOfBoundsException aioobx)
      {
         return null;
      }
   }

   /**
    * Decrements the reference count of the specified value.  If the
    * count reaches zero, the value is removed from the cache.  Internally,
    * the object is removed from the hash table and the array position where
    * the binding index lies is set to a null reference, so the object can
    * be picked up by gc.  The freed index is added to a pool, which is then
    * used when adding new items to the hash table.
    *
    * @param val Value to remove from the cache.
    *
    * @return Index the specified value was bound to in the cache.  If the
    *         value was not in cache, this value will be -1;
    */
   public final int dropCachedValue(float val)
   {
      return RemoveFromCache(val);
   }

   /**
    * Return an enumeration of the values stored in cache.
    *
    * @return Enumeration object for traversing the cache contents.
    *         Removing values from the cache has no effect on the
    *         enumeration contents.
    */
   public final Enumeration getValues()
   {
      return new FloatCacheEnumerator((Vect)int_by_index.clone());
   }

   /**
    * Snapshot of current cache values.
    *
    * @return Array of Float objects presently in cache.
    */
   public Float[] getAllValues()
   {
      int len = int_by_index.size();
      int cnt = len, j;

      if(deleted_indexes != null)
         cnt -= deleted_indexes.Length();

      Float[] v = new Float[cnt];
      for(int i=j=0; i<len; i++)
      {
         Float s = (Float)int_by_index.elementAt(i);
         if(s != null)
            v[j++] = s;
      }

      return v;
   }

   private static class FloatCacheEnumerator implements Enumeration
   {
      private int index;
      private Vect val;

      private FloatCacheEnumerator(Vect v)
      {
         val     = v;
         index   = 0;
         int cnt = v.size();
         // Leading freed (null) slots are skipped so hasMoreElements() never reports a null-only
         // tail.
         while((index < cnt) && (v.elementAt(index) == null))
            index++;
      }

      public boolean hasMoreElements()
      {
         return (val.size() > index);
      }

      public Object nextElement()
      {
         int cnt = val.size();
         try
         {
            Object o = val.elementAt(index);
            index++;
            // Skips freed slots after each element, so index always rests on a live value or at
            // the end.
            while((index < cnt) && (val.elementAt(index) == null))
               index++;
            return o;
         }
         catch (ArrayIndexOutOfBoundsException aioobx)
         {
            return null;
         }
      }
   }

}
