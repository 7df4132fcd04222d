/*
 * Tracks whether a group of image actions is enabled and exposes that state as
 * BaseMultiActionSettingNode snapshots holding the optional left action and the action list. The
 * enabled stream is subscribed once at construction. Each change calls host.reemitSettings, and
 * destroy ends the subscription.
 */
package com.selbenex.pilotkit.model.setting

import androidx.compose.runtime.Stable

import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.ImageAction
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.type.Resource

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

@Stable
class BaseMultiActionSetting(
        host: SettingHost,
        private val id: String,
        private val name: Resource,
        isEnabled: Observable<Boolean>,
        private val leftAction: ImageAction?,
        private val actions: List<ImageAction>
): Setting {
    private val rxDisposable = CompositeDisposable()
    /**
     * Null until the first emission; until then toSettingNode returns null and no node is shown.
     */
    private var currentValue: Boolean? = null

    init {
        // distinctUntilChanged drops consecutive repeats before the inner comparison, so each real
        // change triggers exactly one reemitSettings call.
        rxDisposable += isEnabled
                .distinctUntilChanged()
                .subscribe { enabled ->
                    if (currentValue != enabled) {
                        currentValue = enabled
                        host.reemitSettings()
                    }
                }
    }

    override fun destroy() {
        rxDisposable.dispose()
    }

    override fun toSettingNode(
            isSelected: Boolean, parent: ParentSettingNode?
    ): SettingNode? {
        val currentValue = currentValue ?: return null
        // Every snapshot receives the same leftAction and actions instances; only isSelected and
        // isEnabled vary between calls.
        return BaseMultiActionSettingNode(
                id = id,
                name = name,
                isSelected = isSelected,
                isEnabled = currentValue,
                leftAction = leftAction,
                actions = actions
        )
    }
}
