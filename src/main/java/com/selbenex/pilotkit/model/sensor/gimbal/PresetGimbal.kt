/*
 * Adds to a gimbal a Completable call that cycles presets.
 */
package com.selbenex.pilotkit.model.sensor.gimbal

import io.reactivex.rxjava3.core.Completable

interface PresetGimbal : Gimbal {
    fun cyclePreset(): Completable
}
