// Stand-in for the map SDK's native core class CoreKmlDatasetKmlNodeRefreshStatusChanged (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreKmlDatasetKmlNodeRefreshStatusChanged extends CoreObject {
    public CoreKmlDatasetKmlNodeRefreshStatusChanged() {}
}
