// Stand-in for the map SDK's native core class CoreLabelDefinition (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLabelDefinition extends CoreObject {
    public CoreLabelDefinition() {}
}
