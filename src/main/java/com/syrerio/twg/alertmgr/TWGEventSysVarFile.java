package com.syrerio.twg.alertmgr;

import com.syrerio.twg.libs.BufferedInputStr;
import com.syrerio.twg.libs.Vect;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Properties;

/**
 * TWGEventSysVarFile is a properties file that maintains order of the properties when printing.
 */
public class TWGEventSysVarFile extends Properties
{
   /**
    * Parallel lists: prop_comments at index i holds the comment lines, or null, written above the
    * key at prop_sequence index i. put, remove and clear keep both lists the same length.
    */
   private Vect prop_sequence = new Vect() ;
   private Vect prop_comments = new Vect() ;

   /**
    * Creates an empty property list with no default values.
    */
   public TWGEventSysVarFile()
   {
      this(null);
   }

   /**
    * Creates an empty property list with the specified defaults.
    *
    * @param defaults the defaults.
    */
   public TWGEventSysVarFile(Properties defaults)
   {
      super(defaults);
   }

   /**
    * Reads a property list (key and element pairs) from the input
    * stream. The stream is assumed to be using ISO 8859-1 character
    * encoding; that is each byte is one Latin1 character. Characters
    * not in Latin1, and certain special characters, are represented
    * in elements using Unicode escapes.
    * <p>
    * The specified stream remains open after this method returns.
    *
    * @param      instr   the input stream.
    * @exception  IOException  if an error occurred when reading from the input stream.
    */
   public synchronized void load(InputStream instr) throws IOException
   {
      // One buffer serves both key and value. It doubles when full, e.g. from 80 to 160 chars.
      int buflen = 80 ;
      char[] buf = new char[buflen] ;
      int bufindx = 0 ;

      Vect comment_accum = new Vect() ;
      StringBuffer comment_buf = new StringBuffer() ;

      BufferedInputStr in = new BufferedInputStr(instr);

      // form the key, value pair character by character
      int ch = in.read();
    read_loop:
      while (true)
      {
         // skip leading whitespace
         switch (ch)
         {
            case -1:  // if end of stream, go home
            {
               break read_loop ;
            }
            case '\r':
            case '\n':
            case ' ':
            case '\t':
            case 26:     // strange keyboard tools generate this!
            {
               ch = in.read();
               continue ;
            }
            // Comment lines are gathered for the next key. A line starting "##" discards what has
            // been gathered and is not kept itself. store writes the date as "##" right after the
            // header, so on reload the header line is dropped and the date line is not duplicated.
            case '#':
            case '!':
            {
               comment_buf.setLength(0) ;
            comment_loop:
               do
               {
                  comment_buf.append((char)ch);
                  ch = in.read() ;
                  switch (ch)
                  {
                     case -1:
                     case '\n':
                     case '\r':
                     {
                        break comment_loop ;
                     }
                  }
               }
               while (true) ;

               String comment = comment_buf.toString();
               if (comment.startsWith("##"))
               {
                  // start a new comment
                  comment_accum = new Vect() ;
               }
               else
               {
                  comment_accum.addElement(comment) ;
               }

               continue ;
            }
         }

         // first, accumulate the key until a tab, '=', ':' or end of line.
         bufindx = 0 ;
      // Only tab, '=', ':' or end of line ends the key; spaces belong to it. So "a b = c" gives
      // key "a b" once the trailing space is dropped. Escapes are not decoded in keys.
      key_loop:
         do
         {
            switch (ch)
            {
               case -1:
               case '\n':
               case '\r':
               case '\t':
               case '=':
               case ':':
                  break key_loop;
            }
            if (bufindx >= buflen)
            {
               buflen *= 2 ;
               char[] nbuf = new char[buflen];
               System.arraycopy(buf, 0, nbuf, 0, buf.length);
               buf = nbuf ;
            }
            buf[bufindx++] = (char)ch ;
            ch = in.read();
         }
         while (true) ;

         // drop spaces that trail the key before the separator
         while (bufindx > 0 && buf[bufindx - 1] == ' ')
         {
            bufindx-- ;
         }

         // skip whitespace between the key and the value
         while (ch == ' ' || ch == '\t')
         {
            ch = in.read();
         }

         // skip the optional '=' or ':' as well as any whitespace following
         if (ch == '=' || ch == ':')
         {
            ch = in.read();
         }

         while (ch == ' ' || ch == '\t')
         {
            ch = in.read();
         }

         String key = new String(buf, 0, bufindx);

         // consume the rest of this line, and any continuation lines that are specified
         // with leading whitespace at the beginning of the next line as well as the next line.

         bufindx = 0;
         // Whitespace right after the separator has been skipped, so a value that begins with a
         // space must be written with that space escaped; store does this.
         while (ch >= 0 && ch != '\n' && ch != '\r')
         {
            // ignore & continue past escaped new lines, carriage returns, etc.,
            // so we can span multiple lines & continue lines.
            int next = 0;
            // An unknown escape such as a backslash before '=' keeps just the '='.
            if (ch == '\\')
            {
               switch (ch = in.read())
               {
                  case 'n':
                  {
                     ch = '\n';
                     next = in.read();
                     break;
                  }
                  case 'r':
                  {
                     ch = '\r';
                     next = in.read();
                     break;
                  }
                  case 't':
                  {
                     ch = '\t';
                     next = in.read();
                     break;
                  }
                  case 'u':
                  {
                     // read the digits associated with the character code
                     // if more than just an 'u' processed, the
                     // preceding 'u's are ignored
                     do
                     {
                        ch = in.read();
                     }
                     while (ch == 'u');

                     // For example, "00E9" after the 'u' builds d = 0xE9. A non-hex character ends
                     // the escape early with the digits read so far.
                     int d = 0;
                  hex_loop:
                     for (int i = 0; i < 4; i++)
                     {
                        next = in.read();
                        switch (ch)
                        {
                           case '0':
                           case '1':
                           case '2':
                           case '3':
                           case '4':
                           case '5':
                           case '6':
                           case '7':
                           case '8':
                           case '9':
                           {
                              d = (d << 4) + ch - '0';
                              break;
                           }
                           case 'A':
                           case 'B':
                           case 'C':
                           case 'D':
                           case 'E':
                           case 'F':
                           {
                              d = (d << 4) + 10 + ch - 'A';
                              break;
                           }
                           case 'a':
                           case 'b':
                           case 'c':
                           case 'd':
                           case 'e':
                           case 'f':
                           {
                              d = (d << 4) + 10 + ch - 'a';
                              break;
                           }
                           default:
                           {
                              break hex_loop ;
                           }
                        }
                        ch = next ;
                     }
                     ch = d;
                     break ;
                  }
                  // A backslash before CR joins lines only when LF, space or tab follows.
                  // Otherwise the backslash and CR are dropped, and the next character continues
                  // the value.
                  case '\r':
                  {
                     ch = in.read();
                     if (ch != '\n' && ch != ' ' && ch != '\t')
                       continue;
                  }
                  case '\n':
                  {
                     // skip subsequent whitespace
                     do
                     {
                        ch = in.read();
                     }
                     while (ch == ' ' || ch == '\t');
                     continue;
                  }
                  default:
                  {
                     next = in.read();
                     break;
                  }
               }
            }
            else
            {
               next = in.read();
            }

            if (bufindx >= buflen)
            {
               buflen *= 2 ;
               char[] nbuf = new char[buflen] ;
               System.arraycopy(buf, 0, nbuf, 0, buf.length);
               buf = nbuf ;
            }
            buf[bufindx++] = (char)ch ;
            ch = next ;
         }
        /* end while(value termination loop) */

         String val = new String(buf, 0, bufindx);

         // A repeated key keeps its first position and takes the later value. Its comments are
         // replaced only when comments precede the repeat.
         put(key,val) ;

         // put has just recorded the key if it was new, so the index is found. Comments not
         // followed by any key are discarded at end of input.
         if (comment_accum.size() > 0)
         {
            int index = prop_sequence.indexOf(key) ;
            if (index >= 0)
            {
               prop_comments.setElementAt(comment_accum, index);
            }

            comment_accum = new Vect() ;
         }
      }
   }

   /**
    * Writes this property list (key and element pairs) in this
    * <code>Properties</code> table to the output stream in a format suitable to be
    * read by the <code>load</code> method.
    * <p>
    * The specified stream remains open after this method returns.
    *
    * @param   out      the output stream.
    * @param   header   a description of the property list.
    * @exception  IOException  if writing this property list to the specified
    *             output stream throws an <tt>IOException</tt>.
    */
    public synchronized void store(OutputStream out, String header) throws IOException
    {
    final boolean localize = false ; // hard-coded to always escape the non-ascii characters
    PrintWriter prnt = new PrintWriter(new OutputStreamWriter(out, "8859_1"), false) ;

    if (header != null)
    {
       prnt.write('#');
       prnt.println(header) ;
    }
    prnt.write('#');
    prnt.write('#');
    prnt.println(new Date()) ;

    // Keys are written in first-insertion order and unescaped. To read back the same, they must
    // not contain '=', ':', tab or line breaks.
    for (int jj = 0; jj < prop_sequence.size(); jj++)
    {
       // print the comment lines
       String key = (String)prop_sequence.elementAt(jj) ;
       Vect comments = (Vect)prop_comments.elementAt(jj) ;
       if (comments != null)
       {
          for (int kk = 0; kk < comments.size(); kk++)
          {
             prnt.println((String)comments.elementAt(kk));
          }
       }

       // print the key and value
       prnt.print(key);
       prnt.write('=');

       // Need to escape the value
       String val = (String)get(key) ;
       int len = val.length() ;
       boolean empty = true ;
       for (int i = 0; i < len; i++)
       {
          int ch = val.charAt(i) ;
          switch (ch)
          {
             case '\\': prnt.write('\\'); prnt.write('\\'); break ;
             case '\n': prnt.write('\\'); prnt.write('n'); break ;
             case '\t': prnt.write('\\'); prnt.write('t'); break ;
             case '\r': prnt.write('\\'); prnt.write('r'); break ;
             default:
             if (((ch >= 0x0020) && (ch <= 0x007e)) &&
                 ((!empty) || (ch != ' ')))
             {
                prnt.write(ch);
             }
             else if ((ch > 0x00ff) && localize)
             {
                prnt.write(ch);
             }
             else
             {
                // Escape = Unicode
                prnt.write('\\'); prnt.write('u');
                prnt.write(toHex((ch >> 12) & 0xf));
                prnt.write(toHex((ch >>  8) & 0xf));
                prnt.write(toHex((ch >>  4) & 0xf));
                prnt.write(toHex((ch >>  0) & 0xf));
             }
         }
         empty = false ;
      }
      prnt.println("") ;
    }
    // The stream is flushed but not closed; the caller closes it.
    prnt.flush();
  }

  /**
   * Calls the <tt>Hashtable</tt> method <code>put</code> and records the
   * key in insertion order when it is new. The value returned is the result of the
   * <tt>Hashtable</tt> call to <code>put</code>.
   *
   * @param key the key to be placed into this property list.
   * @param value the value corresponding to <tt>key</tt>.
   * @return     the previous value of the specified key in this property
   *             list, or <code>null</code> if it did not have one.
   * @see        #getProperty
   * @see        java.util.Properties#setProperty
   */
  public synchronized Object put(Object key, Object value)
  {
     // setProperty also reaches this override, so every newly added key is recorded. A replaced
     // value keeps its position and comments.
     Object obj = super.put(key,value) ;
     if (obj == null)
     {
        prop_sequence.addElement(key) ;
        prop_comments.addElement(null) ;
     }
     return obj ;
  }

  /**
   * Calls the <tt>Hashtable</tt> method <code>remove</code>.
   *
   * @param key the key to be removed
   * @return the removed value
   */
  public synchronized Object remove(Object key)
  {
     // The key's comments are dropped with it. A missing key changes nothing.
     Object obj = super.remove(key) ;
     if (obj != null)
     {
        int index = prop_sequence.indexOf(key) ;
        if (index >= 0)
        {
           prop_sequence.removeElementAt(index) ;
           prop_comments.removeElementAt(index) ;
        }
     }
     return obj ;
  }

  /**
   * Clears this hashtable so that it contains no keys.
   */
  public synchronized void clear()
  {
     prop_sequence.removeAllElements();
     prop_comments.removeAllElements(); ;
     super.clear() ;
  }

  /**
    * Adds a comment to the properties file for a given key.
    *
    * Creating a comment does not insert the # or ! character at the
    * beginning of the string, that responsibility will be yours.
    *
    * @param key - the key to associate this comment with.
    * @param comment - the comment to associate with this key.
    * @return boolean - indicates whether this comment was added to the key successfully.
    */
   public boolean addKeyComment(String key, String comment)
   {
      // Returns false for a key not in the table. The comment text is stored verbatim and joins
      // any comments loaded for that key.
      int index = prop_sequence.indexOf(key) ;
      if (index >= 0)
      {
         Vect v = (Vect)prop_comments.elementAt(index);
         if (v == null)
         {
            v = new Vect() ;
            prop_comments.setElementAt(v,index) ;
         }

         v.addElement(comment) ;
         return true ;
      }
      return false ;
   }

   /*
    * Converts a nibble to a hex character
    * @param   nibble  the nibble to convert.
    */
   private static char toHex(int nibble)
   {
      return hexDigit[(nibble & 0xF)];
   }

   /** A table of hex digits */
   private static final char[] hexDigit =
   {
      '0', '1', '2', '3', '4', '5', '6', '7',
          '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
   };
}
