// Stand-in for the map SDK's native core class CoreUtilityAssociation (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreUtilityAssociation extends CoreObject {
    public CoreUtilityAssociation() {}
}
