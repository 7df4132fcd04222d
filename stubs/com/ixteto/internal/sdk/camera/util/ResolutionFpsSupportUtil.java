// Stand-in for com.ixteto.internal.sdk.camera.util.ResolutionFpsSupportUtil of the older drone SDK generation, which no registry serves.
package com.ixteto.internal.sdk.camera.util;

import com.ixteto.common.camera.CameraProduct;
import com.ixteto.common.camera.XT706.DisplayMode;
import com.ixteto.common.camera.media.VideoFps;
import com.ixteto.common.camera.media.VideoResolution;
import com.ixteto.common.camera.media.VideoResolutionAndFps;

/**
 * The resolution and frame-rate pairs each camera supports. The tables come with the vendor's
 * firmware data, which this stand-in does not hold, so every lookup finds none.
 */
public final class ResolutionFpsSupportUtil {
    private static final VideoResolutionAndFps[] NONE = new VideoResolutionAndFps[0];

    private ResolutionFpsSupportUtil() {
    }

    public static VideoResolutionAndFps[] Support(CameraProduct product) {
        return NONE;
    }

    public static VideoResolutionAndFps[] SupportXT706(DisplayMode mode) {
        return NONE;
    }

    public static boolean isSupport(CameraProduct product, VideoResolution resolution, VideoFps fps) {
        return false;
    }
}
