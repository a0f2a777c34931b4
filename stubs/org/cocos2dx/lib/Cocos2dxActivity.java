/*
 * Stand-in for the cocos2d-x engine's activity (org.cocos2dx.lib): the engine itself is not
 * rebuilt here. It shows the game view the subclass builds and runs GL-thread work at once, since
 * there is no renderer thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
