/*
 * Works on the non-native user IDs kept in TWGUserIDs.prop in the data directory. The test deletes
 * the file, adds two users, validates logins, reads the file as Properties to see how entries are
 * stored, changes a password and removes a user. assertRefused checks each refusal by the exact
 * exception class.
 */
package com.syrerio.twg.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

/** Console user IDs kept in TWGUserIDs.prop. */
public class UserIDSecurityTest
{
    /**
     * Passes only if validation throws exactly the expected class, so a subclass also fails; the
     * AssertionError thrown by fail is an Error and is not caught by the Exception clause.
     */
    static void assertRefused(String uid, String pw, Class expected)
    {
        try {
            UserIDSecurity.validateUserIDPassword(uid, pw);
            fail(uid + " accepted");
        } catch (Exception e) {
            assertEquals(expected, e.getClass());
        }
    }

    @Test
    public void addValidateUpdateAndRemoveNonNativeUsers() throws Exception
    {
        // Deleting the file first makes the adds start from an empty list.
        new File(TWGEnvironment.getDataDirectory(), "TWGUserIDs.prop").delete();
        // The password is added with surrounding spaces and mixed case, yet "secret" validates
        // below, so both the spaces and the case are ignored.
        assertTrue(UserIDSecurity.addNonNativeUserID("Jane Doe", " Secret ", false));
        assertTrue(UserIDSecurity.addNonNativeUserID("root2", "pw", true));
        // An ID that differs from an existing one only in case is refused.
        assertFalse(UserIDSecurity.addNonNativeUserID("jane doe", "other", false));

        // user ids and passwords are compared without case; the superuser flag shows
        assertEquals(UserIDSecurity.VALID_USERID_PASSWORD, UserIDSecurity.validateUserIDPassword("JANE DOE", "secret"));
        assertEquals(UserIDSecurity.VALID_SUPERUSERID_PASSWORD, UserIDSecurity.validateUserIDPassword("root2", "PW"));
        assertRefused("jane doe", "wrong", TWGBadPasswordException.class);
        assertRefused("nobody", "secret", TWGBadUserIDException.class);

        // stored under the encoded id, the password as a hash
        Properties file = new Properties();
        try (FileInputStream in = new FileInputStream(TWGEnvironment.getDataDirectory() + File.separator + "TWGUserIDs.prop")) {
            file.load(in);
        }
        // The key carries the ID with its space encoded as %0020, and the stored value is 40
        // characters long instead of the password text.
        assertEquals(40, file.getProperty("jane%0020doe.password").length());
        assertEquals("true", file.getProperty("root2.issuper"));
        // IDs are listed in lower case, in this order.
        assertEquals("[jane doe, root2]", Arrays.toString(UserIDSecurity.getNonNativeUserIDs()));

        assertTrue(UserIDSecurity.updateNonNativeUserIDPassword("jane doe", "new"));
        assertRefused("jane doe", "secret", TWGBadPasswordException.class);
        assertEquals(UserIDSecurity.VALID_USERID_PASSWORD, UserIDSecurity.validateUserIDPassword("jane doe", "new"));

        assertTrue(UserIDSecurity.removeNonNativeUserID("jane doe"));
        assertRefused("jane doe", "new", TWGBadUserIDException.class);
        // Removing an ID that is already gone returns false.
        assertFalse(UserIDSecurity.removeNonNativeUserID("jane doe"));
    }
}
