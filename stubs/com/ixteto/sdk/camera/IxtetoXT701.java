// Stand-in for com.ixteto.sdk.camera.IxtetoXT701 of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.camera;

import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.camera.CameraProduct;
import com.ixteto.common.camera.XT701.XT701CameraInfo;
import com.ixteto.common.camera.XT701.XT701ParameterRangeManager;

public class IxtetoXT701 extends IxtetoBaseCamera {
    protected volatile CallbackWithOneParam<XT701CameraInfo> infoListener;

    public IxtetoXT701() {
        this(CameraProduct.XT701);
    }

    protected IxtetoXT701(CameraProduct product) {
        super(product);
    }

    /** Null until the camera has reported its ranges, which it never does with no drone attached. */
    public XT701ParameterRangeManager getParameterRangeManager() {
        return null;
    }

    public void setInfoListener(CallbackWithOneParam<XT701CameraInfo> listener) {
        infoListener = listener;
    }
}
