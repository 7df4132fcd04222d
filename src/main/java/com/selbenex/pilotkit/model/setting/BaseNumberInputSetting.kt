/*
 * Wraps a stream of numeric values as a setting. Each emission from getValue is cached in
 * currentValue and reported to the host. toSettingNode copies that cache into a node, and the
 * node's apply calls back here to write the number through setValue.
 */
package com.selbenex.pilotkit.model.setting

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.NumberType
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

class BaseNumberInputSetting<T : Number>(
    host: SettingHost,
    private val id: String,
    private val name: Resource,
    getValue: Observable<Optional<T>>,
    private val type: NumberType<T>,
    private val setValue: (T?) -> Completable
) : Setting {

    private var currentValue: T? = null

    /**
     * Subscribed in the constructor, so currentValue stays null only until the first emission.
     * Disposing this composite ends the subscription and any writes that apply added.
     */
    private val rxDisposable = CompositeDisposable(
        getValue.subscribe { (number) ->
            currentValue = number
            host.reemitSettings()
        }
    )

    /**
     * The node takes currentValue at build time, so an existing node keeps the old number after a
     * later emission.
     */
    override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode {
        return BaseNumberInputSettingNode(
            id = id,
            isSelected = isSelected,
            name = name,
            number = currentValue,
            type = type,
            onApply = ::apply
        )
    }

    override fun destroy() {
        rxDisposable.dispose()
    }

    private fun apply(value: T?) {
        // If destroy already ran, RxJava's CompositeDisposable disposes the added write at once.
        rxDisposable += setValue(value).execute()
    }
}
