/*
 * Launches the game activity, takes the splash intent it starts, builds the splash from that same
 * intent and checks its background colour. It then checks that Back is consumed and leaves the
 * splash open, and that the static onCloseSplash call, once the main looper runs, finishes it.
 */
package com.belnerel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.belnerel.c200.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: the launcher shows the splash over the game, script closes it, Back can't.
 */
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsSplashUntilScriptClosesIt() throws Exception {
        launch();
        // getContext hands back the launched activity itself.
        assertSame(app, AppActivity.getContext());

        Intent splashIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        // The test builds the splash from the intent the activity started, because nothing else
        // runs it in a test.
        ActivityController<SplashActivity> splashController = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup();
        SplashActivity splash = splashController.get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The first child of the content view carries the splash background.
        ColorDrawable shown = (ColorDrawable) content.getChildAt(0).getBackground();
        assertEquals(splash.getColor(R.color.splash_background), shown.getColor());

        // Back is swallowed on the splash.
        assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The matching key up is sent as well, so a full Back press is shown not to finish the
        // splash.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(splash.isFinishing());

        // The close is posted to the main looper, so the splash finishes only after the idle.
        AppActivity.onCloseSplash();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Drives the splash to destroyed so it doesn't outlive the test.
        splashController.pause().stop().destroy();
    }
}
