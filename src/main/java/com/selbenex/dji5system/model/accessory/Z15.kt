/*
 * Defines a spotlight accessory that builds on AbstractLightAccessory with the payload manager and
 * registers two settings when it is constructed. The mode selector reads its current value from
 * the first widget of each emitted widget list and writes a chosen value to that widget through
 * the payload manager. The gimbal lock toggle reads and writes through SystemDefault, which comes
 * from the current scope when one is held and from the Koin root scope otherwise.
 */
package com.selbenex.dji5system.model.accessory

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.extension.setWidgetValue
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.BaseToggleSetting
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.StringIconResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotkit.storage.SystemDefault
import dji.v5.manager.interfaces.IPayloadManager

/** 配件: Z15 射灯. */
class Z15(private val manager: IPayloadManager) : AbstractLightAccessory(manager, 1), Dji5Component {
    companion object {
        const val NAME = "阿拉丁Wingsland Z15 spotlight"
    }

    /**
     * The display name constant also serves as the accessory id.
     */
    override val id = NAME
    override val name = StringIconResource(R.drawable.ic_setting_spotlight, "Z15")

    init {

        // Each mode write takes only the first widgets list emitted after subscription, sends the
        // value to that list's first widget, and then completes.
        settings.accept(
            listOf(
                BaseSelectSetting(
                    this,
                    "light_mode",
                    R.string.spotlight_mode,
                    {
                        // Only 0, 1 and 2 are offered as choices, and any other value read back
                        // shows the unknown label.
                        when (this) {
                            0 -> LocalizedResource(R.string.common_normal) as Resource
                            1 -> LocalizedResource(R.string.spotlight_mode_slow) as Resource
                            2 -> LocalizedResource(R.string.spotlight_mode_fast) as Resource
                            else -> LocalizedResource(R.string.common_unknown) as Resource
                        }
                    },
                    listOf(0, 1, 2),
                    widgets.map { it[0].widgetValue },
                    { value: Int ->
                        widgets.take(1).flatMapCompletable { c ->
                            manager.setWidgetValue(c[0], value)
                        }
                    },
                ),

                BaseToggleSetting(
                    this,
                    "gimbal_lock",
                    R.string.gimbal_lock,
                    (scopeHolder.scope.get()?.get<SystemDefault>()
                        ?: getKoin().rootScope.get<SystemDefault>())::setGimbalLocked,
                    (scopeHolder.scope.get()?.get<SystemDefault>()
                        ?: getKoin().rootScope.get<SystemDefault>()).isGimbalLocked,
                ),
            ),
        )
    }
}
