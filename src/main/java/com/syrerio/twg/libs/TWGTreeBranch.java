package com.syrerio.twg.libs;

import java.util.Vector;

/**
 *  This class is an implementation of the Tree data container.
 *  It contains a vector of Branches to get child names,
 *  which could be keys for Hashtables.
 */


public class TWGTreeBranch {

    private Vector  branches = null;
    private Object  name = null;
    private Object  value = null;
    /**
     * This field is static, so it is shared by every branch of every tree. print raises it on
     * entry and lowers it on exit, so it tracks the current print depth, starting at 1 for no
     * indent.
     */
    private static int level = 1;

    
    /**
     * Create the Tree container object.
     */

    public TWGTreeBranch( Object Name ) {

        branches = new Vector();
        name = Name;

        return;
    }


    /**
     *  Get name of branch
     *
     *  @return name
     */

    public Object getName() {

        return name;
    }


    /**
     *  Get value of branch
     *
     *  @return value
     */

    public Object getValue() {

        return value;
    }


    /**
     *  Set value of branch
     *
     *  @param  pvalue  new value
     */

    private void setValue( Object pvalue ) {

        value = pvalue;

        return;
    }
    
    /**
     *  Gets number of branches in child
     *
     *  @return number of branches
     */

    public int getNumBranches () {

        return branches.size();
    }


    /**
     *  Add a branch to the current node.
     *
     *  @param qualifiers array of objects to add
     *  @param pvalue value
     *  @return true if success, false if not
     */

    public boolean addBranch (Object[] qualifiers, Object pvalue) {

        boolean added = false;

        // Null qualifiers mean this branch is the end of the path, so it takes the value and
        // replaces any earlier one. This is the only point where the recursion stops, and it
        // always reports true.
        if (qualifiers == null) {
            setValue( pvalue );
            added = true;
        } else {
            boolean found = false;
            // An empty array is not treated like null here, and reading qualifiers[0] throws
            // ArrayIndexOutOfBoundsException.
            Object qualifier = qualifiers[0];
            TWGTreeBranch tn = null;

            if ( !branches.isEmpty() ) {
                int numBranches = getNumBranches();
                for ( int i = 0; ( i < numBranches ) && ( found == false ); i++) {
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

            // If no child matched, tn still points at the last child examined, so it must be
            // replaced by the new branch before recursing.
            if ( found == false ) {
                tn = new TWGTreeBranch( qualifier );
                branches.addElement( tn );
                added = true;
            }

            Object[] subQualifiers = TWGTree.dropFirstName( qualifiers );

            if ( tn != null ) {
                added = tn.addBranch( subQualifiers, pvalue );
            }
        }

        return added;
    }    


    /**
     *  Retrieves the value for a branch.
     *
     *  @param qualifiers array of objects to add
     */

    public Object getValue( Object[] qualifiers ) {

        Object value = getValue( qualifiers, false );

        return value;
    }


    /**
     *  Retrieves the value for a branch.
     *
     *  @param qualifiers array of objects to add
     *  @param  best if 'best' is true, return the value at the last level possible 
     */

    public Object getValue( Object[] qualifiers, boolean best ) {

        Object value = null;

        // Null or empty qualifiers mean this branch is the target.
        if ( ( qualifiers == null ) || ( qualifiers.length == 0 ) ) {
            value = getValue();
        } else {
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
                    value = branch.getValue( TWGTree.dropFirstName( qualifiers ), best );
                }
            }

            // With best, a missing or null deeper value falls back to this branch's value, so the
            // deepest non-null value along the path wins. For example, with values only at a and
            // a.b, the path a.b.c returns the value of a.b.
            if ( ( value == null ) && best ) {
                value = getValue();
            }
        }

        return value;
    }


    /**
     *  Retrieves a list of children by specifying a parent in an array.
     *
     *  @param qualifiers array of list of children
     */

    public Object[] getChildren (Object[] qualifiers) {

        Object[] children = null;

        // Null qualifiers give the names of the direct children, in insertion order. A leaf gives
        // an empty array.
        if ( qualifiers == null ) {
            int numBranches = getNumBranches();
            children = new Object[numBranches];
            for ( int i = 0; i < numBranches; i++) {
                TWGTreeBranch tn = (TWGTreeBranch) branches.elementAt(i);
                if ( tn != null ) {
                    children[i] = tn.getName();
                }
            }
        } else {
            boolean found = false;
            Object qualifier = qualifiers[0];

            if ( ! ( branches.isEmpty() ) ) {
                int numBranches = getNumBranches();
                for ( int i = 0; ( i < numBranches ) && ( found == false ) ; i++) {
                    TWGTreeBranch tn = (TWGTreeBranch) branches.elementAt(i);
                    // This returns as soon as the first child matches. An unknown name falls
                    // through and gives null.
                    if ( ( tn != null ) && ( tn.getName().equals( qualifier ) ) ) {
                        found = true;

                        return tn.getChildren( TWGTree.dropFirstName( qualifiers ) );
                    }
                }
            }
        }

        return children;
    }


    /**
     *  Prints the hierarchical tree
     */

    public void print() {

        // Indents one tab per level above 1, so a top-level branch gets no tab.
        for (int j = 1; j < level; j++) {
            System.out.print("\t");
        }
        // level is raised before the children print and lowered after them, so each child indents
        // one tab further than its parent.
        level++;

        Object o = getValue();
        // Prints the name followed by the value in brackets, such as "b(42)" or "b(null)".
        System.out.println(getName().toString() +
                           "(" + (o != null ? o.toString() : "null") + ")" );
        int numBranches = getNumBranches();

        for (int i = 0; i < numBranches; i++) {
            TWGTreeBranch tn = (TWGTreeBranch) branches.elementAt(i);
            if (tn != null) {
                tn.print();
            }
        }
        level--;

        return;
    }


    /*
     *  Print the names of the bottom leaves in this tree.
     *
     *  @param parent parent name
     */

    public void printLeafNames( String parent ) {
        // Only branches without children are printed, each with its dot-joined path. A branch that
        // has both a value and children appears only through its leaves.
        String extParent = null;

        if (parent == null) {
            extParent = getName().toString();
        } else {
            extParent = parent + "." + getName().toString();
        }

        int numBranches = getNumBranches();
        if (numBranches != 0) {
            for (int i = 0; i < numBranches; i++) {
                TWGTreeBranch tb = (TWGTreeBranch) branches.elementAt(i);
                if ( tb != null ) {
                    tb.printLeafNames( extParent );
                }
            }
        } else {
            System.out.println( extParent );
        }

        return;
    }


} // TWGTreeBranch
