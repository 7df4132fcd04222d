/*
 * Shows a named setting whose value follows an observable and builds a node from the latest value
 * on request. Each changed emission is cached, and the host is asked to reemit its settings, which
 * leads back to toSettingNode. Calling destroy ends the subscription.
 */
package com.selbenex.pilotkit.model.setting

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

import io.reactivex.rxjava3.core.Observable

class BaseValueSetting constructor(
    host: SettingHost,
    private val id: String,
    private val name: Resource,
    getValue: Observable<out Optional<out Resource>>
) : Setting {

    constructor(host: SettingHost, id: String, nameId: Int, getValue: Observable<out Optional<out Resource>>)
            : this(host, id, LocalizedResource(nameId), getValue)

    constructor(host: SettingHost, id: String, nameId: Int, value: Resource)
            : this(host, id, LocalizedResource(nameId), Observable.just(Optional(value)))

    /**
     * Declared before rxDisposable so it is initialized first. Observable.just emits during
     * construction, and a later initializer would reset that value to null.
     */
    private var currentValue: Resource? = null

    private val rxDisposable = getValue.subscribe { (value) ->
        if (currentValue != value) {
            currentValue = value
            host.reemitSettings()
        }
    }

    override fun destroy() = rxDisposable.dispose()

    /**
     * Returns null, so no node, until a value arrives or while the latest value is null.
     */
    override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode? = currentValue
        ?.let { BaseValueSettingNode(id, name, it) }
}
