// Stand-in for the map SDK's native core class CorePortalItem (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePortalItem extends CoreObject {
    public CorePortalItem() {}
}
