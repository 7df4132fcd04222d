/*
 * Turns a drone device's status and version data into the per-field battery streams the aggregate
 * interface expects. Most readings map fields of one system-status stream, rounding floating
 * values to whole numbers, while the discharge count comes from a separate work-status key.
 * Firmware version and serial number both read one cached device-info request that picks the
 * battery component's entry. Four fields are streams that never emit.
 */
package com.selbenex.ixteto20system.model.battery

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IBaseDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CommonKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.DroneVersionItemBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneComponentIdEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.DroneSystemStateLFNtfyBean
import com.selbenex.ixteto20system.common.extension.action
import com.selbenex.ixteto20system.common.extension.observe
import com.selbenex.pilotkit.common.Optional
import io.reactivex.rxjava3.core.Observable
import kotlin.math.roundToInt

class BaseIxteto20BatteryAggregate(drone: IIxtetoDroneDevice) : Ixteto20BatteryAggregate {

    private val lfnStatus: Observable<DroneSystemStateLFNtfyBean>
    private val versionInfo: Observable<Optional<DroneVersionItemBean>>

    override val index = 0

    override val batteryTimeRemaining: Observable<Int>
    override val cellVoltageLevels: Observable<Array<Int>>
    override val chargeRemainingInMah: Observable<Int>
    override val chargeRemainingInPercent: Observable<Int>
    override val current: Observable<Int>
    override val firmwareVersion: Observable<String>
    override val fullChargeCapacity: Observable<Int>
    override val highestTemperature: Observable<Int>
    override val lifetimeRemaining: Observable<Int>
    override val numberOfCells: Observable<Int>
    override val numberOfDischarges: Observable<Int>
    override val serialNumber: Observable<String>
    override val temperature: Observable<Float>
    override val voltage: Observable<Int>

    init {
        // Unchecked cast: a drone that is not an IBaseDevice throws ClassCastException during
        // construction.
        val device = drone as IBaseDevice
        // Not shared or replayed here, so each stream mapped from it subscribes through this
        // observation separately.
        this.lfnStatus = device.observe(CommonKey.keyDroneSystemStatusLFNtfy)
        // Version info of the battery component, fetched once and shared
        this.versionInfo = device.action(null, CommonKey.keyGetDroneDevicesInfo)
            .map {
                // find yields the first battery entry or null; a null is wrapped so the string
                // fields below fall back to an empty string.
                Optional(it.find {
                    it.componentID == DroneComponentIdEnum.BATTERY
                })
            }
            .cache()
            .toObservable()

        this.batteryTimeRemaining = lfnStatus.map {
            // roundToInt rounds half up, so 12.5 becomes 13; a NaN reading would throw and end the
            // stream with an error.
            it.fuseRemainingFlightTime.roundToInt()
        }

        // Observable.never emits nothing and never completes, so subscribers wait indefinitely;
        // the same holds for the three other never fields.
        this.cellVoltageLevels = Observable.never()

        this.chargeRemainingInMah = lfnStatus.map {
            it.fuseBatteryRemainingPower
        }

        this.chargeRemainingInPercent = lfnStatus.map {
            it.fuseBatteryPercentage.roundToInt()
        }

        this.current = lfnStatus.map {
            it.fuseBatteryCurrent.roundToInt()
        }

        this.firmwareVersion = versionInfo.map {
            it.value?.softwareVersion?.trim() ?: ""
        }

        this.fullChargeCapacity = Observable.never()

        this.lifetimeRemaining = Observable.never()

        this.numberOfCells = Observable.never()

        this.numberOfDischarges = device.observe(CommonKey.keyDroneWorkStatusInfoReport).map {
            it.numberOfDischarge
        }

        this.serialNumber = versionInfo.map {
            it.value?.componentSN?.trim() ?: ""
        }

        this.temperature = lfnStatus.map {
            it.fuseBatteryTemperature
        }

        // Voltage reported in volts, exposed in millivolts
        this.voltage = lfnStatus.map {
            (it.fuseBatteryVoltage * 1000).roundToInt()
        }

        // Rounds each current reading, e.g. 36.6 to 37; earlier readings are not compared or kept.
        this.highestTemperature = temperature.map { it.roundToInt() }
    }
}
