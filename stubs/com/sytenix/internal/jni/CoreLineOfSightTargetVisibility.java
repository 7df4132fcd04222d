// Stand-in for the map SDK's native core class CoreLineOfSightTargetVisibility (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLineOfSightTargetVisibility extends CoreObject {
    public CoreLineOfSightTargetVisibility() {}
}
