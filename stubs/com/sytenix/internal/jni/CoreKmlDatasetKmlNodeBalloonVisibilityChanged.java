// Stand-in for the map SDK's native core class CoreKmlDatasetKmlNodeBalloonVisibilityChanged (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreKmlDatasetKmlNodeBalloonVisibilityChanged extends CoreObject {
    public CoreKmlDatasetKmlNodeBalloonVisibilityChanged() {}
}
