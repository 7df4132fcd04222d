// Stand-in for com.ixteto.internal.sdk.camera.data.model.CameraXB015Data of the older drone SDK generation, which no registry serves.
package com.ixteto.internal.sdk.camera.data.model;

import com.ixteto.common.camera.media.FlashCardStatus;
import com.ixteto.common.camera.media.VideoResolutionAndFps;

/**
 * The SDK's cache of the camera's last known state. The camera fills it as it reports; with no
 * drone attached nothing has been reported, so each code reads -1 (none), the flag false and
 * the objects null.
 */
public class CameraXB015Data {
    private static final CameraXB015Data INSTANCE = new CameraXB015Data();
    private volatile FlashCardStatus flashCardStatus;
    private volatile int cameraMode = -1, currentMode = -1, shutterMode = -1, shutter = -1, picType = -1,
            cameraGear = -1, storageType = -1, videoMainEncoding = -1, picResolution = -1, sdCardStatus = -1,
            workStatus = -1;
    private volatile boolean imageRoiStatus;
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

    public int getStorageType() {
        return storageType;
    }

    public int getVideoMainEncoding() {
        return videoMainEncoding;
    }

    public int getPicResolution() {
        return picResolution;
    }

    public int getSdCardStatus() {
        return sdCardStatus;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public boolean isImageRoiStatus() {
        return imageRoiStatus;
    }

    public FlashCardStatus getFlashCardStatus() {
        return flashCardStatus;
    }
}
