/*
 * Defines the LED settings tab, which builds its settings fragment and four settings driven by the
 * flight controller manager's connected stream. Reads switch onto the latest emitted controller
 * and follow its state. Writes take only the controller emitted first on subscription and send one
 * command to it. Each dependency comes from the current scope when one exists, otherwise from the
 * root scope.
 */
package com.selbenex.ixteto15system.model.setting

import com.ixteto.common.flycontroller.AuxiliaryLedState
import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.common.extension.toResource
import com.selbenex.ixteto15system.manager.type.Ixteto15AccessoryManager
import com.selbenex.ixteto15system.manager.type.Ixteto15FlightControllerManager
import com.selbenex.ixteto15system.ui.setting.BaseSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.BaseActionSetting
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.BaseToggleSetting
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.AbstractSettingTabHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import io.reactivex.rxjava3.core.Completable
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.parametersOf

class LedSettingTabHost : AbstractSettingTabHost(), Ixteto15Component {
    override val id = "led"
    override val name = LocalizedIconResource(R.drawable.ic_setting_led, R.string.led, true)
    /**
     * This is an enum ordinal, so the value shifts if the entries of SettingTabPriority are
     * reordered.
     */
    override val priority = SettingTabPriority.Led.ordinal

    // Resolves from the current drone scope first, then falls back to the root scope
    override fun createSettingFragment(): BaseSettingFragment {
        // The tab's priority is passed as the Koin parameter, so the resolved fragment is built
        // with this tab's ordinal.
        val parameters: ParametersDefinition = { parametersOf(priority) }
        return scopeHolder.scope.get()?.get<BaseSettingFragment>(parameters = parameters)
            ?: getKoin().rootScope.get<BaseSettingFragment>(parameters = parameters)
    }

    /**
     * This is a getter, so each access looks up the manager again and builds fresh setting
     * objects.
     */
    override val initialSettings: List<Setting>
        get() {
            // One connected stream is shared by all four settings' reads and writes below.
            val connected = (scopeHolder.scope.get()?.get<Ixteto15FlightControllerManager>()
                ?: getKoin().rootScope.get<Ixteto15FlightControllerManager>()).connected

            return listOf(
                // 静音模式
                BaseActionSetting(this, "discreet_mode", R.string.discreet_mode, R.string.discreet_mode_enable) {
                    // concatArray subscribes to the accessory command only after the controller
                    // command completes; if the controller command errors, the accessory command
                    // never runs.
                    Completable.concatArray(
                        connected
                            .take(1)
                            .flatMapCompletable { it.setDiscreetMode() },
                        (scopeHolder.scope.get()?.get<Ixteto15AccessoryManager>()
                            ?: getKoin().rootScope.get<Ixteto15AccessoryManager>())
                            .setDiscreetMode()
                    )
                },

                // 前指示灯
                BaseToggleSetting(
                    this,
                    "led_front",
                    R.string.led_front,
                    connected
                        .switchMap {
                            // switchMap drops the previous controller's flag stream when a new
                            // controller is emitted, so the toggle reflects only the most recent
                            // connection.
                            it.isFrontLedEnabled
                        }
                ) { isFrontLedEnabled ->
                    connected
                        .take(1)
                        .flatMapCompletable { it.setFrontLedEnabled(isFrontLedEnabled) }
                },

                // 后指示灯
                BaseToggleSetting(
                    this,
                    "led_rear",
                    R.string.led_rear,
                    connected
                        .switchMap {
                            // The rear LED follows the same pattern as the front: reads follow the
                            // latest controller, and writes go to the first one taken.
                            it.isRearLedEnabled
                        }
                ) { isRearLedEnabled ->
                    connected
                        .take(1)
                        .flatMapCompletable { it.setRearLedEnabled(isRearLedEnabled) }
                },

                // 底部指示灯
                BaseSelectSetting(
                    this,
                    "led_bottom",
                    R.string.led_bottom,
                    AuxiliaryLedState::toResource,
                    AuxiliaryLedState.entries.filter { it != AuxiliaryLedState.UNKNOWN },
                    connected
                        .switchMap {
                            // The offered options exclude UNKNOWN, so the user can only choose a
                            // concrete bottom LED state, while this stream supplies the current
                            // value.
                            it.bottomLedState
                        }
                ) { bottomLedState ->
                    connected
                        .take(1)
                        .flatMapCompletable { it.setBottomLedState(bottomLedState) }
                },
            )
        }
}
