// Stand-in for the map SDK's native core class CoreLocationDataSourceFactory (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLocationDataSourceFactory extends CoreObject {
    public CoreLocationDataSourceFactory() {}
}
