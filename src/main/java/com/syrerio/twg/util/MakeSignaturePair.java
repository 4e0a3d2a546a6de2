/*
 * Generates a key pair through SignedCommentedProperties, which fills the two buffers, and prints
 * them as public= and private= lines. It exits with 2 on KeyException, otherwise 0.
 */
package com.syrerio.twg.util;

import com.syrerio.twg.libs.SignedCommentedProperties;

import java.security.KeyException;

public class MakeSignaturePair
{
  public static void main(String[] args)
  {
    StringBuffer pub = new StringBuffer();
    StringBuffer pvt = new StringBuffer();

    int rc = 0;
    try
    {
      SignedCommentedProperties.generateKeyPair(pub,pvt);
      System.out.println("public="+pub.toString());
      System.out.println("private="+pvt.toString());
    }
    catch(KeyException kx)
    {
      System.out.println("Error generating keys - "+kx);
      rc = 2;
    }
    System.exit(rc);
  }
}
