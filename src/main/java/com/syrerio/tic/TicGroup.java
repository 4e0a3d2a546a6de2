package com.syrerio.tic;

/**
 * Abstract Class implementation for a set of attributes
 * that are 1 to many, not associated with a particular instance.
 * an example would be subnet mask, ip address, they are not associated
 * with folder name, but in fact are 1 network adapter per row. 
 *
 */

public abstract class TicGroup {

    
    /**
     * Group Id.
     */
    protected int id;
    
    
    /**
     * Group version
     */
    protected int version;


    /**
     * Ctor
     *
     * @param id groupid.
     * @param version groupversion.
     */
    public TicGroup(int id, int version)
    {
        // Subclasses listed in TicInventoryClasses.properties need a public no-arg constructor
        // that passes a fixed id and version here. The id is an int, and the broker widens it to
        // long with sign extension.
        this.id = id;
        this.version = version;
    } //end ctor.


    /**
     * get the Group Id.
     *
     * @return int.
     */
    public int getId()
    {
        return this.id;
    } //end public int getId();


    /**
     * Get group version
     *
     * @return int.
     */
    public int getVersion()
    {
        return this.version;
    } //end public int getVersion(); 
    
    /**
     * get the group name given its map id.
     *
     * @return String.
     */
    public String getGroupName()
    {
        return com.syrerio.tic.TicTable.getGroupNameFromId(this.id);
    } //end public String getGroupName();



    /** 
     * get ticTable for this group.
     *
     * @return TicTable.
     */
    public abstract com.syrerio.tic.TicTable getTable();


    /** 
     * Overrides the toString() method of the Object class.
     *
     * @return String
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // Prints the id as 32-bit hex, so 0xFFFFEEEE shows as ffffeeee, while broker traces show
        // ffffffffffffeeee.
        sb.append("\nTicGroup " + getGroupName() + " (" + Integer.toHexString(id) + ") ver=" + version);
        return sb.toString();
    } //end public String toString();
} //end public abstract class TicGroup
