package com.syrerio.tic;

import com.syrerio.twg.libs.TWGEnvironment;
import com.syrerio.twg.log.TWGRas;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Broker that collects inventory tables from the JNI library and from
 * registered java TicGroup classes.
 *
 */
public class TicAgentBroker 
{
    /**
     * False when the native library failed to load. Every native call is then skipped, and
     * jniGroups stays empty, so getTableJni is never reached.
     */
    private static boolean jniEnabled;

    /**
     * Live instance count. When finalization brings it to zero, term shuts down the shared state.
     */
    private static int count = 0;
    /**
     * These maps and flags are static and shared by every instance of the broker.
     */
    private static Hashtable javaGroups;
    private static Hashtable jniGroups;
    private static boolean initCalled;
    private static boolean getSupportedTablesCalled;
    private static Object lock = new Object();
    /**
     * contains list of java Tic Group classes.
     */
    private static String[] javaTicGroups = null;
    
    /**
     * Properties file containing class names for inventory;
     */
    public static final String INVTICCLASSESFILE = TWGEnvironment.getDataDirectory() + File.separator + "TicInventoryClasses.properties";
    /**
     * debug filename; if it exists the HW library is initialized with debugging on.
     */
    public static final String DEBUG_FILENAME = TWGEnvironment.getLogDirectory() + File.separator + "libInvHW.dbg";

    /**
     * staic load DLL.
     */
    static {
        if(TWGRas.isTraceINVENTORY) TWGRas.debug(16L,"TicAgentBroker static load DLL");
        jniEnabled = true;
        
        try
        {
            // Runs once when the class loads. A missing library is not an error; the broker then
            // serves Java groups only.
            System.loadLibrary("TicAgentBrokerJNI");
            if(TWGRas.isTraceINVENTORY) TWGRas.debug(16L,"TicAgentBroker DLL loaded");
        }
        catch(UnsatisfiedLinkError ule)
        {
            if(TWGRas.isTraceINVENTORY) TWGRas.debug(16L,"Load of TicAgentBrokerJNI failed!");
            jniEnabled = false;
        } //end catch
    } //end static DLL load


    /**
     * loads the java tic group classes from the disk into a string array.
     *
     */
    private void loadJavaTicGroups()
    {

              // read the registered class names from the properties file
        Vector registeredclasses = new Vector(10);

              Properties javaticprops = new Properties();
        try
        {
            FileInputStream invclasslist = new FileInputStream(INVTICCLASSESFILE);
            javaticprops.load(invclasslist);
            invclasslist.close();
            invclasslist = null;

                    // find our keys, only those keys starting with CLASSNAME, thats where our class names are.
            Enumeration classlistenum = javaticprops.propertyNames();
            while(classlistenum.hasMoreElements())
            {
                String prop = (String)classlistenum.nextElement();
                if(prop.startsWith("CLASSNAME."))
                {
                    // Only CLASSNAME.* keys count. Their order follows the Properties enumeration,
                    // not the file, and that order carries into the id list.
                    registeredclasses.addElement(javaticprops.getProperty(prop));
                } //end if
            } //end while
        } //end try
        catch(IOException e)
        {
            // On failure javaTicGroups is left as it was, so a list read by an earlier instance
            // stays in use.
            TWGRas.debug(16L,"I/O Exception in the loadJavaTicGroups.");
        } //end catch

        // Take vector with classname strings, make them into a string array.
        if(registeredclasses.size() > 0)
        {
            // Replaces the static list shared by all instances. This happens only when at least
            // one class name was found.
            TicAgentBroker.javaTicGroups = new String[registeredclasses.size()];
                    Enumeration classstringenum = registeredclasses.elements();
            int cnt = 0;
            while(classstringenum.hasMoreElements())
            {
                TicAgentBroker.javaTicGroups[cnt] = (String)classstringenum.nextElement();
                cnt++;
            }
        } //end if
    } //end private void loadJavaTicGroups.


    /**
     * ctor.
     */
    public TicAgentBroker()
    {
        synchronized(lock)
        {
            count++;
        } //end synchronized

        if(TWGRas.isTraceINVENTORY) TWGRas.debug(16L,"TicAgentBroker ctor");
        synchronized(lock)
        {
            // Only the first construction creates the maps. term clears them but keeps them, so
            // they are never rebuilt.
            if(javaGroups == null)
            {
                javaGroups = new Hashtable();
                jniGroups = new Hashtable();
                initCalled = false;
                getSupportedTablesCalled = false;
            } //end if
        } //end synchronized

              // load the java tic group classes from file.
        loadJavaTicGroups();
    } //end ctor.


    /**
     * Finalize method to clean up.
     *
     * @exception Throwable.
     */
    protected void finalize() throws Throwable
    {
        synchronized(lock)
        {
            count--;
            // The last instance to be finalized ends the native session and clears the groups for
            // every instance.
            if(count <= 0)
            {
                this.term();
            } //end if
        } //end synchronized
        
        super.finalize();
    } //end protected void finalize():


    /**
     * if we are not initialized, then we need to init ourselves.
     */
    private void forcedInit()
    {
        if(!initCalled)
        {
            File file = new File(DEBUG_FILENAME);
            // The debug file only chooses the init arguments: -1 for both when it exists, 0
            // otherwise.
            if(file.exists())
            {
                this.init(-1,-1);
            }
            else
            {
                this.init(0, 0);
            }
            file = null;
            synchronized(lock)
            {
                initCalled = true;
            }
        } //end if
    } //end forced init.


    /**
     * if the getSupportedTables has not been called, do so.
     *
     */
    private void forcedLoadGroups()
    {
        if(!getSupportedTablesCalled)
        {
            // Fills jniGroups and javaGroups; getTable finds nothing until this has run.
            getSupportedTables();
            getSupportedTablesCalled = true;
        } //end if
    } //end private void forcedLoadGroups.

    
    /**
     * init.
     *
     * @param category debug category passed to the JNI library.
     * @param type debug level passed to the JNI library.
     * @return boolean.
     */
    public boolean init(long category, long type)
    {
        if(TWGRas.isTraceINVENTORY) TWGRas.debug(16L,"TicAgentBroker init");
        // Always true; the result of initJni is not passed on.
        boolean rc = true;
        if(jniEnabled) initJni(category, type);
        synchronized(lock)
        {
            initCalled = true;
        }
        return rc;
    } //end public boolean init(long, long);
    public native boolean initJni(long category, long type);
    
    
    /**
     * term.
     *
     * @return boolean.
     */
    public boolean term()
    {
        if(TWGRas.isTraceINVENTORY) TWGRas.debug(16L,"TicAgentBroker term");

        boolean rc = true;
        if(jniEnabled) termJni();
        // Clearing the maps and resetting both flags makes the next getTable initialize and load
        // the groups again. javaTicGroups is kept, so the same classes are instantiated anew.
        jniGroups.clear();
        javaGroups.clear();
        synchronized(lock)
        {
            initCalled = false;
        } //end synchronized

        getSupportedTablesCalled = false;
        return rc;
    } //end public boolean term();
    public synchronized native boolean termJni();
    
    
    /**
     * getSupportedTables.
     *
     * @return long[].
     */
    public synchronized long[] getSupportedTables()
    {
        if(TWGRas.isTraceINVENTORY) TWGRas.debug(16L,"TicAgentBroker getSupportedTables");
        long[] listJni = null;
        // Set first so that a direct call also stops forcedLoadGroups from repeating the load.
        getSupportedTablesCalled = true;
        forcedInit();

        if(jniEnabled)
        {
            listJni = getSupportedTablesJni();
            if(listJni != null)
            {
                for(int i = 0; i < listJni.length; i++)
                {
                    Long l = new Long(listJni[i]);
                    // Each JNI id is stored as both key and value so that getTable can test it
                    // with contains.
                    jniGroups.put(l,l);
                }
            }
        } //end if
        

              // get Java classes...
              // Vector, initial capacity 10
        Vector javaids = new Vector(10);

              // If we have Java tic groups, then instantiate them to get their group id's
              if(TicAgentBroker.javaTicGroups != null)
              {
                     TicGroup grp = null;
                     // assume these classes are good!
                     for(int i = 0; i < TicAgentBroker.javaTicGroups.length; i++)
                     {
                            try
                            {
                                   // The class needs a public no-arg constructor. Each call
                                   // creates fresh instances and replaces any earlier one with the
                                   // same id. A class that is not a TicGroup throws
                                   // ClassCastException out of this method, since only the three
                                   // reflection exceptions are caught.
                                   grp = (TicGroup)Class.forName(TicAgentBroker.javaTicGroups[i]).newInstance();
                                   if(grp != null)
                                   {
                                          // The int id is sign-extended: 0xFFFFEEEE becomes
                                          // -4370L.
                                          Long l = new Long(grp.getId());
                                          javaGroups.put(l,grp);
                                          javaids.addElement(l);
                                   } //end if
                            } //end try
                            catch(ClassNotFoundException cnfx)
                            {
                                   TWGRas.debug(16L,"Class Not Found exception. ",cnfx);
                            } //end catch
                            catch(InstantiationException ix)
                            {
                                   TWGRas.debug(16L,"Class Instantiation exception.",ix);
                            } //end catch
                            catch(IllegalAccessException iax)
                            {
                                   TWGRas.debug(16L,"Illegal Access exception.",iax);
                            } //end catch
                     } //end for
              } //end if

              // Now, lets cobble up a long array if neccessary and contains the list of id's
              // from the JNI (if enabled) and the java, that we instantiated.
              if(javaids.size() > 0)
              {
                     long[] allIds = null;
                     int cnt = 0;
                     // if we had list from the JNI, we must join them.
                     if(listJni != null)
                     {
                            // need to contain java and JNI
                            allIds = new long[javaids.size() + listJni.length];
                            // JNI ids come first, then Java ids in list order. For example, JNI
                            // {5,7} and Java {17,18} give {5,7,17,18}. An id present in both lists
                            // appears twice.
                            System.arraycopy(listJni,0,allIds, 0, listJni.length);
                            cnt = listJni.length;
                            Enumeration jids = javaids.elements();
                            while(jids.hasMoreElements())
                            {
                                   Long jclassid = (Long)jids.nextElement();
                                   allIds[cnt] = jclassid.longValue();
                                   cnt++;
                            } //end while
                            return allIds; // potentially, java and JNI combined.
                     } //end if
                     // must have been java only.
                     allIds = new long[javaids.size()];
                     Enumeration jids = javaids.elements();
                     while(jids.hasMoreElements())
                     {
                            allIds[cnt] = ((Long)jids.nextElement()).longValue();
                            cnt++;
                     } //end while
                     return allIds; // potentially, java only.
              } //end if
        // Null only when there is no JNI list and no Java group was instantiated.
        return listJni; // potentially, JNI or null.
    } //end public long[] getSupportedTables();
    public native long[] getSupportedTablesJni();
    
    
    /**
     * Get the table for a group, from the JNI library or a java group.
     *
     * @param groupId id of the group.
     * @return TicTable, or null if not found or empty.
     */
    public synchronized com.syrerio.tic.TicTable getTable(long groupId)
    {
        if(TWGRas.isTraceINVENTORY) TWGRas.debug(16L,"TicAgentBroker getTable");

        com.syrerio.tic.TicTable table = null;
        TicGroup grp = null;
        forcedInit();
        forcedLoadGroups();
        Long group = new Long(groupId);

        if(TWGRas.isTraceINVENTORY) TWGRas.debug(16L,"Looking for group: 0x" + Long.toHexString(groupId));
        // Hashtable.contains tests values, which works because each JNI id is stored as its own
        // value. A JNI id takes precedence over a Java group with the same id.
        if(jniGroups.contains(group))
        {
            table = getTableJni(groupId);
        }
        else
        {
            grp = (TicGroup)javaGroups.get(group);
            if(grp != null)
            {
                if(TWGRas.isTraceINVENTORY) TWGRas.debug(16L,"Found table: 0x" + Long.toHexString(groupId));
                table = grp.getTable();
            }
        }
        
        // Empty tables are reported as null, so a caller cannot tell an empty group from an
        // unknown one.
        if((table != null) && (table.getNumRows() == 0))
        {
            table = null;
        } //end if
        
        return table;
    } //end public TicTable getTable(long);
    public native com.syrerio.tic.TicTable getTableJni(long groupId);
    
}//end public class TicAgentBroker
