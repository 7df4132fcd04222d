/*
 * Holds streams that report whether recording, TTS and broadcast are supported.
 */
package com.selbenex.dji5system.model.accessory.setting

import io.reactivex.rxjava3.core.Observable

data class SpeakerConfig(
    val recordingSupported: Observable<Boolean>,
    val ttsSupported: Observable<Boolean>,
    val broadcastSupported: Observable<Boolean>,
)
