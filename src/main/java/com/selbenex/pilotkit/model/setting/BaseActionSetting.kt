/*
 * Exposes a triggerable action as a Setting that mirrors an enabled flag and asks the host to
 * re-emit settings whenever that flag changes. toSettingNode hands out immutable
 * BaseActionSettingNode snapshots whose trigger runs the supplied Completable. The isEnabled
 * subscription and every triggered action share one CompositeDisposable, which destroy disposes.
 */
package com.selbenex.pilotkit.model.setting

import android.content.Context

import androidx.annotation.StringRes
import androidx.compose.runtime.Stable

import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

@Stable
class BaseActionSetting(
        host: SettingHost,
        private val id: String,
        private val name: Resource,
        private val action: Resource,
        isEnabled: Observable<Boolean>,
        private val onTrigger: (Context) -> Completable
): Setting {
    private val rxDisposable = CompositeDisposable()
    /**
     * Stays null until isEnabled first emits, and toSettingNode returns null until then.
     */
    private var currentValue: Boolean? = null

    init {
        rxDisposable += isEnabled.subscribe { enabled ->
            if (currentValue != enabled) {
                currentValue = enabled
                host.reemitSettings()
            }
        }
    }

    /**
     * Always enabled: Observable.just(true) emits on subscription, so currentValue is already true
     * when init ends.
     */
    constructor(
            host: SettingHost, id: String, @StringRes nameId: Int, @StringRes actionId: Int, onTrigger: (Context) -> Completable
    ) : this(host, id, LocalizedResource(nameId), LocalizedResource(actionId), Observable.just(true), onTrigger)

    constructor(
            host: SettingHost, id: String, @StringRes nameId: Int, @StringRes actionId: Int, isEnabled: Observable<Boolean>, onTrigger: (Context) -> Completable
    ) : this(host, id, LocalizedResource(nameId), LocalizedResource(actionId), isEnabled, onTrigger)

    override fun destroy() {
        rxDisposable.dispose()
    }

    override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode? {
        val currentValue = currentValue ?: return null
        // Each trigger adds its subscription to rxDisposable, so destroy also disposes actions
        // that are still running.
        return BaseActionSettingNode(id, name, isSelected, action, currentValue) { context ->
            rxDisposable += onTrigger(context).execute()
        }
    }
}
