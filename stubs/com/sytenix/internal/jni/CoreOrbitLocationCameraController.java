// Stand-in for the map SDK's native core class CoreOrbitLocationCameraController (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreOrbitLocationCameraController extends CoreCameraController {
    public double cameraDistance;
    public double cameraHeadingOffset;
    public double cameraPitchOffset;
    public boolean isCameraDistanceInteractive;
    public boolean isCameraHeadingOffsetInteractive;
    public boolean isCameraPitchOffsetInteractive;
    public double maxCameraDistance;
    public double maxCameraHeadingOffset;
    public double maxCameraPitchOffset;
    public double minCameraDistance;
    public double minCameraHeadingOffset;
    public double minCameraPitchOffset;
    public CorePoint targetLocation;
    public CoreOrbitLocationCameraController() {}
    public CoreOrbitLocationCameraController(Object a0, Object a1) {}
    public CoreTask moveCameraAsync(Object a0, Object a1, Object a2, Object a3) { return CoreTask.unsupported(); }
    public Object setCameraDistance(Object a0) { return null; }
    public void setCameraDistanceChangedCallback(Object a0) { }
    public Object setCameraHeadingOffset(Object a0) { return null; }
    public void setCameraHeadingOffsetChangedCallback(Object a0) { }
    public Object setCameraPitchOffset(Object a0) { return null; }
    public void setCameraPitchOffsetChangedCallback(Object a0) { }
}
