// Stand-in for the map SDK's native core class CoreLocationDataSourceType (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLocationDataSourceType extends CoreObject {
    public CoreLocationDataSourceType() {}
}
