/*
 * Shows a setting whose text follows an observable Resource. It caches the latest distinct value
 * and asks the host to reemit settings whenever that value changes.
 */
package com.selbenex.pilotkit.model.setting

import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.type.Resource

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

class ObservableTextSetting constructor(
    host: SettingHost,
    private val id: String,
    name: Observable<Resource>
) : Setting {

    private var currentValue: Resource? = null

    /**
     * Equal consecutive emissions are skipped, so the host reemits only when the value really
     * changes.
     */
    private val rxDisposable = CompositeDisposable(name.subscribe { value ->
        if (currentValue != value) {
            currentValue = value
            host.reemitSettings()
        }
    })

    override fun destroy() = rxDisposable.dispose()

    /**
     * Returns null until the first emission. isSelected and parent are ignored.
     */
    override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode? = currentValue?.let {
        BaseSettingNode(id, it)
    }
}
