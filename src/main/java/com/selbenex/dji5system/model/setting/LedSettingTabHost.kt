/*
 * Builds the LED tab of the settings screen and chooses which light controls to show from the
 * product type given at construction. Each setting pairs a stream of the current state with a
 * write action. Writes apply the value to the first controller taken from the connected-controller
 * stream. Mini products get a single all-LED toggle. Other products get discreet mode, front, rear
 * and battery power toggles, and a bottom light selector. Multi-gimbal products also get a top
 * light selector.
 */
package com.selbenex.dji5system.model.setting

import android.content.Context
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.extension.isMini
import com.selbenex.dji5system.common.extension.isMultiGimbal
import com.selbenex.dji5system.common.extension.toResource
import com.selbenex.dji5system.manager.type.Dji5AccessoryManager
import com.selbenex.dji5system.manager.type.Dji5BatteryManager
import com.selbenex.dji5system.manager.type.Dji5FlightControllerManager
import com.selbenex.dji5system.model.flightcontroller.type.FullLedFlightController
import com.selbenex.dji5system.ui.setting.BaseSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.BaseActionSetting
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.BaseToggleSetting
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.AbstractSettingTabHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import dji.sdk.keyvalue.value.flightassistant.AuxiliaryLightMode
import dji.sdk.keyvalue.value.product.ProductType
import io.reactivex.rxjava3.core.Completable
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.parametersOf

class LedSettingTabHost(
    private val productType: ProductType
) : AbstractSettingTabHost(), Dji5Component {

    override val id = "led"

    /**
     * The tab's position follows the declaration order of SettingTabPriority, and the same number
     * is handed to the fragment below.
     */
    override val priority = SettingTabPriority.Led.ordinal

    override val name = LocalizedIconResource(
        R.drawable.ic_setting_led,
        R.string.led,
        true
    )

    // Resolves a dependency from the current drone scope, falling back to the root scope.
    private inline fun <reified T : Any> resolve(noinline parameters: ParametersDefinition? = null): T =
        scopeHolder.scope.get()?.get<T>(T::class, null, parameters)
            ?: getKoin().rootScope.get<T>(T::class, null, parameters)

    override fun createSettingFragment(): BaseSettingFragment {
        // The fragment is resolved with this tab's priority as its only Koin parameter.
        return resolve<BaseSettingFragment> {
            parametersOf(priority)
        }
    }

    /**
     * This is a getter, so each read resolves the managers again and builds new setting objects.
     */
    override val initialSettings: List<Setting> get() {
        // switchMap on this stream makes each displayed state follow whichever controller was
        // emitted most recently.
        val connected = resolve<Dji5FlightControllerManager>().connected
        // Mini products return here, so none of the front, rear, top, bottom or discreet settings
        // are built for them.
        if (productType.isMini) {
            return listOf(
                BaseToggleSetting(
                    this,
                    "led",
                    R.string.led_all,
                    connected.switchMap { it.isLedEnabled }
                ) { value ->
                    connected.take(1).flatMapCompletable { it.setLedEnabled(value) }
                }
            )
        }
        // This only passes controllers of the full-LED type. For any other controller, the
        // per-light state streams stay silent and writes wait until a matching controller is
        // emitted.
        val fullLed = connected.ofType(FullLedFlightController::class.java)
        // The list is mutable so the optional top selector can be added before the bottom
        // selector.
        val settings = mutableListOf<Setting>(
            BaseActionSetting(
                this,
                "discreet_mode",
                R.string.discreet_mode,
                R.string.discreet_mode_enable
            ) { _: Context ->
                Completable.concatArray(
                    connected.take(1).flatMapCompletable {
                        // concatArray runs three steps in order: aircraft LEDs off, accessory
                        // discreet mode, then battery LED off. Each step starts only after the
                        // previous one completes, so a failure skips the later steps.
                        it.setLedEnabled(false)
                    },
                    resolve<Dji5AccessoryManager>().setDiscreetMode(),
                    resolve<Dji5BatteryManager>().setLedEnabled(false)
                )
            },
            BaseToggleSetting(
                this,
                "led_front",
                R.string.led_front,
                fullLed.switchMap { it.isFrontLedEnabled }
            ) { value ->
                fullLed.take(1).flatMapCompletable { it.setFrontLedEnabled(value) }
            },
            BaseToggleSetting(
                this,
                "led_rear",
                R.string.led_rear,
                fullLed.switchMap { it.isRearLedEnabled }
            ) { value ->
                fullLed.take(1).flatMapCompletable { it.setRearLedEnabled(value) }
            },
            BaseToggleSetting(
                this,
                "led_power",
                com.selbenex.dji5system.R.string.led_power,
                resolve<Dji5BatteryManager>().isLedEnabled,
                resolve<Dji5BatteryManager>()::setLedEnabled
            )
        )
        // When this branch runs, the final order is discreet mode, front, rear, power, top, then
        // bottom.
        if (productType.isMultiGimbal) {
            settings.add(
                BaseSelectSetting(
                    this,
                    "led_top",
                    R.string.led_top,
                    { toResource() },
                    listOf(
                        AuxiliaryLightMode.AUTO,
                        AuxiliaryLightMode.ON,
                        AuxiliaryLightMode.OFF
                    ),
                    fullLed.switchMap { it.topLightMode }
                ) { mode ->
                    fullLed.take(1).flatMapCompletable { it.setTopLightMode(mode) }
                }
            )
        }
        // The bottom selector is appended to a new list. For non-mini products it is always the
        // last entry.
        return settings + BaseSelectSetting(
            this,
            "led_bottom",
            R.string.led_bottom,
            { toResource() },
            listOf(
                AuxiliaryLightMode.AUTO,
                AuxiliaryLightMode.ON,
                AuxiliaryLightMode.OFF
            ),
            fullLed.switchMap { it.bottomLightMode }
        ) { mode ->
            fullLed.take(1).flatMapCompletable { it.setBottomLightMode(mode) }
        }
    }
}
