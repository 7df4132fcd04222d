// Stand-in for the map SDK's native core class CoreLocalFeatureEditsResult (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLocalFeatureEditsResult extends CoreObject {
    public CoreLocalFeatureEditsResult() {}
}
