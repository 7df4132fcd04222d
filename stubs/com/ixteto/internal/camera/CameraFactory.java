// Stand-in for com.ixteto.internal.camera.CameraFactory of the older drone SDK generation, which no registry serves.
package com.ixteto.internal.camera;

import com.ixteto.internal.IxtetoServiceVersion;
import com.ixteto.internal.camera.xbbasic.xt701.CameraXT701Service;

/** Builds a camera's service for the version its drone reports. */
public final class CameraFactory {
    private CameraFactory() {
    }

    /** The XT701 service talks to the drone, which is not attached: there is none to build. */
    public static CameraXT701Service createXT701(IxtetoServiceVersion version) {
        throw new IllegalStateException("No XT701 camera service: no drone attached");
    }
}
