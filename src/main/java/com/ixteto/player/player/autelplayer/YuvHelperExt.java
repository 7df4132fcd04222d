/*
 * Wraps an NV12 ByteBuffer with given strides in a WebRTC NV12Buffer, using height as slice height
 * and no release callback, and converts it to I420.
 */
package com.ixteto.player.player.autelplayer;

import java.nio.ByteBuffer;

import org.webrtc.NV12Buffer;
import org.webrtc.VideoFrame;
import org.webrtc.YuvHelper;

public class YuvHelperExt extends YuvHelper {

    public static VideoFrame.Buffer copyNV12ToI420Buffer(ByteBuffer buffer, int strideY,
                                                         int strideUV, int width, int height) {
        NV12Buffer nv12Buffer = new NV12Buffer(width, height, strideY, height, buffer, null);
        return nv12Buffer.toI420();
    }
}
