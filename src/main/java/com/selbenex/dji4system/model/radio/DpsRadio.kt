/*
 * Radio-neutral contract for reading and changing link settings through RxJava. Reads are one-shot
 * Singles and writes are Completables, and only the channel mode is an Observable stream. Each
 * setting pairs a getter with a list of supported values to check against and a setter.
 */
package com.selbenex.dji4system.model.radio

import com.selbenex.dji4system.model.sensor.CameraConfig
import com.selbenex.pilotkit.common.Optional
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface DpsRadio {
    val channelNumber: Single<Int>
    val supportedChannelNumbers: Single<List<Int>>
    fun setChannelNumber(number: Int): Completable
    fun resetChannel(): Completable

    val channelMode: Observable<ChannelMode>
    fun setChannelMode(mode: ChannelMode): Completable

    val frequencyBand: Single<FrequencyBand>
    val supportedFrequencyBands: Single<List<FrequencyBand>>
    fun setFrequencyBand(band: FrequencyBand): Completable

    val dataRate: Single<DataRate>
    val supportedDataRates: Single<List<DataRate>>
    fun setDataRate(rate: DataRate): Completable

    fun fixCameraConfigIfNeeded(): Single<Optional<CameraConfig>>
    val cameraConfig: Single<CameraConfig>
    fun setCameraConfig(config: CameraConfig): Completable

    fun destroy()
}
