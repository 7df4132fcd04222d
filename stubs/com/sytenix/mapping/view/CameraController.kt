// Stand-in for the map SDK's CameraController.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreCameraController
import com.sytenix.internal.wrapping.WrappingFactory

public open class CameraController internal constructor(internal val coreCameraController: CoreCameraController) {
    internal companion object Factory : WrappingFactory<CoreCameraController, CameraController>(::CameraController)
}
