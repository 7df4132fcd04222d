// Stand-in for the drone SDK's posted task PostRunnable: run() does the task.
package com.ixteto.internal.sdk.product.datapost;

public abstract class PostRunnable implements Runnable {

    protected abstract void task();

    @Override
    public void run() {
        task();
    }
}
