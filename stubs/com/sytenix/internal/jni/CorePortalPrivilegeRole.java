// Stand-in for the map SDK's native core class CorePortalPrivilegeRole (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePortalPrivilegeRole extends CoreObject {
    public CorePortalPrivilegeRole() {}
}
