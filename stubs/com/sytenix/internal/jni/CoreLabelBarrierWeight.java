// Stand-in for the map SDK's native core class CoreLabelBarrierWeight (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLabelBarrierWeight extends CoreObject {
    public CoreLabelBarrierWeight() {}
}
