// Stand-in for com.ixteto.sdk.camera.IxtetoCameraManager of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.camera;

import com.ixteto.common.CallbackWithTwoParams;
import com.ixteto.common.camera.CameraProduct;

/** Reports which camera is mounted; with no drone attached none is, and the listener is never called. */
public class IxtetoCameraManager {
    private volatile CallbackWithTwoParams<CameraProduct, IxtetoBaseCamera> cameraChangeListener;
    private CallbackWithTwoParams<CameraProduct, IxtetoBaseCamera> told;

    /** Tells a listener that has not heard it yet which camera is mounted, as the drone link does. */
    public void report(IxtetoBaseCamera camera) {
        CallbackWithTwoParams<CameraProduct, IxtetoBaseCamera> listener = cameraChangeListener;
        if (listener == null || listener == told) return;
        told = listener;
        listener.onSuccess(camera.getProduct(), camera);
    }

    public void setCameraChangeListener(CallbackWithTwoParams<CameraProduct, IxtetoBaseCamera> listener) {
        cameraChangeListener = listener;
    }
}
