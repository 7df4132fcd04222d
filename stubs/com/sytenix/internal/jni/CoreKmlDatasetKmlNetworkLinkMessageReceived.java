// Stand-in for the map SDK's native core class CoreKmlDatasetKmlNetworkLinkMessageReceived (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreKmlDatasetKmlNetworkLinkMessageReceived extends CoreObject {
    public CoreKmlDatasetKmlNetworkLinkMessageReceived() {}
}
