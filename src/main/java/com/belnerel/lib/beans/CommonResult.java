package com.belnerel.lib.beans;

/**
 * A plain outcome handed to script as JSON: errCode 0 for success, with a message.
 */
public class CommonResult {
    /**
     * 0 means success; any other value is an error code.
     */
    public int errCode;
    public String errMsg;

    public CommonResult(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
