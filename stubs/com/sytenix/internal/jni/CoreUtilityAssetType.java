// Stand-in for the map SDK's native core class CoreUtilityAssetType (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreUtilityAssetType extends CoreObject {
    public CoreUtilityAssetType() {}
}
