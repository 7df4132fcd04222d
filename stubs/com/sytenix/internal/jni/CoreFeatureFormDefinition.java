// Stand-in for the map SDK's native core class CoreFeatureFormDefinition (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFeatureFormDefinition extends CoreObject {
    public CoreFeatureFormDefinition() {}
}
