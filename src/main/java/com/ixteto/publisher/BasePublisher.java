/*
 * Abstract base for stream publishers: it buffers incoming raw video frames and sends them from
 * its own DataSender thread, while subclasses supply the connection through reconnect and the
 * transport through sendData. Producers call writeFrame, which filters frames through isReady and
 * queues them; the sender waits on two ConditionVariables, forces strictly increasing timestamps,
 * calls sendData and acts on its result code. configure must come before prepare and start, since
 * both read mParam, and doRetry drives connection attempts with jittered exponential backoff. A
 * single-thread scheduler runs a one-shot publish timeout and a periodic no-stream check, and
 * atomic flags are shared between the producer, the sender thread and the scheduler.
 */
package com.ixteto.publisher;

import android.os.ConditionVariable;
import android.os.SystemClock;

import com.ixteto.RawFrame;
import com.ixteto.drone.sdk.log.SDKLog;
import com.ixteto.player.player.IxtetoPlayerManager;
import com.ixteto.publisher.gb28181.GB28181PublisherNew;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BasePublisher implements IPublisher {

    /**
     * In milliseconds: the least spacing between key-frame requests while isReady waits for a key
     * frame, and also how long release waits for scheduled tasks to finish.
     */
    public static final int REQ_KEYFRAME_INTERVAL               = 800;
    /**
     * In milliseconds: the statistics window, the period of the no-stream check, and the least gap
     * between two success log lines in DataSender.
     */
    public static final int VIDEO_PUBLISH_STATICS_TIME_GAP      = 1000 * 2;
    /**
     * Milliseconds without a writeFrame call after which the no-stream check reports -1 bitrate
     * and fps.
     */
    public static final long WRITE_FRAME_TIMEOUT                = 1000 * 2;

    public PublishParam mParam;
    public DataSender       mDataSender;
    public int            mWriteCount;
    public String         TAG                                = "Publisher";
    public State            mState                             = State.ePublishIdle;

    /**
     * Set whenever the stream must restart at a key frame: initially, after stop, after a source
     * switch and after a -3 reconnect.
     */
    public AtomicBoolean    mbWaitKeyFrame                     = new AtomicBoolean(true);
    /**
     * Gates all input in isReady; doRetry turns it on for each attempt and off after a failed one.
     */
    public AtomicBoolean    mbCanFeedData                      = new AtomicBoolean(false);
    public AtomicBoolean    mbGotFirstKeyFrame                 = new AtomicBoolean(false);
    public AtomicBoolean    mbExit                             = new AtomicBoolean(false);

    /**
     * Unbounded hand-off from writeFrame to the sender thread; it is cleared when a connection
     * fails or restarts, so stale frames are never sent.
     */
    public Queue<RawFrame> mFrameQueue                        = new ConcurrentLinkedDeque<>();
    public IPublishListener       mPublishListener;
    /**
     * The first wakes the sender when a frame is queued, the second when publishing can go on;
     * release opens both so a blocked sender can see mbExit.
     */
    public ConditionVariable mConditionVariable               = new ConditionVariable();
    public ConditionVariable mPublishStateCondition           = new ConditionVariable();
    public int mStreamSourcePort;
    /**
     * The last PTS given to sendData and the spacing between the last two frames; the starting gap
     * applies only until two frames have set it.
     */
    public long mLastFramePts                                 = 0;
    public long mPtsGap                                         = 3600;
    public long lastCheckTime                                   = 0;
    public int sizeSum                                          = 0;
    public long lastKeyFrameReqTime                             = 0;
    public long lastFramePublishTime                            = 0;
    /**
     * Uptime of the last writeFrame call; Long.MAX_VALUE means no frame since construction or
     * stop, and it makes the no-stream subtraction negative.
     */
    public long currentWriteFrameTime                           = Long.MAX_VALUE;

    public ScheduledFuture<?> publishTimeoutTask;
    public ScheduledFuture<?> noStreamTask;
    /**
     * One thread runs both the timeout task and the no-stream task, so one waits while the other
     * runs.
     */
    public final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    public int configure(PublishParam param) {
        this.mParam = param;
        // A non-positive port keeps the current mStreamSourcePort.
        if(mParam.getSourcePort() > 0) {
            mStreamSourcePort = mParam.getSourcePort();
        }
        return 0;
    }

    public void setOnPublishListener(IPublishListener listener) {
        this.mPublishListener = listener;
    }

    public BasePublisher() {
        TAG = this.getClass().getSimpleName() + "_Publisher";
    }

    /**
     * Fails unless the state is idle. The sender thread is created at most once per instance, and
     * the publisher is then registered with PublisherManager under mStreamSourcePort.
     */
    public boolean prepare(boolean bNeedSender) {
        if (mState != State.ePublishIdle) {
            return false;
        }

        if (null == mDataSender && bNeedSender) {
            mDataSender = new DataSender(new WeakReference<>(this));
            try {
                mDataSender.start();
            } catch (IllegalThreadStateException e) {
                return false;
            }
        }

        PublisherManager.getInstance().prepare(mStreamSourcePort, mParam.getTransMode(), mParam.getGop(),
                mParam.getFps(), mParam.getBitrate(), mParam.getCodecType().intValue());
        PublisherManager.getInstance().register(mStreamSourcePort, this);
        return true;
    }

    /**
     * Arms the one-shot timeout, given in seconds, and the periodic no-stream check; stop cancels
     * both.
     */
    public void start() {
        scheduleTaskWithTimeout(mParam.getTimeout());
        scheduleTaskWithNoStream(VIDEO_PUBLISH_STATICS_TIME_GAP);
    }

    @Override
    public synchronized void switchStreamSource(int newPort, boolean bHotSwitch) {
        if (mState != State.ePublishStarted) {
            return;
        }

        // Switching to the port already in use does nothing.
        boolean bNeedSwitch = newPort != mStreamSourcePort;
        if(bNeedSwitch) {
            resetPublishStatics();
            PublisherManager.getInstance().unRegister(mStreamSourcePort, this);
            mStreamSourcePort = newPort;
            PublisherManager.getInstance().register(mStreamSourcePort, this);
            PublisherManager.getInstance().prepare(newPort, mParam.getTransMode(), mParam.getGop(),
                    mParam.getFps(), mParam.getBitrate(), mParam.getCodecType().intValue());

            // The new source has to begin at a key frame, so one is requested for the new port. A
            // hot switch keeps the connection and the queued frames; otherwise the queue is
            // dropped and reconnect(true) runs on the calling thread.
            mbWaitKeyFrame.set(true);
            IxtetoPlayerManager.getInstance().postKeyFrameReqForPlayer(mStreamSourcePort);
            if(!bHotSwitch) {
                mFrameQueue.clear();
                reconnect(true);
            }
        }
    }

    public void release() {
        PublisherManager.getInstance().unRegister(mStreamSourcePort, this);
        // The flag is set before the conditions are opened, so the woken sender sees it on its
        // next check.
        mbExit.set(true);
        mConditionVariable.open();
        mPublishStateCondition.open();

        // Running tasks get up to REQ_KEYFRAME_INTERVAL ms before they are interrupted; after this
        // the scheduler takes no new tasks, so start cannot arm it again.
        scheduler.shutdown();
        try {
            if (!scheduler.awaitTermination(REQ_KEYFRAME_INTERVAL, TimeUnit.MILLISECONDS)) {
                scheduler.shutdownNow();
            }
        } catch (InterruptedException e) {
            scheduler.shutdownNow();
            SDKLog.e(this.TAG, "release: " + e);
        }
    }

    public synchronized void writeFrame(RawFrame frame) {
        // Stamped before any check, so the scheduled tasks see input activity even when the frame
        // is then dropped.
        currentWriteFrameTime = SystemClock.uptimeMillis();
        if (mbExit.get()) {
            SDKLog.e(TAG,"writeframe failed, DataSender is down");
            return;
        }

        if (frame.isKeyFrame()) {
            SDKLog.i(TAG, mStreamSourcePort + " receive key frame pts: " + frame.getPresentationTimeUs());
        }

        // Only accepted frames wake the sender.
        if (isReady(frame)) {
            try {
                mFrameQueue.offer(frame);
            } catch (Exception e) {
                SDKLog.e(TAG,"mFrameQueue.offer:"+e);
                return;
            }
            mConditionVariable.open();
        }
    }

    /**
     * Rejects a frame of the wrong codec, any frame while feeding is off, and, while a key frame
     * is awaited, every frame before it.
     */
    public boolean isReady(RawFrame frame) {
        if (mParam.getCodecType() != frame.getVideoType()) {
            SDKLog.i(TAG, "need:" + mParam.getCodecType()+ " Got:" + frame.getVideoType());
            return false;
        }

        if (!mbCanFeedData.get()) {
            return false;
        }

        if (mbWaitKeyFrame.get()) {
            // The timer starts on the first frame seen while waiting. Example: a non-key frame at
            // uptime 1000 starts it; one at 1850 is 850 ms later, so a key frame is requested and
            // the timer cleared, and the next frame restarts it, keeping requests about 800 ms
            // apart.
            if(lastKeyFrameReqTime == 0) {
                lastKeyFrameReqTime = SystemClock.uptimeMillis();
            }
            if (!frame.isKeyFrame()) {
                if((SystemClock.uptimeMillis() - lastKeyFrameReqTime) >= REQ_KEYFRAME_INTERVAL) {
                    lastKeyFrameReqTime = 0;
                    if(mStreamSourcePort > 0) {
                        SDKLog.i(TAG, "The first keyframe is late，postKeyFrameReqForPlayer");
                        IxtetoPlayerManager.getInstance().postKeyFrameReqForPlayer(mStreamSourcePort);
                    }
                }
                return false;
            }

            // The key frame itself passes and ends the wait, so later frames pass until
            // mbWaitKeyFrame is set again.
            lastKeyFrameReqTime = 0;
            mbWaitKeyFrame.set(false);
        }

        return true;
    }

    public abstract void reconnect(boolean bReset);

    public abstract int sendData(RawFrame frame);

    public synchronized void setState(State state) {
        mState = state;
    }

    public synchronized State getState() {
        return mState;
    }

    /**
     * Subclass hook, called on a publish timeout, a failed connect and a failed send.
     */
    public void stopInternal() {
    }


    /**
     * doTask returns 0 on success or a code; check decides whether another attempt may run.
     */
    public interface Task {
        int doTask();
        boolean check();
    }

    /**
     * Runs task until it returns 0, check() turns false, or maxRetries attempts have been used.
     */
    public void doRetry(int retryInterval, int maxRetryInterval, double factor, int maxRetries, Task task) {
        Random random = new Random();
        long currentRetryInterval = retryInterval;
        int result = 0;

        while (maxRetries > 0 && task.check()) {
            // Each attempt turns input on and asks the player for a key frame, so a frame queued
            // right after a connect can pass isReady.
            mbCanFeedData.set(true);
            if(mStreamSourcePort > 0) {
                IxtetoPlayerManager.getInstance().postKeyFrameReqForPlayer(mStreamSourcePort);
            }
            result = task.doTask();

            if(result == 0) {
                // Wakes a sender that is blocked because the state was not started.
                mPublishStateCondition.open();
                break;
            }

            // After a failure input is turned off and queued frames are dropped, so the next
            // attempt starts empty.
            mbCanFeedData.set(false);

            mFrameQueue.clear();

            // 计算随机时间间隔，增加一些随机性以避免多个客户端同时进行重连
            long retryDelay = currentRetryInterval + (long) (random.nextDouble() * currentRetryInterval);

            // 限制最大重连时间间隔
            retryDelay = Math.min(retryDelay, maxRetryInterval);

            // 休眠一段时间，等待重试
            try {
                // The delay lies between the current interval and twice it, capped at
                // maxRetryInterval. Example: retryInterval 1000, factor 2, max 5000 give delays in
                // [1000,2000), then [2000,4000), then 4000 to 5000, then 5000 from then on.
                SDKLog.e(TAG, "reconnect to server failed, retry with:" + retryDelay);
                Thread.sleep(retryDelay);
            } catch (InterruptedException e) {
                // An interrupt ends the retries with an unchecked exception, so the failure report
                // below is skipped.
                throw new RuntimeException(e);
            }

            // 剩余重试次数减一
            maxRetries--;

            // 计算下一个重连时间间隔
            currentRetryInterval *= factor;

            // 限制最大重连时间间隔
            if (currentRetryInterval > maxRetryInterval) {
                // The compound multiply above truncates to whole milliseconds before this cap.
                currentRetryInterval = maxRetryInterval;
            }
        }

        // Only a negative last result is reported; if check() was false from the start, result
        // stays 0 and nothing is reported.
        if(result < 0) {
            stopInternal();
            if(mPublishListener != null){
                mPublishListener.onConnectedFailed(PublishErrorCode.fromCode(result));
            }
        }
    }

    /**
     * Inner class, so it reads the enclosing publisher's queue, flags and listener directly; the
     * weak reference is used to check state and call reconnect or stopInternal, and the thread
     * ends once it is cleared.
     */
    public class DataSender extends Thread {
        public WeakReference<BasePublisher> weakPublisher;
        public DataSender(WeakReference<BasePublisher> weakPublisher) {
            super("DataSender");
            this.weakPublisher = weakPublisher;
        }

        @Override
        public void run() {
            for (;;) {
                // Closing both conditions before the checks means an open() from writeFrame or
                // doRetry after this point makes the later block() return at once, so no wake-up
                // is lost.
                mConditionVariable.close();
                mPublishStateCondition.close();
                if (mbExit.get()) {
                    SDKLog.e(TAG,"Exit DataSender");
                    break;
                }
                if(weakPublisher == null) {
                    break;
                }
                BasePublisher publisher = weakPublisher.get();

                if (publisher == null) {
                    break;
                }

                // Thread.State shadows the publisher state inside this class
                if (publisher.getState() != com.ixteto.publisher.State.ePublishStarted) {
                    SDKLog.i(TAG, "state is not ePublishStarted");
                    // Waits until doRetry succeeds or release runs, then checks everything again.
                    mPublishStateCondition.block();
                    continue;
                }

                RawFrame frame;
                frame = mFrameQueue.poll();
                if (frame == null) {
                    // Waits for writeFrame or release.
                    mConditionVariable.block();
                    continue;
                }

                // Retries the same frame; every path ends in break, which moves to the next frame,
                // or return, which ends the thread.
                for (;;) {
                    long pts = frame.getPresentationTimeUs();
                    // A frame at or before the last PTS is moved one recent gap later. Example:
                    // last 100000, gap 33333, incoming 100000 becomes 133333 and the gap stays
                    // 33333; an incoming 200000 after that sets the gap to 66667.
                    if (pts <= mLastFramePts) {
                        pts = mLastFramePts + mPtsGap;
                        frame.setPresentationTimeUs(pts);
                    }

                    if (mLastFramePts > 0) {
                        mPtsGap = pts - mLastFramePts;
                    }
                    mLastFramePts = pts;

                    // Fires on each send attempt of a key frame until one has been sent
                    // successfully.
                    if (!mbGotFirstKeyFrame.get() && frame.isKeyFrame()) {
                        SDKLog.i(TAG, "run: onStartPublish");
                        if(mPublishListener != null) {
                            mPublishListener.onStartPublish();
                        }
                    }

                    if(weakPublisher == null) {
                        return;
                    }
                    publisher = weakPublisher.get();
                    if (publisher == null) {
                        SDKLog.i(TAG, "state is not ePublishStarted");
                        break;
                    }

                    if (publisher.getState() != com.ixteto.publisher.State.ePublishStarted) {
                        SDKLog.i(TAG, "state is not ePublishStarted");
                        break;
                    }

                    // Statistics are taken before sending, so failed and retried sends are counted
                    // too.
                    if(publisher instanceof GB28181PublisherNew.ChannelSender) {
                        calculatePublishStatics(frame, ((GB28181PublisherNew.ChannelSender) publisher).channelName);
                    }
                    else {
                        calculatePublishStatics(frame, "");
                    }

                    final int result = sendData(frame);
                    if (result < 0) {
                        SDKLog.i(TAG, "send data failed,result:" + result + ",isKeyFrame:" + frame.isKeyFrame() + ",pts:" + frame.getPresentationTimeUs());
                    }

                    // Any non-negative result counts as success.
                    if (result >= 0) {
                        // The first key frame that is sent cancels the timeout task and reports
                        // success.
                        if (!mbGotFirstKeyFrame.get() && frame.isKeyFrame()) {
                            lastFramePublishTime = SystemClock.uptimeMillis();
                            mbGotFirstKeyFrame.set(true);
                            if(publishTimeoutTask != null) {
                                publishTimeoutTask.cancel(false);
                            }

                            SDKLog.i(TAG, "Send first key frame");
                            if(mPublishListener != null) {
                                mPublishListener.onPublishSuccess();
                            }
                        }

                        // Limits the success log to one line per statistics window.
                        if(SystemClock.uptimeMillis() - lastFramePublishTime >= VIDEO_PUBLISH_STATICS_TIME_GAP) {
                            SDKLog.i(TAG, "send data success,,isKeyFrame:" + frame.isKeyFrame() + ",pts:" + frame.getPresentationTimeUs());
                            lastFramePublishTime = SystemClock.uptimeMillis();
                        }
                        break;
                    } else if (result == -10000) {
                        // try again with the same frame
                        try {
                            // A -10000 result means the same frame is retried after 10 ms; an
                            // interrupt drops the frame instead.
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            SDKLog.e(TAG,"try again InterruptedException: "+e);
                            break;
                        }
                        continue;
                    } else if (result == -2) {
                        // A -2 result drops this frame and goes on with the next.
                        break;
                    } else if (result == -3) {
                        // A -3 result reconnects in place on this thread: input stops, a channel
                        // sender reports -1 bitrate and fps, and the next frame must be a key
                        // frame.
                        mbCanFeedData.set(false);
                        if(weakPublisher == null) {
                            return;
                        }
                        publisher = weakPublisher.get();
                        if (publisher == null) {
                            return;
                        }

                        if(mPublishListener == null) {
                            return;
                        }
                        mPublishListener.onReconnect();
                        if (publisher instanceof GB28181PublisherNew.ChannelSender) {
                            mPublishListener.onVideoBitrate(-1, ((GB28181PublisherNew.ChannelSender) publisher).channelName);
                            mPublishListener.onFpsStatistic(-1, ((GB28181PublisherNew.ChannelSender) publisher).channelName);
                        }
                        resetPublishStatics();
                        mbWaitKeyFrame.set(true);
                        // The sender is blocked until reconnect returns, and the state afterwards
                        // decides the outcome.
                        publisher.reconnect(true);

                        // On success the current frame is dropped and sending resumes; in any
                        // other state control falls through to the failure report.
                        if(publisher.getState() == com.ixteto.publisher.State.ePublishStarted) {
                            SDKLog.i(TAG,"reconnect success");
                            mbCanFeedData.set(true);
                            if(mPublishListener != null) {
                                mPublishListener.onPublishSuccess();
                            }
                            break;
                        }
                        else if(publisher.getState() == com.ixteto.publisher.State.ePublishInited) {
                            SDKLog.e(TAG,"reconnect failed");
                        }
                    }

                    // Reached for any other negative result and for a failed -3; stopInternal runs
                    // and the failure is reported, then the outer loop takes the next frame. With
                    // no listener the thread returns without calling stopInternal.
                    if(weakPublisher == null) {
                        return;
                    }
                    publisher = weakPublisher.get();
                    if (publisher == null) {
                        return;
                    }
                    // publish finish
                    if(mPublishListener == null) {
                        return;
                    }
                    publisher.stopInternal();
                    if (publisher instanceof GB28181PublisherNew.ChannelSender) {
                        mPublishListener.onPublishFailed(((GB28181PublisherNew.ChannelSender) publisher).channelName, PublishErrorCode.fromCode(result));
                    }
                    else {
                        mPublishListener.onPublishFailed(PublishErrorCode.fromCode(result));
                    }

                    break;
                }
            }
        }
    }

    public final void calculatePublishStatics(RawFrame frame, String channelName) {
        // 统计帧率
        if (frame.getType() == 0) {
            if (System.currentTimeMillis() - lastCheckTime >= VIDEO_PUBLISH_STATICS_TIME_GAP) {
                lastCheckTime = System.currentTimeMillis();
                // Both averages divide by the nominal 2000 ms, not the time actually elapsed.
                // Example: 60 frames of 240000 bytes in all give avgBitrate 120 bytes/ms and
                // avgFPS 30.
                int avgBitrate = sizeSum / (VIDEO_PUBLISH_STATICS_TIME_GAP); //byte/ms
                int avgFPS = (mWriteCount * 1000) / (VIDEO_PUBLISH_STATICS_TIME_GAP); //fps
                mWriteCount = 0;
                sizeSum = 0;
                SDKLog.i(TAG,"avgBitrate:" + avgBitrate + ", avgFPS:"+avgFPS);
                if(mPublishListener != null) {
                    mPublishListener.onFpsStatistic((int)avgFPS, channelName);
                    mPublishListener.onVideoBitrate(avgBitrate, channelName);
                }
            } else {
                sizeSum +=  frame.getDataSize();
                mWriteCount++;
            }
        }
    }

    public void stop() {
        // Returns to the state before connecting while the sender thread and scheduler keep
        // running, so prepare's thread and a later start can be reused.
        mbCanFeedData.set(false);
        mbWaitKeyFrame.set(true);
        mbGotFirstKeyFrame.set(false);
        mFrameQueue.clear();
        currentWriteFrameTime = Long.MAX_VALUE;

        resetPublishStatics();
        if(publishTimeoutTask != null) {
            publishTimeoutTask.cancel(false);
        }
        if(noStreamTask != null) {
            noStreamTask.cancel(false);
        }
    }

    public final void resetPublishStatics() {
        mWriteCount = 0;
        lastCheckTime = 0;
        sizeSum = 0;
    }

    public int getStreamSourcePort() {
        return mStreamSourcePort;
    }

    @Override
    public void setParam(HashMap<String, String> params) {
        // Parameters go to the shared PublisherManager, not to this instance.
        PublisherManager.getInstance().setParam(params);
    }

    public void scheduleTaskWithTimeout(int timeoutSeconds) {
        publishTimeoutTask = scheduler.schedule(() -> {
            // Fires once after timeoutSeconds unless cancelled by the first sent key frame or
            // stop; if no frame was ever written it only logs, and the publish is not failed.
            if(currentWriteFrameTime == Long.MAX_VALUE) {
                SDKLog.e(TAG, "no stream receive!!!");
            }else {
                if (!mbGotFirstKeyFrame.get()) {
                    SDKLog.e(TAG, "timed out after " + timeoutSeconds + " seconds.");
                    stopInternal();
                    if (mPublishListener != null) {
                        if (this instanceof GB28181PublisherNew.ChannelSender) {
                            mPublishListener.onPublishFailed(((GB28181PublisherNew.ChannelSender) this).channelName, PublishErrorCode.PUBLISH_TIMEOUT);
                        }
                        else {
                            mPublishListener.onPublishFailed(PublishErrorCode.PUBLISH_TIMEOUT);
                        }
                    }
                }
            }
        }, timeoutSeconds, TimeUnit.SECONDS);
    }

    public void scheduleTaskWithNoStream(long intervalMillis) {
        noStreamTask = scheduler.scheduleWithFixedDelay(() -> {
            // Runs at once and then every intervalMillis; before the first frame the sentinel
            // makes the difference negative, and after 2 s without writeFrame each run resets the
            // statistics and reports -1 bitrate and fps.
            if((SystemClock.uptimeMillis() - currentWriteFrameTime) >= WRITE_FRAME_TIMEOUT && mPublishListener != null) {
                resetPublishStatics();
                if (this instanceof GB28181PublisherNew.ChannelSender) {
                    mPublishListener.onVideoBitrate(-1, ((GB28181PublisherNew.ChannelSender) this).channelName);
                    mPublishListener.onFpsStatistic(-1, ((GB28181PublisherNew.ChannelSender) this).channelName);
                }
                else {
                    mPublishListener.onVideoBitrate(-1, "");
                    mPublishListener.onFpsStatistic(-1, "");
                }
            }
        }, 0, intervalMillis, TimeUnit.MILLISECONDS);
    }
}
