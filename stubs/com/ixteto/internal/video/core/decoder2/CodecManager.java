// Stand-in for com.ixteto.internal.video.core.decoder2.CodecManager of the older drone SDK generation, which no registry serves.
package com.ixteto.internal.video.core.decoder2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Decodes the drone's video stream. The one in use sits in {@link CodecManagerHolder}; with no drone
 * attached there is no stream to read.
 */
public class CodecManager {
    private EglManager mEglManager;
    private int mPlayStatus;
    private CodecHandler codecHandler;
    private HandlerThread codecThread;

    public int getPlayStatus() {
        return mPlayStatus;
    }

    private void startEgl() {
        if (mEglManager == null) mEglManager = new EglManager();
    }

    private void readStreamData() {
        // no drone attached: no stream data to read
    }

    private void stopCodecInternal() {
        if (mEglManager != null) mEglManager.stopRender();
    }

    public void destroyCodec() {
        stopCodecInternal();
        if (codecThread != null) codecThread.quitSafely();
    }

    public static class CodecHandler extends Handler {
        public CodecHandler(Looper looper) {
            super(looper);
        }
    }

    public static class CodecManagerHolder {
        public static CodecManager mCodecManager = new CodecManager();
    }
}
