// Stand-in for the map SDK's native core class CorePortalPrivilegeSerializer (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePortalPrivilegeSerializer extends CoreObject {
    public CorePortalPrivilegeSerializer() {}
}
