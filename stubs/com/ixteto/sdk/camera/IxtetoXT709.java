// Stand-in for com.ixteto.sdk.camera.IxtetoXT709 of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.camera;

import com.ixteto.common.CallbackWithNoParam;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.camera.CameraProduct;
import com.ixteto.common.camera.media.IrGainMode;
import com.ixteto.common.camera.media.IrIsoThermMode;
import com.ixteto.common.camera.media.IrThresholdParam;

/** The radiometric dual camera: the XT706 with gain and isotherm settings. */
public class IxtetoXT709 extends IxtetoXT706 {
    public IxtetoXT709() {
        super(CameraProduct.XT709);
    }

    public void getIrGain(CallbackWithOneParam<IrGainMode> callback) {
        notConnected(callback);
    }

    public void setIrGain(IrGainMode mode, CallbackWithNoParam callback) {
        notConnected(callback);
    }

    public void getIrIsoTherm(CallbackWithOneParam<IrThresholdParam> callback) {
        notConnected(callback);
    }

    /** The upper bound comes before the lower one. */
    public void setIrIsoTherm(IrIsoThermMode mode, int upper, int lower, CallbackWithNoParam callback) {
        notConnected(callback);
    }
}
