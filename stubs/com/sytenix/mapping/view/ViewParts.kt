// Stand-in for the map SDK's view insets and callout of a geo view.
package com.sytenix.mapping.view

import android.content.Context
import android.widget.FrameLayout
import com.sytenix.internal.jni.CoreInsets
import com.sytenix.internal.wrapping.WrappingFactory

/**
 * Insets of a view in DIPs.
 */
public class Insets internal constructor(internal val coreInsets: CoreInsets) {
    public constructor(left: Double, right: Double, top: Double, bottom: Double) : this(CoreInsets(left, right, top, bottom))

    public val left: Double get() = coreInsets.left
    public val right: Double get() = coreInsets.right
    public val top: Double get() = coreInsets.top
    public val bottom: Double get() = coreInsets.bottom

    internal companion object Factory : WrappingFactory<CoreInsets, Insets>(::Insets)
}

/**
 * The callout of a geo view: shown over the map by a view that the geo view holds; it shows nothing until given content.
 */
public class Callout internal constructor(private val geoView: GeoView) {
    internal fun onLifeCycleReady() = Unit

    public class CalloutView internal constructor(context: Context) : FrameLayout(context)
}
