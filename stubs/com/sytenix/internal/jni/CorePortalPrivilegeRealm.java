// Stand-in for the map SDK's native core class CorePortalPrivilegeRealm (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePortalPrivilegeRealm extends CoreObject {
    public CorePortalPrivilegeRealm() {}
}
