// Stand-in for com.ixteto.common.camera.XT705.XT705CameraInfo of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.XT705;

import com.ixteto.common.camera.XT701.XT701CameraInfo;

public class XT705CameraInfo extends XT701CameraInfo {
}
