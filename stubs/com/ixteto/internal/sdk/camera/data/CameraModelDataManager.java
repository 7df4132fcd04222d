// Stand-in for com.ixteto.internal.sdk.camera.data.CameraModelDataManager of the older drone SDK generation, which no registry serves.
package com.ixteto.internal.sdk.camera.data;

import com.ixteto.internal.sdk.camera.data.model.CameraXB015Data;

/** Gives the state cache of the camera in use. */
public class CameraModelDataManager {
    private static final CameraModelDataManager INSTANCE = new CameraModelDataManager();

    public static CameraModelDataManager instance() {
        return INSTANCE;
    }

    public CameraXB015Data getBaseCameraData() {
        return CameraXB015Data.instance();
    }
}
