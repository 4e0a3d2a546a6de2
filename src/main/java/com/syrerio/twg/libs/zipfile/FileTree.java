/*
 * Builds an in-memory tree of a directory: each FileTree holds its root, the plain files directly
 * under it, and one child FileTree per subdirectory, built recursively by the File constructor.
 * The private p* helpers walk that tree depth-first, adding a node's files before descending into
 * its children. The public getters collect that output into a Vector or array. deleteTree reuses
 * the same walk, removing children before files and the root itself last.
 */
package com.syrerio.twg.libs.zipfile;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class FileTree
{
    private File root = null;

    private Vector subdirectories = new Vector();
    private Vector files = new Vector();

    
    public FileTree(String rootPath)
    {
        this(new File(rootPath));
    }

    
    /**
     * Takes names relative to rootPath without scanning the disk; directory names are dropped, so
     * this tree never has subdirectories.
     */
    public FileTree(String rootPath, Vector filesToAdd)
    {
        root = new File(rootPath);

        for (int i=0; i<filesToAdd.size(); ++i)
        {
            File f = new File(rootPath, (String)filesToAdd.elementAt(i));
            if (!f.isDirectory())
                files.addElement(f);
        }
    }

    
    public FileTree(File f)
    {
        root = f;
        if (f == null)
            return;

        if (f.isDirectory())
        {
            // File.list returns null when the directory cannot be read, which leaves this node
            // empty.
            String list[] = f.list();
            if (list != null)
            {
                File fp;
                for (int i=0; i<list.length; ++i)
                {
                    fp = new File(f, list[i]);
                    if (fp.isDirectory())
                        subdirectories.addElement(new FileTree(fp));
                    else
                        files.addElement(fp);
                }
            }
        }
        else if (f.isFile())
        {
            // A single file becomes a one-file tree rooted at its parent; a bare name with no
            // parent gets its null parent replaced before the root is built.
            String path = f.getPath();
            File f1 = new File(path);
            String parent = f1.getParent();
            if (parent == null)
                parent = new String("");
            root = new File(parent);
            files.addElement(f1);
        }
    }

    
    public Vector getAllFileNamesVector()
    {
        Vector v = new Vector();
        pGetAllFileNames(v);
        return v;
    }
    
    
    public String[] getAllFileNames()
    {
        return getAllFileNames(0);
    }

    
    /**
     * offset strips that many leading characters from each path, e.g. root dir and offset 4 turn
     * dir/x/y.txt into x/y.txt; an offset longer than a path throws
     * StringIndexOutOfBoundsException.
     */
    public String[] getAllFileNames(int offset)
    {
        Vector v = new Vector();
        pGetAllFileNames(v);
        String[] s = new String[v.size()];
        for (int i=0; i<v.size(); ++i)
            s[i] = ((String)v.elementAt(i)).substring(offset);
        return s;
    }

    
    private void pGetAllFileNames(Vector v)
    {
        for (int i=0; i<files.size(); ++i)
            v.addElement(((File)files.elementAt(i)).getPath());
        for (int i=0; i<subdirectories.size(); ++i)
            ((FileTree)subdirectories.elementAt(i)).pGetAllFileNames(v);
    }


    public String[] getAllFileNamesNoPath()
    {
        Vector v = new Vector();
        pGetAllFileNamesNoPath(v);
        String[] s = new String[v.size()];
        for (int i=0; i<v.size(); ++i)
            s[i] = (String)v.elementAt(i);
        return s;
    }

    
    private void pGetAllFileNamesNoPath(Vector v)
    {
        for (int i=0; i<files.size(); ++i)
            v.addElement(((File)files.elementAt(i)).getName());
        for (int i=0; i<subdirectories.size(); ++i)
            ((FileTree)subdirectories.elementAt(i)).pGetAllFileNamesNoPath(v);
    }


    public Vector getAllFiles()
    {
        Vector v = new Vector();
        pGetAllFiles(v);
        return v;
    }
    
    
    private void pGetAllFiles(Vector v)
    {
        for (int i=0; i<files.size(); ++i)
            v.addElement(files.elementAt(i));
        for (int i=0; i<subdirectories.size(); ++i)
            ((FileTree)subdirectories.elementAt(i)).pGetAllFiles(v);
    }


    public void addFile(String filename)
    {
        File f = new File(root.getPath(), filename);
        if (!f.isDirectory())
            files.addElement(f);
    }

    
    public File getRoot()
    {
        return root;
    }

    
    /**
     * Children are deleted first because File.delete only removes an empty directory; every delete
     * result here is ignored.
     */
    public void deleteTree()
    {
        for (int i=0; i<subdirectories.size(); ++i)
            ((FileTree)subdirectories.elementAt(i)).deleteTree();

        for (int i=0; i<files.size(); ++i)
        {
            File f = (File)files.elementAt(i);
            f.delete();
        }

        root.delete();
    }

    
    public boolean deleteTree(boolean throwException) throws IOException
    {
        // Because && short-circuits, once brc becomes false the later delete calls are not made
        // and the result stays false.
        boolean brc = true;
        
        for (int i=0; i<subdirectories.size(); ++i)
            brc = brc && ((FileTree)subdirectories.elementAt(i)).deleteTree(throwException);

        for (int i=0; i<files.size(); ++i)
        {
            File f = (File)files.elementAt(i);
            brc = brc && f.delete();
            if (brc == false && throwException)
                throw new IOException("FileTree.deleteTree: failed to delete filename=" + f.getPath());
        }

        // The root delete is attempted even after a failure, and its result does not change the
        // return value.
        root.delete();
        
        return brc;
    }

    
    /**
     * Test main method --> pass path to directory to begin traversal
     */
    public static void main(String argv[])
    {
        // Prints every file path found under the given directory, then their count.
        if (argv.length == 1)
        {
            FileTree ft = new FileTree(argv[0]);
            Vector v = ft.getAllFileNamesVector();
            Enumeration e = v.elements();
            while (e.hasMoreElements())
                System.out.println(e.nextElement()); 
            System.out.println(v.size() + " files found.");
        }
        else
            System.out.println("Expecting a single parameter that is a directory name.");
    }

}
