// Stand-in for the map SDK's native core class CoreUtilityElement (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreUtilityElement extends CoreObject {
    public CoreUtilityElement() {}
}
