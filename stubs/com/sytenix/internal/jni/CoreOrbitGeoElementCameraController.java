// Stand-in for the map SDK's native core class CoreOrbitGeoElementCameraController (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreOrbitGeoElementCameraController extends CoreCameraController {
    public double cameraDistance;
    public double cameraHeadingOffset;
    public double cameraPitchOffset;
    public boolean isAutoHeadingEnabled;
    public boolean isAutoPitchEnabled;
    public boolean isAutoRollEnabled;
    public boolean isCameraDistanceInteractive;
    public boolean isCameraHeadingOffsetInteractive;
    public boolean isCameraPitchOffsetInteractive;
    public double maxCameraDistance;
    public double maxCameraHeadingOffset;
    public double maxCameraPitchOffset;
    public double minCameraDistance;
    public double minCameraHeadingOffset;
    public double minCameraPitchOffset;
    public CoreElement targetGeoElement;
    public double targetOffsetX;
    public double targetOffsetY;
    public double targetOffsetZ;
    public float targetVerticalScreenFactor;
    public CoreOrbitGeoElementCameraController() {}
    public CoreOrbitGeoElementCameraController(Object a0, Object a1) {}
    public CoreTask moveCameraAsync(Object a0, Object a1, Object a2, Object a3) { return CoreTask.unsupported(); }
    public void setCameraDistance(Object a0) { }
    public void setCameraDistanceChangedCallback(Object a0) { }
    public void setCameraHeadingOffset(Object a0) { }
    public void setCameraHeadingOffsetChangedCallback(Object a0) { }
    public void setCameraPitchOffset(Object a0) { }
    public void setCameraPitchOffsetChangedCallback(Object a0) { }
    public CoreTask setTargetOffsetsAsync(Object a0, Object a1, Object a2, Object a3) { return CoreTask.unsupported(); }
}
