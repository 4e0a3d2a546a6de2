package com.syrerio.twg.libs;

import com.syrerio.twg.alertmgr.TWGEventSysVarFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * SignedCommentedProperties is a commented properties file (comments and key order
 * kept, see TWGEventSysVarFile) whose first line carries a signature over the rest
 * of the file.
 * <p>
 * Created with a public key only, <code>load</code> accepts only a file whose
 * signature matches its content. Created with the public and the private key,
 * <code>load</code> accepts any file and <code>store</code> writes it signed.
 * Keys are Base64 text, as made by <code>generateKeyPair</code>.
 */
public class SignedCommentedProperties extends TWGEventSysVarFile
{
   private static final String ALGORITHM = "Ed25519" ;
   private static final String SIGNATURE = "#SIGNATURE=" ;

   private PublicKey pubKey ;
   private PrivateKey pvtKey ;

   /**
    * Creates an empty property list that can only be loaded from a signed file.
    *
    * @param pub the public key (Base64).
    * @exception IOException if the key is not a valid public key.
    */
   public SignedCommentedProperties(String pub) throws IOException
   {
      this(pub, null);
   }

   /**
    * Creates an empty property list that loads any file and stores it signed.
    *
    * @param pub the public key (Base64).
    * @param pvt the private key (Base64), or null to check signatures only.
    * @exception IOException if a key is not valid.
    */
   public SignedCommentedProperties(String pub, String pvt) throws IOException
   {
      try
      {
         KeyFactory kf = KeyFactory.getInstance(ALGORITHM);
         pubKey = kf.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(pub)));
         if (pvt != null)
         {
            pvtKey = kf.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pvt)));
         }
      }
      catch (GeneralSecurityException | IllegalArgumentException e)
      {
         throw new IOException("Invalid key - " + e, e);
      }
   }

   /**
    * Generates a key pair and returns both keys as Base64 text.
    *
    * @param pub receives the public key.
    * @param pvt receives the private key.
    * @exception KeyException if no key pair can be generated.
    */
   public static void generateKeyPair(StringBuffer pub, StringBuffer pvt) throws KeyException
   {
      try
      {
         KeyPair kp = KeyPairGenerator.getInstance(ALGORITHM).generateKeyPair();
         pub.append(Base64.getEncoder().encodeToString(kp.getPublic().getEncoded()));
         pvt.append(Base64.getEncoder().encodeToString(kp.getPrivate().getEncoded()));
      }
      catch (GeneralSecurityException e)
      {
         throw new KeyException(e.toString(), e);
      }
   }

   /**
    * Reads the property list with its comments. Without a private key the file's
    * first line must hold a signature that matches the rest of the file.
    *
    * @param      instr   the input stream.
    * @exception  IOException  if reading fails, or the signature is missing or does not match.
    */
   public synchronized void load(InputStream instr) throws IOException
   {
      byte[] data = instr.readAllBytes() ;
      String sig = null ;
      int start = 0 ;
      if (new String(data, 0, Math.min(data.length, SIGNATURE.length()), "8859_1").equals(SIGNATURE))
      {
         while (start < data.length && data[start++] != '\n') ;
         sig = new String(data, SIGNATURE.length(), start - SIGNATURE.length(), "8859_1").trim() ;
      }

      if (pvtKey == null)
      {
         if (sig == null)
         {
            throw new IOException("No signature") ;
         }
         try
         {
            Signature s = Signature.getInstance(ALGORITHM);
            s.initVerify(pubKey);
            s.update(data, start, data.length - start);
            if (!s.verify(Base64.getDecoder().decode(sig)))
            {
               throw new IOException("Signature does not match") ;
            }
         }
         catch (GeneralSecurityException | IllegalArgumentException e)
         {
            throw new IOException("Signature does not match - " + e, e) ;
         }
      }

      super.load(new ByteArrayInputStream(data, start, data.length - start)) ;
   }

   /**
    * Writes the property list with its comments, preceded by a signature line over it.
    *
    * @param   out      the output stream.
    * @param   header   a description of the property list.
    * @exception  IOException  if writing fails or there is no private key.
    */
   public synchronized void store(OutputStream out, String header) throws IOException
   {
      ByteArrayOutputStream content = new ByteArrayOutputStream() ;
      super.store(content, header) ;
      byte[] data = content.toByteArray() ;
      try
      {
         Signature s = Signature.getInstance(ALGORITHM);
         s.initSign(pvtKey);
         s.update(data);
         String line = SIGNATURE + Base64.getEncoder().encodeToString(s.sign()) + System.lineSeparator() ;
         out.write(line.getBytes("8859_1")) ;
      }
      catch (GeneralSecurityException e)
      {
         throw new IOException("Cannot sign - " + e, e) ;
      }
      out.write(data) ;
      out.flush() ;
   }
}
