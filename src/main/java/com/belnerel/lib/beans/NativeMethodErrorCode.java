/*
 * Defines the int result codes for native events, with zero for success and separate values per
 * failure or cancel case.
 */
package com.belnerel.lib.beans;

public class NativeMethodErrorCode {
    public final static int success = 0;

    public final static int facebookCancel = 1;
    public final static int facebookUnknownError = 2;

    public final static int googlePlayQuerySkuDetailsError = 3;
    public final static int googlePlayPurchasesCancel = 4;
    public final static int googlePlayPurchasesError = 5;
    public final static int googlePlayCacheConsumeError = 6;

    /**
     * Values are not contiguous or grouped by size: the consume codes are 66, 55 and 555, and all
     * sixteen constants are distinct.
     */
    public final static int googlePlayCacheConsumeTimeOut = 66;
    public final static int googlePlayConsumeError = 55;
    public final static int googlePlayConsumeTimeOut = 555;

    /**
     * The Line codes are 101 and 201, so a range check cannot tell groups apart.
     */
    public final static int lineCancel = 101;
    public final static int lineUnknownError = 201;

    public final static int openCameraCancel = 13;
    public final static int openCameraError = 14;
    public final static int openPhotosCancel = 15;
    public final static int openPhotosError = 16;

    /**
     * Formats a code in decimal, e.g. googlePlayConsumeTimeOut gives "555".
     */
    public static String int2String(int value){
        return Integer.toString(value);
    }

}
