// Stand-in for the map SDK's native core class CoreCameraController (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreCameraController extends CoreObject {
    public CoreCameraController() {}
}
