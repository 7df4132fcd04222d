// Stand-in for the map SDK's native core class CoreUtilityAssociationsFilterResult (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreUtilityAssociationsFilterResult extends CoreObject {
    public CoreUtilityAssociationsFilterResult() {}
}
