// Stand-in for the map SDK's native core class CorePortalItemStringSerializer (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePortalItemStringSerializer extends CoreObject {
    public CorePortalItemStringSerializer() {}
}
