/*
 * Runs posted work on one dedicated background thread; the constructor starts a HandlerThread and
 * binds a Handler to its Looper.
 */
package com.ixteto.internal.sdk.product.datapost;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundHandler {
    private HandlerThread handlerThread = new HandlerThread("background handler thread");
    private Handler handler;

    public BackgroundHandler() {
        // The thread is started first because getLooper returns null for a thread that isn't
        // running.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public Handler handler() {
        return handler;
    }

    public boolean destroy() {
        return handlerThread.quit();
    }
}
