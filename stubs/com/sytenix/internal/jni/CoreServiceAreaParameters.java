// Stand-in for the map SDK's native core class CoreServiceAreaParameters (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreServiceAreaParameters extends CoreObject {
    public CoreServiceAreaParameters() {}
}
