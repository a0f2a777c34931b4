/*
 * Drives the game's LINE login, token, share and logout and its Adjust tracking through the script
 * bridge, then checks the script the activity sends back, the intents it starts and the lines the
 * Adjust SDK logs. setUp gives every test a launched activity with the splash already taken off
 * the started-activity queue, no LINE login and Adjust marked not initialised, because LoginStore
 * keeps logins per channel for the whole process and the Adjust flag is static. LINE login starts
 * its screen from another thread, so the login helpers wait for that screen, answer it as the user
 * would and idle the main looper before the caller looks for the answering script.
 */
package com.belnerel.game;

import static com.belnerel.lib.bridge.eBridgeId.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.belnerel.lib.line.LineUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * LINE login, token, share and logout (400-402), and Adjust init, events and revenue (500-502).
 */
public class LineAdjustTest extends AppTestBase {
    /**
     * The full script a successful login answers with: code '0' and a JSON holding the uid and
     * token that login() supplies.
     */
    static final String LOGIN_OK = "window['line_onLoginEvent']('0','{\"linekUid\":\"U4af4980629\",\"lineToken\":\"eyJhbGciOi\"}')";

    @Before
    public void setUp() throws Exception {
        launch();
        // Without taking the splash off the queue, awaitLoginScreen would find the splash instead
        // of the login screen.
        shadowOf(app).getNextStartedActivityForResult(); // the splash
        // Drops a login kept from an earlier test; otherwise a login would be answered from the
        // stored login and no login screen would ever start.
        LineUtils.getLineApiClient(app).logout();
        // Resets AdjustHelper's static _inited flag, so every Adjust test begins before init
        // whatever the tests before it called.
        setStatic("com.belnerel.lib.adjust.AdjustHelper", "_inited", false);
    }

    /** Waits for the login screen that LINE login starts on its own thread. */
    private ShadowActivity.IntentForResult awaitLoginScreen() throws Exception {
        // The supplier yields null until the login thread has started the screen.
        return await("LINE login screen", () -> shadowOf(app).getNextStartedActivityForResult());
    }

    /** Logs in through the LINE login screen, answering it as the user does. */
    private ShadowActivity.IntentForResult loginThroughScreen(int resultCode, Intent answer) throws Exception {
        callBridge(line_loginByLine);
        ShadowActivity.IntentForResult screen = awaitLoginScreen();
        // Hands the activity the screen's result as if the user had answered it; the idle below
        // runs the work that result posts to the main looper.
        shadowOf(app).receiveResult(screen.intent, resultCode, answer);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * The result a successful login screen gives: user id, display name and access token, matching
     * the uid and token in LOGIN_OK.
     */
    private static Intent login() {
        return new Intent().putExtra("userId", "U4af4980629").putExtra("displayName", "Mika")
                .putExtra("accessToken", "eyJhbGciOi");
    }

    @Test
    public void loginShowsTheLoginScreenThenAnswersUidAndToken() throws Exception {
        ShadowActivity.IntentForResult screen = loginThroughScreen(Activity.RESULT_OK, login());
        // The activity handles a result only under this request code; the test with 10087 shows a
        // different code changes nothing.
        assertEquals(10086, screen.requestCode);
        assertEquals(LineUtils.LINE_CHANNEL_ID, screen.intent.getStringExtra("channelId"));
        awaitScript(LOGIN_OK);
    }

    @Test
    public void loginWithAStoredLoginAnswersWithoutTheScreen() throws Exception {
        loginThroughScreen(Activity.RESULT_OK, login());
        // Clears what the first login logged, so the awaitScript below can only be met by the
        // second login's answer.
        ShadowLog.clear();
        callBridge(line_loginByLine);
        awaitScript(LOGIN_OK);
        assertNull(shadowOf(app).getNextStartedActivityForResult());
    }

    @Test
    public void loginCancelAndErrorAnswerTheirCodes() throws Exception {
        // A cancelled screen answers code '101'; an OK result that carries no access token answers
        // '201' and keeps no token, so getLineToken stays empty.
        loginThroughScreen(Activity.RESULT_CANCELED, null);
        awaitScript("window['line_onLoginEvent']('101',");
        loginThroughScreen(Activity.RESULT_OK, new Intent().putExtra("userId", "U4af4980629"));
        awaitScript("window['line_onLoginEvent']('201',");
        assertEquals("", callBridge(line_getLineToken));
    }

    @Test
    public void resultsWithOtherRequestCodesAreLeftAlone() throws Exception {
        // 10087 is one more than the login request code, so this successful-looking result must
        // send no script and store no token.
        app.onActivityResult(10087, Activity.RESULT_OK, login());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", scripts());
        assertEquals("", callBridge(line_getLineToken));
    }

    @Test
    public void tokenIsTheCurrentLoginsToken() throws Exception {
        assertEquals("", callBridge(line_getLineToken));
        loginThroughScreen(Activity.RESULT_OK, login());
        assertEquals("eyJhbGciOi", callBridge(line_getLineToken));
    }

    @Test
    public void shareViewsALineMessageUrl() throws Exception {
        // The text holds a space, '#', '?', '%' and a URL, so the assertions below show that all
        // of it is percent-encoded into the path.
        String text = "I cleared stage 7 #c200 https://c200.example/i?r=8817 50% off";
        callBridge(line_shareByLine, text);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri link = view.getData();
        // The first 16 characters are the LINE message-text prefix.
        assertEquals("line://msg/text/", view.getDataString().substring(0, 16));
        // getPath decodes the path, so it comes back equal to the raw text only if the text was
        // encoded whole; the null query and fragment show that '?' and '#' were escaped too.
        assertEquals("/text/" + text, link.getPath());
        assertNull(link.getQuery());
        assertNull(link.getFragment());
    }

    @Test
    public void logOutEndsTheLogin() throws Exception {
        loginThroughScreen(Activity.RESULT_OK, login());
        LineUtils.logOut(app);
        // logOut finishes asynchronously, so the test waits until the token reads empty;
        // verifyToken then shows the SDK itself no longer holds the login.
        await("logout", () -> "".equals(callBridge(line_getLineToken)) ? true : null);
        assertFalse(LineUtils.getLineApiClient(app).verifyToken().isSuccess());
        assertEquals("", callBridge(line_getLineToken));
    }

    /** What the Adjust SDK was given, one line each. */
    private static String adjustLog() {
        // The Adjust SDK logs each call it gets under the tag "Adjust", so this log reads as the
        // calls made, in order.
        return logs("Adjust");
    }

    @Test
    public void adjustInitStartsTheSdkAndFollowsTheActivity() throws Exception {
        callBridge(adjust_init, "2fm9gkqubvpc");
        // Init passes the app token, the production environment and WARN level, and an onResume
        // follows with no activity change.
        assertEquals("created: appToken 2fm9gkqubvpc, environment production, logLevel WARN\nonResume\n", adjustLog());
        // Later pause and resume of the activity reach the SDK in the same order.
        controller.pause().resume();
        assertTrue(adjustLog().endsWith("onResume\nonPause\nonResume\n"));
    }

    @Test
    public void adjustEventIsTrackedAfterInitAndDroppedBefore() throws Exception {
        // Before init the event never reaches the SDK; AdjustHelper logs "adjust not init" under
        // its own class name instead.
        callBridge(adjust_postEvent, "abc123");
        assertEquals("", adjustLog());
        assertTrue(ShadowLog.getLogsForTag("com.belnerel.lib.adjust.AdjustHelper").stream().anyMatch(l -> l.msg.equals("adjust not init")));

        callBridge(adjust_init, "2fm9gkqubvpc");
        callBridge(adjust_postEvent, "abc123");
        // A plain event sets no revenue, currency or order id, so all three print as null.
        assertTrue(adjustLog().endsWith("trackEvent: token abc123, revenue null, currency null, orderId null\n"));
    }

    @Test
    public void adjustRevenueEventCarriesRevenueCurrencyAndOrderId() throws Exception {
        callBridge(adjust_init, "2fm9gkqubvpc");
        // Arguments go in as order id, revenue, currency and event token; 5.5f is exact as a
        // float, so it prints as 5.5 once widened to the SDK's Double.
        callBridge(adjust_postRechargeEvent, "GPA.3301-2206", 5.5f, "USD", "rev77x");
        assertTrue(adjustLog().endsWith("trackEvent: token rev77x, revenue 5.5, currency USD, orderId GPA.3301-2206\n"));
    }
}
