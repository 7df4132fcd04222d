/*
 * A connectable battery whose raw DJI BatteryState updates arrive as an RxJava Observable.
 */
package com.selbenex.dji4system.model.battery

import com.selbenex.pilotkit.common.Connectable
import com.selbenex.pilotkit.model.battery.Battery
import dji.common.battery.BatteryState
import io.reactivex.rxjava3.core.Observable

interface DpsBattery : Battery, Connectable {

	val batteryState: Observable<BatteryState>

}
