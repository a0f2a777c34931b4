/*
 * Wraps the Adjust SDK for event and revenue tracking. initContext must store the activity before
 * init, which builds a production config with warning-level logging and listeners that log each
 * event's result, starts the SDK, registers lifecycle callbacks that forward resume and pause, and
 * then sets _inited. postEvent and both postRechargeEvent overloads drop the event with an error
 * log until the context is stored and _inited is set, and they catch any exception from building
 * or tracking the event.
 */
package com.belnerel.lib.adjust;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;

public class AdjustHelper {
    private static final String TAG = AdjustHelper.class.getName();
    private static final String DIST_ENV = "production";
    private static final LogLevel LOG_LEVEL = LogLevel.WARN;
    private static Activity _ctx = null;
    /**
     * Becomes true only at the end of init, after the SDK has started and the callbacks are
     * registered.
     */
    private static Boolean _inited = false;
    public static void initContext(Activity ctx)
    {
        _ctx = ctx;
    }
    /**
     * Uses _ctx without a check, so initContext must have run first.
     */
    public static void init(String token) {

        final AdjustConfig config = new AdjustConfig(_ctx, token, DIST_ENV);
        config.setLogLevel(LOG_LEVEL);
        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onFinishedEventTrackingFailed(AdjustEventFailure eventFailure) {
                try {
                    String logstr = String.format(
                            "onFinishedEventTrackingFailed (eventToken)%s (msg)%s",
                            eventFailure.eventToken,
                            eventFailure.message
                    );

                    Log.e(TAG, logstr);
                } catch (Exception e) {
                    Log.e(TAG, "log exception");
                    e.printStackTrace();
                }
            }
        });
        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccess) {
                // A null jsonResponse throws while building the arguments; the catch turns that
                // into a generic log line instead of an exception escaping the callback.
                try {
                    String logstr = String.format(
                            "onFinishedEventTrackingSucceeded (adid)%s (response)%s, (eventToken)%s  (msg)%s",
                            eventSuccess.adid,
                            eventSuccess.jsonResponse.toString(),
                            eventSuccess.eventToken,
                            eventSuccess.message
                    );
                    Log.i(TAG, logstr);
                } catch (Exception e) {
                    Log.e(TAG, "log exception");
                    e.printStackTrace();
                }
            }
        });
        Adjust.onCreate(config);
        _ctx.getApplication().registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks() );
        // Called directly because the calling activity is already resumed, so the newly registered
        // callbacks will not see a resume for it until it next resumes.
        Adjust.onResume();
        _inited = true;


        Log.v(TAG, String.format("adID %s", Adjust.getAdid()));
    }


    public static void postEvent(String token) {

        Log.v(TAG,  String.format("postEvent  %s", token));

        if(_ctx == null || !_inited) {
            Log.e(TAG, "adjust not init");
            return;
        }

        try {
            AdjustEvent ev = new AdjustEvent(token);
            Adjust.trackEvent(ev);
        } catch (Exception e) {
            Log.e(TAG, "trace event exception");
            e.printStackTrace();
        }

    }

    public static void postRechargeEvent(String token, int recharge, String currency, String orderId) {
        // Integer amounts are cast to float and take the float path, e.g. 30 becomes 30.0.
        AdjustHelper.postRechargeEvent(token, (float)recharge, currency, orderId);
    }

    public static void postRechargeEvent(String token, float recharge, String currency, String orderId) {
        Log.v(TAG,  String.format("postRechargeEvent  %s %f %s %s", token, recharge, currency, orderId));

        if(_ctx == null || !_inited) {
            Log.e(TAG, "adjust not init");
            return;
        }

        try {
            AdjustEvent ev = new AdjustEvent(token);
            // The float amount is widened to double for Adjust; the order id goes with the revenue
            // so Adjust can recognize repeated purchase events.
            ev.setRevenue(recharge, currency);
            ev.setOrderId(orderId);
            Adjust.trackEvent(ev);
        } catch (Exception e) {
            Log.e(TAG, "trace event exception");
            e.printStackTrace();
        }

    }

    /**
     * Only resume and pause are forwarded, which keeps Adjust's session timing aligned with the
     * app's activities; the other callbacks do nothing.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    }
}
