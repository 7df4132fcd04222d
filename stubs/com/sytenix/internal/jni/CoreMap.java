// Stand-in for the map SDK's native map: what a map view reads of it (spatial reference, initial viewpoint).
package com.sytenix.internal.jni;

public class CoreMap extends CoreObject {
    public CoreSpatialReference spatialReference;
    public CoreViewpoint initialViewpoint;

    public CoreMap(CoreSpatialReference spatialReference) { this.spatialReference = spatialReference; }
}
