// Stand-in for the map SDK's native core class CoreUtilityAssociationType (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreUtilityAssociationType extends CoreObject {
    public CoreUtilityAssociationType() {}
}
