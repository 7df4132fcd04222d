/*
 * Runs video rendering on its own HandlerThread: public methods set volatile state and post
 * messages, which RenderHandler handles in queue order. MSG_INIT_RENDER, with OpenGL enabled,
 * creates an external OES texture, its SurfaceTexture and a filter renderer, then posts
 * MSG_DECODE_FRAME, which loops onRender while mPlayStatus stays PLAYER_ACTIVE. Each pass drains
 * decoded output from the MediaDataDecodeThread given to setDecodedObj and paces itself to about
 * 30 ms. initEgl must run first, since render init returns early until hasInit is set. renderLock
 * guards the GL objects shared by destroy and the render thread.
 */
package com.ixteto.player.player.autelplayer;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.ixteto.drone.sdk.expose.R;
import com.ixteto.drone.sdk.log.SDKLog;
import com.ixteto.player.Util;
import com.ixteto.player.codec.EglEnvNew;
import com.ixteto.player.codec.GLRendererBase;
import com.ixteto.player.codec.GLUtil;
import com.ixteto.player.codec.RenderSizeUtils;
import com.ixteto.player.codec.filter.BlackAndWhiteFilterRenderer;
import com.ixteto.player.codec.filter.FilterType;
import com.ixteto.player.codec.filter.NormalRenderer;
import com.ixteto.player.codec.filter.OverExposureFilterRenderer;
import com.ixteto.player.player.IVideoInfoListener;
import com.ixteto.player.player.IVideoStreamListener;

/**
 * Drives decoding and rendering of video frames on a dedicated handler thread.
 */
public class MediaFrameRenderThread {
    /**
     * Set by initEgl and cleared by destroy; while false, render init and handleStopRender do
     * nothing.
     */
    private boolean hasInit;
    private Handler mRenderHandler;
    private HandlerThread eglRenderThread;
    private MediaDataDecodeThread mediaDataDecodeThread;
    private int mTextureID;
    private SurfaceTexture mTexture;
    private EglEnvNew mEglEnvNew;
    public boolean useOpenGl;

    private GLRendererBase mVideoRenderer;

    private int mX;
    private int mY;
    private int mW;
    private int mH;

    /**
     * Thresholds in milliseconds for onRender's gap statistics: an interval above GAP_2 counts
     * toward mRenderTimes_Gap2, one above only GAP_1 toward mRenderTimes_Gap1.
     */
    private final int GAP_1 = 40;//fps:25
    private final int GAP_2 = 60;

    private volatile SurfaceTexture mUISurface;//null = stop preview; not null= start preview

    /**
     * Set true only after MSG_INIT_RENDER is handled; filter-change messages are ignored until
     * then.
     */
    private boolean renderInit;
    /**
     * True once the OES texture and renderer exist; guards frame drawing and getGLSurfaceTexture,
     * and is reset when the texture is released so the next init creates a fresh one.
     */
    private boolean beginRender = false;

    private IVideoStreamListener mVideoStreamListener;
    private IVideoInfoListener mVideoInfoListener;

    private int mImageId = R.drawable.expo1280;

    private IxtetoPlayerImpl.MediaDataListenerImpl mediaDataListener;

    private int mLastX = 0;
    private int mLastY = 0;
    private int mLastW = 0;
    private int mLastH = 0;

    private int mPosX = 0;
    private int mPosY = 0;

    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    private int mFrameWidth = 0;
    private int mFrameHeight = 0;

    /**
     * A reference pts and the wall-clock time it was seen; -1 means no reference yet, so
     * waitToDisplay rebases on its first frame.
     */
    private long mPtsBase = -1L;//pts
    private long mTimeBase = -1L;

    private float[] mSTMatrix = new float[16];

    private int mIPlayerID = 0;

    private long mRenderLastFrameLastTime = 0l;
    private long mRenderLastFrameTimes = 0l;

    private long mRenderAvTimes = 0l;
    private long mRenderAvLastTime = 0l;

    private long mStatsRenderLastTime = 0l;
    private long mRenderTimes_Gap1 = 0l;//> 40ms

    private long mRenderLogLastTime = 0l;

    private long mRenderTimes_Gap2 = 0l;//> 60ms

    /**
     * Stall counters fed by renderAvailableFrame from the time between EGL flushes; they are
     * public and not reset in this class.
     */
    public long mCaton_Level_1 = 0l;//ok
    public long mCaton_Level_2 = 0l;//medicum poor
    public long mCaton_Level_3 = 0l;//poor

    private long mLastFlushTime = 0l;

    /**
     * Makes the last frame draw once per stall; renderAvailableFrame clears it so the next stall
     * draws again.
     */
    private boolean hasRenderLast = false;

    public long delay_time = 0l;

    public MediaFrameRenderThread(IxtetoPlayerImpl.MediaDataListenerImpl listener, int httpID) {
        this.initMediaFrameRenderThread();
        mediaDataListener = listener;
        mIPlayerID = httpID;
    }

    private void initMediaFrameRenderThread() {
        if (eglRenderThread != null && eglRenderThread.getLooper() != null) {
            return;
        }

        eglRenderThread = new HandlerThread("MediaFrameRenderThread");
        eglRenderThread.start();
        mRenderHandler = new RenderHandler(eglRenderThread.getLooper());
    }

    /**
     * Creates the EGL environment at most once and marks the object initialized even when OpenGL
     * is off, so the decode loop can still run.
     */
    public void initEgl(boolean useOpengl) {
        useOpenGl = useOpengl;
        if (useOpengl) {
            if (mEglEnvNew == null) {
                mEglEnvNew = new EglEnvNew();
                mEglEnvNew.initEgl();
            }
        }
        hasInit = true;
    }

    public void setVideoStreamListener(IVideoStreamListener l) {
        mVideoStreamListener = l;
    }

    public void setVideoInfoListener(IVideoInfoListener l) {
        mVideoInfoListener = l;
    }

    /**
     * Publishes the UI surface under renderLock, then either just reactivates a paused player or
     * queues a full render init.
     */
    public void startRender(SurfaceTexture texture) {
        this.initMediaFrameRenderThread();
        synchronized (renderLock) {
            mUISurface = texture;
        }

        if (mPlayStatus == PLAYER_PAUSE) {
            mPlayStatus = PLAYER_ACTIVE;
            return;
        }

        initRender();
    }
    /**
     * Clears renderInit before queuing MSG_INIT_RENDER so filter changes wait for the new init,
     * and sets PLAYER_ACTIVE so the decode loop will run.
     */
    private void initRender() {
        renderInit = false;
        mPlayStatus = PLAYER_ACTIVE;
        mRenderHandler.sendEmptyMessage(MSG_INIT_RENDER);
    }

    private void startRender() {
        if (!hasInit) {
            return;
        }

        if (useOpenGl) {
            // Texture and renderer are created only on the first init after a stop; an existing
            // renderer of the right type is kept.
            if (!beginRender) {
                synchronized (renderLock) {
                    mTextureID = GLUtil.textureGen(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, true);
                    mTexture = new SurfaceTexture(mTextureID);
                    synchronized (renderLock) {
                        if (mOverExpoEnable) {
                            if (!(mVideoRenderer instanceof OverExposureFilterRenderer)) {
                                mVideoRenderer = new OverExposureFilterRenderer(mImageId);
                            }
                        } else {
                            if (!(mVideoRenderer instanceof NormalRenderer)) {
                                mVideoRenderer = new NormalRenderer();
                            }
                        }
                    }
                }
                beginRender = true;
            }
        }
        SDKLog.i("APLAYER", "startRender allowed");
        // If another init is still queued, that later init posts the decode message instead, so
        // back-to-back startRender calls queue only one decode message.
        if (!mRenderHandler.hasMessages(MSG_INIT_RENDER)) {
            mRenderHandler.sendEmptyMessage(MSG_DECODE_FRAME);
            SDKLog.w("APLAYER", "startRender finished, mOverExpoEnable " + mOverExpoEnable + " mVideoRenderer " + mVideoRenderer);
        }
    }

    /**
     * Setting PLAYER_STOP first ends the running decode loop; pending messages are then dropped
     * and a stop is queued. The initial state is PLAYER_STOP, so a call before any start does
     * nothing.
     */
    public void stopRender() {
        if (mPlayStatus == PLAYER_DESTROY || mPlayStatus == PLAYER_STOP) {
            return;
        }
        mPlayStatus = PLAYER_STOP;
        synchronized (renderLock) {
            mUISurface = null;
        }

        mRenderHandler.removeCallbacksAndMessages(null);
        mRenderHandler.sendEmptyMessage(MSG_STOP_RENDER);
    }

    /**
     * Frees the texture, EGL surface and SurfaceTexture but keeps the renderer and EGL environment
     * for a later init to reuse.
     */
    private void handleStopRender() {
        if (!hasInit) {
            return;
        }
        synchronized (renderLock) {
            GLUtil.deleteTexture(mTextureID);
            mTextureID = -1;
            if (mEglEnvNew != null) {
                mEglEnvNew.stopSurface();
            }
            if (mTexture != null) {
                mTexture.release();
                mTexture = null;
            }
        }
        SDKLog.w("APLAYER", "stopRender finished");
        beginRender = false;
    }

    /**
     * Stores surface and frame sizes, asks RenderSizeUtils for the cropped draw rectangle x, y, w,
     * h from the view offset, and reports its origin with the frame size to both listeners.
     */
    public void renderSizeChanged(int width, int height, int surfaceWidth, int surfaceHeight) {
        mSurfaceWidth = surfaceWidth;
        mSurfaceHeight = surfaceHeight;
        mFrameWidth = width;
        mFrameHeight = height;
        int[] xywh = RenderSizeUtils.getRenderSizeAfterCrop(mPosX, mPosY, width, height, surfaceWidth, surfaceHeight);
        updateWindowSize(xywh[0], xywh[1], xywh[2], xywh[3]);

        if (mVideoStreamListener != null) {
            mVideoStreamListener.onVideoInfoCallback(mIPlayerID, xywh[0], xywh[1], width, height);
        }

        if (mVideoInfoListener != null) {
            mVideoInfoListener.onVideoInfoCallback(mIPlayerID, xywh[0], xywh[1], width, height);
        }
    }

    public void setPlayerViewPos(int x, int y) {
        mPosX = x;
        mPosY = y;
    }

    private void updateWindowSize(int x, int y, int w, int h) {
        mX = x;
        mY = y;
        mW = w;
        mH = h;
        // The rectangle used by the draw calls is always stored above; this early return only
        // skips the log when nothing changed.
        if (mLastX == x && mLastY == y && mLastW == w && mLastH == h) {
            return;
        }
        mLastX = x;
        mLastY = y;
        mLastW = w;
        mLastH = h;
        SDKLog.w("APLAYER", "updateWindowSize, mX:" + mX + ",mY:" + mY + ",renderW:" + mW + ",renderH:" + mH + ",surfaceW:" + mSurfaceWidth + ",surfaceH:" + mSurfaceHeight + ", frameW:" + mFrameWidth + ", frameH:" + mFrameHeight);
    }

    private volatile boolean mOverExpoEnable;

    /**
     * Records the flag for the next init and posts a filter change carrying the matching
     * FilterType value; mImageId is set before sending, so the render thread builds any
     * overexposure renderer with the new image.
     */
    public void setOverExpo(boolean enable, int imageId) {
        mOverExpoEnable = enable;
        Message message = new Message();
        message.what = MSG_UPDATE_FILTER_RENDER;
        message.arg1 = mOverExpoEnable ? FilterType.OverExposure.value() : FilterType.Normal.value();
        mImageId = imageId;
        mRenderHandler.sendMessage(message);
    }

    private final int MSG_INIT_RENDER = 0;
    private final int MSG_DECODE_FRAME = 1;
    private final int MSG_UPDATE_FILTER_RENDER = 2;
    private final int MSG_UPDATE_SIZE_RENDER = 3;
    private final int MSG_STOP_RENDER = 5;

    /**
     * Only clears mTempPause; while it is true each onRender pass reports a last frame through the
     * listener.
     */
    public void resumeRender() {
        mTempPause = false;
    }

    public void pauseRender() {
        mTempPause = true;
    }

    /**
     * Runs on eglRenderThread; handling is sequential, so while MSG_DECODE_FRAME loops no other
     * message is handled until mPlayStatus leaves PLAYER_ACTIVE.
     */
    public class RenderHandler extends Handler {
        public RenderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_RENDER:
                    startRender();
                    renderInit = true;
                    break;
                case MSG_DECODE_FRAME:
                    // Blocks this thread until stopRender or destroy changes mPlayStatus from
                    // another thread; the field is volatile so the change is seen.
                    while (mPlayStatus == PLAYER_ACTIVE) {
                        onRender();
                    }
                    SDKLog.i("APLAYER_WARN", "IxtetoPlayer renderFrame port:" + mIPlayerID + " render exist,mPlayStatus" + mPlayStatus);
                    break;
                case MSG_UPDATE_FILTER_RENDER:
                    if (!hasMessages(MSG_DECODE_FRAME) && renderInit) {
                        setCurFilterType(FilterType.find(msg.arg1));
                    }
                    break;
                case MSG_STOP_RENDER:
                    handleStopRender();
                    break;
            }
        }
    }

    private final int PLAYER_STOP = 0;
    private final int PLAYER_DESTROY = 1;
    private final int PLAYER_ACTIVE = 2;
    private final int PLAYER_PAUSE = 3;
    private volatile int mPlayStatus = PLAYER_STOP;

    /**
     * Sets PLAYER_DESTROY so the decode loop exits, releases the GL objects and main renderer
     * under renderLock, then quits the thread; hasInit is cleared first so later stop handling
     * does nothing.
     */
    public void destroy() {
        hasInit = false;
        mRenderHandler.removeCallbacksAndMessages(null);
        mPlayStatus = PLAYER_DESTROY;
        synchronized (renderLock) {
            if (mTextureID != -1) {
                GLUtil.deleteTexture(mTextureID);
                mTextureID = -1;
            }
            if (mVideoRenderer != null) {
                mVideoRenderer.release();
                mVideoRenderer = null;
            }
            if (mEglEnvNew != null) {
                mEglEnvNew.release();
                mEglEnvNew = null;
            }
            if (mTexture != null) {
                mTexture.release();
                mTexture = null;
            }
        }
        beginRender = false;
        eglRenderThread.quit();
    }

    private final Object renderLock = new int[0];

    private boolean mTempPause = false;

    /**
     * One pass of the decode loop: optional gap statistics, draining decoded output, last-frame
     * reporting, then pacing.
     */
    private void onRender() {
        long startTime = System.currentTimeMillis();

        if(Util.openVideoInfo) {
            // The time since the previous pass is classed, for example 50 ms counts toward Gap1
            // and 70 ms toward Gap2; once a second both counts are reported and reset.
            if (System.currentTimeMillis() - mStatsRenderLastTime > GAP_2) {
                mRenderTimes_Gap2++;
            } else if (System.currentTimeMillis() - mStatsRenderLastTime > GAP_1) {
                mRenderTimes_Gap1++;
            }

            mStatsRenderLastTime = System.currentTimeMillis();
            if (System.currentTimeMillis() - mRenderLogLastTime > 1000) {
                if (mVideoInfoListener != null) {
                    mVideoInfoListener.onRenderGapStats((int) mRenderTimes_Gap1, (int) mRenderTimes_Gap2);
                }

                mRenderTimes_Gap1 = 0l;
                mRenderTimes_Gap2 = 0l;

                mRenderLogLastTime = System.currentTimeMillis();
            }
        }

        // decodedMediaData returns a pts check value, which is passed to MayReInitMediacodec
        // before the output is released.
        if(mediaDataDecodeThread != null) {
            long checkPts = mediaDataDecodeThread.decodedMediaData();
            mediaDataDecodeThread.MayReInitMediacodec(checkPts);
            mediaDataDecodeThread.releaseOutput();
            // A check value of -2 or a temporary pause sends onRenderLastFrame on every pass,
            // while the warning log is limited to one per 3 seconds.
            if (checkPts == -2 || mTempPause) {
                mRenderLastFrameTimes++;
                long nowTime = System.currentTimeMillis();
                if (nowTime - mRenderLastFrameLastTime > 3 * 1000) {
                    SDKLog.w("APLAYER_WARN", "renderLastFrame, times:" + mRenderLastFrameTimes);
                    mRenderLastFrameTimes = 0;
                    mRenderLastFrameLastTime = nowTime;
                }

                if (mediaDataListener != null) {
                    SDKLog.w("RenderLastFrame", "onRenderLastFrame callback ....");
                    mediaDataListener.onRenderLastFrame();
                }
            }
        }
        long endTime = System.currentTimeMillis();
        long gap = endTime - startTime;
        long threadSleep = 0;
        // Targets about 30 ms per pass: a 12 ms pass sleeps 18 ms; passes of 30 ms or more do not
        // sleep.
        if(gap < 30){
            threadSleep = 30 - gap;
        }

        try {
            if (threadSleep > 0) {
                // sleep less when the receive buffer is backing up
                if (mediaDataDecodeThread != null && mediaDataDecodeThread.getRecvBufferSize() >= 20){
                    // With the 18 ms example, 20 or more buffered items give 4 ms by integer
                    // division and 10 to 19 give 9 ms; a result of zero skips the sleep.
                    threadSleep /= 4;
                }else if (mediaDataDecodeThread != null && mediaDataDecodeThread.getRecvBufferSize() >= 10){
                    threadSleep /= 2;
                }
                if(threadSleep > 0){
                    SystemClock.sleep(threadSleep);
                }
            }
        } catch (Exception e) {
            SDKLog.w("APLAYER_WARN", "Thread.sleep exception happened!!");
        }
    }

    private long mPts = -1;
    public void updateLastRenderPts(long  lastRenderPts) {
        mPts = lastRenderPts;
    }
    private long getLastRenderPts(){
        return mPts;
    }

    private GLRendererBase lastFrameRenderer;
    /**
     * Draws the current texture contents once through a lazily created black-and-white renderer,
     * refreshing only the transform matrix and not latching a new image, so the last image is
     * redrawn with that filter.
     */
    private void renderLastFrame() {
        if (!beginRender) {
            return;
        }

        if (hasRenderLast)
            return;
        synchronized (renderLock) {
            if (mTexture != null) {
                // Retrieve the latest STMatrix
                mTexture.getTransformMatrix(mSTMatrix);
            }

            if(lastFrameRenderer == null) {
                lastFrameRenderer = new BlackAndWhiteFilterRenderer();
            }
            lastFrameRenderer.renderDraw(mX, mY, mW, mH, 0.0f, mSTMatrix, mTextureID);
            if (mEglEnvNew != null) {
                mEglEnvNew.eglFlush();
            }

        }
        hasRenderLast = true;
    }

    /**
     * Latches the newest decoded image into the OES texture, draws it with the current filter
     * renderer into the crop rectangle, flushes EGL and updates the fps and stall statistics.
     */
    private void renderAvailableFrame(long pts) {
        if (!beginRender) {
            return;
        }

        synchronized (renderLock) {
            if (mTexture != null && mVideoRenderer != null && mEglEnvNew != null) {
                mRenderAvTimes++;
            }

            if (System.currentTimeMillis() - mRenderAvLastTime > 1000) {
                mRenderAvLastTime = System.currentTimeMillis();
                SDKLog.w("APLAYER_WARN", "IxtetoPlayer renderAvailableFrame port:" + mIPlayerID + "      times:" + mRenderAvTimes);
                if (mVideoInfoListener != null) {
                    mVideoInfoListener.onRenderFps((int) mRenderAvTimes);
                }
                mRenderAvTimes = 0;
            }


            //update texture
            if (mTexture != null) {
                mTexture.updateTexImage();
                mTexture.getTransformMatrix(mSTMatrix);
            }

            if (mVideoRenderer != null) {
                mVideoRenderer.renderDraw(mX, mY, mW, mH, 0.0f, mSTMatrix, mTextureID);
            }
            if (mEglEnvNew != null) {
                mEglEnvNew.eglFlush();

                long curTime = System.currentTimeMillis();//ms
                if (mLastFlushTime != 0) {
                    long duration = curTime - mLastFlushTime;

                    // Classes the interval between flushes: 120 ms is level 3, 75 ms level 2, 45
                    // ms level 1, and under 40 ms nothing; the first flush has no previous time
                    // and is skipped.
                    if (duration >= 100) {
                        mCaton_Level_3++;

                    } else if (duration >= 60 && duration < 100) {
                        mCaton_Level_2++;

                    } else if (duration >= 40 && duration < 60) {
                        mCaton_Level_1++;

                    }
                }
                mLastFlushTime = curTime;

            }
        }

        hasRenderLast = false;
    }

    /**
     * Sleeps until a frame's pts offset from a reference, divided by 90 and read as milliseconds,
     * catches up with wall-clock time, rebasing the reference when pts goes backwards or the gap
     * is out of range.
     */
    private void waitToDisplay(long pts) {
        if (mPtsBase == -1L || mPtsBase > pts) {
            mPtsBase = pts;
            mTimeBase = System.currentTimeMillis();
        }
        long offsetPts = pts - mPtsBase;
        long offsetTime = offsetPts / 90;
        long currentTiem = System.currentTimeMillis();
        // Example: base pts 0 seen at time T, frame pts 1800 gives offset 20; at T+5 diff is 15,
        // so the thread sleeps 15 ms.
        long diff = mTimeBase + offsetTime - currentTiem;
        if (diff > 0 && diff <= 30) {
            SystemClock.sleep(diff);
            return;
        } else if (diff >= 0 && diff <= 30) {
            return;
        }
        // diff below 0 or above 30 means the frame is late or far ahead, so timing restarts from
        // this frame.
        mPtsBase = pts;
        mTimeBase = System.currentTimeMillis();
    }

    public SurfaceTexture getGLSurfaceTexture() {
        return beginRender?mTexture:null;
    }

    private FilterType curFilterType = FilterType.UNKNOWN;
    /**
     * Replaces the renderer only when its type differs; any type other than BlackAndWhite or
     * OverExposure falls back to NormalRenderer.
     */
    private void setCurFilterType(FilterType filterType) {
        curFilterType = filterType;
        switch (curFilterType) {
            case BlackAndWhite:
                if (!(mVideoRenderer instanceof BlackAndWhiteFilterRenderer)) {
                    mVideoRenderer = new BlackAndWhiteFilterRenderer();
                }
                break;
            case OverExposure:
                if (!(mVideoRenderer instanceof OverExposureFilterRenderer)) {
                    mVideoRenderer = new OverExposureFilterRenderer(mImageId);
                }
                break;
            default:
                if (!(mVideoRenderer instanceof NormalRenderer)) {
                    mVideoRenderer = new NormalRenderer();
                }
                break;
        }
    }
    /**
     * Reflects the filter last applied on the render thread, not mOverExpoEnable, so it stays
     * false until a posted filter change is handled.
     */
    public boolean isOverExposureEnabled() {
        return FilterType.OverExposure == curFilterType;
    }

    public void setDecodedObj(MediaDataDecodeThread decodeThread){
        mediaDataDecodeThread = decodeThread;
    }

}
