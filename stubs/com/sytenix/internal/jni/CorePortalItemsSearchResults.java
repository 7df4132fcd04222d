// Stand-in for the map SDK's native core class CorePortalItemsSearchResults (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePortalItemsSearchResults extends CoreObject {
    public CorePortalItemsSearchResults() {}
}
