// Stand-in for the map SDK's native core class CoreArcGISCredentialStore (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreArcGISCredentialStore extends CoreObject {
    public CoreArcGISCredentialStore() {}
}
