// Stand-in for the map SDK's native core class CoreIndoorPositioningDefinition (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreIndoorPositioningDefinition extends CoreObject {
    public CoreIndoorPositioningDefinition() {}
}
