/*
 * Defines the remote tab of the settings screen, with two select settings that assign actions to
 * the C1 and C2 buttons. Both settings offer the same action list, built once in the companion
 * object. They read and write their values through SystemDefault, which resolve looks up in the
 * current drone scope or else in the root scope.
 */
package com.selbenex.ixteto20system.model.setting

import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.ui.setting.BaseSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.AbstractSettingTabHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.storage.CButtonAction
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.storage.SystemDefault

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.parametersOf

class RemoteSettingTabHost : AbstractSettingTabHost(), Ixteto20Component {
    override val id = "remote"
    override val name = LocalizedIconResource(R.drawable.ic_setting_remote, R.string.remote, true)
    override val priority = SettingTabPriority.Remote.ordinal

    /**
     * Resolves a new fragment on each call, with this tab's priority as its parameter.
     */
    override fun createSettingFragment(): BaseSettingFragment = resolve<BaseSettingFragment> {
        parametersOf(priority)
    }

    /**
     * A getter: each read builds new settings and calls resolve for SystemDefault four times. Each
     * setter reference is bound to whichever instance resolve returned at that moment.
     */
    override val initialSettings: List<Setting> get() = listOf(
        BaseSelectSetting(
            this,
            "c1_button",
            R.string.remote_button_c1,
            CButtonAction::resource,
            Actions,
            resolve<SystemDefault>()::setButtonC1Action,
            resolve<SystemDefault>().buttonC1Action
        ),
        BaseSelectSetting(
            this,
            "c2_button",
            R.string.remote_button_c2,
            CButtonAction::resource,
            Actions,
            resolve<SystemDefault>()::setButtonC2Action,
            resolve<SystemDefault>().buttonC2Action
        )
    )

    // Looks up T in the current drone scope, falling back to the root scope.
    private inline fun <reified T : Any> resolve(noinline parameters: ParametersDefinition? = null): T =
        scopeHolder.scope.get()?.get<T>(T::class, null, parameters)
            ?: getKoin().rootScope.get<T>(T::class, null, parameters)

    /**
     * Actions is computed once, when the companion is initialised, and the same list is shared by
     * both buttons.
     */
    private companion object {
        // Opt-out button actions offered for C1 and C2, without lights, view modes and zoom
        val Actions: List<CButtonAction> =
            CButtonAction.optOutButtonsSortedByName().filterNot {
                // Removes seven actions by equality and keeps the sorted order of the rest; for
                // example, ZoomIn is never offered for C1 or C2.
                it in setOf(
                    CButtonAction.ModeMix,
                    CButtonAction.ModeSideBySide,
                    CButtonAction.ModePictureInPicture,
                    CButtonAction.LightFront,
                    CButtonAction.LightRear,
                    CButtonAction.ZoomIn,
                    CButtonAction.ZoomOut
                )
            }
    }
}
