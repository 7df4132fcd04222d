// Stand-in for com.ixteto.common.camera.XT706.XT706ParameterRangeManager of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.XT706;

import com.ixteto.common.RangePair;
import com.ixteto.common.camera.media.PhotoAspectRatio;

public interface XT706ParameterRangeManager {
    PhotoAspectRatio[] getPhotoAspectRatio();

    RangePair<Integer> getDigitalZoomScale();
}
