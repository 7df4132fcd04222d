// Stand-in for com.ixteto.common.camera.XT705.XT705ParameterRangeManager of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.XT705;

import com.ixteto.common.RangePair;
import com.ixteto.common.camera.media.CameraAperture;
import com.ixteto.common.camera.media.CameraISO;
import com.ixteto.common.camera.media.ExposureMode;
import com.ixteto.common.camera.media.PhotoAspectRatio;
import com.ixteto.common.camera.media.PhotoBurstCount;
import com.ixteto.common.camera.media.PhotoTimelapseInterval;
import com.ixteto.common.camera.media.ShutterSpeed;
import com.ixteto.common.camera.media.VideoResolutionAndFps;
import com.ixteto.common.camera.media.WhiteBalanceType;

import java.util.List;

public interface XT705ParameterRangeManager {
    PhotoAspectRatio[] getPhotoAspectRatio();

    RangePair<Integer> getDigitalZoomScale();

    RangePair<Integer> getSpotMeteringAreaNoX();

    RangePair<Integer> getSpotMeteringAreaNoY();

    RangePair<Integer> getPhotoStyleContrast();

    RangePair<Integer> getPhotoStyleSaturation();

    RangePair<Integer> getPhotoStyleSharpness();

    RangePair<Integer> getFocusDistance();

    RangePair<Integer> getAutoFocusMeterNoX();

    RangePair<Integer> getAutoFocusMeterNoY();

    RangePair<Integer> getColorTemperature();

    PhotoBurstCount[] getPhotoBurstCount();

    CameraISO[] getCameraISO(boolean isProfessional);

    VideoResolutionAndFps[] getVideoResolutionAndFps();

    WhiteBalanceType[] getCameraWhiteBalanceType();

    ExposureMode[] getCameraExposureMode();

    List<ShutterSpeed> getCameraShutterSpeed();

    List<PhotoTimelapseInterval> getPhotoTimelapseInterval();

    CameraAperture[] getCameraAperture();
}
