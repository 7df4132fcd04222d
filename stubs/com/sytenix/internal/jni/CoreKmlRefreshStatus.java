// Stand-in for the map SDK's native core class CoreKmlRefreshStatus (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreKmlRefreshStatus extends CoreObject {
    public CoreKmlRefreshStatus() {}
}
