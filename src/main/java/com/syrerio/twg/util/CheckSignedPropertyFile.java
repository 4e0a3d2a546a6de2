/*
 * Loads each file named after the first argument into a SignedCommentedProperties built from the
 * public key given first. It prints one line per file, and exits with 2 if any load threw
 * IOException, otherwise 0, or 1 on too few arguments.
 */
package com.syrerio.twg.util;

import com.syrerio.twg.libs.SignedCommentedProperties;

import java.io.FileInputStream;
import java.io.IOException;

public class CheckSignedPropertyFile
{
  public static void main(String[] args)
  {
    int rc = 0;

    if ( args.length < 2 )
    {
      System.out.println("CheckSignedPropertyFile <pubkey> <filename> ...");
      System.exit(1);
    }

    // The loop starts at 1 because args[0] is the key, and a failed file does not stop later ones.
    for ( int i = 1 ; i < args.length ; i++ )
    {
      try
      {
        SignedCommentedProperties p = new SignedCommentedProperties(args[0]);
        FileInputStream fis = new FileInputStream(args[i]);
        p.load(fis);
        fis.close();
        System.out.println("Verified "+args[i]);
      }
      catch(IOException iox)
      {
        System.out.println("Error on file "+args[i]+" - "+iox);
        rc = 2;
      }
    }
    System.exit(rc);
  }
}
