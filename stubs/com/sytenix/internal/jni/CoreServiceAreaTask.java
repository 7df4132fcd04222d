// Stand-in for the map SDK's native core class CoreServiceAreaTask (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreServiceAreaTask extends CoreObject {
    public CoreResourceProvider resourceProvider;
    public CoreServiceAreaTaskInfo serviceAreaTaskInfo;
    public CoreTransportationNetworkDataset transportationNetworkDataset;
    public CoreServiceAreaTask() {}
    public CoreServiceAreaTask(Object a0) {}
    public CoreServiceAreaTask(Object a0, Object a1) {}
    public CoreTask createDefaultParametersAsync() { return CoreTask.unsupported(); }
    public String getURL() { return null; }
    public CoreTask solveServiceAreaAsync(CoreServiceAreaParameters a0) { return CoreTask.unsupported(); }
}
