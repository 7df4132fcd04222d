// Stand-in for the map SDK's native core class CoreLocationType (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLocationType extends CoreObject {
    public CoreLocationType() {}
}
