// Stand-in for the map SDK's native core class CoreGeotrigger (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGeotrigger extends CoreObject {
    public CoreGeotrigger() {}
}
