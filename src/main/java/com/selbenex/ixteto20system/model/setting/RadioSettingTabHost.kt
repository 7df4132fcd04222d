/*
 * Defines the radio tab of the settings screen, which holds a single setting for the video
 * transmission mode of the remote controller. The tab's fragment and the controller manager both
 * come from resolve, which tries the current drone scope before the root scope. Reading and
 * writing the mode both wait on the manager's connected stream.
 */
package com.selbenex.ixteto20system.model.setting

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums.VideoTransMissionModeEnum
import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.common.extension.toResource
import com.selbenex.ixteto20system.manager.type.Ixteto20RemoteControllerManager
import com.selbenex.ixteto20system.ui.setting.BaseSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.AbstractSettingTabHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.parametersOf

class RadioSettingTabHost : AbstractSettingTabHost(), Ixteto20Component {
    override val id = "radio"
    override val name = LocalizedIconResource(R.drawable.ic_setting_radio, R.string.radio, true)
    /**
     * Taken from the declaration position of Radio in SettingTabPriority.
     */
    override val priority = SettingTabPriority.Radio.ordinal

    /**
     * Each call resolves a new fragment, passing this tab's priority as its only parameter.
     */
    override fun createSettingFragment(): BaseSettingFragment = resolve<BaseSettingFragment> {
        parametersOf(priority)
    }

    /**
     * A getter, so each read resolves the manager again and builds a fresh one-item list.
     */
    override val initialSettings: List<Setting> get() {
        val connected = resolve<Ixteto20RemoteControllerManager>().connected
        return listOf(
            BaseSelectSetting(
                this,
                "transmission_mode",
                R.string.radio_transmission,
                VideoTransMissionModeEnum::toResource,
                listOf(VideoTransMissionModeEnum.LOW_LATENCY, VideoTransMissionModeEnum.HIGH_QUALITY),
                connected.switchMapSingle {
                    // switchMapSingle drops a pending read when connected emits again, so the
                    // shown mode comes from the latest emitted controller.
                    it.getTransmissionMode()
                }.toSingle(),
                { mode ->
                    connected.take(1).flatMapCompletable {
                        // take(1) writes to the first controller connected emits and then stops
                        // listening; if connected completes without emitting, nothing is written.
                        it.setTransmissionMode(mode)
                    }
                }
            )
        )
    }

    // Looks up T in the current drone scope, falling back to the root scope.
    private inline fun <reified T : Any> resolve(noinline parameters: ParametersDefinition? = null): T =
        scopeHolder.scope.get()?.get<T>(T::class, null, parameters)
            ?: getKoin().rootScope.get<T>(T::class, null, parameters)
}
