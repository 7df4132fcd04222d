/*
 * Maps payload widget info to whether the speaker voice is enabled, giving false when there is no
 * speaker widget.
 */
package com.selbenex.dji5system.manager

import dji.v5.manager.aircraft.payload.data.PayloadWidgetInfo
import io.reactivex.rxjava3.functions.Function

private object SpeakerVoiceEnabled : Function<PayloadWidgetInfo, Boolean> {
    override fun apply(info: PayloadWidgetInfo): Boolean = info.speakerWidget?.isVoiceEnabled ?: false
}
