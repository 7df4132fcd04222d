// Stand-in for com.ixteto.common.camera.media.VideoFps of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media;

public enum VideoFps {
    FrameRate_24ps(24), FrameRate_25ps(25), FrameRate_30ps(30), FrameRate_48ps(48), FrameRate_50ps(50), FrameRate_60ps(60), FrameRate_120ps(120), UNKNOWN(-1);

    private final int fps;

    VideoFps(int fps) {
        this.fps = fps;
    }

    public int fps() {
        return fps;
    }
}
