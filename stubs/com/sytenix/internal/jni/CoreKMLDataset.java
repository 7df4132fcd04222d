// Stand-in for the map SDK's native core class CoreKMLDataset (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreKMLDataset extends CoreObject {
    public CoreVector rootNodes;
    public String uri;
    public CoreKMLDataset() {}
    public CoreKMLDataset(Object a0) {}
    public void setKMLNetworkLinkMessageReceivedCallback(Object a0) { }
    public void setKMLNodeBalloonVisibilityChangedCallback(Object a0) { }
    public void setKMLNodeRefreshStatusChangedCallback(Object a0) { }
}
