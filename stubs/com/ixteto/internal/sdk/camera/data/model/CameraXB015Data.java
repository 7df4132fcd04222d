// Stand-in for com.ixteto.internal.sdk.camera.data.model.CameraXB015Data of the older drone SDK generation, which no registry serves.
package com.ixteto.internal.sdk.camera.data.model;

import com.ixteto.common.camera.media.FlashCardStatus;
import com.ixteto.common.camera.media.VideoResolutionAndFps;

/**
 * The SDK's cache of the camera's last known state. The camera fills it as it reports; with no
 * drone attached nothing has been reported, so each code reads 0 and the resolution null.
 */
public class CameraXB015Data {
    private static final CameraXB015Data INSTANCE = new CameraXB015Data();
    private volatile FlashCardStatus flashCardStatus;
    private volatile int cameraMode, currentMode, shutterMode, shutter, picType, cameraGear;
    private volatile VideoResolutionAndFps videoMainResolutionAndFps;

    public static CameraXB015Data instance() {
        return INSTANCE;
    }

    public void setFlashCardStatus(FlashCardStatus status) {
        flashCardStatus = status;
    }

    public int getCameraMode() {
        return cameraMode;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public int getShutterMode() {
        return shutterMode;
    }

    public int getShutter() {
        return shutter;
    }

    public int getPicType() {
        return picType;
    }

    public int getCameraGear() {
        return cameraGear;
    }

    public VideoResolutionAndFps getVideoMainResolutionAndFps() {
        return videoMainResolutionAndFps;
    }
}
