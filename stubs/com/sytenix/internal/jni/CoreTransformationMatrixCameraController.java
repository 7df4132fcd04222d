// Stand-in for the map SDK's native core class CoreTransformationMatrixCameraController (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreTransformationMatrixCameraController extends CoreCameraController {
    public double clippingDistance;
    public CoreCamera originCamera;
    public CoreTransformationMatrix transformationMatrix;
    public double translationFactor;
    public CoreTransformationMatrixCameraController() {}
    public CoreTransformationMatrixCameraController(Object a0) {}
    public Object setOriginCamera(CoreCamera a0) { return null; }
    public void setOriginCameraChangedCallback(Object a0) { }
    public Object setTranslationFactor(Object a0) { return null; }
    public void setTranslationFactorChangedCallback(Object a0) { }
}
