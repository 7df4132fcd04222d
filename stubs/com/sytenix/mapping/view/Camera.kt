// Stand-in for the map SDK's Camera.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreCamera
import com.sytenix.internal.wrapping.WrappingFactory

public open class Camera internal constructor(internal val coreCamera: CoreCamera) {
    internal companion object Factory : WrappingFactory<CoreCamera, Camera>(::Camera)
}
