// Stand-in for com.ixteto.internal.camera.BaseCameraInitializeProxy of the older drone SDK generation, which no registry serves.
package com.ixteto.internal.camera;

import com.ixteto.common.FailedCallback;
import com.ixteto.internal.IxtetoListenerManager;
import com.ixteto.internal.IxtetoModuleService;
import com.ixteto.internal.IxtetoServiceVersion;

/**
 * A camera's front before and after its service is built. The service is built once the drone
 * reports the camera; with no drone attached that never happens, so hasInit stays false.
 */
public abstract class BaseCameraInitializeProxy {
    protected IxtetoListenerManager listenerManager;
    protected StateManager stateManager;
    protected IxtetoModuleService cameraService;
    protected boolean hasInit;

    protected abstract IxtetoModuleService buildConnection(IxtetoServiceVersion serviceVersion);

    protected void initListener() {
    }

    protected abstract boolean checkStateEnable(FailedCallback callback);

    /** The SDK's state that every camera request is checked against. */
    public interface StateManager {
        boolean isSdkValidate();

        boolean isProductConnected();

        boolean isCameraConnected();
    }
}
