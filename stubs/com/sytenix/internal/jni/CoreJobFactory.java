// Stand-in for the map SDK's native core class CoreJobFactory (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreJobFactory extends CoreObject {
    public CoreJobFactory() {}
}
