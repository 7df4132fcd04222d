/*
 * Builds a SpeakerConfig from a stream of payload widget info updates.
 */
package com.selbenex.dji5system.model.accessory.setting

import dji.v5.manager.aircraft.payload.data.PayloadWidgetInfo
import io.reactivex.rxjava3.core.Observable

fun interface SpeakerConfigFactory {
    fun create(
        widgetInfoObserver: Observable<PayloadWidgetInfo>
    ): SpeakerConfig
}
