package com.syrerio.tic;

import com.syrerio.twg.libs.TWGEnvironment;
import com.syrerio.twg.log.TWGRas;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * This class is a java class implementation for an CM_SYSTEM_LOCATION_GROUP
 */

public class SystemLocationGroup extends TicGroup
{
    /**
     * location file
     */
    public static final String INV_TIC_LOCATION_FILE = "TWGUser.properties";

    /**
     * list of location fields.
     */
    public static final String[] LOCATION_FIELDS = 
    {
        "LOCATION.CITY",
        "LOCATION.STATE",
        "LOCATION.ZIPCODE",
        "LOCATION.COUNTRY",
        "LOCATION.BUILDING",
        "LOCATION.FLOOR",
        "LOCATION.ROOM_NUMBER",
        "LOCATION.LATITUDE",
        "LOCATION.LONGITUDE",
        "LOCATION.USER_DATA1",
        "LOCATION.USER_DATA2"
    };
        
    /**
     * Ctor.
     */
    public SystemLocationGroup()
    {
        // Group id 18, version 1. The broker files this group under that id and matches requests
        // against it.
        super(18,1);
    } //end ctor.


    /**
     * get ticTable for this group.
     *
     * @return TicTable.
     */
    public com.syrerio.tic.TicTable getTable()
    {
        com.syrerio.tic.TicTable retval = new com.syrerio.tic.TicTable(getId(),getVersion());
        com.syrerio.tic.TicTableRow trow = new com.syrerio.tic.TicTableRow();

        Properties props = new Properties();
        try
        {
            // read from TWGUser.properties file.
            FileInputStream systemLocFile = new FileInputStream(TWGEnvironment.getDataDirectory() + File.separator + INV_TIC_LOCATION_FILE);
            // This file is shared with SystemUserGroup; each group reads only its own key prefix.
            props.load(systemLocFile);
            systemLocFile.close();
            systemLocFile = null;

            String temp = null;
            com.syrerio.tic.TicTableAttrib attrib;
            tic_data_type_value val;

            // Row1, itterate through our list of fields loading them from the property file
            for(int i = 0; i < LOCATION_FIELDS.length; i++)
            {
                // read location
                temp = props.getProperty(LOCATION_FIELDS[i]);
                // A missing or empty key still yields an attribute holding an empty string, so
                // every field keeps its slot.
                if((temp != null) && (temp.length() > 0))
                {
                    val = new tic_data_type_value(temp);
                }
                else
                {
                    val = new tic_data_type_value("");
                }
                // Attribute ids follow array order from 1: CITY is 1, LONGITUDE 9, USER_DATA2 11.
                // Reordering the array renumbers the attributes.
                attrib = new com.syrerio.tic.TicTableAttrib(i+1,val);
                trow.addAttrib(attrib);
            } //end for
        } // end try
        catch(FileNotFoundException fnfe)
        {
            // If the file is missing or unreadable, no attributes are added and the row is dropped
            // below.
            TWGRas.error(16L,"File Not Found Exception in the SystemLocationGroup.getTable()",fnfe);
        } // end catch
        catch(IOException e)
        {
            TWGRas.error(16L,"I/O Exception in the SystemLocationGroup.getTable()",e);
        } //end catch
                
        // add this row to the table.
        if(trow.getNumAttribs() > 0)
        {
            // The row has either all eleven attributes or none. A table with no rows makes the
            // broker's getTable return null.
            retval.addRow(trow);
        } //end if

        return retval;
    } //end public TicTable getTable();


} //end public class SystemLocationGroup
