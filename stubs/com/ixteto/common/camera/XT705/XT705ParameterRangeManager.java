// Stand-in for com.ixteto.common.camera.XT705.XT705ParameterRangeManager of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.XT705;

import com.ixteto.common.RangePair;
import com.ixteto.common.camera.media.PhotoAspectRatio;

public interface XT705ParameterRangeManager {
    PhotoAspectRatio[] getPhotoAspectRatio();

    RangePair<Integer> getDigitalZoomScale();
}
