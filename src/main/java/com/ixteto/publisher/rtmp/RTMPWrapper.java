package com.ixteto.publisher.rtmp;

import java.lang.ref.WeakReference;

/**
 * RTMP SDK JNI接口类
 *
 */
public class RTMPWrapper {
    public String TAG = "[AMediaKit][RTMP]";

    /**
     * Zero means there is no native session left to destroy. finalize checks this value.
     */
    public long nativeHandle;

    public boolean mbInited = false;

    static {
        // Loads the native library once, when the class is first initialised.
        System.loadLibrary("autelmediacenter");
    }

    public RTMPWrapper() {
        super();
        // The identity hash gives each instance a distinct log tag.
        TAG = TAG + "[" + System.identityHashCode(this) + "]";
        // Native code holds only a weak reference, so it does not keep this object alive.
        nativeInit(new WeakReference<RTMPWrapper>(this));
    }

    public final void destroy() {
        nativeDestory();
        // Zeroed so finalize does not destroy the session a second time.
        nativeHandle = 0;
    }

    @Override
    public void finalize() throws Throwable {
        try {
            if (this.nativeHandle != 0) {
                destroy();
                nativeHandle = 0;
            }
        } finally {
            super.finalize();
        }
    }

    private synchronized native void nativeInit(Object weakThis);

    private native void nativeDestory();

    /**
     * 连接rtmp服务器，发布视频流
     *
     * @param szUrl 服务器地址
     * @param nWidth 视频宽度
     * @param nHeight 视频高度
     * @param nFrameRate 视频帧率
     */
    public synchronized native int open(String szUrl, int nWidth, int nHeight, int nFrameRate, boolean bReset);

    /**
     * 发送音频
     *
     * @param data 音频数据
     * @param offset 起始位置
     * @param datalength 音频长度
     * @param ts 时间戳
     */
    public synchronized native int writeAudio(byte[] data, int offset, int datalength, long ts);

    /**
     * 发送视频
     *
     * @param data 视频数据
     * @param offset 起始位置
     * @param datalength 长度
     * @param ts 时间戳
     * @param bIsKeyFrame 是否关键帧
     * @param bCodecType 视频编码格式
     */
    public synchronized native int writeVideo(byte[] data, int offset, int datalength, long ts, boolean bIsKeyFrame, int bCodecType, boolean bPriority);

    /**
     * Like the other session calls, this one is synchronized on the instance, so no two of them
     * run at once.
     */
    public synchronized native boolean isConnected();

    /**
     * 关闭连接
     */
    public synchronized native int close();

    /**
     * 释放RTMP连接资源
     */
    public synchronized native int release();

    // Called from native code
    public static synchronized void postEventFromNative(Object weakThiz, int what, int arg1, int arg2, Object obj) {

        if (weakThiz == null) {
            return;
        }

        // get() returns null once the wrapper has been collected.
        RTMPWrapper rtmpWrapper = (RTMPWrapper) ((WeakReference) weakThiz).get();
    }
}
