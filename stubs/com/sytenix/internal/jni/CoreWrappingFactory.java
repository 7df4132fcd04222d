// Stand-in for the map SDK's native core class CoreWrappingFactory (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreWrappingFactory extends CoreObject {
    public CoreWrappingFactory() {}
}
