// Stand-in for the map SDK's native core class CoreEnvelope (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreEnvelope extends CoreObject {
    public CoreEnvelope() {}
}
