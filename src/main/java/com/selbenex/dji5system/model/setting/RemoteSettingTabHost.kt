/*
 * Builds the "remote" settings tab, with one select setting per remote-controller button whose
 * choices come from a fixed base action list plus whatever action `ar.cbutton()` currently
 * carries. Each setting reads and writes its value through `SystemDefault`, which `resolve` looks
 * up in the open drone scope first and the root scope second. C1 and C2 are always listed. C3 and
 * the left and right groups appear only when `customButtons` supports "custom_button_c3", and the
 * 5D group only when it supports "custom_button_5d_tap". `createSettingFragment` resolves the
 * tab's fragment the same way, passing the tab priority.
 */
package com.selbenex.dji5system.model.setting

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.model.remotecontroller.CustomButtons
import com.selbenex.dji5system.ui.setting.BaseSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.ar.AugmentedReality
import com.selbenex.pilotkit.model.setting.BaseParentSetting
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.AbstractSettingTabHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.storage.CButtonAction
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.storage.SystemDefault

import org.koin.core.inject
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.parametersOf

/**
 * Settings tab host for remote-controller button mapping; injects through Koin via
 * `Dji5Component`.
 */
class RemoteSettingTabHost : AbstractSettingTabHost(), Dji5Component {

    /**
     * Source of the extra action that `actions` merges into every button's choice list.
     */
    private val ar: AugmentedReality by inject()
    /**
     * Tells which optional button groups this remote has; queried each time `initialSettings` is
     * read.
     */
    private val customButtons: CustomButtons by inject()

    private companion object {
        // Held in the companion, so it is computed once and shared by all instances. `ModeMix` and
        // `ModePictureInPicture` are removed here, so no button ever offers them unless
        // `ar.cbutton()` supplies one of them.
        val baseActions = CButtonAction.optOutButtonsSortedByName().filter { it != CButtonAction.ModeMix && it != CButtonAction.ModePictureInPicture }
    }

    /**
     * Each value from `ar.cbutton()` is destructured to its first component and merged into a set
     * with `baseActions`. Being a set, an action already in `baseActions` is not listed twice. For
     * example, an emitted action outside the base list yields base plus one entry.
     */
    private val actions = ar.cbutton().map { (action) ->
        buildSet {
            addAll(baseActions)
            // A null action adds nothing, leaving just `baseActions`.
            action?.let(this::add)
        }
    }

    /**
     * Key of this tab.
     */
    override val id = "remote"

    override val name = LocalizedIconResource(
        drawableId = R.drawable.ic_setting_remote,
        stringId = R.string.remote,
        iconOnly = true,
    )

    /**
     * Orders this tab among the others and is also the parameter handed to the settings fragment.
     */
    override val priority = SettingTabPriority.Remote.ordinal

    // Resolves from the current drone scope when one is open, otherwise from the root scope.
    private inline fun <reified T : Any> resolve(noinline parameters: ParametersDefinition? = null): T {
        // The scope is read on each call, so every resolution reflects whichever drone scope is
        // open at that moment.
        val scope = scopeHolder.scope.get()
        // A null result from the drone scope, or no scope at all, falls through to the root scope
        // with the same parameters.
        return scope?.get(T::class, null, parameters) ?: getKoin().rootScope.get(T::class, null, parameters)
    }

    override fun createSettingFragment(): BaseSettingFragment {
        // The fragment is built with this tab's priority as its only injection parameter.
        return resolve<BaseSettingFragment> { parametersOf(priority) }
    }

    /**
     * A custom getter rebuilds the whole list on every read, so support checks and `SystemDefault`
     * lookups are redone each time rather than cached. Setter and getter each call `resolve`
     * separately.
     */
    override val initialSettings get() = buildList<Setting> {
        // C1 never offers `ZoomIn`, even when `ar.cbutton()` supplies it, because the action is
        // subtracted after the merge.
        add(BaseSelectSetting(
            host = this@RemoteSettingTabHost,
            id = "c1_button",
            nameId = R.string.remote_button_c1,
            getResource = { resource },
            getSupportedValues = actions.map { it - CButtonAction.ZoomIn },
            setValue = resolve<SystemDefault>()::setButtonC1Action,
            getValue = resolve<SystemDefault>().buttonC1Action,
        ))
        // C2 mirrors C1 but drops `ZoomOut` instead.
        add(BaseSelectSetting(
            host = this@RemoteSettingTabHost,
            id = "c2_button",
            nameId = R.string.remote_button_c2,
            getResource = { resource },
            getSupportedValues = actions.map { it - CButtonAction.ZoomOut },
            setValue = resolve<SystemDefault>()::setButtonC2Action,
            getValue = resolve<SystemDefault>().buttonC2Action,
        ))

        // Only the "custom_button_c3" key gates C3 and both side groups together; they are added
        // or skipped as one block.
        if (customButtons.supported("custom_button_c3")) {
            // C3 drops both zoom actions, so it offers neither `ZoomIn` nor `ZoomOut`.
            add(BaseSelectSetting(
                host = this@RemoteSettingTabHost,
                id = "c3_button",
                nameId = com.selbenex.dji5system.R.string.remote_button_c3,
                getResource = { resource },
                getSupportedValues = actions.map { it - CButtonAction.ZoomOut - CButtonAction.ZoomIn },
                setValue = resolve<SystemDefault>()::setButtonC3Action,
                getValue = resolve<SystemDefault>().buttonC3Action,
            ))

            // Groups L1–L3 under one parent entry; unlike C1–C3 these offer the full `actions`
            // set, zoom actions included if present.
            add(BaseParentSetting(
                id = "left_buttons",
                nameId = com.selbenex.dji5system.R.string.remote_button_left,
                settings = *arrayOf<Setting>(
                    BaseSelectSetting(
                        host = this@RemoteSettingTabHost,
                        id = "l1_button",
                        nameId = com.selbenex.dji5system.R.string.remote_button_l1,
                        getResource = { resource },
                        getSupportedValues = actions,
                        setValue = resolve<SystemDefault>()::setButtonL1Action,
                        getValue = resolve<SystemDefault>().buttonL1Action,
                    ),
                    BaseSelectSetting(
                        host = this@RemoteSettingTabHost,
                        id = "l2_button",
                        nameId = com.selbenex.dji5system.R.string.remote_button_l2,
                        getResource = { resource },
                        getSupportedValues = actions,
                        setValue = resolve<SystemDefault>()::setButtonL2Action,
                        getValue = resolve<SystemDefault>().buttonL2Action,
                    ),
                    BaseSelectSetting(
                        host = this@RemoteSettingTabHost,
                        id = "l3_button",
                        nameId = com.selbenex.dji5system.R.string.remote_button_l3,
                        getResource = { resource },
                        getSupportedValues = actions,
                        setValue = resolve<SystemDefault>()::setButtonL3Action,
                        getValue = resolve<SystemDefault>().buttonL3Action,
                    ),
                ),
            ))

            // Right-side counterpart of the left group, with R1–R3 wired to their own
            // `SystemDefault` setters and getters.
            add(BaseParentSetting(
                id = "right_buttons",
                nameId = com.selbenex.dji5system.R.string.remote_button_right,
                settings = *arrayOf<Setting>(
                    BaseSelectSetting(
                        host = this@RemoteSettingTabHost,
                        id = "r1_button",
                        nameId = com.selbenex.dji5system.R.string.remote_button_r1,
                        getResource = { resource },
                        getSupportedValues = actions,
                        setValue = resolve<SystemDefault>()::setButtonR1Action,
                        getValue = resolve<SystemDefault>().buttonR1Action,
                    ),
                    BaseSelectSetting(
                        host = this@RemoteSettingTabHost,
                        id = "r2_button",
                        nameId = com.selbenex.dji5system.R.string.remote_button_r2,
                        getResource = { resource },
                        getSupportedValues = actions,
                        setValue = resolve<SystemDefault>()::setButtonR2Action,
                        getValue = resolve<SystemDefault>().buttonR2Action,
                    ),
                    BaseSelectSetting(
                        host = this@RemoteSettingTabHost,
                        id = "r3_button",
                        nameId = com.selbenex.dji5system.R.string.remote_button_r3,
                        getResource = { resource },
                        getSupportedValues = actions,
                        setValue = resolve<SystemDefault>()::setButtonR3Action,
                        getValue = resolve<SystemDefault>().buttonR3Action,
                    ),
                ),
            ))
        }

        // Only the tap key is checked; when it is supported, all five 5D entries (tap, up, down,
        // left, right) are added together, each with the full `actions` set.
        if (customButtons.supported("custom_button_5d_tap")) {
            // Parent entry for the 5D button; every child writes through its own `SystemDefault`
            // setter, so changing one direction leaves the others untouched.
            add(BaseParentSetting(
                id = "5d_buttons",
                nameId = com.selbenex.dji5system.R.string.remote_button_5d,
                settings = *arrayOf<Setting>(
                    BaseSelectSetting(
                        host = this@RemoteSettingTabHost,
                        id = "5d_button_tap",
                        nameId = com.selbenex.dji5system.R.string.remote_button_5d_tap,
                        getResource = { resource },
                        getSupportedValues = actions,
                        setValue = resolve<SystemDefault>()::setButton5DTapAction,
                        getValue = resolve<SystemDefault>().button5DTapAction,
                    ),
                    BaseSelectSetting(
                        host = this@RemoteSettingTabHost,
                        id = "5d_button_up",
                        nameId = com.selbenex.dji5system.R.string.remote_button_5d_up,
                        getResource = { resource },
                        getSupportedValues = actions,
                        setValue = resolve<SystemDefault>()::setButton5DUpAction,
                        getValue = resolve<SystemDefault>().button5DUpAction,
                    ),
                    BaseSelectSetting(
                        host = this@RemoteSettingTabHost,
                        id = "5d_button_down",
                        nameId = com.selbenex.dji5system.R.string.remote_button_5d_down,
                        getResource = { resource },
                        getSupportedValues = actions,
                        setValue = resolve<SystemDefault>()::setButton5DDownAction,
                        getValue = resolve<SystemDefault>().button5DDownAction,
                    ),
                    BaseSelectSetting(
                        host = this@RemoteSettingTabHost,
                        id = "5d_button_left",
                        nameId = com.selbenex.dji5system.R.string.remote_button_5d_left,
                        getResource = { resource },
                        getSupportedValues = actions,
                        setValue = resolve<SystemDefault>()::setButton5DLeftAction,
                        getValue = resolve<SystemDefault>().button5DLeftAction,
                    ),
                    BaseSelectSetting(
                        host = this@RemoteSettingTabHost,
                        id = "5d_button_right",
                        nameId = com.selbenex.dji5system.R.string.remote_button_5d_right,
                        getResource = { resource },
                        getSupportedValues = actions,
                        setValue = resolve<SystemDefault>()::setButton5DRightAction,
                        getValue = resolve<SystemDefault>().button5DRightAction,
                    ),
                ),
            ))
        }
    }
}
