// Stand-in for com.ixteto.sdk.camera.IxtetoCameraManager of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.camera;

import com.ixteto.common.CallbackWithTwoParams;
import com.ixteto.common.camera.CameraProduct;

/** Reports which camera is mounted; with no drone attached none is, and the listener is never called. */
public class IxtetoCameraManager {
    private volatile CallbackWithTwoParams<CameraProduct, IxtetoBaseCamera> cameraChangeListener;

    public void setCameraChangeListener(CallbackWithTwoParams<CameraProduct, IxtetoBaseCamera> listener) {
        cameraChangeListener = listener;
    }
}
