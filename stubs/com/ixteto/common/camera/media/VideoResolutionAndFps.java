// Stand-in for com.ixteto.common.camera.media.VideoResolutionAndFps of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media;

import java.util.Objects;

public class VideoResolutionAndFps {
    public final VideoResolution resolution;
    public final VideoFps fps;

    public VideoResolutionAndFps(VideoResolution resolution, VideoFps fps) {
        this.resolution = resolution;
        this.fps = fps;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VideoResolutionAndFps)) return false;
        VideoResolutionAndFps other = (VideoResolutionAndFps) o;
        return resolution == other.resolution && fps == other.fps;
    }

    @Override
    public int hashCode() {
        return Objects.hash(resolution, fps);
    }
}
