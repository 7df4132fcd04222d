// Stand-in for the map SDK's native core class CorePersistentArcGISCredentialStore (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePersistentArcGISCredentialStore extends CoreObject {
    public CorePersistentArcGISCredentialStore() {}
}
