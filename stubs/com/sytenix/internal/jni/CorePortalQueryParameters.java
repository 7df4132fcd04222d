// Stand-in for the map SDK's native core class CorePortalQueryParameters (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePortalQueryParameters extends CoreObject {
    public CorePortalQueryParameters() {}
}
