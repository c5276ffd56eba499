/*
 * Build-time constants for the common package: namespace, flavor, build type, version, a debug
 * flag, the SDK version header and a group of encoded string constants.
 */
package com.bralavo.common;

/**
 * Final, so the class cannot be subclassed; every member is a static constant read directly by
 * other code.
 */
public final class SdkConfig {

    /** Package namespace */
    public static final String namespace = "com.bralavo.common";

    /** Build flavor */
    public static final String flavor = "";

    /** Build type */
    public static final String buildType = "release";

    /** Version code */
    public static final int versionCode = 1;

    /** Version name */
    public static final String versionName = "1.0";

    /** Debug build flag */
    public static final boolean debug = false;

    /**
     * The encoded constants are stored only as text, and nothing in this class decodes them. Code
     * that reads one must apply the matching decoding step before use, and changing the text
     * changes whatever that step produces.
     */
    public static final String encodedG = "eD4iZbvIGYG+QW+U7LWYRXKFcYDnlZXimloxDgEIvhc=";

    public static final String encodedH = "eD4iZbvIGYG+QW+U7LWYRVzFe+w/KwZGeLcw/0e3DvQ=";

    public static final String encodedI = "OiO1txz3iEhPairqHimxhQ==";

    public static final String encodedJ = "JcL/l1TJ00TvkyYhByGPv98GVeaSt053qBTq2C86oJXR7FtwMXORDEZvCk40 pOFG";

    public static final String encodedK = "sSSiK62ZOgKrjCrV";

    /** SDK version string */
    public static final String sdkVersionHeader = "MP_2.5.4";

    /**
     * encodedM through encodedV follow the same rule as the earlier encoded constants: they are
     * raw text, and decoding happens wherever they are used.
     */
    public static final String encodedM = "YwxppsrmCP6CZrVJWYiqEA==";

    public static final String encodedN = "C1MHGE9Qg/itNZ4OVzMjS2b4wrRhb3zK1xWi7vbhTzVvZ2PBHGCMcEK35hW0 O8/y";

    public static final String encodedO = "rLSCtKHW58FQGeYgaarxJUWZgF1Mgg67200lvkLjT2k=";

    public static final String encodedP = "C1MHGE9Qg/itNZ4OVzMjS2b4wrRhb3zK1xWi7vbhTzX3BG15/U/K7sp2BvmF jWpR";

    public static final String encodedQ = "F2NYQ7ukaZBkY0D99vhAaiSpotNHQMYqwWiqdP4XB7HuLPIAbSIqpk1x78hx L1Ip";

    public static final String encodedR = "9dXjzrLTAmT4VvcohLJNe1SuciFsTxFo8gdS/e6ocO+3SlitOc8dSjTNie1R NOZl";

    public static final String encodedS = "ZWT/Lbe2K/+OgZTla7lqjlBxltP5BulMkiyP9BI+lCg=";

    public static final String encodedT = "9dXjzrLTAmT4VvcohLJNe4l5UtyZI3tqjW10zokUCIyjGK/A3GWyirA8667L moOX";

    public static final String encodedU = "nygidMPqC8ablkkX3wG+I044v+8YJDsZLfxrfYm2hJo=";

    public static final String encodedV = "nygidMPqC8ablkkX3wG+IybFiid8xE+E8fTPic2tP5xxI9PEz9okAkFLJgAk 9J8u";

}
