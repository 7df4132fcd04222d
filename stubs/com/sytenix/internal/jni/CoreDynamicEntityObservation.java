// Stand-in for the map SDK's native core class CoreDynamicEntityObservation (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreDynamicEntityObservation extends CoreObject {
    public CoreDynamicEntityObservation() {}
}
