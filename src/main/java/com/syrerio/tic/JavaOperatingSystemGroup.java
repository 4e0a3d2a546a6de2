package com.syrerio.tic;

/**
 * This class is a java sample class implementation for an OS_DATA_GROUP
 * using 0xFFFFEEEE as the group id.
 */

public class JavaOperatingSystemGroup extends TicGroup
{
        
    /**
     * Ctor.
     */
    public JavaOperatingSystemGroup()
    {
        // The literal does not fit a positive int, so getId returns -4370. The broker widens it to
        // the long 0xFFFFFFFFFFFFEEEE.
        super(0xFFFFEEEE,1);
    } // end ctor.


    /**
     * get ticTable for this group.
     *
     * @return TicTable.
     */
    public com.syrerio.tic.TicTable getTable()
    {
        com.syrerio.tic.TicTable retval = new com.syrerio.tic.TicTable(getId(),getVersion());
        com.syrerio.tic.TicTableRow trow = new com.syrerio.tic.TicTableRow();

        com.syrerio.tic.TicTableAttrib attrib;
        tic_data_type_value val;

        // Row1, Attrib1
        String osname = System.getProperty("os.name");
        // Prints to standard output on every call, as well as building the table.
        System.out.println("OS Name=" + osname);
        val = new tic_data_type_value(osname);
        // Attribute ids are fixed positions in the single row: the OS name is 1, then 2 and 3
        // below.
        attrib = new com.syrerio.tic.TicTableAttrib(1L,val);
        trow.addAttrib(attrib);

        // Row1, Attrib2
        val = new tic_data_type_value(4);
        attrib = new com.syrerio.tic.TicTableAttrib(2L,val);
        trow.addAttrib(attrib);

        // Row1, Attrib3
        val = new tic_data_type_value(0);
        attrib = new com.syrerio.tic.TicTableAttrib(3L,val);
        trow.addAttrib(attrib);
        
        retval.addRow(trow);
        return retval;
    } // end public TicTable getTable();


} // end public class JavaOperatingSystemGroup
