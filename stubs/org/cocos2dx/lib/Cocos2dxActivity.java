// Stand-in for the cocos2d-x engine's Cocos2dxActivity: a plain Activity that loads the engine's native
// library; there is no GL view, so work for the GL thread runs at once on the caller's thread, marked as
// running on the GL thread while it runs.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    static boolean onGLThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.loadLibrary("cocos2dlua");
    }

    /**
     * Cocos2d-x queues this and returns at once; here it returns after running.
     */
    public void runOnGLThread(Runnable runnable) {
        boolean caller = onGLThread;
        onGLThread = true;
        try {
            runnable.run();
        } finally {
            onGLThread = caller;
        }
    }
}
