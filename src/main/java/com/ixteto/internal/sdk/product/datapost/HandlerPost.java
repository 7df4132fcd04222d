/*
 * Schedules a PostRunnable now, at a given time, after a delay or ahead of queued work, each
 * reporting success as a boolean.
 */
package com.ixteto.internal.sdk.product.datapost;

public interface HandlerPost {

    boolean post(PostRunnable handler);

    boolean postAtTime(PostRunnable handler, long postTime);

    boolean postAtTime(PostRunnable handler, Object object, long postTime);

    boolean postDelayed(PostRunnable handler, long delayTime);

    boolean postAtFrontOfQueue(PostRunnable handler);

}
