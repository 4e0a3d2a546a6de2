package com.syrerio.twg.libs;

import java.util.Calendar;
import java.util.Date;

/**
 * TWGConVersion provides access to the versions of both the console
 * connected to the current application and the server on that console.
 *
 * This class provides static access to the version of the server, and the
 * version of the console to which the server is connected.
 */
public class TWGConVersion {
    /**
     * Fixed when the class loads. The server values stay -1 until the package-private setters run.
     */
    private static int console_version = TWGVersion.getVersion();
    private static int server_version = -1;

    private static int console_present_version = -1;
    private static int server_present_version = -1;
    /**
     * Sets the server version.
     *
     * @param v the version
     */
    static void setServerVersion(int v) {
        server_version = v;
    }

    /**
     * Sets the server presentation version.
     *
     * @param v the presentation version
     */
    static void setServerPresentationVersion(int v) {
        server_present_version = v;
    }

    /**
     * Sets the console presentation version.
     *
     * @param v the presentation version
     */
    static void setConsolePresentationVersion(int v) {
        console_present_version = v;
    }

    /**
     * Gets the version of the embedded console
     * as an integer.
     *
     * @see TWGVersion
     *
     * @return the version of the embedded console
     */
    public static int getConsoleVersion() {
        return console_version;
    }

    /**
     * Gets the major version number of the embedded console.
     *
     * @see #getConsoleVersion
     *
     * @return the major version number of the embedded console
     */
    public static int getConsoleMajorVersion() {
        // Versions pack major*100000000 + minor*1000000 + lower digits. For example, 502030415
        // gives major 5 and minor 2.
        return console_version/(100000000);
    }

    /**
     * Gets the minor version number of the embedded console.
     *
     * @see #getConsoleVersion
     *
     * @return the minor version number of the embedded console
     */
    public static int getConsoleMinorVersion() {
        return (console_version/(1000000))%100;
    }

    /**
     * Gets the embedded console's presentation version
     *
     * @see #getConsoleVersion
     *
     * @return the presentation version of the embedded console
     */
    public static int getConsolePresentationVersion() {
        return console_present_version;
    }

    /**
     * Gets the version of the connected server
     * as an integer, or -1 if it has not been set.
     *
     * @see TWGVersion
     *
     * @return the version of the connected server
     */
    public static int getServerVersion() {
        return server_version;
    }

    /**
     * Gets the major version number of the connected server.
     *
     * @see #getServerVersion
     *
     * @return the major version number of the connected server
     */
    public static int getServerMajorVersion() {
        // -1 is passed through, because dividing it would return 0 and hide that no server version
        // is set.
        if (server_version != -1) {
            return server_version/100000000;
        } else {
            return server_version;
        }
    }

    /**
     * Gets the minor version number of the connected server.
     *
     * @see #getServerVersion
     *
     * @return the minor version number of the connected server
     */
    public static int getServerMinorVersion() {
        if (server_version != -1) {
            return (server_version/(1000000))%100;
        } else {
            return server_version;
        }
    }

    /**
     * Gets the connected server's presentation version
     *
     * @see #getServerVersion
     *
     * @return the presentation version of the connected server
     */
    public static int getServerPresentationVersion() {
        return server_present_version;
    }

    /**
     * Get a version string for the embedded console
     * (<major>.<minor>)
     *
     * @return the version string for the embedded console
     */
    public static String getConsoleVersionString() {
        return getVersionStringForVersion(console_version);
    }

    /**
     * Get a presentation version string for the embedded console
     * (<major>.<minor>)
     *
     * @return the presentation version string for the embedded console
     */
    public static String getConsolePresentationVersionString() {
        return getVersionStringForVersion(console_present_version);
    }

    /**
     * Get a version string for the connected server.
     * If this is "?", the server is not available.
     * (<major>.<minor>)
     *
     * @return the version string for the connected server
     */
    public static String getServerVersionString() {
        return getVersionStringForVersion(server_version);
    }

    /**
     * Get a presentation version string for the connected server
     * (<major>.<minor>)
     *
     * @return the presentation version string for the connected server
     */
    public static String getServerPresentationVersionString() {
        return getVersionStringForVersion(server_present_version);
    }

    /**
     * Return a version string (<major>.<minor>, minor as two digits)
     * for the passed-in version integer (<major>*100000000+<minor>*1000000+...),
     * or "?" for -1.
     *
     * @return the version string
     */
    public static String getVersionStringForVersion(int ver) {
        // Only -1 maps to "?". Other negative values are formatted like any number.
        if (ver == -1) {
            return "?";
        }
        StringBuffer sb = new StringBuffer();
        sb.append(ver/(100000000));
        sb.append(".");
        int min_ver = (ver/(1000000))%100;
        // Pads the minor part to two digits. For example, 502030415 gives "5.02".
        if (min_ver < 10) {
            sb.append("0");
        }
        sb.append(min_ver);
        return sb.toString();
    }

    /**
     * Return a Date for a version number, using the following
     * pattern of the lower digits:
     * 90000000
     *   ^^ year starting from 1990
     *     ^^ month, ie 1 = jan
     *       ^^ day of month
     *
     * If there is no date, null is returned.
     *
     * @param ver the version in question
     *
     * @return the date encoded in that version
     */
    public static Date getDateForVersion(int ver) {
        if (ver == -1) {
            return null;
        }

        Calendar c = Calendar.getInstance();
        int year=0, month=0, day=0;
        // The lower six digits are read as year offset, month and day. For example, 502030415
        // gives offset 3, month 4 and day 15.
        year = 1990+(ver/10000)%100;
        // Calendar months are 0-based. A month field of 00 becomes -1, and null is returned.
        month = (ver/100)%100-1;
        if (month < 0) {
            return null; // no date for this, something went wrong
        }
        day = ver%100;
        // The time of day comes from the current moment, and a lenient Calendar rolls out-of-range
        // days into the next month.
        c.set(year, month, day);
        return c.getTime();
    }

    /**
     * Return a Date for the current Server version, or null
     * if there is no current server version.
     *
     * @see #getDateForVersion
     *
     * @return the date on which the server current released
     */
    public static Date getDateForServerVersion() {
        return getDateForVersion(server_version);
    }

    /**
     * Return a Date for the embedded console version.
     *
     * @return the date on which the embedded console was released
     */
    public static Date getDateForConsoleVersion() {
        return getDateForVersion(console_version);
    }

    /**
     * Returns true if the client is running in the console,
     * false if it is running outside the console.
     *
     * @return true if the client is running in the console, false if it is not
     */
    public static boolean isInConsole() {
        // A set server version is taken to mean a connected console.
        return (server_version != -1);
    }
}
