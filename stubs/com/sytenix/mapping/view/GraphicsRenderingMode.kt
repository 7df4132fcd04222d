// Stand-in for the map SDK's GraphicsRenderingMode.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreGraphicsRenderingMode

public sealed class GraphicsRenderingMode(private val index: Int) {
    public object Dynamic : GraphicsRenderingMode(0)

    internal val coreGraphicsRenderingMode: CoreGraphicsRenderingMode get() = CoreGraphicsRenderingMode.values()[index % CoreGraphicsRenderingMode.values().size]

    internal companion object Factory {
        private val values by lazy { listOf(Dynamic) }
        fun convertToPublic(core: CoreGraphicsRenderingMode?): GraphicsRenderingMode = values[(core?.ordinal ?: 0) % values.size]
    }
}
