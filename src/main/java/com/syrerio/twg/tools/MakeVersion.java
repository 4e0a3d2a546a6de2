/*
 * Generates a Java source file for a TWGVersion class in com.syrerio.twg.libs. Its constants
 * record the given major and minor version, a date-based version code, the build time and a build
 * id. The version code is computed from the arguments and today's date and echoed to standard
 * output, then the file is written line by line through a PrintWriter. The exit status is 0 on
 * success, 1 on too few arguments and 2 when writing fails.
 */
package com.syrerio.twg.tools;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

public class MakeVersion
{
  public static void main(String[] args)
  {
    // Only three arguments are required; the build id shown in the usage text is optional and
    // falls back to Development.
    if ( args.length < 3 )
    {
      System.out.println("java com.syrerio.twg.tools.MakeVersion" +
                         " <maj> <min> <output-file> <buildid>");
      System.exit(1);
    }
    String bldid="Development";
    if ( args.length >= 4 )  bldid=args[3];
    FileOutputStream fos = null;
    int ver = 0;
    try
    {
      fos = new FileOutputStream(args[2]);
      PrintWriter pr = new PrintWriter(fos);
      Calendar c = Calendar.getInstance();
      // Packs a decimal VVvvyymmdd code, each field cut to two digits by % 100: major 5, minor 10,
      // year offset 12, month 3 and day 7 give 500000000 + 10000000 + 120000 + 300 + 7 =
      // 510120307. A non-numeric major or minor throws NumberFormatException, which the
      // IOException handler does not catch.
      ver =  Integer.parseInt(args[0]) % 100 * 100000000;
      ver += Integer.parseInt(args[1]) % 100 * 1000000;
      // The yy field counts years from 1990, not the last two digits of the calendar year.
      ver += (c.get(Calendar.YEAR)-1990) % 100 * 10000;
      // Calendar.MONTH is zero-based, so one is added to get 1 to 12.
      ver += (c.get(Calendar.MONTH)+1) % 100 * 100;
      ver += (c.get(Calendar.DAY_OF_MONTH)) % 100;
      System.out.println("version="+ver);
      pr.println("/*");
      pr.println(" * Licensed Materials - Property of Example Corp");
      pr.println(" *");
      pr.println(" * OCO Source Materials");
      pr.println(" *");
      pr.println(" * 09N6996");
      pr.println(" *");
      pr.println(" * (C) Copyright Example Corp. 1999, 2002 All Rights Reserved");
      pr.println(" *");
      pr.println(" * The source code for this program is not published or other-");
      pr.println(" * wise divested of its trade secrets, irrespective of what has");
      pr.println(" * been deposited with the U.S. Copyright Office.");
      pr.println(" */");
      pr.println();
      pr.println("package com.syrerio.twg.libs;");
      pr.println();
      pr.println("/**");
      pr.println(" * Generated source file containing version information");
      pr.println(" */");
      pr.println("public final class TWGVersion");
      pr.println("{");
      pr.println("  // version code (decimal VVvvyymmdd, for VV.vv, mm/dd/1990+yy)");
      pr.println("  private static final int VERSION = "+ver+";");
      pr.println("  // version major");
      pr.println("  private static final int VERSION_MAJOR = "+args[0]+";");
      pr.println("  // version minor");
      pr.println("  private static final int VERSION_MINOR = "+args[1]+";");
      pr.println("  // build timestamp (UTC milliseconds)");
      // The build time is read when this line runs, apart from the Calendar date above, and is
      // written as a long literal with an L suffix.
      pr.println("  private static final long BUILD_TIME = "+System.currentTimeMillis()+"L;");
      pr.println("  // build id");
      pr.println("  private static final String BUILD_ID = \""+bldid+"\";");
      pr.println("");
      pr.println("  /**");
      pr.println("   * Return version code");
      pr.println("   * @return version code (decimal VVvvyymmdd, for VV.vv, mm/dd/1990+yy)");
      pr.println("   */");
      pr.println("  public static int getVersion()");
      pr.println("  {");
      pr.println("    return ( VERSION );");
      pr.println("  }");
      pr.println("");
      pr.println("  /**");
      pr.println("   * Return version major");
      pr.println("   * @return version major");
      pr.println("   */");
      pr.println("  public static int getVersionMajor()");
      pr.println("  {");
      pr.println("    return ( VERSION_MAJOR );");
      pr.println("  }");
      pr.println("");
      pr.println("  /**");
      pr.println("   * Return version minor");
      pr.println("   * @return version minor");
      pr.println("   */");
      pr.println("  public static int getVersionMinor()");
      pr.println("  {");
      pr.println("    return ( VERSION_MINOR );");
      pr.println("  }");
      pr.println("");
      pr.println("  /**");
      pr.println("   * Return build time");
      pr.println("   * @return build time (UTC milliseconds)");
      pr.println("   */");
      pr.println("  public static long getBuildTime()");
      pr.println("  {");
      pr.println("    return ( BUILD_TIME );");
      pr.println("  }");
      pr.println("");
      pr.println("  /**");
      pr.println("   * Return build id");
      pr.println("   * @return build id");
      pr.println("   */");
      pr.println("  public static String getBuildId()");
      pr.println("  {");
      pr.println("    return ( BUILD_ID );");
      pr.println("  }");
      pr.println("");
      pr.println("}");
      pr.println();
      // Closing the PrintWriter flushes its buffered text into the file.
      pr.close();
      fos.close();
    }
    catch(IOException iox)
    {
      System.out.println("Error generating file - "+iox);
      System.exit(2);
    }
    System.exit(0);
  }
}
