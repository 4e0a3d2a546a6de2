package com.syrerio.tic;

import com.syrerio.twg.libs.TWGEnvironment;
import com.syrerio.twg.log.TWGRas;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * This class is a java class implementation for an CM_SYSTEM_USER_GROUP
 */

public class SystemUserGroup extends TicGroup
{
    /**
     * user properties file.
     */
    public static final String INV_TIC_USER_FILE = "TWGUser.properties";

    /**
     * list of user fields.
     */
    public static final String[] USER_FIELDS = 
    {
        "USER.FIRST_NAME",
        "USER.MIDDLE_NAME",
        "USER.LAST_NAME",
        "USER.EMPLOYEE_ID",
        "USER.TITLE",
        "USER.DEPT_NAME",
        "USER.DEPT_NUMBER",
        "USER.DIVISION",
        "USER.WORK_PHONE",
        "USER.CELLULAR_PHONE",
        "USER.FAX_NUMBER",
        "USER.PAGER_NUMBER",
        "USER.PAGER_TYPE",
        "USER.EMAIL_ADDRESS",
        "USER.HOME_PHONE"
    };

    /**
     * Ctor.
     */
    public SystemUserGroup()
    {
        // Group id 17, version 1. The broker files this group under that id and matches requests
        // against it.
        super(17,1);
    } //end ctor.

    
    /**
     * get ticTable for this group.
     *
     * @return TicTableRepresenting the group.
     */
    public com.syrerio.tic.TicTable getTable()
    {
        com.syrerio.tic.TicTable retval = new com.syrerio.tic.TicTable(getId(),getVersion());
        com.syrerio.tic.TicTableRow trow = new com.syrerio.tic.TicTableRow();

        Properties props = new Properties();
        
        try
        {
            // read user group from TWGUser.properties file
            FileInputStream systemUserFile = new FileInputStream(TWGEnvironment.getDataDirectory() + File.separator + INV_TIC_USER_FILE);
            // This file is shared with SystemLocationGroup; each group reads only its own key
            // prefix.
            props.load(systemUserFile);
            systemUserFile.close();
            systemUserFile = null;

            String temp = null;
            com.syrerio.tic.TicTableAttrib attrib;
            tic_data_type_value val;

            // Row1, itterate through our list of user fields loading them from the property file
            for(int i = 0; i < USER_FIELDS.length; i++)
            {
                // read this field.
                temp = props.getProperty(USER_FIELDS[i]);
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
                // Attribute ids follow array order from 1: FIRST_NAME is 1, EMAIL_ADDRESS 14,
                // HOME_PHONE 15. Reordering the array renumbers the attributes.
                attrib = new com.syrerio.tic.TicTableAttrib(i+1,val);
                trow.addAttrib(attrib);
            } //end for
        } // end try
        catch(FileNotFoundException fnfe)
        {
            // If the file is missing or unreadable, no attributes are added and the row is dropped
            // below.
            TWGRas.error(16L,"File Not Found Exception in the SystemUserGroup.getTable()",fnfe);
        } // end catch
        catch(IOException e)
        {
            TWGRas.error(16L,"I/O Exception in the SystemUserGroup.getTable()",e);
        } //end catch
        
        // Add this row to the table.
        if(trow.getNumAttribs() > 0)
        {
            // The row has either all fifteen attributes or none. A table with no rows makes the
            // broker's getTable return null.
            retval.addRow(trow);
        } //end if
        
        return retval;
    } //end public TicTable getTable();


} //end public class SystemUserGroup
