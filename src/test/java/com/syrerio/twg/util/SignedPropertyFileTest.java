/*
 * Runs MakeSignaturePair, SignPropertyFile and CheckSignedPropertyFile as separate programs: it
 * makes a key pair, signs a UTF-8 properties file in place and checks it, then changes one value
 * and checks the edited file together with a copy that was never signed. Signing must put three
 * lines in front and keep every other line as it was. Checking reports each file that fails and
 * exits with 2.
 */
package com.syrerio.twg.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrerio.twg.Program;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** MakeSignaturePair, SignPropertyFile and CheckSignedPropertyFile run as the README does. */
public class SignedPropertyFileTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void signKeepsCommentsAndOrderAndCheckCatchesEditedOrUnsignedFiles() throws Exception
    {
        File root = tmp.getRoot();
        Program keys = Program.run(root, "com.syrerio.twg.util.MakeSignaturePair");
        assertEquals(keys.output, 0, keys.exitCode);
        // Both keys are taken from the generator's printed public= and private= lines.
        String pub = word(keys.output, "public"), pvt = word(keys.output, "private");

        // a non-ASCII comment (UTF-8 bytes) must come back byte for byte
        List<String> lines = Arrays.asList("# Server settings", "# Größe: café", "host=alpha",
                                           "port=8080", "! retry count", "retries=3");
        File file = new File(root, "app.properties"), unsigned = new File(root, "unsigned.properties");
        Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        // The copy is made before signing, so it stays unsigned for the check below.
        Files.copy(file.toPath(), unsigned.toPath());

        Program sign = Program.run(root, "com.syrerio.twg.util.SignPropertyFile", pub, pvt, file.getPath());
        assertEquals(sign.output, 0, sign.exitCode);
        List<String> signed = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        assertTrue(signed.get(0), signed.get(0).startsWith("#SIGNATURE="));
        assertEquals(lines, signed.subList(3, signed.size()));  // after the signature, "#" header and "##<date>"

        Program ok = Program.run(root, "com.syrerio.twg.util.CheckSignedPropertyFile", pub, file.getPath());
        assertEquals(ok.output, 0, ok.exitCode);
        assertEquals("Verified " + file.getPath(), ok.output.trim());

        // The file is rewritten as UTF-8 bytes so the one-digit port change is the only
        // difference.
        Files.write(file.toPath(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                                       .replace("port=8080", "port=8081").getBytes(StandardCharsets.UTF_8));
        Program bad = Program.run(root, "com.syrerio.twg.util.CheckSignedPropertyFile", pub,
                                  file.getPath(), unsigned.getPath());
        // Both files are checked in one run, and each failure is reported on its own line.
        assertEquals(bad.output, 2, bad.exitCode);
        assertTrue(bad.output, bad.output.contains("Error on file " + file.getPath() + " - "));
        assertTrue(bad.output, bad.output.contains("Error on file " + unsigned.getPath() + " - "));
        assertTrue(bad.output, !bad.output.contains("Verified"));
    }

    private static String word(String output, String name)
    {
        // Multiline mode lets ^ and $ match at each line of the output, and \S+ takes the value up
        // to the line end.
        Matcher m = Pattern.compile("(?m)^" + name + "=(\\S+)$").matcher(output);
        assertTrue(output, m.find());
        return m.group(1);
    }
}
