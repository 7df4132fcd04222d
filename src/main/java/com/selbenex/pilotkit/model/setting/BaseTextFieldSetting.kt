/*
 * Text-field setting that follows an enabled flag from an observable and, once that flag is known,
 * builds nodes whose trigger and cancel reach the caller's handlers. The enabled subscription and
 * every Completable started by a trigger share one CompositeDisposable, so destroy stops them
 * together. A change in the flag asks the host to reemit its settings, which rebuilds the nodes.
 */
package com.selbenex.pilotkit.model.setting

import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.type.Resource

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

class BaseTextFieldSetting(
    host: SettingHost,
    private val id: String,
    private val name: Resource,
    private val hint: Resource?,
    private val action: Resource,
    isEnabled: Observable<Boolean>,
    private val onCancel: (() -> Unit)?,
    private val onTrigger: (String) -> Completable
) : Setting {
    /**
     * Shorthand for a setting whose enabled flag is always true.
     */
    constructor(
        host: SettingHost,
        id: String,
        name: Resource,
        hint: Resource?,
        action: Resource,
        onCancel: (() -> Unit)?,
        onTrigger: (String) -> Completable
    ) :
            this(host, id, name, hint, action, Observable.just(true), onCancel, onTrigger)

    private val rxDisposable = CompositeDisposable(isEnabled.subscribe { value ->
        if (value != currentValue) {
            currentValue = value
            host.reemitSettings()
        }
    })

    private var currentValue: Boolean? = null

    override fun destroy() {
        rxDisposable.dispose()
    }

    override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode? {
        // No node is produced while the enabled flag is null; allowCancel is true exactly when an
        // onCancel handler was supplied.
        return currentValue?.let { value ->
            BaseTextFieldSettingNode(
                id,
                isSelected,
                name,
                hint,
                action,
                value,
                onCancel != null,
                onCancel
            ) { text ->
                rxDisposable += onTrigger(text).execute()
            }
        }
    }
}
