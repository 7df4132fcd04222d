// Stand-in for com.ixteto.common.camera.media.VideoFps of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media;

public enum VideoFps {
    FPS_24(24), FPS_25(25), FPS_30(30), FPS_48(48), FPS_50(50), FPS_60(60), FPS_120(120), UNKNOWN(-1);

    private final int fps;

    VideoFps(int fps) {
        this.fps = fps;
    }

    public int fps() {
        return fps;
    }
}
