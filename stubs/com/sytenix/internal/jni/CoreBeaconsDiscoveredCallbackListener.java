// Stand-in for the map SDK's native core class CoreBeaconsDiscoveredCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreBeaconsDiscoveredCallbackListener {
    void call(CoreVector beacons);
}
