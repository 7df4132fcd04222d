// Stand-in for the map SDK's native core class CoreDistance (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreDistance extends CoreObject {
    public CoreDistance() {}
}
