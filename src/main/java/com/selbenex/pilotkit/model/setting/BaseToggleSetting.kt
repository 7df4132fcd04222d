/*
 * Toggle setting that mirrors a Boolean from an observable source and turns user changes into
 * Completable writes. Each distinct value received is stored and makes the host reemit its
 * settings; while no value is stored, no node is shown. The subscription and every pending write
 * share one CompositeDisposable, so destroy cancels them all. Secondary constructors adapt plain
 * streams, name ids, synchronous setters and Single reads onto the primary one.
 */
package com.selbenex.pilotkit.model.setting

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

open class BaseToggleSetting(
    private val host: SettingHost,
    private val id: String,
    private val name: Resource,
    getValue: Observable<Optional<Boolean>>,
    private val setValue: (Boolean) -> Completable,
    private val isPreemptive: Boolean = false
) : Setting {
    constructor(host: SettingHost, id: String, name: Resource, getValue: Observable<Boolean>, setValue: (Boolean) -> Completable) :
            this(host, id, name, getValue.mapNull(), setValue)

    constructor(host: SettingHost, id: String, nameId: Int, getValue: Observable<Boolean>, setValue: (Boolean) -> Completable) :
            this(host, id, LocalizedResource(nameId), getValue, setValue)

    /**
     * setValue comes before getValue so this JVM signature differs from the overload above, since
     * both function types erase to the same class; the setter runs synchronously and the
     * Completable then completes.
     */
    constructor(host: SettingHost, id: String, nameId: Int, setValue: (Boolean) -> Unit, getValue: Observable<Boolean>) :
            this(host, id, nameId, getValue,
                { value ->
                    Completable.create { emitter ->
                        setValue(value)
                        emitter.onComplete()
                    }
                })

    /**
     * A Single yields one value, so this setting is marked preemptive to record written values
     * itself.
     */
    constructor(host: SettingHost, id: String, nameId: Int, getValue: Single<Boolean>, setValue: (Boolean) -> Completable) :
            this(host, id, LocalizedResource(nameId), getValue.mapNull().toObservable(), setValue, true)

    private val rxDisposable = CompositeDisposable(getValue.subscribe { (value) ->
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
        return this.currentValue?.let { value ->
            BaseToggleSettingNode(id, isSelected, name, value, ::apply)
        }
    }

    /**
     * For a preemptive setting the written value is kept only after the write completes; others
     * wait for the source to emit it.
     */
    private fun apply(value: Boolean) {
        rxDisposable += setValue(value).execute(
            onComplete = { if (isPreemptive) currentValue = value }
        )
    }
}
