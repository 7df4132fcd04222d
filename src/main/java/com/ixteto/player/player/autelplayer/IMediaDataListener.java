/*
 * Declares callbacks through which a video pipeline can report decoded output buffers, view
 * surface setup and resizing, raw stream bytes and frames, key-frame requests and arrivals,
 * playback fps and a last-frame render.
 */
package com.ixteto.player.player.autelplayer;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;

import com.ixteto.player.codec.StreamData;

import java.nio.ByteBuffer;

public interface IMediaDataListener {

    /**
     * Passes a decoded MediaCodec output buffer with its BufferInfo, the frame size and three
     * slice values.
     */
    void onDecodedFrameStream(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo, int width, int height, int ppsSlice, int ySlice, int uvSlice);

    void notifyVideoViewInitlized(SurfaceTexture surface, int width, int height);

    void notifyVideoViewSizeChanged(int width, int height);

    void notifyDecodedLastPts(long lastPts);

    void onFirstKeyFrameDecodedFin(boolean set);

    void onStreamByteArrive(byte[] dataBuffer);

    void onStreamFrame(StreamData data);

    void onRequestKeyFrameData(int videoOf, int size);

    void onNotifyRecvKeyFrame(StreamData data);

    void onRenderFrameSizeChanged(int width, int height);

    /**
     *  update current stream playing fps
     * @param fps
     * @param updateCount: update fps notify count
     */
    void onUpdateFps(int fps, int updateCount);

    void onRenderLastFrame();

}
