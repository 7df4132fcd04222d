/*
 * Java side of a native RTSP stream. The static block loads the native library when the class is
 * first used. The constructor passes setup a WeakReference to this object, so native code can
 * refer back without keeping it reachable. start, write and stop are synchronized, so calls from
 * the publisher's worker and from sendData's thread never overlap on one wrapper.
 */
package com.ixteto.publisher.rtsp;

import java.lang.ref.WeakReference;

public class RTSPWrapper {
    public long mNativeHandle = 0;

    static {
        System.loadLibrary("autelmediacenter");
    }

    public RTSPWrapper() {
        super();
        setup(new WeakReference<RTSPWrapper>(this));
    }

    @Override
    public void finalize() throws Throwable {
        try {
            // uninit runs only when mNativeHandle is nonzero, and the field is zeroed after it, so
            // a repeated finalize skips uninit.
            if (mNativeHandle != 0) {
                uninit();
                mNativeHandle = 0;
            }
        } finally{
            super.finalize();
        }
    }

    private synchronized native void setup(Object weakThis);
    private synchronized native void uninit();

    public synchronized native int start(String rtspUrl, int width, int height, int fps, int codecType);
    public synchronized native int write(byte[] data, int datalength, long ts, boolean bIsKeyFrame);
    public synchronized native int stop();

    // Called from native code
    public static void postEventFromNative(Object weakThiz, int what, int arg1, int arg2, Object obj) {

        // A null reference from native code is ignored.
        if (weakThiz == null)
            return;

        RTSPWrapper obj_rtspStream = (RTSPWrapper) ((WeakReference) weakThiz).get();
    }
}
