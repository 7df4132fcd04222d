/*
 * Clears a handler and its thread: all pending callbacks and messages are removed first, then a
 * live thread is asked to quit once its queue drains.
 */
package com.ixteto.internal.video.core.decoder2.utils;

import android.os.Handler;
import android.os.HandlerThread;

public class HandlerThreadUtils {


    /**
     * 清除 Handler 消息并退出线程
     */
    public static void cancelHandlerThread(HandlerThread handlerThread, Handler handler){
        if(handler!=null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (handlerThread != null && handlerThread.isAlive()) {
            handlerThread.quitSafely();
        }
    }

}
