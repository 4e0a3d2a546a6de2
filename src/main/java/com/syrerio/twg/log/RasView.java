/*
 * Tails a RAS log file and prints each record as a timestamped text line. main parses options, can
 * send a TWGRasWatchCommand through a ServiceNode to set which components and types the logger
 * writes, then repeats while ok: reopen the log, call update five times with a wait between calls,
 * close it. update resumes at the shared offset pos, appends new bytes to the static buffer,
 * decodes records with TWGRasMsg and filters them by component mask and the high-use type bit.
 * compNames and compFlags are parallel tables used for command-line keywords and record labels.
 */
package com.syrerio.twg.log;

import com.syrerio.twg.libs.Command;
import com.syrerio.twg.libs.HashTbl;
import com.syrerio.twg.libs.LongKeyTable;
import com.syrerio.twg.libs.ServiceNode;
import com.syrerio.twg.libs.ServiceNodeException;
import com.syrerio.twg.libs.ServiceNodeLocalImplFactory;
import com.syrerio.twg.libs.TWGByteArrayInputStr;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

/**
 * Simple RAS log viewer.
 *
 */
public class RasView
{


    
    
    
    // Description:
    //   This array specifies the string representation of the component/
    //   subcomponent names.
    public static final String compNames[] =
    {
         "console       "   //  0
        ,"database      "   //  1
        ,"engine        "   //  2
        ,"install       "   //  3
        ,"inventory     "   //  4
        ,"process_mgr   "   //  5
        ,"netipc        "   //  6
        ,"alerts        "   //  7
        ,"file_xfer     "   //  8
        ,"monitors      "   //  9
        ,"remote_ctl    "   // 10
        ,"scheduler     "   // 11
        ,"snmp          "   // 12
        ,"task          "   // 13
        ,"app_mgmt      "   // 14
        ,"topology      "   // 15
        ,"internet      "   // 16
        ,"sdk           "   // 17
        ,"sw_dist       "   // 18
        ,"utility       "   // 19
        ,"lcf           "   // 20
        ,"user_admin    "   // 21
        ,"log           "   // 22
        ,"unit_test     "   // 23
        ,"filefind      "   // 24
        ,"agent         "   // 25
        ,"cim           "   // 26
        ,"dmi           "   // 27
        ,"aim           "   // 28
        ,"rsession      "   // 29
        ,"service_desk  "   // 30
        ,"ex0           "   // 31
        ,"rdm           "   // 32
        ,"capman        "   // 33
        ,"swrejuv       "   // 34
        ,"sysavail      "   // 35
        ,"spm           "   // 36
        ,"object_api    "   // 37
        ,"power_api     "   // 38
        ,"hw_status     "   // 39
        ,"platform      "   // 40
        ,"chassis       "   // 41
        ,"rack_manager  "   // 42
        ,"mpa           "   // 43
        ,"slp           "   // 44
        ,"slot_manager  "   // 45
        ,"ums           "   // 46
        ,"asm           "   // 47
        ,"storage       "   // 48
    };
    
    
    
    // Description:
    //   Bit mask for each component/subcomponent.  The bits correspond
    //   to the same index in the compNames array above.  The component/
    //   subcomponent flags in RAS messages are one of these values.
    public static final long compFlags[] =
    {
         0x00000001L                //  0
        ,0x00000002L                //  1
        ,0x00000004L                //  2
        ,0x00000008L                //  3
        ,0x00000010L                //  4
        ,0x00000020L                //  5
        ,0x00000040L                //  6
        ,0x00000080L                //  7
        ,0x00000100L                //  8
        ,0x00000200L                //  9
        ,0x00000400L                // 10
        ,0x00000800L                // 11
        ,0x00001000L                // 12
        ,0x00002000L                // 13
        ,0x00004000L                // 14
        ,0x00008000L                // 15
        ,0x00010000L                // 16
        ,0x00020000L                // 17
        ,0x00040000L                // 18
        ,0x00080000L                // 19
        ,0x00100000L                // 20
        ,0x00200000L                // 21
        ,0x00400000L                // 22
        ,0x00800000L                // 23
        ,0x01000000L                // 24
        ,0x02000000L                // 25
        ,0x04000000L                // 26
        ,0x08000000L                // 27
        ,0x10000000L                // 28
        ,0x20000000L                // 29
        ,0x40000000L                // 30
        ,0x80000000L                // 31
        ,0x00000001_00000000L       // 32
        ,0x00000002_00000000L       // 33
        ,0x00000004_00000000L       // 34
        ,0x00000008_00000000L       // 35
        ,0x00000010_00000000L       // 36
        ,0x00000020_00000000L       // 37
        ,0x00000040_00000000L       // 38
        ,0x00000080_00000000L       // 39
        ,0x00000100_00000000L       // 40
        ,0x00000200_00000000L       // 41
        ,0x00000400_00000000L       // 42
        ,0x00000800_00000000L       // 43
        ,0x00001000_00000000L       // 44
        ,0x00002000_00000000L       // 45
        ,0x00004000_00000000L       // 46
        ,0x00008000_00000000L       // 47
        ,0x00010000_00000000L       // 48
    };
    /**
     * Bounds in milliseconds for the wait between update calls; waittime starts at 2000, doubles
     * to 4000 then 8000 while reads return nothing, and falls back to 2000 once data is read.
     */
    private static final int MAXWAITTIME = 8000;
    private static final int MINWAITTIME = 2000;

    
    private static boolean raswatch = false;

    private static RandomAccessFile in;
    /**
     * Offset of the next unread byte in the log, kept across reopens so each update resumes where
     * the last stopped.
     */
    private static long pos;
    private static boolean end;
    private static String logName = "TWGRas.log";
    /**
     * Its first bytesinbuf bytes are read but not yet decoded; update appends after them and
     * shifts any undecoded tail back to index 0.
     */
    private static byte buf [] = new byte[8192];
    private static int bytesinbuf = 0;
    private static boolean showHigh = false;
    private static boolean showAll = false;
    private static boolean showIds = false;
    /**
     * Component bits to show, replaced by -mask and ORed by component keywords; ignored while
     * allcomps is true.
     */
    private static long mask;
    private static boolean allcomps = true;
    private static long len;
    private static boolean ok = true;
    private static boolean firstTime = true;
    private static String loggerAddr = null;
    private static int waittime = MINWAITTIME;

    private static java.text.SimpleDateFormat formatter;
    private static java.text.FieldPosition fp = new java.text.FieldPosition(0);
    private static LongKeyTable compids = new LongKeyTable();
    private static ServiceNode sn;
  
  
    
    public static void main(String[] argv){
        // ParseCommandLine returns true on a syntax error or -?, which ends the program with
        // status -1.
        if(ParseCommandLine(argv))
            System.exit(-1);

        // If a logger address was given, update log parms first
        if(loggerAddr != null){
            System.out.print("Updating RAS logger parms...");
            // A local ServiceNode factory is installed only if none is set yet.
            try{
                // Use local implementation
                if(ServiceNode.GetServiceNodeFactory()==null)
                    ServiceNode.SetServiceNodeFactory(new ServiceNodeLocalImplFactory());
                ServiceNode sn = new ServiceNode();
                // Example: -u=host gives TCPIP::host::TWGRas.log, while -w or a bare -u leaves
                // just the log name as the address.
                if(loggerAddr.length() > 0){
                    // If not already qualified, qualify with TCP plugin
                    if(loggerAddr.indexOf("::")<0)
                        loggerAddr = "TCPIP::" + loggerAddr;
                    loggerAddr += "::";
                }
                loggerAddr += logName;
                // Send SDK notification to logger to restart on file name
                boolean sent = false;
                // Only -h adds bit 31, so the logger is asked for the same types update displays.
                int types = 0x7fffffff;    // leave out high use
                if(showHigh) types |= 0x80000000;
                while(!sent){
                    TWGRasWatchCommand cmd;
                    // Without a component option, ~0 (all bits set) asks for every component.
                    cmd = new TWGRasWatchCommand(loggerAddr,allcomps?~0:mask,types);
                    sn.SendCommand(cmd);
                    // On the retry code a dot is printed and the loop builds and sends a new
                    // command; any other nonzero code closes the node and exits with -1.
                    long rc = cmd.ReturnCode();
                    if(rc == 0){
                        sent = true;
                        System.out.println("");
                    } else if(rc == 0xffff0002L){  // retry
                        System.out.print(".");
                    } else {
                        System.out.println("Error updating RAS logger parms (rc="+Command.ReturnCodeToString(rc)+")");
                        sn.Close();
                        System.exit(-1);
                    }
                }
            }
            catch(InterruptedException e){
                // These exceptions only print a message; viewing continues without the logger
                // update.
                System.out.println("Exception updating RAS logger parms: "+e);
            }
            catch(ServiceNodeException e){
                System.out.println("Exception updating RAS logger parms: "+e);
            }
        }

        formatter = new java.text.SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS");

        if(allcomps)
            System.out.println("Viewing log for all components");
        else
            System.out.println("Viewing log for component mask: "+Long.toHexString(mask));
            
        // Pairs each flag with its name in compids so update can label records when -c is given;
        // index i of both tables must describe the same component.
        for(int i=0;i<compFlags.length;i++)
            compids.InsertObject(compFlags[i],compNames[i]);

        
            
        while(ok){
            // Reopen the log file
            try{
                in = new RandomAccessFile(logName, "r");
                len = in.length(); // Open log
            }
            catch(IOException e){
                System.out.println("Log file \""+logName+"\" not found.");
                System.exit(-1);
            }
            // Without -d the first pass starts at the current end, so only records written after
            // startup appear; with -d pos stays 0 and the whole log is printed first.
            if(firstTime){  // If first time through
                firstTime = false;
                if(!showAll)    // If not dumping whole log
                    pos = len;  //  start tailing here
            } else if(len < pos){    // Log file has gotten shorter (restart?)
                // Reading restarts at offset 0 of the shorter file.
                pos = 0;
                System.out.println("\n** NEW LOG FILE **");
            }

            // A fresh local object is only the monitor for a timed wait of waittime milliseconds;
            // nothing else can reach it to notify, so each wait runs to its timeout.
            Long waitObj = new Long(0L);
            for(int i=0;i<5;i++){   // Update log (5 times)
                update();   // Batch 'em up
                synchronized(waitObj){
                    try{waitObj.wait(waittime);}catch(InterruptedException e){}
                }
            }
            
            // Close the log before reopening it
            try{
                // Closing and reopening on each pass lets the next open see a file that replaced
                // the log.
                in.close();
		in = null;//closing may not wind up doing this to the object reference!
            }
            catch(IOException iox){
                System.out.println("Log file \""+logName+"\" got IO Exception on close.");
                System.exit(-1);
            }
        }
    }

    /**
     * Reads from pos to end of file in chunks that fill buf, printing records as it decodes them;
     * needs in open and formatter set, as main arranges before its loop.
     */
    public static void update(){
    	try {
            in.seek(pos);
        } catch(IOException e) {System.out.println("IOException on seek");}
        boolean eof = false;
        TWGRasMsg msg = new TWGRasMsg();
        try{
            while(!eof){
                long oldpos = pos;
                try{
                    // readFully throws EOFException at end of file after copying what it could, so
                    // the count read is taken from the file pointer, not the call.
                    in.readFully(buf,bytesinbuf,8192-bytesinbuf);
                }catch(java.io.EOFException e){eof=true;}
                catch(java.io.IOException e){eof=true;}
                pos = in.getFilePointer();
                long bytesread = pos-oldpos;
                // A pass that reads nothing lengthens main's next wait; one that reads data resets
                // it.
                if(bytesread < 1){
                    if(waittime < MAXWAITTIME)
                        waittime *= 2;
                }else
                    waittime = MINWAITTIME;
                bytesinbuf += bytesread;
                TWGByteArrayInputStr inbytes = new TWGByteArrayInputStr(buf,0,bytesinbuf);
                int availbytes = inbytes.available();
		try {
                    // Unless at end of file, decoding stops once 4096 or fewer bytes remain, so a
                    // record cut off at the end of the chunk is not decoded; at end of file
                    // everything left is decoded.
                    while(availbytes > 4096 || (eof && availbytes > 0)){
                        msg.readTWGByteArray(inbytes);
                        availbytes = inbytes.available();
                        // A record prints only if its type lacks bit 31 or -h was given, and its
                        // component shares a bit with mask or no component filter was set.
                        if((showHigh || (msg.type() & 0x80000000) == 0) 
                            && (allcomps || (msg.component() & mask) != 0)){
                            StringBuffer sb = new StringBuffer();
                            formatter.format(msg.timeStamp,sb,fp);
                            addLevel(sb,msg.level());
                            // With -c the component name from compids goes between the level
                            // marker and the text.
                            if(showIds)
                                sb.append((String)compids.FindObject(msg.component()));
                            sb.append(msg.text());
                            System.out.println(sb.toString());
                        }
                    }
		} catch(java.io.UTFDataFormatException | ArrayIndexOutOfBoundsException e){eof=true;}
                // Example: with 300 bytes left out of 8192, they move to buf[0..299] and the next
                // read fills the other 7892.
                if(availbytes>0)
                    System.arraycopy(buf,bytesinbuf-availbytes,buf,0,availbytes);
                bytesinbuf = availbytes;
            }
        }
        catch(Exception e){}
    }

    // High-use levels carry bit 31 in addition to the base level value
    public static void addLevel(StringBuffer sb, int lvl){
        // Appends a space-padded two-character marker; level 128 and unlisted levels append
        // nothing, and 32 has no bit-31 form, e.g. both 0x80000002 and 2 append " <- ".
        switch(lvl){
            case 0x80000001:
            case 1:
                sb.append(" -> ");
                break;
            case 0x80000002:
            case 2:
                sb.append(" <- ");
                break;
            case 0x80000003:
            case 3:
                sb.append(" <> ");
                break;
            case 0x80000004:
            case 4:
                sb.append(" -- ");
                break;
            case 0x80000040:
            case 64:
                sb.append(" ## ");
                break;
            case 0x80000080:
            case 128:
                break;
            case 32:
                sb.append(" !! ");
                break;
            default:
                break;
        }
    }

    
    /**
     * Sets the static options from argv and returns true when the program should stop; an argument
     * starting with / or - is an option with an optional =value, and any other argument becomes
     * the log name, the last such one winning.
     */
    private static boolean ParseCommandLine(String argv[]){
        String arg="";
        boolean syntaxError = false;
        HashTbl compkeys = new HashTbl();
        int count = compNames.length;
        for(int i=0;i<count;i++){
            // Each component is keyed by its first three letters and by its trimmed full name,
            // e.g. engine gives eng and engine, both mapping to 0x4.
            compkeys.put(compNames[i].substring(0,3),new Long(compFlags[i]));
            compkeys.put(compNames[i].trim(),new Long(compFlags[i]));
        }
        for(int i=0;i<argv.length&&!syntaxError;i++){
            if(argv[i].startsWith("/")||argv[i].startsWith("-")){
                arg = argv[i].substring(1);
                StringTokenizer st = new StringTokenizer(arg,"=");
                String keyword;
                keyword = st.nextToken();
                // -? prints usage and is reported as a syntax error so main exits.
                if(keyword.equals("?")){
                    cmdSyntax();
                    syntaxError = true;
                } else if(keyword.equalsIgnoreCase("D") || keyword.equalsIgnoreCase("DUMP")){
                    showAll = true;
                } else if(keyword.equalsIgnoreCase("H") || keyword.equalsIgnoreCase("HIGH")){
                    showHigh = true;
                } else if(keyword.equalsIgnoreCase("C")){
                    showIds = true;
                } else if(keyword.equalsIgnoreCase("MASK")){
                    String parm;
                    parm = st.nextToken();
                    if(parm==null){
                        syntaxError = true;
                        System.out.println("Invalid mask specified");
                    } else {
                        // Parsed as unsigned hex, so all 16 digits fit, e.g.
                        // -mask=8000000000000000; -mask replaces bits set by earlier component
                        // keywords, while later keywords OR theirs in.
                        mask = Long.parseUnsignedLong(parm,16);
                        allcomps = false;
                    }
                } else if(keyword.equalsIgnoreCase("W")){
                    // -w leaves the address empty, so main addresses the logger by log name alone,
                    // and switches the usage heading to raswatch.
                    loggerAddr = "";
                    raswatch = true;
                } else if(keyword.equalsIgnoreCase("U")){
                    try{
                        // A bare -u makes nextToken throw and falls back to an empty address.
                        loggerAddr = st.nextToken();
                    }catch(Exception e){
                            loggerAddr = "";
                    }
                } else {
                    // Try keyword for component
                    Long compval = null;
                    try{
                        // The full lowercase keyword is tried first, then its first three letters,
                        // so -engines still matches engine; a keyword shorter than three letters
                        // throws in substring and is reported as invalid.
                        compval = (Long)compkeys.get(keyword.toLowerCase());
                        if(compval == null)
                            compval = (Long)compkeys.get(keyword.substring(0,3).toLowerCase());
                    }catch(Exception e){}
                    if(compval != null){
                        allcomps = false;
                        mask |= compval.longValue();
                    } else {
                        syntaxError = true;
                        System.out.println("Invalid argument: "+argv[i]);
                        cmdSyntax();
                    }
                }
            } else {
                logName = argv[i];
            }
        }
        return syntaxError;
    }

    /**
     * Component names are printed four per line; i counts from 1 so the line break follows every
     * fourth name.
     */
    private static void cmdSyntax(){
        System.out.println();
        if(raswatch)
            System.out.print("raswatch");
        else
            System.out.print("rasview [-u=<ipcaddr>]");
        System.out.println(" [-c] [-d] [-h] [-mask=xxxxxxxxxxxxxxxx] [-component] [filename]");
        System.out.println();
        System.out.println("where: filename default is TWGRas.log");
        if(!raswatch)
            System.out.println("  -u=<ipcaddr>           = update logger parms (default ipcaddr is local)");
        System.out.println("  -c                     = show component identifiers");
        System.out.println("  -d or -dump            = dump log before viewing updates");
        System.out.println("  -h or -high            = show \"high use\" messages");
        System.out.println("  -mask=xxxxxxxxxxxxxxxx = component mask (up to 16 hex digits)");
        System.out.println("  -component is one of the following components (default is all):");
        System.out.print("     ");
        for(int i=1;i<=compNames.length;i++){
            System.out.print(compNames[i-1]);
            if((i % 4)==0)
                System.out.print("\n     ");
        }
        System.out.println();
    }

}
