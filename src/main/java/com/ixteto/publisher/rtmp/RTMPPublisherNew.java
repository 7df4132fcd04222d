/*
 * Publishes video frames to an RTMP server through RTMPWrapper, and drives the connection from one
 * worker thread. configure prepares the base publisher and queues the move to the inited state.
 * start then opens the connection with jittered, capped backoff, and reconnect closes and reopens
 * it while the state stays started. sendData runs on the caller's thread, writes each frame
 * through the native handle and folds its codes into the publisher's -3, -4 and -10000 results.
 * stop and stopInternal change state at once but queue the native close, and release queues
 * teardown and then shuts the worker down.
 */
package com.ixteto.publisher.rtmp;

import com.ixteto.RawFrame;
import com.ixteto.drone.sdk.log.SDKLog;
import com.ixteto.player.player.IxtetoPlayerManager;
import com.ixteto.publisher.BasePublisher;
import com.ixteto.publisher.IPublishListener;
import com.ixteto.publisher.PublishErrorCode;
import com.ixteto.publisher.PublishParam;
import com.ixteto.publisher.State;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class RTMPPublisherNew extends BasePublisher {
    public String TAG = "RTMPPublisher";

    /**
     * The single worker runs configure's state change, connection attempts, closes, listener
     * callbacks and teardown one at a time, in the order they are queued, so a start queued after
     * configure sees the inited state.
     */
    public final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Only release sets this to null, on the worker thread; methods on other threads copy it to a
     * local before use so the null check and the call see the same object.
     */
    public RTMPWrapper mRtmpHandle = new RTMPWrapper();

    public RTMPPublisherNew() {}

    @Override
    public int configure(PublishParam param) {
        super.configure(param);
        if (!prepare(true)) {
            SDKLog.e(TAG, "configure err");
            return -1;
        }

        // The state change is queued instead of applied here so that it lands in order with later
        // start, stop or release work on the worker.
        mExecutor.execute(() -> setState(State.ePublishInited));
        return 0;
    }

    @Override
    public void start() {
        // Everything below runs on the worker thread, so the caller returns at once and a slow
        // connection only delays tasks queued after it.
        mExecutor.execute(() -> {
            // A stopped publisher may be started again. Reset here, after the queued close.
            if (getState() == State.ePublistStopped) {
                setState(State.ePublishInited);
            }
            if (getState() == State.ePublishStarted) {
                SDKLog.e(TAG, "start ignore, already started");
                return;
            }

            if (getState() == State.ePublishIdle) {
                SDKLog.e(TAG, "start failed, invalid status");
                return;
            }

            if (mPublishListener != null) {
                SDKLog.i(TAG, "start connecting");
                mPublishListener.onConnecting();
            }
            SDKLog.i(TAG, "start with:" + mParam.toString());

            // The loop runs getMaxRetry times; with zero or a negative value no open is tried,
            // bConnect stays false and the failure branch reports code 0.
            int retryCount = mParam.getMaxRetry();
            long baseDelay = 1000;
            long maxDelay = 3000;
            boolean bConnect = false;
            Random random = new Random();
            int errCode = 0;
            while (retryCount-- > 0) {
                // A stop from another thread sets the stopped state, and this check ends the
                // retries at the next attempt; a sleep already in progress still finishes first.
                if (getState() != State.ePublishInited) {  //中途停止了
                    break;
                }
                // Before each open, feeding is enabled and, when a source port is set, a key frame
                // is requested from the player; after a failed open, feeding is turned off and
                // queued frames are dropped, so each attempt starts from an empty queue.
                mbCanFeedData.set(true);
                if (mStreamSourcePort > 0) {
                    IxtetoPlayerManager.getInstance().postKeyFrameReqForPlayer(mStreamSourcePort);
                }
                errCode = mRtmpHandle.open(mParam.getUrl(), mParam.getWidth(), mParam.getHeight(), mParam.getFps(), true);
                if (errCode == 0) { // 处理成功
                    bConnect = true;
                    break;
                }
                mbCanFeedData.set(false);
                mFrameQueue.clear();

                // The delay is base plus up to one base of random jitter, capped at maxDelay: the
                // first sleep falls in [1000, 2000) ms, base 1500 gives [1500, 3000), base 2250
                // gives 2250 to 3000, then 3375 is clamped to 3000 and later sleeps are exactly
                // 3000 ms. A sleep also follows the last failed attempt.
                long nextDelay = baseDelay + (long)(random.nextDouble() * baseDelay);
                nextDelay = Math.min(nextDelay, maxDelay);
                try {
                    SDKLog.e(TAG, "connect to rtmp server failed, retry with:" + nextDelay);
                    Thread.sleep(nextDelay);
                    baseDelay *= 1.5;
                    if (baseDelay > maxDelay) {
                        baseDelay = maxDelay;
                    }
                } catch (InterruptedException e) {
                    break;
                }
            }

            // The state becomes started before the listener hears onConnected and before the base
            // start runs, so a reconnect queued later finds the started state its loop requires.
            if (bConnect) {
                SDKLog.i(TAG, "connect to rtmp server success");
                setState(State.ePublishStarted);
                mbCanFeedData.set(true);
                mPublishStateCondition.open();

                IPublishListener listener = mPublishListener;
                if (listener != null) {
                    listener.onConnected();
                }

                super.start();
            } else {
                // On failure the publisher is stopped first, which queues a close behind this
                // task, and only then is the listener given the mapped error code.
                stopInternal();
                IPublishListener listener = mPublishListener;
                if (listener != null) {
                    listener.onConnectedFailed(PublishErrorCode.fromCode(errCode));
                }
            }
        });
    }

    @Override
    public void reconnect(boolean bSync) {
        // The task closes the connection, then retries open only while the state stays started;
        // running out of tries or seeing another state leaves the publisher in the inited state.
        Runnable reconnectCmd = new Runnable() {
            @Override
            public void run() {
                if (mRtmpHandle == null) {
                    return;
                }

                SDKLog.d(TAG, "reconnect with:" + mParam.toString());

                // step rtmp close
                mRtmpHandle.close();

                // step re open
                int retryCount = mParam.getMaxRetry();
                long baseDelay = 2000;
                long maxDelay = 5000;
                Random random = new Random();
                while (retryCount-- > 0) {
                    // A stop during reconnect ends the loop here and replaces the stopped state
                    // that stop set with the inited state.
                    if (getState() != State.ePublishStarted) {  //中途停止了
                        setState(State.ePublishInited);
                        return;
                    }
                    mbCanFeedData.set(true);
                    if (mStreamSourcePort > 0) {
                        IxtetoPlayerManager.getInstance().postKeyFrameReqForPlayer(mStreamSourcePort);
                    }
                    int errCode = mRtmpHandle.open(mParam.getUrl(), mParam.getWidth(), mParam.getHeight(), mParam.getFps(), true);
                    if (errCode == 0) { // 处理成功
                        SDKLog.i(TAG, "reconnect to rtmp server success");
                        mPublishStateCondition.open();
                        return;
                    } else if (errCode < 0) {
                        mbCanFeedData.set(false);
                        mFrameQueue.clear();
                        mRtmpHandle.close();
                    }

                    // Same jitter rule with larger bounds: base 2000 gives [2000, 4000), base 3000
                    // gives [3000, 6000) capped to 5000, base 4500 gives 4500 to 5000, and from
                    // then on the base is clamped to 5000 and every sleep is 5000 ms.
                    long nextDelay = baseDelay + (long)(random.nextDouble() * baseDelay);
                    nextDelay = Math.min(nextDelay, maxDelay);
                    try {
                        SDKLog.e(TAG, "reconnect to rtmp server failed, retry with:" + nextDelay);
                        Thread.sleep(nextDelay);
                        baseDelay *= 1.5;
                        if (baseDelay > maxDelay) {
                            baseDelay = maxDelay;
                        }
                    } catch (InterruptedException e) {
                        // An interrupt leaves the task as a RuntimeException; in sync mode
                        // future.get wraps it in an ExecutionException, which the generic catch
                        // below prints.
                        throw new RuntimeException(e);
                    }
                }

                setState(State.ePublishInited);
            }
        };

        // After release has shut the worker down, reconnect returns here instead of handing the
        // executor a task it would reject.
        if (mExecutor.isShutdown()) {
            SDKLog.e(TAG, "mExecutor.isShutdown()");
            return;
        }

        // In sync mode the caller blocks until this task and every task queued before it have
        // finished; an interrupt while waiting restores the thread's interrupt flag.
        if (bSync) {
            Future<?> future = mExecutor.submit(reconnectCmd);
            try {
                future.get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mExecutor.execute(reconnectCmd);
        }
    }

    /**
     * @param rawFrame 待发送的视频帧
     * @return int
     * success    = 0;
     * failtorelink = -3;
     * error = -4;
     * ignoreframe = -10000;
     */
    @Override
    public int sendData(RawFrame rawFrame) {
        // This runs on the caller's thread, outside the worker, so the handle is read once; once
        // release has cleared the field, every call returns -4.
        RTMPWrapper rtmpHandle = mRtmpHandle;
        if (rtmpHandle != null) {
            int result = rtmpHandle.writeVideo(rawFrame.getData(), 0, rawFrame.getDataSize(), rawFrame.getPresentationTimeUs(), rawFrame.isKeyFrame(), rawFrame.getVideoType(), true);
            // 将底层返回码映射为发布结果
            switch (result) {
                case -502:
                case -501:
                case -500:
                    return -4;
                case -107:
                case -105:
                case -104:
                case -32:
                case -13:
                case -12:
                    return -3;
                case -11:
                    return -10000;
                default:
                    break;
            }

            return result;
        }

        return -4;
    }

    @Override
    public void stop() {
        // Returning early in the idle or stopped state keeps a second stop from queuing another
        // close and another onStopPublish.
        if (getState() == State.ePublishIdle || getState() == State.ePublistStopped) {
            return;
        }

        stopInternal();

        // This is queued after the close that stopInternal added, so the listener hears
        // onStopPublish only once the native close has run.
        mExecutor.execute(() -> {
            IPublishListener listener = mPublishListener;
            if (listener != null) {
                listener.onStopPublish();
            }
        });
    }

    @Override
    public void stopInternal() {
        // The state becomes stopped on the calling thread while the native close waits its turn on
        // the worker, which is why start resets a stopped state inside its queued task.
        super.stop();
        mExecutor.execute(() -> {
            RTMPWrapper rtmpHandle = mRtmpHandle;
            if (rtmpHandle != null) {
                rtmpHandle.close();
            }
        });
        setState(State.ePublistStopped);
    }

    @Override
    public void release() {
        // Skipped when idle, so a second release after teardown does not queue work on an executor
        // that is already shut down.
        if (getState() == State.ePublishIdle) {
            return;
        }

        // Teardown is queued behind pending connection work, and the finally block shuts the
        // worker down even if teardown throws; after that the executor rejects any task handed to
        // it.
        mExecutor.execute(() -> {
            try {
                super.release();

                RTMPWrapper rtmpHandle = mRtmpHandle;
                if (rtmpHandle != null) {
                    rtmpHandle.release();
                    mRtmpHandle = null;
                }

                setState(State.ePublishIdle);
            } catch (Exception e) {
                SDKLog.e(TAG, "release: " + e);
            } finally {
                mExecutor.shutdown();
            }
        });
    }
}
