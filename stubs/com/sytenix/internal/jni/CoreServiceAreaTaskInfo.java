// Stand-in for the map SDK's native core class CoreServiceAreaTaskInfo (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreServiceAreaTaskInfo extends CoreObject {
    public CoreServiceAreaTaskInfo() {}
}
