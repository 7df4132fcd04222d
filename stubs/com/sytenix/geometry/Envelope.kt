// Generated stand-in for the map SDK's Envelope.
package com.sytenix.geometry

import com.sytenix.internal.jni.CoreEnvelope
import com.sytenix.internal.wrapping.WrappingFactory

public open class Envelope internal constructor(internal val coreEnvelope: CoreEnvelope) {
    internal companion object Factory : WrappingFactory<CoreEnvelope, Envelope>(::Envelope)
}
