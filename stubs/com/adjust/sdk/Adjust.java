/*
 * Stand-in for the Adjust attribution SDK (com.adjust.sdk): there is no Adjust server here, so
 * nothing is sent and no listener is called; the SDK logs what it is given under the tag "Adjust".
 */
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    static final String TAG = "Adjust";
    private static AdjustConfig config = null;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i(TAG, "created: appToken " + config.appToken + ", environment " + config.environment
                + ", logLevel " + config.logLevel);
    }

    public static void onResume() {
        Log.i(TAG, config == null ? "onResume: sdk not started" : "onResume");
    }

    public static void onPause() {
        Log.i(TAG, config == null ? "onPause: sdk not started" : "onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.w(TAG, "trackEvent: sdk not started, event " + event.eventToken + " dropped");
            return;
        }
        Log.i(TAG, "trackEvent: token " + event.eventToken + ", revenue " + event.revenue
                + ", currency " + event.currency + ", orderId " + event.orderId);
    }

    /**
     * Always null here; the real SDK gives the device's Adjust id once it has one.
     */
    public static String getAdid() {
        return null;
    }
}
