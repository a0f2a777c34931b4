/*
 * Stand-in for the Adjust attribution SDK (com.adjust.sdk): there is no Adjust server here, so
 * nothing is sent and no listener is called; the SDK logs what it is given under the tag "Adjust".
 */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    final String appToken;
    final String environment;
    LogLevel logLevel;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    // No server answers here, so neither listener is ever called and neither is kept.
    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {
    }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
    }
}
