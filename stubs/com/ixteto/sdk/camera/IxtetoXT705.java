// Stand-in for com.ixteto.sdk.camera.IxtetoXT705 of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.camera;

import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.camera.CameraProduct;
import com.ixteto.common.camera.XT705.XT705CameraInfo;
import com.ixteto.common.camera.XT705.XT705ParameterRangeManager;

public class IxtetoXT705 extends IxtetoBaseCamera {
    protected volatile CallbackWithOneParam<XT705CameraInfo> infoListener;

    public IxtetoXT705() {
        this(CameraProduct.XT705);
    }

    protected IxtetoXT705(CameraProduct product) {
        super(product);
    }

    /** Null until the camera has reported its ranges, which it never does with no drone attached. */
    public XT705ParameterRangeManager getParameterRangeManager() {
        return null;
    }

    public void setInfoListener(CallbackWithOneParam<XT705CameraInfo> listener) {
        infoListener = listener;
    }
}
