// Stand-in for com.ixteto.common.camera.XT701.XT701ParameterRangeManager of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.XT701;

import com.ixteto.common.RangePair;
import com.ixteto.common.camera.media.PhotoAspectRatio;

public interface XT701ParameterRangeManager {
    PhotoAspectRatio[] getPhotoAspectRatio();

    RangePair<Integer> getDigitalZoomScale();
}
