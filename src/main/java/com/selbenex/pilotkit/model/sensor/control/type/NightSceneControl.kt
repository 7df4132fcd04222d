/*
 * Exposes night scene modes: the supported list is a plain value fixed for the instance, while the
 * current mode is a stream and changes go through a Completable.
 */
package com.selbenex.pilotkit.model.sensor.control.type

import com.selbenex.pilotkit.model.sensor.camera.NightSceneMode
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface NightSceneControl {
    val supportedNightSceneModes: List<NightSceneMode>
    val nightSceneMode: Observable<NightSceneMode>

    fun setNightSceneMode(mode: NightSceneMode): Completable
}
