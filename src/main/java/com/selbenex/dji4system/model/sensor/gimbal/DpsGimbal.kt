/*
 * Defines the gimbal contract: the connection, preset, reset and rotation capabilities, plus
 * reading and setting a gimbal lock, with each lock call returning an Rx result.
 */
package com.selbenex.dji4system.model.sensor.gimbal

import com.selbenex.pilotkit.common.Connectable
import com.selbenex.pilotkit.model.sensor.gimbal.PresetGimbal
import com.selbenex.pilotkit.model.sensor.gimbal.ResetGimbal
import com.selbenex.pilotkit.model.sensor.gimbal.RotateGimbalCapable
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface DpsGimbal: Connectable, PresetGimbal, ResetGimbal, RotateGimbalCapable {
    fun getGimbalLock(): Single<Boolean>
    fun setGimbalLock(enabled: Boolean): Completable
}
