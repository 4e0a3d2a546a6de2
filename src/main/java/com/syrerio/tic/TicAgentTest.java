/*
 * Exercises the inventory table API from end to end. It builds a one-row table holding one
 * attribute of each value kind, then constructs a broker, initializes it, asks for the supported
 * group ids and fetches and prints each group's table. It then writes the hand-built table into a
 * byte buffer, reads it back into a fresh table and prints it, so the two printouts can be
 * compared. Finally term resets the broker.
 */
package com.syrerio.tic;

import java.io.File;
import java.util.Date;

/**
 * Test main class, build TicTable from scratch, then get a table from one of the DLL's.
 *
 */

public class TicAgentTest
{

    
    /**
     * main method.
     *
     * @param args arg string.
     */
    public static void main(String[] args)
    {
        System.out.println("\n\n--- TicAgentTest START");

        // 2. construct a TicTable from scratch.

        System.out.println("\n\n--- Test out TicTable");
        // The id 0x12345678 and version 1 set here travel through writeBuffer and readBuffer below
        // and should reappear in the second printout.
        TicTable table = new TicTable(0x12345678L,1L);

        TicTableRow row = new TicTableRow();

        tic_data_type_value val;
        TicTableAttrib attrib;

        // Attribute ids run 1 to 9, one per value kind: byte, short, int, long, float, double,
        // string, octet array and date; each cast picks which tic_data_type_value constructor is
        // used.
        val = new tic_data_type_value((byte)11);
        attrib = new TicTableAttrib(1L,val);
        row.addAttrib(attrib);

        val = new tic_data_type_value((short)222);
        attrib = new TicTableAttrib(2L,val);
        row.addAttrib(attrib);

        val = new tic_data_type_value((int)33333);
        attrib = new TicTableAttrib(3L,val);
        row.addAttrib(attrib);
        
        val = new tic_data_type_value((long)444444);
        attrib = new TicTableAttrib(4L,val);
        row.addAttrib(attrib);

        val = new tic_data_type_value(555.55F);
        attrib = new TicTableAttrib(5L,val);
        row.addAttrib(attrib);
        
        val = new tic_data_type_value((double)66666.66);
        attrib = new TicTableAttrib(6L,val);
        row.addAttrib(attrib);

        val = new tic_data_type_value("SAMPLE STRING");
        attrib = new TicTableAttrib(7L,val);
        row.addAttrib(attrib);

        byte[] testOctet = new byte[20];
        // The octet value covers the whole array, from offset 0 for all 20 bytes.
        val = new tic_data_type_value(testOctet,0,testOctet.length);
        attrib = new TicTableAttrib(8L,val);
        row.addAttrib(attrib);
        
        Date tempDate = new Date();
        val = new tic_data_type_value(tempDate);
        attrib = new TicTableAttrib(9L,val);
        row.addAttrib(attrib);
        
        table.addRow(row);

        System.out.println("\n\n--- TicTable=" + table.toString());

        // 3. construct a TicAgentBroker

        System.out.println("\n\n--- TRY OUT TicAgentBroker !!!");
        TicAgentBroker ticBroker = new TicAgentBroker();

        // 4. initialize TicAgentBroker true init will debug lib if libInvHW.dbg file exists.
        System.out.println("\n\n--- TRY OUT TicAgentBroker Init!!!");
        
        // Mirrors the broker's forcedInit choice of -1,-1 versus 0,0. Because init sets
        // initCalled, the forced init inside getSupportedTables is then skipped, so this call's
        // arguments are the ones used.
        File file = new File(TicAgentBroker.DEBUG_FILENAME);
        if(file.exists())
        {
            ticBroker.init(-1L,-1L);
        }
        else
        {
            ticBroker.init(0,0);
        }

        // 5. getSupportedTables() into a long[]
        System.out.println("\n\n--- TRY OUT TicAgentBroker getSupportedTables!!!");
        // Returns JNI ids first, then the ids of the java groups that were loaded; it may be null
        // when JNI is not loaded and no java group is registered.
        long[] list = ticBroker.getSupportedTables();

        if(list != null)
        {
            for(int i = 0; i < list.length; i++)
            {
                System.out.println("\nlist [" + (i+1) + "]=" + list[i] + " (0x" + Long.toHexString(list[i]) + ")");

                // 6. call getTable() on each one of the groups.
                System.out.println("\n\n--- TRY OUT TicAgentBroker GetTable!!!");

                // Null comes back for an unknown id or for a table with zero rows, hence the
                // check.
                TicTable ticTable = ticBroker.getTable(list[i]);
                    
                if(ticTable != null)
                {
                    System.out.println("\n\n--- GetTable id=" + ticTable.getGroupId());
                    System.out.println("\n\n--- GetTable ver=" + ticTable.getGroupVersion());
                    System.out.println(ticTable.toString());
                }
            }
        } //end if

        // 7. lets test out buffer I/O.
        System.out.println("\n\n--- TRY OUT BUFFER STUFF!!!");
        // The buffer is sized exactly to getLengthNeeded, and reading starts at the same offset 0
        // that writing used.
        int len = table.getLengthNeeded();
        byte[] buf = new byte[len];
        System.out.println("\n\n--- WRITE BUFFER STUFF!!!");
        table.writeBuffer(buf,0);
        System.out.println("\n\n--- READ BUFFER STUFF!!!");
        TicTable table2 = new TicTable();
        table2.readBuffer(buf,0);
        System.out.println("\n\n--- TicTable=" + table2.toString());
        
        // 8. terminate the ticAgentBroker
        System.out.println("\n\n--- TRY OUT TicAgentBroker Term!!!");
        // term clears the static group maps that every broker instance shares and resets both init
        // flags.
        ticBroker.term();
        System.out.println("\n\n--- TicAgentTest END");
    } //end public static void main(String[]):
} //end public class TicAgentTest
