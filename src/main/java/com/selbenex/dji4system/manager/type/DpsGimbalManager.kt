/*
 * Extends the gimbal manager with a stream that maps integer indexes to DpsGimbal instances.
 */
package com.selbenex.dji4system.manager.type

import com.selbenex.dji4system.model.sensor.gimbal.DpsGimbal
import com.selbenex.pilotkit.manager.sensor.gimbal.GimbalManager

import io.reactivex.rxjava3.core.Observable

interface DpsGimbalManager : GimbalManager<DpsGimbal> {
    /**
     * The out projection lets implementations emit any Map subtype.
     */
    val indexToGimbal: Observable<out Map<Int, DpsGimbal>>
}
