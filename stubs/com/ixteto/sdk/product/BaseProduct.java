// Stand-in for com.ixteto.sdk.product.BaseProduct of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.product;

import com.ixteto.sdk.camera.IxtetoCameraManager;
import com.ixteto.sdk.flycontroller.IxtetoFlyController;
import com.ixteto.sdk.gimbal.EvoGimbal;

/** A connected product, as the SDK hands it to ProductConnectListener. */
public class BaseProduct {
    private final IxtetoFlyController flyController;
    private final EvoGimbal gimbal = new EvoGimbal();
    private final IxtetoCameraManager cameraManager = new IxtetoCameraManager();

    public BaseProduct() {
        this(new IxtetoFlyController());
    }

    protected BaseProduct(IxtetoFlyController flyController) {
        this.flyController = flyController;
    }

    public String getType() {
        return getClass().getSimpleName();
    }

    public IxtetoFlyController getFlyController() {
        return flyController;
    }

    public EvoGimbal getGimbal() {
        return gimbal;
    }

    public IxtetoCameraManager getCameraManager() {
        return cameraManager;
    }
}
