// Stand-in for the map SDK's native core class CoreDynamicEntity (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreDynamicEntity extends CoreObject {
    public long entityId;
    public CoreDynamicEntityObservation latestObservation;
    public CoreDynamicEntity() {}
    public CoreDictionary getAttributes() { return null; }
    public CoreGeometry getGeometry() { return null; }
    public CoreVector getObservations(Object a0) { return null; }
    public void setDynamicEntityChangedEventCallback(Object a0) { }
}
