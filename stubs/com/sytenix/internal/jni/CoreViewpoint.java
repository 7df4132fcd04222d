// Stand-in for the map SDK's native viewpoint: a target geometry, a scale and a rotation.
package com.sytenix.internal.jni;

public class CoreViewpoint extends CoreObject {
    public final CoreGeometry targetGeometry;
    public final double targetScale;
    public final double rotation;
    public final CoreCamera camera;

    public CoreViewpoint(CoreGeometry targetGeometry, double targetScale, double rotation, CoreCamera camera) {
        this.targetGeometry = targetGeometry;
        this.targetScale = targetScale;
        this.rotation = rotation;
        this.camera = camera;
    }

    public CoreViewpointType getViewpointType() {
        return targetGeometry instanceof CorePoint ? CoreViewpointType.CENTERANDSCALE : CoreViewpointType.BOUNDINGGEOMETRY;
    }
}
