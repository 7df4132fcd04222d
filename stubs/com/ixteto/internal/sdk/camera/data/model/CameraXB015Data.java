// Stand-in for com.ixteto.internal.sdk.camera.data.model.CameraXB015Data of the older drone SDK generation, which no registry serves.
package com.ixteto.internal.sdk.camera.data.model;

import com.ixteto.common.camera.media.FlashCardStatus;

/** The SDK's cache of the camera's last known state. */
public class CameraXB015Data {
    private static final CameraXB015Data INSTANCE = new CameraXB015Data();
    private volatile FlashCardStatus flashCardStatus;

    public static CameraXB015Data instance() {
        return INSTANCE;
    }

    public void setFlashCardStatus(FlashCardStatus status) {
        flashCardStatus = status;
    }
}
