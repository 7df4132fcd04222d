// Stand-in for com.ixteto.sdk.camera.IxtetoXT706 of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.camera;

import com.ixteto.common.CallbackWithNoParam;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.camera.XT706.DisplayMode;
import com.ixteto.common.camera.XT706.ImageMode;
import com.ixteto.common.camera.XT706.IrColor;
import com.ixteto.common.camera.XT706.IrImageModeParam;
import com.ixteto.common.camera.XT706.IrPosition;
import com.ixteto.common.camera.XT706.IrTempetureParams;
import com.ixteto.common.camera.media.IrEnhanceParam;
import com.ixteto.common.camera.CameraProduct;
import com.ixteto.common.camera.XT706.XT706CameraInfo;
import com.ixteto.common.camera.XT706.XT706ParameterRangeManager;

public class IxtetoXT706 extends IxtetoBaseCamera {
    protected volatile CallbackWithOneParam<XT706CameraInfo> infoListener;

    public IxtetoXT706() {
        this(CameraProduct.XT706);
    }

    protected IxtetoXT706(CameraProduct product) {
        super(product);
    }

    /** Null until the camera has reported its ranges, which it never does with no drone attached. */
    public XT706ParameterRangeManager getParameterRangeManager() {
        return null;
    }

    public void setInfoListener(CallbackWithOneParam<XT706CameraInfo> listener) {
        infoListener = listener;
    }

    public void getDisplayMode(CallbackWithOneParam<DisplayMode> callback) {
        notConnected(callback);
    }

    public void setDisplayMode(DisplayMode mode, CallbackWithNoParam callback) {
        notConnected(callback);
    }

    public void getIrPosition(CallbackWithOneParam<IrPosition> callback) {
        notConnected(callback);
    }

    public void setIrPosition(IrPosition position, CallbackWithNoParam callback) {
        notConnected(callback);
    }

    public void setIrFlushShutter(CallbackWithNoParam callback) {
        notConnected(callback);
    }

    public void getIrColor(CallbackWithOneParam<IrColor> callback) {
        notConnected(callback);
    }

    public void setIrColor(IrColor color, CallbackWithNoParam callback) {
        notConnected(callback);
    }

    public void setIrTemperatureParams(IrTempetureParams params, CallbackWithNoParam callback) {
        notConnected(callback);
    }

    public void getIrDeNoise(CallbackWithOneParam<Boolean> callback) {
        notConnected(callback);
    }

    public void setIrDeNoise(boolean enabled, CallbackWithNoParam callback) {
        notConnected(callback);
    }

    public void getIrEnhance(CallbackWithOneParam<IrEnhanceParam> callback) {
        notConnected(callback);
    }

    public void setIrEnhance(boolean enabled, int strength, CallbackWithNoParam callback) {
        notConnected(callback);
    }

    public void getIrImageMode(CallbackWithOneParam<IrImageModeParam> callback) {
        notConnected(callback);
    }

    public void setIrImageMode(ImageMode mode, int contrast, int brightness, CallbackWithNoParam callback) {
        notConnected(callback);
    }
}
