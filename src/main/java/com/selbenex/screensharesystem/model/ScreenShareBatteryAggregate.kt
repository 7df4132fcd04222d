package com.selbenex.screensharesystem.model

import com.selbenex.pilotkit.model.battery.BatteryAggregate
import com.selbenex.pilotkit.service.device.DeviceService
import io.reactivex.rxjava3.core.Observable

/**
 * Because there's no drone upon which to gather battery information, the device's own battery
 * percentage is reported and the other battery values stay empty.
 */
internal class ScreenShareBatteryAggregate(
    deviceService: DeviceService,
) : BatteryAggregate, ScreenShareComponent {

    /**
     * empty() completes without emitting, so subscribers of these values never get a number, not
     * even a placeholder zero.
     */
    override val batteryTimeRemaining: Observable<Int> = Observable.empty()
    override val chargeRemainingInMah: Observable<Int> = Observable.empty()
    /**
     * The only live battery value; it follows deviceService.batteryPercent as is.
     */
    override val chargeRemainingInPercent = deviceService.batteryPercent
    override val current: Observable<Int> = Observable.empty()
    override val fullChargeCapacity: Observable<Int> = Observable.empty()
    override val highestTemperature: Observable<Int> = Observable.empty()
    override val voltage: Observable<Int> = Observable.empty()
}
