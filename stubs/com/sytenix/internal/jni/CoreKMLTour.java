// Stand-in for the map SDK's native core class CoreKMLTour (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreKMLTour extends CoreKMLNode {
    public CoreKmlTourStatus tourStatus;
    public CoreKMLTour() {}
    public void setTourStatusChangedCallback(Object a0) { }
}
