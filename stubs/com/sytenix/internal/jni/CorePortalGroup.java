// Stand-in for the map SDK's native core class CorePortalGroup (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePortalGroup extends CoreObject {
    public CorePortalGroup() {}
}
