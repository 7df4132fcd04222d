/*
 * Declares callbacks for a SurfaceTexture becoming available, being updated with its size, and
 * being destroyed.
 */
package com.ixteto.player.player.autelplayer;

import android.graphics.SurfaceTexture;

public interface ISurfaceTexureUpdateListener {
    void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height);
    void onSurfaceTextureUpdate(SurfaceTexture surface, int width, int height);
    void onSurfaceTextureDestory(SurfaceTexture surface);
}
