// Stand-in for the map SDK's native core class CoreCamera (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreCamera extends CoreObject {
    public CoreCamera() {}
}
