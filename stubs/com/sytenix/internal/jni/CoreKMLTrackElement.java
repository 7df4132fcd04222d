// Stand-in for the map SDK's native core class CoreKMLTrackElement (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreKMLTrackElement extends CoreObject {
    public CoreKmlOrientation angle;
    public CorePoint coordinate;
    public boolean isAngleInterpolated;
    public boolean isCoordinateInterpolated;
    public CoreKMLTrackElement() {}
    public CoreKMLTrackElement(Object a0, Object a1, Object a2) {}
    public long hash() { return 0; }
    public CoreDateTime when;
}
