/*
 * Subscribe hook that queries the SDK for vision-assisted positioning on each subscription and
 * hands the emitter to a callback that finishes it.
 */
package com.selbenex.dji4system.model.flightcontroller.assistant

import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

class VisionAssistedPositioningSource(

        private val tag: String,
        private val assistant: BaseFlightAssistant)

    : SingleOnSubscribe<Boolean> {

    override fun subscribe(emitter: SingleEmitter<Boolean>) {
        val callback = VisionAssistedPositioningCallback(emitter, tag)
        assistant.flightAssistant.getVisionAssistedPositioningEnabled(callback)
    }
}
