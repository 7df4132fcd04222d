/*
 * Specializes GimbalManager for Dji5Gimbal and adds a stream mapping integer indexes to gimbals.
 */
package com.selbenex.dji5system.manager.type

import com.selbenex.dji5system.model.sensor.gimbal.Dji5Gimbal
import com.selbenex.pilotkit.manager.sensor.gimbal.GimbalManager
import io.reactivex.rxjava3.core.Observable

interface Dji5GimbalManager :
    GimbalManager<Dji5Gimbal> {

    val indexToGimbal: Observable<out Map<Int, Dji5Gimbal>>
}
