// Stand-in for the map SDK's native core class CoreNetworkCredentialStore (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreNetworkCredentialStore extends CoreObject {
    public CoreNetworkCredentialStore() {}
}
