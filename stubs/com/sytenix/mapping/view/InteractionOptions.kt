// Generated stand-in for the map SDK's InteractionOptions.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreInteractionOptions
import com.sytenix.internal.wrapping.WrappingFactory

public open class InteractionOptions internal constructor(internal val coreInteractionOptions: CoreInteractionOptions) {
    internal companion object Factory : WrappingFactory<CoreInteractionOptions, InteractionOptions>(::InteractionOptions)
}
