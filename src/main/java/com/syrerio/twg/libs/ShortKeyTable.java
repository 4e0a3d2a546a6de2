/*
 * Maps short keys to objects with a chained hash table whose bucket count steps through the fixed
 * sizes in tab_lens as it fills. The public methods are synchronized and pass work to
 * InsertInTable and RemoveFromTable. Those share the bucket array, the entry count and the size
 * index, and an insert may rebuild the buckets before it returns. The key and value listings walk
 * the buckets in array order and each chain from its head, so their order follows the hash layout
 * rather than insertion order.
 */
package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class ShortKeyTable implements Serializable {
	public static final long serialVersionUID = -618075970129060247L;
	
	/**
	 * When a new key lands in a chain that already holds this many other entries, the table is
	 * rebuilt even if it is not yet full.
	 */
	private static final int MAX_LINE_THRESH=7;
	
    /**
     * One chain link; new links are pushed onto the head of their bucket.
     */
    class ShortKeyTableRec implements Serializable
	{
	    public short id;
		public Object obj;
	    public ShortKeyTableRec next;

	    public ShortKeyTableRec(short o_id, Object o)
		{
	        id=o_id;
			obj=o;
		}
	}

    /**
     * Iterates over a Vector filled under the table lock, so it shows the entries as they were
     * when the listing was made and does not change with later inserts or removals.
     */
    class ShortKeyTableEnumerator implements Enumeration
	{
	    private Enumeration enum_;
		ShortKeyTableEnumerator(Vector v)
		{ enum_=v.elements(); }

		public boolean hasMoreElements()
		{ return enum_.hasMoreElements(); }
		public Object nextElement()
		{ return enum_.nextElement(); }
	}
    
    
	/**
	 * Bucket counts used in turn as the table grows; the constructor starts at the first, 31.
	 */
	private static final int tab_lens[]={31, 67, 131, 257, 509, 1021, 2053, 3061,
				    			4099, 5051, 6067, 7001, 8209, 10007, 12041, 
								14011, 16411, 20011, 24001,       
								28001, 32003, 40009, 48017, 56003, 
								64007, 80021, 96001};
	
	
	private ShortKeyTableRec table[];
	/**
	 * Number of stored keys; it triggers growth and sizes the arrays built by the listing methods.
	 */
	private int table_cnt=0;
    private int table_len;
	
    /**
     * Index into tab_lens of the current bucket count.
     */
    private int table_len_index=0;
    
    
    

	private void InsertInTable(short id, Object obj)
	{
	    ShortKeyTableRec tab[]=table;
	    int tab_len=table_len;
	    // The short is sign-extended to int before masking, so negative keys map to large positive
	    // values: id 40 goes to bucket 9 of 31, and id -1 becomes 2147483647, which lands in
	    // bucket 1.
	    int hash=(id&0x7fffffff)%tab_len;
	    ShortKeyTableRec o=tab[hash]; 
	    
	    int row_len=0;
	    
	    // An existing key has its object replaced in place and the count stays the same; row_len
	    // counts the links passed, to judge how crowded this bucket is.
	    while(o!=null)
		{
		    
			if(o.id==id)
			{
	   		    Object old_obj=o.obj;
	   		    o.obj=obj;
	   		    return;
			}
			
			row_len++;
			
		    o=o.next;
		}
	    o=new ShortKeyTableRec(id, obj);
	    o.next=tab[hash]; tab[hash]=o;
	    table_cnt++;
    
	    // Rebuilds when the entries reach the bucket count or the chain was already
	    // MAX_LINE_THRESH long; for example, the 31st key in a 31-bucket table moves everything to
	    // 67 buckets.
	    if ((table_cnt>=tab_len)||(row_len>=MAX_LINE_THRESH))
		{
	        ShortKeyTableRec o_next;
	        int old_tab_len=tab_len;
		    ShortKeyTableRec old_tab[]=tab;
	        
	        if(table_len_index>=tab_lens.length-1)
	        {
				table_len+=16411;
	        }
	        else
	        {
			    table_len_index++;
			    tab_len=tab_lens[table_len_index];
	        }
	       
		    
	        table=new ShortKeyTableRec[tab_len];
	        tab=table;

		    // Each link is rehashed against the new size and relinked rather than copied, so
		    // existing records keep their identity; old slots are cleared as they are emptied.
		    for (int i=0; i<old_tab_len; i++)
			{
			    o=old_tab[i];
			    while (o!=null)
				{
				    o_next=o.next;
				    hash=(o.id&0x7fffffff)%tab_len;
				    o.next=tab[hash]; tab[hash]=o;
				    o=o_next;
				}
			    old_tab[i]=null;
			}
	    }
	    
	    table_len=tab_len;
	}

    private Object RemoveFromTable(short id)
	{
	    Object val=null;
	    int hash=(id&0x7fffffff)%table_len;
	    ShortKeyTableRec o=table[hash]; 
	    ShortKeyTableRec o_prev=null;
	    while(o!=null)
		{
			if(id==o.id)
			{
				if (o_prev==null)
				{ table[hash]=o.next; } 
			    else 
				{ o_prev.next=o.next; }
			    val=o.obj;
			    // The unlinked record drops its object reference; null is returned both when the
			    // key is absent and when it was stored with a null object.
			    o.obj=null;
			    table_cnt--;
			    return val;
			}
		    	o_prev=o; o=o.next;
		}
	    return null;
	}

   
    

    public ShortKeyTable()
    {
		this.table_len=tab_lens[this.table_len_index];
		this.table=new ShortKeyTableRec[table_len];
    }
    
    
    /**
     * Unlinks every chain and clears the buckets but keeps the current bucket count and size
     * index.
     */
    public synchronized void EmptyTable()
    {
		int tab_len=table_len;
		for(int i=0; i<tab_len; i++)
		{
		    ShortKeyTableRec r,r_old;
		    r=table[i];
		    while(r!=null) {
			r_old=r;
			r=r.next;
			r_old.next=null;
		    }
		    table[i]=null;
		}
		table_cnt=0;
    }

    public int Count()
    { return table_cnt; }

    public synchronized void InsertObject(short id, Object obj)
    { InsertInTable(id, obj); }
    
    public synchronized Object RemoveObject(short id)
    { return RemoveFromTable(id); }
    
    public synchronized Object FindObject(short id)
    {
        int hash=(id&0x7fffffff)%table_len;
        ShortKeyTableRec o=table[hash];
        while(o!=null)
        {
            if(o.id==id) {
                return o.obj;
            }
            o=o.next;
        }
        return null;
    }

    public synchronized Enumeration GetKeys()
    {
        ShortKeyTableRec tab[]=table;
        int tab_len=table_len;
        Vector v=new Vector(table_cnt);
	for(int i=0; i<tab_len; i++) {
	    ShortKeyTableRec r;
	    r=tab[i];
	    while(r!=null) {
		v.addElement(new Short(r.id));
		r=r.next;
	    }
	}
	return new ShortKeyTableEnumerator(v);
    }

    public synchronized short[] GetAllKeys()
    {
	ShortKeyTableRec tab[]=table;
	int tab_len=table_len;
	// Sized by table_cnt, the number of links reachable from the buckets, so j fills the array
	// exactly.
	short v[]=new short[table_cnt];
	int j=0;
	for(int i=0; i<tab_len; i++) {
	    ShortKeyTableRec r;
	    r=tab[i];
	    while(r!=null) {
		v[j++]=r.id;
		r=r.next;
	    }
	}
	return v;
    }

    public synchronized Enumeration GetObjects()
    {
        ShortKeyTableRec tab[]=table;
	    int tab_len=table_len;
	    Vector v=new Vector(table_cnt);
	    for(int i=0; i<tab_len; i++) {
			ShortKeyTableRec r;
			r=tab[i];
			while(r!=null) {
			    v.addElement(r.obj);
			    r=r.next;
			}
	    }
	    return new ShortKeyTableEnumerator(v);
    }

    public synchronized Object[] GetAllObjects()
    {
        ShortKeyTableRec tab[]=table;
        int tab_len=table_len;
        Object v[]=new Object[table_cnt];
        int j=0;
        for(int i=0; i<tab_len; i++)
		{
            ShortKeyTableRec r;
            r=tab[i];
            while(r!=null)
			{
                v[j++]=r.obj;
                r=r.next;
            }
        }
        return v;
    }


}
