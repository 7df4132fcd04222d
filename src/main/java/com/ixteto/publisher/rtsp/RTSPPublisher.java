/*
 * Publishes video frames to an RTSP server through RTSPWrapper, with the same single-worker,
 * state-gated lifecycle as the RTMP publisher. configure queues the inited state. start and
 * reconnect hand their connection attempts to doRetry with a Task whose check compares the state
 * and whose doTask calls the native start. sendData writes frames from the caller's thread and
 * maps native codes to the publisher's results. stop changes state at once and queues the native
 * stop, and release queues teardown and shuts the worker down.
 */
package com.ixteto.publisher.rtsp;

import com.ixteto.RawFrame;
import com.ixteto.drone.sdk.log.SDKLog;
import com.ixteto.publisher.BasePublisher;
import com.ixteto.publisher.IPublishListener;
import com.ixteto.publisher.PublishParam;
import com.ixteto.publisher.State;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class RTSPPublisher extends BasePublisher {
    public String TAG = "RTSPPublisher";

    /**
     * Connection attempts, native stops, listener callbacks and teardown run one at a time on this
     * worker, in the order they are queued.
     */
    public final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Release sets this to null and start recreates it when null; sendData copies it to a local
     * before use.
     */
    public RTSPWrapper mRtspHandle = new RTSPWrapper();

    public RTSPPublisher() {}

    @Override
    public int configure(PublishParam param) {
        super.configure(param);
        if (!prepare(true)) {
            SDKLog.e(TAG, "configure err");
            return -1;
        }

        mExecutor.execute(() -> setState(State.ePublishInited));
        return 0;
    }

    @Override
    public void start() {
        SDKLog.i(TAG, "enter start ");
        // This runs on the worker, so it observes the state changes that configure and stop queued
        // earlier.
        mExecutor.execute(() -> {
            SDKLog.i(TAG, "try publish:" + getState());
            // A stopped publisher may be started again. Reset here, after the queued stop.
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

            // A wrapper is created here when release has cleared the field, so the native start
            // below has a handle.
            if (mRtspHandle == null) {
                mRtspHandle = new RTSPWrapper();
            }

            if (mPublishListener != null) {
                SDKLog.i(TAG, "start connecting");
                mPublishListener.onConnecting();
            }
            SDKLog.i(TAG, "start with:" + mParam.toString());

            // doRetry gets the same numbers the RTMP publisher uses inline: a 1000 ms start delay,
            // a 3000 ms cap, growth 1.5 and getMaxRetry tries.
            int retryCount = mParam.getMaxRetry();
            // A one-element array lets the anonymous Task store the native code, because a
            // captured local must be effectively final.
            final int[] errCode = {0};
            doRetry(1000, 3000, 1.5, retryCount, new Task() {
                @Override
                public boolean check() {
                    // Attempts are tied to the inited state; a stop from another thread sets the
                    // stopped state, and then this returns false.
                    return getState() == State.ePublishInited;
                }

                @Override
                public int doTask() {
                    errCode[0] = mRtspHandle.start(mParam.getUrl(), mParam.getWidth(), mParam.getHeight(), mParam.getFps(), mParam.getCodecType());
                    if (errCode[0] == 0) { // 处理成功
                        SDKLog.i(TAG, "connect to rtmp server success");

                        // On success the state changes to started before feeding is enabled and
                        // the listener is told, all inside doTask on the worker.
                        setState(State.ePublishStarted);
                        mbCanFeedData.set(true);
                        if (mPublishListener != null) {
                            mPublishListener.onConnected();
                        }

                        // The qualified form reaches BasePublisher.start from inside the anonymous
                        // class, and it runs last.
                        RTSPPublisher.super.start();
                    }
                    return errCode[0];
                }
            });
        });
    }

    @Override
    public void stop() {
        SDKLog.i(TAG, "stop state:" + getState());
        if (getState() == State.ePublishIdle || getState() == State.ePublistStopped) {
            return;
        }

        // stopInternal sets the stopped state at once and queues the native stop; the listener
        // callback is queued after it, so onStopPublish follows the stop.
        stopInternal();

        mExecutor.execute(() -> {
            IPublishListener listener = mPublishListener;
            if (listener != null) {
                listener.onStopPublish();
            }

            SDKLog.i(TAG, "stop done");
        });
    }

    @Override
    public void stopInternal() {
        // The native stop waits on the worker behind any attempt in progress, while the state
        // changes on the calling thread straight away.
        super.stop();
        mExecutor.execute(() -> {
            SDKLog.i(TAG, "try stop:" + getState());
            RTSPWrapper rtspHandle = mRtspHandle;
            if (rtspHandle != null) {
                rtspHandle.stop();
            }
        });
        setState(State.ePublistStopped);
    }

    @Override
    public void release() {
        SDKLog.i(TAG, "release state:" + getState());
        // Skipped when idle; otherwise teardown is queued, the handle is dropped, the state is set
        // to idle, and the worker is shut down in finally even if the base release throws.
        if (getState() == State.ePublishIdle) {
            return;
        }

        mExecutor.execute(() -> {
            try {
                super.release();
                mRtspHandle = null;
                setState(State.ePublishIdle);
            } catch (Exception e) {
                SDKLog.e(TAG, "release: " + e);
            } finally {
                mExecutor.shutdown();
            }
        });
    }

    @Override
    public void reconnect(boolean bSync) {
        Runnable reconnectCmd = new Runnable() {
            @Override
            public void run() {
                // Nothing to reconnect once release has cleared the handle.
                if (mRtspHandle == null) {
                    return;
                }

                SDKLog.d(TAG, "reconnect with:" + mParam.toString());

                // step rtspStream stop
                mRtspHandle.stop();

                // step re open
                int retryCount = mParam.getMaxRetry();
                // Retries use a 2000 ms start delay, a 5000 ms cap and growth 1.5, and check
                // passes only while the state stays started.
                doRetry(2000, 5000, 1.5, retryCount, new Task() {
                    @Override
                    public boolean check() {
                        return getState() == State.ePublishStarted;
                    }

                    @Override
                    public int doTask() {
                        int errCode = mRtspHandle.start(mParam.getUrl(), mParam.getWidth(), mParam.getHeight(), mParam.getFps(), mParam.getCodecType());
                        if (errCode == 0) { // 处理成功
                            SDKLog.i(TAG, "reconnect to rtsp server success");
                        } else if (errCode < 0) {
                            mRtspHandle.stop();
                        }
                        return errCode;
                    }
                });
            }
        };

        // After release has shut the worker down, reconnect returns here instead of handing the
        // executor a task it would reject.
        if (mExecutor.isShutdown()) {
            SDKLog.e(TAG, "mExecutor.isShutdown()");
            return;
        }

        // In sync mode the caller waits for this task and everything queued before it; any
        // exception from the wait, including an interrupt, is only printed.
        if (bSync) {
            Future<?> future = mExecutor.submit(reconnectCmd);
            try {
                future.get();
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
        // Read once into a local because release may clear the field on the worker thread; with no
        // handle the result is -4.
        RTSPWrapper rtspHandle = mRtspHandle;
        if (rtspHandle != null) {
            // Codes are folded as in the RTMP publisher: -500 to -502 give -4, the six listed
            // codes give -3, -11 gives -10000, and anything else is returned as is.
            int result = rtspHandle.write(rawFrame.getData(), rawFrame.getDataSize(), rawFrame.getPresentationTimeUs(), rawFrame.isKeyFrame());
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

}
