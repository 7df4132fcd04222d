// Stand-in for the map SDK's native core class CoreRouteTask (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreRouteTask extends CoreObject {
    public CoreResourceProvider resourceProvider;
    public CoreRouteTaskInfo routeTaskInfo;
    public CoreTransportationNetworkDataset transportationNetworkDataset;
    public String url;
    public CoreRouteTask() {}
    public CoreRouteTask(Object a0) {}
    public CoreRouteTask(Object a0, Object a1) {}
    public static CoreTask createRouteResultAsync(CorePortalItem a0) { return CoreTask.unsupported(); }
    public static CoreTask createRouteResultWithFeatureCollectionAsync(CoreFeatureCollection a0) { return CoreTask.unsupported(); }
    public CoreTask createDefaultParametersAsync() { return CoreTask.unsupported(); }
    public CoreTask createParametersAsync(CoreFeatureCollection a0) { return CoreTask.unsupported(); }
    public CoreTask createParametersWithPortalItemAsync(CorePortalItem a0) { return CoreTask.unsupported(); }
    public CoreTask refreshRouteAsync(CoreRouteResult a0, Object a1, CoreTravelMode a2, Object a3, CoreLocation a4, CoreDateTime a5) { return CoreTask.unsupported(); }
    public CoreTask solveRouteAsync(CoreRouteParameters a0) { return CoreTask.unsupported(); }
}
