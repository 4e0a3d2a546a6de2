package com.syrerio.twg.libs;

/**
 *  This class provides access to the TWG version and build time.
 */

public final class TWGVersion
{
    // The TWG version.
    private static final int VERSION       = 410130403;

    /**
     * These are separate constants, and nothing here derives them from VERSION. They must be kept
     * consistent with it by hand.
     */
    private static final int VERSION_MAJOR = 4;
    private static final int VERSION_MINOR = 10;

    // The TWG build time as the time in milliseconds since the epoch
    private static final long BUILD_TIME = 1049391026160L;

    // The TWG build ID
    private static final String BUILD_ID = "258";


    /**
     *  Get the TWG version.
     */

    public static int getVersion() {
        return VERSION;
    }


    /**
     *  Get the TWG version major.
     */

    public static int getVersionMajor() {
        return VERSION_MAJOR;
    }


    /**
     *  Get the TWG version minor.
     */

    public static int getVersionMinor() {
        return VERSION_MINOR;
    }


    /**
     *  Get the TWG build time.
     */

    public static long getBuildTime() {
        return BUILD_TIME;
    }


    /**
     *  Get the TWG build ID.
     */

    public static String getBuildId() {
        return BUILD_ID;
    }

} // TWGVersion
