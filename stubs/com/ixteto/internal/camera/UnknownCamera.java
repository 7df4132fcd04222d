// Stand-in for com.ixteto.internal.camera.UnknownCamera of the older drone SDK generation, which no registry serves.
package com.ixteto.internal.camera;

import com.ixteto.common.camera.CameraProduct;
import com.ixteto.sdk.camera.IxtetoBaseCamera;

/** What the SDK reports while no camera, or a camera it does not know, is mounted. */
public class UnknownCamera extends IxtetoBaseCamera {
    public UnknownCamera() {
        super(CameraProduct.UNKNOWN);
    }
}
