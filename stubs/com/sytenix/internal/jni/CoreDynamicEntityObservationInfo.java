// Stand-in for the map SDK's native core class CoreDynamicEntityObservationInfo (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreDynamicEntityObservationInfo extends CoreObject {
    public CoreDynamicEntityObservationInfo() {}
}
