// Generated stand-in for the map SDK's GraphicsRenderingMode.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreGraphicsRenderingMode

public enum class GraphicsRenderingMode {
    Dynamic;

    internal val coreGraphicsRenderingMode: CoreGraphicsRenderingMode get() = CoreGraphicsRenderingMode.values()[ordinal % CoreGraphicsRenderingMode.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreGraphicsRenderingMode?): GraphicsRenderingMode = values()[(core?.ordinal ?: 0) % values().size]
    }
}
