// Stand-in for com.ixteto.internal.video.core.decoder2.EglManager of the older drone SDK generation, which no registry serves.
package com.ixteto.internal.video.core.decoder2;

import android.graphics.SurfaceTexture;

/** Renders decoded frames through a GL texture; with no drone attached no frame arrives. */
public class EglManager {
    private int mTextureID;
    private SurfaceTexture mTexture;
    private volatile boolean decoding;

    public SurfaceTexture getSurfaceTexture() {
        return mTexture;
    }

    public boolean isDecoding() {
        return decoding;
    }

    public void stopRender() {
        decoding = false;
    }
}
