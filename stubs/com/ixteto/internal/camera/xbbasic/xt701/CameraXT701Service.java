// Stand-in for com.ixteto.internal.camera.xbbasic.xt701.CameraXT701Service of the older drone SDK generation, which no registry serves.
package com.ixteto.internal.camera.xbbasic.xt701;

import com.ixteto.internal.IxtetoModuleService;
import com.ixteto.internal.camera.BaseCameraInitializeProxy;

/** The XT701 camera's requests over the drone link, once initialised with the SDK's state. */
public interface CameraXT701Service extends CameraXT701Service4Initialize, IxtetoModuleService {
    void init(BaseCameraInitializeProxy.StateManager stateManager);
}
