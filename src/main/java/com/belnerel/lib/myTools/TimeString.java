package com.belnerel.lib.myTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current time as digits down to the millisecond, for example "20261212073015123".
 */
public class TimeString {
    public String getTimeString() {
        // Locale.US keeps the digits ASCII, and a new formatter on each call means no formatter is
        // shared between threads.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }
}
