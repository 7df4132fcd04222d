/*
 * Builds the drone tab of the settings screen: its identity, its settings fragment and the list of
 * settings it shows. Each setting reads its value from streams of the connected flight controller
 * or the video feed manager, using switchMap so that it follows whichever controller is current.
 * Each write takes the first emitted controller and runs that controller's setter Completable.
 * Dependencies come from the drone scope when one exists, and from the root scope otherwise. The
 * sloped return-to-home toggle is added only for Matrice 4 and Matrice 400 product types.
 */
package com.selbenex.dji5system.model.setting

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.extension.isMatrice4
import com.selbenex.dji5system.common.extension.isMatrice400
import com.selbenex.dji5system.manager.type.Dji5FlightControllerManager
import com.selbenex.dji5system.manager.type.Dji5VideoFeedManager
import com.selbenex.dji5system.model.flightcontroller.type.SlopedRthFlightController
import com.selbenex.dji5system.ui.setting.BaseSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightcontroller.LostAction
import com.selbenex.pilotkit.model.setting.BaseActionSetting
import com.selbenex.pilotkit.model.setting.BaseRangeSetting
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.BaseToggleSetting
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.AbstractSettingTabHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.CompassCalibrationDialog
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.service.ui.UiService
import dji.sdk.keyvalue.value.product.ProductType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.kotlin.ofType
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.parametersOf

/**
 * The product type is fixed at construction and decides which optional settings appear in the
 * list.
 */
class DroneSettingTabHost(private val productType: ProductType) : AbstractSettingTabHost(), Dji5Component {

    override val id: String = "drone"

    override val name = LocalizedIconResource(com.selbenex.pilotkit.R.drawable.ic_setting_drone, com.selbenex.pilotkit.R.string.drone, true)

    /**
     * Tab order follows the ordinal of SettingTabPriority.Drone, so reordering that enum moves
     * this tab; the same number is also handed to the fragment.
     */
    override val priority: Int = SettingTabPriority.Drone.ordinal

    // Looks up a dependency in the current drone scope, falling back to the root scope.
    private inline fun <reified T : Any> resolve(noinline parameters: ParametersDefinition? = null): T =
        scopeHolder.scope.get()?.get<T>(T::class, null, parameters)
            ?: getKoin().rootScope.get<T>(T::class, null, parameters)

    /**
     * The priority is passed as a Koin parameter so the resolved fragment knows which tab it
     * belongs to.
     */
    override fun createSettingFragment(): BaseSettingFragment =
        resolve<BaseSettingFragment> { parametersOf(priority) }

    /**
     * The getter rebuilds the whole list on every read, so each access creates new setting objects
     * and resolves dependencies again.
     */
    override val initialSettings: List<Setting>
        get() {
            // Only the stream is taken here and nothing is subscribed yet; the settings subscribe
            // when they are used.
            val fc = resolve<Dji5FlightControllerManager>().connected

            return buildList {
                // The offset is limited to 0..8; the current value and the setter both come from
                // the video feed manager.
                add(BaseRangeSetting(
                    this@DroneSettingTabHost,
                    "color_calibration",
                    com.selbenex.dji5system.R.string.color_calibration,
                    0..8,
                    resolve<Dji5VideoFeedManager>().colorOffset,
                    resolve<Dji5VideoFeedManager>()::setColorOffset
                ))

                if (productType.isMatrice4 || productType.isMatrice400) {
                    // ofType passes only controllers that support sloped RTH, so on other
                    // controllers this toggle's value stream never emits.
                    val sloped = fc.ofType<SlopedRthFlightController>()
                    // take(1) makes a write target one controller and then complete; without it,
                    // flatMapCompletable would stay open for as long as fc keeps emitting.
                    add(BaseToggleSetting(
                        this@DroneSettingTabHost,
                        "rth_sloped",
                        com.selbenex.dji5system.R.string.drone_rth_sloped,
                        sloped.switchMap { it.isSlopedRth },
                        { sloped.take(1).flatMapCompletable { c -> c.setSlopedRth(it) } }
                    ))
                }

                // The allowed range comes from the controller and may change; switchMap drops the
                // previous controller's streams when a new one connects.
                add(BaseRangeSetting(
                    this@DroneSettingTabHost,
                    "rth_altitude",
                    R.string.drone_rth_altitude,
                    fc.switchMap { it.supportedRthAltitudes },
                    fc.switchMap { it.rthAltitude },
                    { fc.take(1).flatMapCompletable { c -> c.setRthAltitude(it) } },
                    BaseRangeSetting.meters,
                    BaseRangeSetting.altitude
                ))

                // Only the Left case of maxAltitude holds a number; for example, Left(120) becomes
                // Optional(120), and any other case becomes an empty Optional.
                add(BaseRangeSetting(
                    this@DroneSettingTabHost,
                    "max_altitude",
                    LocalizedResource(R.string.drone_max_altitude),
                    fc.switchMap { it.supportedMaxAltitudes },
                    fc.switchMap { it.maxAltitude }.map { Optional(
                        when (it) {
                            is Either.Left -> it.left
                            else -> null
                        }
                    )
                    },
                    { fc.take(1).flatMapCompletable { c -> c.setMaxAltitude(it) } },
                    BaseRangeSetting.meters,
                    BaseRangeSetting.altitude
                ))

                // The toggle is on exactly when maxDistance is Left, so it is driven by the same
                // stream as the distance range below.
                add(BaseToggleSetting(
                    this@DroneSettingTabHost,
                    "max_distance_enable",
                    R.string.drone_max_distance_enable,
                    fc.switchMap { it.maxDistance }.map { it is Either.Left },
                    { fc.take(1).flatMapCompletable { c -> c.setMaxDistanceEnabled(it) } }
                ))

                // Unlike the altitude settings, only the meters unit is passed here, with no
                // altitude argument.
                add(BaseRangeSetting(
                    this@DroneSettingTabHost,
                    "max_distance",
                    LocalizedResource(R.string.drone_max_distance),
                    fc.switchMap { it.supportedMaxDistances },
                    fc.switchMap { it.maxDistance }.map { Optional(
                        when (it) {
                            is Either.Left -> it.left
                            else -> null
                        }
                    )
                    },
                    { fc.take(1).flatMapCompletable { c -> c.setMaxDistance(it) } },
                    BaseRangeSetting.meters
                ))

                // Unknown is removed from the choices, and each choice is labelled with its own
                // resource.
                add(BaseSelectSetting(
                    this@DroneSettingTabHost,
                    "lost_action",
                    R.string.lost_action,
                    { resource },
                    LostAction.entries.filter { it != LostAction.Unknown },
                    fc.switchMap { it.lostAction },
                    { fc.take(1).flatMapCompletable { c -> c.setLostAction(it) } }
                ))

                add(BaseActionSetting(
                    this@DroneSettingTabHost,
                    "compass_calibration",
                    R.string.compass_calibration,
                    R.string.common_calibrate,
                    {
                        // On subscribe, this sets the dialog and completes at once; it does not
                        // wait for the calibration to finish.
                        Completable.create { emitter ->
                            resolve<UiService>().setDialog(resolve<CompassCalibrationDialog>().javaClass)
                            emitter.onComplete()
                        }
                    }
                ))

                // The fly zones setting is added last, so it appears at the end of the tab.
                add(FlyZonesParentSetting(this@DroneSettingTabHost))
            }
        }

}
