// Stand-in for the map SDK's VoiceGuidance.
package com.sytenix.navigation

import com.sytenix.internal.jni.CoreVoiceGuidance
import com.sytenix.internal.wrapping.WrappingFactory

public open class VoiceGuidance internal constructor(internal val coreVoiceGuidance: CoreVoiceGuidance) {
    internal companion object Factory : WrappingFactory<CoreVoiceGuidance, VoiceGuidance>(::VoiceGuidance)
}
