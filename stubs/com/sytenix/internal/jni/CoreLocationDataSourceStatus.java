// Stand-in for the map SDK's native core class CoreLocationDataSourceStatus (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLocationDataSourceStatus extends CoreObject {
    public CoreLocationDataSourceStatus() {}
}
