// Stand-in for the map SDK's native core class CoreWrapperCachingFactory (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreWrapperCachingFactory extends CoreObject {
    public CoreWrapperCachingFactory() {}
}
