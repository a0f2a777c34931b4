/*
 * Constants for locating the ZIP end-of-central-directory record and its comment-length field.
 */
package com.belnerel.lib.myTools;

class ApkConst {
    public static final int ZIP_EOCD_REC_SIG = 0x06054b50;
    public static final int ZIP_EOCD_REC_MIN_SIZE = 22;
    public static final int ZIP_EOCD_COMMENT_LENGTH_FIELD_OFFSET = 20;
    public static final int UINT16_MAX_VALUE = 0xffff;
}
