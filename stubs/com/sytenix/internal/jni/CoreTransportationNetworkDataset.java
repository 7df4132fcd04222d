// Stand-in for the map SDK's native core class CoreTransportationNetworkDataset (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreTransportationNetworkDataset extends CoreObject {
    public CoreTransportationNetworkDataset() {}
}
