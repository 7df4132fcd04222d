// Stand-in for the map SDK's native core class CoreNMEALocationDataSource (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreNMEALocationDataSource extends CoreLocationDataSource {
    public CoreDatumTransformation outputDatumTransformation;
    public CoreSpatialReference outputSpatialReference;
    public CoreSpatialReference receiverSpatialReference;
    public CoreNMEALocationDataSource() {}
    public CoreNMEALocationDataSource(Object a0, Object a1, Object a2) {}
    public Object pushData(Object a0) { return null; }
    public void setSatellitesChangedCallback(Object a0) { }
    public void setSentenceReceivedCallback(Object a0) { }
}
