package com.syrerio.twg.libs;

import java.util.Vector;

/**
 *  This class is an implementation of the Tree data container.
 *  It contains a vector of Branches to get child names,
 *  which could be keys for Hashtables.
 */


public class TWGTree {

    /**
     * Top-level branches in insertion order. Each is found by a linear search that compares its
     * name with equals, and the first match wins.
     */
    private Vector branches = null;

    
    /**
     * Create the Tree container object.
     */

    public TWGTree () {

        branches = new Vector();

        return;
    }


    /**
     *  Adds an element to the Tree.
     *
     *  @param qualifiers name of title (null to make top node top) qualifiers names and/or values
     *  @param value      value of leaf (Object)
     *  @return true if successful, false if not
     */

    public boolean addElement (Object[] qualifiers, Object value) {

        // A null array, a null value or any null qualifier rejects the whole call before anything
        // is added. A non-null empty array passes these checks, and reading qualifiers[0] then
        // throws ArrayIndexOutOfBoundsException.
        if ( qualifiers == null ||
             value == null ) {
            return false;
        }
        
        for (int i = 0; i < qualifiers.length; i++) {
            if ( qualifiers[i] == null)
                return false;
        }
        
        boolean added = false;
        boolean found = false;
        Object qualifier = qualifiers[0];
        TWGTreeBranch tn = null;
        
        // The loop stops at the first branch whose name equals the first qualifier, leaving tn on
        // it. If nothing matches, tn is replaced by a new branch below.
        if (! (branches.isEmpty())) {
            int numBranches = getNumBranches();
            for (int i = 0; ( i < numBranches ) && ( found == false ); i++) {
                tn = (TWGTreeBranch) branches.elementAt(i);
                if ( tn != null ) {
                    Object name = tn.getName();
                    if ( name != null ) {
                        if ( name.equals(qualifier)) {
                            found = true;
                        }
                    }
                }
            }
        }

        // New first names are appended, so getChildren(null) lists them in the order they were
        // first added.
        if (!found) {
            tn = new TWGTreeBranch(qualifier);
            branches.addElement(tn);
            added = true;
        }

        // This yields null for a one-element path, and the branch then stores the value itself.
        // For example, {"a","b"} passes {"b"} and {"a"} passes null.
        Object[] subQualifiers = dropFirstName( qualifiers );

        // The branch recursion always ends in setValue and returns true. So this method returns
        // false only for null input, and adding an existing path overwrites the stored value.
        if ( tn != null ) {
            added = tn.addBranch (subQualifiers, value);
        }

        return added;
    }    


    /**
     *  Retrieves a list of children by specifying a parent in an array.
     * 
     *  @param qualifiers name of title qualifiers names and/or values
     *  @return array of children
     */

    public Object[] getChildren (Object[] qualifiers) {

        // Null qualifiers list the top-level names. Otherwise the path is walked and the names
        // directly under its last element are returned. An unknown first name gives null.
        Object[] children = null;
        
        if (qualifiers == null) {
            int numBranches = getNumBranches();

            children = new Object[numBranches];
            
            for (int i = 0; i < numBranches; i++) {
                TWGTreeBranch tn = (TWGTreeBranch) branches.elementAt(i);
                if (tn != null) {
                    children[i] = tn.getName();
                }
            }
        } else {
            boolean found = false;
            Object qualifier = qualifiers[0];
            
            if (! (branches.isEmpty())) {
                int numBranches = getNumBranches();
                for (int i = 0; (i < numBranches) && (found == false); i++) {
                    TWGTreeBranch tn = (TWGTreeBranch) branches.elementAt(i);
                    if (tn != null) {
                        Object name = tn.getName();
                        if ( name != null ) {
                            if (name.equals(qualifier)) {
                                found = true;

                                // For a one-element path this passes null, so the matched branch
                                // returns the names of its own children.
                                children = tn.getChildren(dropFirstName(qualifiers));
                            }
                        }
                    }
                }
            }
        }

        return children;
    }


    /**
     *  Retrieves the value of a branch.
     *
     *  @param  qualifiers list of qualifiers
     *  @return value or null if not found
     */

    public Object getValue (Object[] qualifiers) {

        // This is an exact lookup. A missing deeper level gives null and never a shallower value.
        Object value = getValue( qualifiers, false);

        return value;
    }


    /**
     *  Retrieves the value of a branch.
     *
     *  @param  qualifiers list of qualifiers
     *  @param  best if 'best' is true, return the value at the last level possible 
     *  @return value or null if not found
     */

    public Object getValue (Object[] qualifiers, boolean best) {

        // Null or empty qualifiers give null, since the tree root holds no value. An unknown first
        // name gives null even when best is true, because the fallback happens only inside
        // branches.
        Object value = null;
        
        if ( ( qualifiers != null ) && ( qualifiers.length > 0 ) ) {
            Object qualifier = qualifiers[0];

            if ( ! ( branches.isEmpty() ) ) {
                TWGTreeBranch branch = null;

                int numBranches = getNumBranches();
                for ( int i = 0; ( i < numBranches ) && ( branch == null ); i++ ) {
                    TWGTreeBranch tn = (TWGTreeBranch) branches.elementAt(i);
                    if ( tn != null ) {
                        Object name = tn.getName();
                        if ( name != null ) {
                            if ( name.equals( qualifier ) ) {
                                branch = tn;
                            }
                        }
                    }
                }
                
                if ( branch != null ) {
                    // For a one-element path this passes null, so the branch returns its own
                    // value.
                    value = branch.getValue( dropFirstName( qualifiers ), best );
                }
            }
        }

        return value;
    }


    /**
     *  Prints the Tree
     */

    public void print() {

        // Each top-level branch prints its subtree, with one more tab per level.
        int numBranches = getNumBranches();
        
        for (int i = 0; i < numBranches; i++) {
            TWGTreeBranch tn = (TWGTreeBranch) branches.elementAt(i);
            if (tn != null) {
                tn.print();
            }
        }

        return;
    }


    /**
     *  Print the last name of each branch.
     */

    public void printLeafNames() {

        // Prints one dot-joined path per childless branch, for example "a.b.c".
        int numBranches = getNumBranches();
        
        for (int i = 0; i < numBranches; i++) {
            TWGTreeBranch tb = (TWGTreeBranch) branches.elementAt(i);
            if ( tb != null ) {
                tb.printLeafNames( null );
            }
        }

        return;
    }


    /**
     *  Gets number of branches on this level
     *
     *  @return number of branches
     */

    public int getNumBranches () {

        return branches.size();
    }


    /**
     *  Sees if tree is empty
     *
     *  @return true if empty, false if not
     */

    public boolean isEmpty () {

        if ( branches.size() == 0 ) {
            return true;
        } else {
            return false;
        }
    }


    /**
     *  Create a copy of the old array with the last element dropped.
     *
     *  @param oldArray old array with the array name included
     *  @return new array with the last name dropped
     */

    public static Object[] dropLastName( Object[] oldArray ) {

        // Null comes back instead of an empty array when fewer than two entries remain. For
        // example, {"a","b","c"} gives {"a","b"} and {"a"} gives null. A null array throws
        // NullPointerException.
        int numEntries = oldArray.length;

        if ( ( numEntries - 1 ) > 0 ) {
            Object[] newArray = new Object[numEntries - 1];
            for (int i = 0; i < numEntries - 1; i++) {
                newArray[i] = oldArray[i];
            }
            return newArray;
        } else {
            return null;
        }
    }


    /**
     *  Create a copy of the old array with the first element dropped.
     *
     *  @param oldArray old array with the array name included
     *  @return new array with the first name dropped
     */

    public static Object[] dropFirstName( Object[] oldArray ) {

        // The null result for a one-element array is what ends the recursion in addBranch and
        // getValue. For example, {"a","b","c"} gives {"b","c"} and {"a"} gives null.
        int numEntries = oldArray.length;

        if ( ( numEntries - 1 ) > 0 ) {
            Object[] newArray = new Object[numEntries - 1];
            for (int i = 0; i < numEntries - 1; i++) {
                newArray[i] = oldArray[i + 1];
            }
            return newArray;
        } else {
            return null;
        }
    }
}
