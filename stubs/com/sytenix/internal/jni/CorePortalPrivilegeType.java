// Stand-in for the map SDK's native core class CorePortalPrivilegeType (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePortalPrivilegeType extends CoreObject {
    public CorePortalPrivilegeType() {}
}
