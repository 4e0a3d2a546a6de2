/*
 * Loads the property file named by the third argument into a SignedCommentedProperties built from
 * the first two arguments, then stores it back over the same file. Exit code 1 means too few
 * arguments and 2 an I/O error.
 */
package com.syrerio.twg.util;

import com.syrerio.twg.libs.SignedCommentedProperties;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SignPropertyFile {
	public static void main(String[] args) {
		int rc = 0;
		
		if (args.length < 3) {
			System.out.println("SignPropertyFile <pubkey> <privkey> <filename>");
			System.exit(1);
		}

		FileOutputStream fos = null;
		try {
			SignedCommentedProperties p = new SignedCommentedProperties(args[0], args[1]);
			FileInputStream fis = new FileInputStream(args[2]);
			p.load(fis);
			fis.close();
			
			// Opened only after reading has finished, and with append set to false, so the stored
			// output replaces the file's old contents.
			fos = new FileOutputStream(args[2], false);
			p.store(fos, "");
		} catch (IOException iox) {
			System.out.println(iox);
			rc = 2;
		} finally {
			if (fos != null) try {fos.close();} catch (IOException iox) {System.out.println(iox);}
		}
		System.exit(rc);
	}	
}
