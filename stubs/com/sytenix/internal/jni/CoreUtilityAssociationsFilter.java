// Stand-in for the map SDK's native core class CoreUtilityAssociationsFilter (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreUtilityAssociationsFilter extends CoreObject {
    public CoreUtilityAssociationsFilter() {}
}
