// Stand-in for the map SDK's native core class CorePopupDefinition (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePopupDefinition extends CoreObject {
    public CorePopupDefinition() {}
}
