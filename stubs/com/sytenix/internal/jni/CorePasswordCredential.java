// Stand-in for the map SDK's native core class CorePasswordCredential (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePasswordCredential extends CoreObject {
    public CorePasswordCredential() {}
}
