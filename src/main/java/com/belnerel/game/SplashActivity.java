/*
 * Shows a full-screen splash layout over the game and closes it when kill is called or 8 seconds
 * after creation, whichever comes first. sInstance holds the live instance so the static kill can
 * finish it from AppActivity or from the timer thread; onDestroy clears it and cancels the timer.
 * The back key is consumed while it shows.
 */
package com.belnerel.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.belnerel.c200.R;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

    private static SplashActivity sInstance;
    private Timer scheduleKillSelf = null;

    public static void kill() {
        // Read once: the timer thread may call this while the UI thread clears sInstance.
        SplashActivity instance = sInstance;
        if (instance != null) {
            instance.finish();

            try {
                // Asks for a fade-out on exit; an error here is only logged because finish has
                // already been requested.
                instance.overridePendingTransition(0, android.R.anim.fade_out);
            }catch (Exception e) {
                Log.e("SplashActivity", "kill: "+e);
            }
        }
    }

    /** 画面遷移enter */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(android.R.anim.fade_in, 0);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_splash);

        View decorView = getWindow().getDecorView();
        // Hide the navigation bar.
        int hideFlags = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(hideFlags);

        sInstance = this;

        // 8秒 splash界面， 自动关闭
        scheduleKillSelf = new Timer();
        // The task runs on the Timer's own thread, not the UI thread, which is why kill copies
        // sInstance into a local first.
        scheduleKillSelf.schedule(new TimerTask() {
            public void run() {
                kill();
            }
        }, 8000);
    }

    /** 画面遷移leave */
    @Override
    protected void onDestroy() {
        sInstance = null;
        // Cancelling stops a pending automatic kill once the activity is already gone.
        scheduleKillSelf.cancel();
        scheduleKillSelf = null;
        super.onDestroy();

    }

    /** 禁按返回键 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch( keyCode )
        {
            case KeyEvent.KEYCODE_BACK:
                // Consuming back means the splash can only close through kill or the timer.
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
