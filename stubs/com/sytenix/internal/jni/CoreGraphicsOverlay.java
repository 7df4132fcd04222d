// Stand-in for the map SDK's native graphics overlay: a handle; the public overlay keeps its graphics and answers hit tests.
package com.sytenix.internal.jni;

import java.util.List;
import java.util.function.BiFunction;

public class CoreGraphicsOverlay extends CoreObject {
    /** The graphics (at most the given number) that touch an area; set by the public overlay. */
    public BiFunction<CoreGeometry, Integer, List<?>> hitTest;

    public CoreIdentifyGraphicsOverlayResult identify(CoreGeometry area, int maxResults) {
        List<?> hits = hitTest == null ? java.util.Collections.emptyList() : hitTest.apply(area, maxResults);
        return hits.isEmpty() ? null : new CoreIdentifyGraphicsOverlayResult(owner, hits);
    }
}
