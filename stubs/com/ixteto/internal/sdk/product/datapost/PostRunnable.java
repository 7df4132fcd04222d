// Stand-in for the older drone SDK's PostRunnable: a task that MsgPostManager runs on the main thread.
package com.ixteto.internal.sdk.product.datapost;

public abstract class PostRunnable implements Runnable {
    protected abstract void task();

    @Override
    public void run() {
        task();
    }
}
