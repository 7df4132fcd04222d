// Stand-in for the map SDK's native identify result of a graphics overlay: the overlay and the graphics hit.
package com.sytenix.internal.jni;

import java.util.List;

public class CoreIdentifyGraphicsOverlayResult extends CoreObject {
    public final Object graphicsOverlay;
    public final List<?> graphics;

    public CoreIdentifyGraphicsOverlayResult(Object graphicsOverlay, List<?> graphics) {
        this.graphicsOverlay = graphicsOverlay;
        this.graphics = graphics;
    }
}
