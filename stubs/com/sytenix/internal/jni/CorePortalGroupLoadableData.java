// Stand-in for the map SDK's native core class CorePortalGroupLoadableData (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePortalGroupLoadableData extends CoreObject {
    public CorePortalGroupLoadableData() {}
}
