// Stand-in for com.ixteto.internal.camera.BaseCamera20PreconditionProxy of the older drone SDK generation, which no registry serves.
package com.ixteto.internal.camera;

import com.ixteto.internal.IxtetoModuleService;
import com.ixteto.internal.sdk.camera.data.model.CameraXB015Data;

/** Checks a camera request against the camera's last reported state before it is sent. */
public abstract class BaseCamera20PreconditionProxy {
    protected BaseCamera20PreconditionProxy(IxtetoModuleService service) {
    }

    protected int getSdCardStatus() {
        return CameraXB015Data.instance().getSdCardStatus();
    }

    protected int getWorkStatus() {
        return CameraXB015Data.instance().getWorkStatus();
    }

    protected int getCameraMode() {
        return CameraXB015Data.instance().getCameraMode();
    }
}
