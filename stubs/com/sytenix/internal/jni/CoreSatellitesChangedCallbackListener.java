// Stand-in for the map SDK's native core class CoreSatellitesChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreSatellitesChangedCallbackListener {
    void call(CoreVector satelliteInfos);
}
