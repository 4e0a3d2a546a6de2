/*
 * Checks that TWGCurrentVersionProperties.initialize turns the first line of version.key in the
 * root folder into the CurrentVersion properties file in the data folder, with version, product
 * and folder paths. A second run must take the new version while keeping settings the file already
 * holds. The other test reads the console version from TWGConVersion and the server version it
 * keeps once one is set.
 */
package com.syrerio.twg.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

/** <data>/CurrentVersion from <root>/version.key, and the version numbers. */
public class CurrentVersionTest
{
    static Properties load(File f) throws Exception
    {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(f)) {
            p.load(in);
        }
        return p;
    }

    @Test
    public void writesCurrentVersionAndKeepsEarlierSettings() throws Exception
    {
        // The root ends with a separator because the expected paths are built by plain
        // concatenation.
        String root = new File(TWGEnvironment.getRootDirectory()).getAbsolutePath() + File.separator;
        File cur = new File(TWGEnvironment.getDataDirectory(), "CurrentVersion");
        // Deleting first makes the first initialize write a fresh file.
        cur.delete();
        // From the first line, the first token becomes Version, the second ProdVersion and the
        // rest, spaces included, Product.
        Files.write(new File(root, "version.key").toPath(), Arrays.asList("410130403 4.10 TWG Agent Server", "more"));

        TWGCurrentVersionProperties.initialize();
        Properties p = load(cur);
        assertEquals("410130403", p.getProperty("Version"));
        assertEquals("4.10", p.getProperty("ProdVersion"));
        assertEquals("TWG Agent Server", p.getProperty("Product"));
        assertEquals(root, p.getProperty("Root"));
        assertEquals(root + "data" + File.separator, p.getProperty("Data"));
        assertEquals(root + "log" + File.separator, p.getProperty("LogDir"));
        assertEquals(root + "SwDistPk" + File.separator, p.getProperty("SwDistPk"));
        assertEquals("0", p.getProperty("RestrictFileTransfer"));

        // a later run keeps the settings the file holds and takes the new version
        p.setProperty("RestrictFileTransfer", "1");
        // LogDir is removed to show the next run fills it in again, while RestrictFileTransfer
        // keeps the stored 1.
        p.remove("LogDir");
        try (FileOutputStream out = new FileOutputStream(cur)) {
            p.store(out, null);
        }
        Files.write(new File(root, "version.key").toPath(), Arrays.asList("411000000 4.11 TWG"));
        TWGCurrentVersionProperties.initialize();
        p = load(cur);
        assertEquals("411000000 4.11 TWG", p.getProperty("Version") + " " + p.getProperty("ProdVersion") + " " + p.getProperty("Product"));
        assertEquals("1", p.getProperty("RestrictFileTransfer"));
        assertEquals(root + "log" + File.separator, p.getProperty("LogDir"));
    }

    @Test
    public void consoleAndServerVersions()
    {
        // The console version is the library's own version.
        assertEquals(TWGVersion.getVersion(), TWGConVersion.getConsoleVersion());
        assertEquals("4.10", TWGConVersion.getConsoleVersionString());
        assertEquals(10, TWGConVersion.getConsoleMinorVersion());
        assertEquals("2003-04-03", new SimpleDateFormat("yyyy-MM-dd").format(TWGConVersion.getDateForConsoleVersion()));
        // A version number gives major then two-digit minor: 405000000 becomes "4.05", and
        // 501020304 below gives major 5 and minor 1.
        assertEquals("4.05", TWGConVersion.getVersionStringForVersion(405000000));
        assertNull(TWGConVersion.getDateForVersion(410000000));

        // no server until a console link's logon reply sets its version
        assertEquals("?", TWGConVersion.getServerVersionString());
        assertEquals(-1, TWGConVersion.getServerMajorVersion());
        // isInConsole stays false until setServerVersion is called, so this holds only if nothing
        // earlier in the JVM set a server version.
        assertEquals(false, TWGConVersion.isInConsole());
        TWGConVersion.setServerVersion(501020304);
        assertEquals("5.01", TWGConVersion.getServerVersionString());
        assertEquals(5, TWGConVersion.getServerMajorVersion());
        assertEquals(1, TWGConVersion.getServerMinorVersion());
        assertEquals(true, TWGConVersion.isInConsole());
    }
}
