// Stand-in for the older drone SDK's MsgPostManager: posts the SDK's results to the main thread.
package com.ixteto.internal.sdk.product.datapost;

import android.os.Handler;
import android.os.Looper;

public class MsgPostManager {
    private static final MsgPostManager INSTANCE = new MsgPostManager();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MsgPostManager instance() {
        return INSTANCE;
    }

    public void post(PostRunnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(PostRunnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /** Drops every task not yet run. */
    public void removeCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }
}
